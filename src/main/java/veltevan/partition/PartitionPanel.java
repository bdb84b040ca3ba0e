/*
 * Draws the partitions of one logical drive or logical volume as a row of coloured boxes whose
 * widths follow the partition sizes, and lets the user select, split, merge and delete them.
 * setPartition loads the container's size and partition list. SetPartitionPanel rebuilds the boxes
 * and runs again on resize, when the panel is shown and after each edit. Mouse clicks, the arrow
 * buttons and the popup or Edit menu all go through setSelectedIndex and the pMenuItem handlers,
 * which change the container and then redraw. The modifiable level gates this: above 0 allows
 * selection, and above 1 also allows editing.
 */
package veltevan.partition;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;

import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

public class PartitionPanel extends JPanel {
	/**
	 * Pixel width the boxes are spread over. It is set from the row's width on resize and is the
	 * total used in the width arithmetic.
	 */
	int pMainPanelWidth=550;
	/**
	 * Permission level: above 0 shows the arrow buttons and allows selection by click, and above 1
	 * also enables the popup and the Edit menu.
	 */
	int modifiable = 0;
	/**
	 * Size of the shown drive, in the same units as the partition sizes. A negative value means
	 * nothing is shown, and setPartition(String,int) checks it to know whether the box must be
	 * added back.
	 */
	long DriveSize=-1;
	String DriveInfo = "";
	int partCnt = -1 ;
	/**
	 * -1 means none; selecting the current index again resets it to -1.
	 */
	int selected = -1 ;	// selected partition index
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	/**
	 * One box and label per partition index, all built once in jbInit. Partition lists must hold
	 * at most 32 entries because SetPartitionPanel indexes these arrays directly.
	 */
	JPanel pPanel[] = new JPanel[32];
	JLabel pLabel[] = new JLabel[32];
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel pMainPanel = new JPanel();
	FlowLayout flowLayout3 = new FlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel pInfoPanel = new JPanel();
	JLabel pInfoLabel = new JLabel();
	JPopupMenu pMenu = new JPopupMenu();
	JMenuItem pMenuItem1 = new JMenuItem();
	JMenuItem pMenuItem2 = new JMenuItem();
	JMenuItem pMenuItem3 = new JMenuItem();
	JButton btn_next = new JButton();
	JButton btn_previous = new JButton();
	JPanel jPanel1 = new JPanel();
	JMenu mnuEdit = new JMenu();
	JMenuItem mnuAddPartition = new JMenuItem();
	JMenuItem mnuDelPartition = new JMenuItem();
	JMenuBar menuBar = new JMenuBar();
	/**
	 * Container last passed to setPartition; the handlers act only when it is a DummyLD or a
	 * DummyLV.
	 */
	Object ldlv;
	FlowLayout flowLayout5 = new FlowLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Partition sizes as Long values in MB, in disk order, taken from the container.
	 */
	ArrayList partList; 

	JPanel paneTitle;
	JLabel labTitle;
	FlowLayout layoutTitle;
	
	JPanel panePartitionBox = new JPanel();
	MainFrame mainFrame ;

	JOptionPanel msg;
	/**
	 * When not null it must be an InternalDialog, since jbInit installs the menu bar on it.
	 */
	Object parent = null;
	public PartitionPanel(Object parent, MainFrame argMainFrame) {
		this.parent = parent;
		mainFrame = argMainFrame;
		msg = mainFrame.msg;
		// jbInit runs after parent is set so that the menu bar can be attached; a failure is only
		// printed, leaving the panel partly built.
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a parent no menu bar is installed, so editing is reachable only through the popup
	 * menu.
	 */
	public PartitionPanel(MainFrame argMainFrame) {
		mainFrame = argMainFrame;
		msg = mainFrame.msg;
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the box row from partList, DriveSize and pMainPanelWidth. An empty list still
	 * clears the old boxes before returning, because removeAll comes first.
	 */
	private void SetPartitionPanel() {
		if ( partList == null )
			return;
		labTitle.setText(mainFrame.getProperty("partitionPanelInfo_1")+" "+DriveInfo);
		pMainPanel.removeAll() ;
		partCnt = partList.size();
		int usedSize = 0;
		int i = 0;
		int partSize = 0;
		if ( partCnt <= 0)
			return;

		// The buttons are only shown here, never hidden; jbInit starts them hidden.
		if (modifiable > 0) {
			btn_next.setVisible(true);
			btn_previous.setVisible(true);
		}
		// Widths hold pixels times 10000. A zero size counts as the whole drive, and the long
		// division drops the fraction. Example: size 250 of 1000 at 550 px gives 1375000, i.e.
		// 137.5 px; 200000 is the 20 px minimum.
		double widths[] = new double[partCnt];
		double total_1 = 0;
		boolean rewidth = false;
		for (i = 0 ; i < partCnt; i++)  {
			partSize = ((Long)partList.get(i)).intValue();
			widths[i] = (partSize==0?DriveSize:partSize) * 10000L * pMainPanelWidth / DriveSize;
			total_1 += Math.sqrt(widths[i]);
			if ( widths[i] < 200000.0 ) rewidth = true;
		}
		
		// flatten the width differences until every partition box is wide enough; when 20 px boxes
		// cannot all fit, the widths stay proportional
		while( rewidth && partCnt * 20 < pMainPanelWidth ) {
		    // Each pass turns every width into its square root, scaled so the widths again sum to
		    // 10000 times the panel width, which pulls big and small boxes closer. Example: 990
		    // and 10 of 1000 at 550 px start as 544.5 and 5.5 px; the roots 2333.5 and 234.5 (sum
		    // 2568.0) give about 499.8 and 50.2 px, both over 20, so the loop ends.
		    double total_2 = 0;
		    rewidth = false;
		    for ( i = 0 ; i < partCnt; i++ ) {
		        widths[i] = Math.sqrt(widths[i]) * 10000.0 * pMainPanelWidth / total_1;
		        total_2 += Math.sqrt(widths[i]);
		        if (widths[i] < 200000.0)
		            rewidth = true;
		    }
		    // The next pass scales by the sum of the square roots of these new widths.
		    total_1 = total_2;
		}
		 		
		// Each label gets a fixed width of widths/10000 px and a height of 28. Its tooltip gives
		// the index, the offset and the size in MB.
		for (i = 0 ; i < partCnt; i++) {
			partSize = ((Long)partList.get(i)).intValue();
			pLabel[i].setPreferredSize(new Dimension((int)(widths[i] / 10000),28));
			pLabel[i].setMaximumSize(new Dimension((int)(widths[i] / 10000),28));
			pLabel[i].setMinimumSize(new Dimension((int)(widths[i] / 10000),28));
			pLabel[i].setText("P"+i);
			pLabel[i].setLayout(flowLayout4);
			pPanel[i].setToolTipText(
			        mainFrame.getProperty("partitionPanelPartIndex")+": "+i+", "
					+mainFrame.getProperty("partitionPanelPartOffset")+": "+usedSize+"MB, "+mainFrame.getProperty("SpaceMbSize")+": "+partSize+"MB");
			// The offset is updated after the tooltip so that it excludes the partition's own
			// size; sizes 100 and 200 give offsets 0 and 100.
			usedSize += partSize;
			// Colours repeat every six partitions.
			if ( i % 6 == 0 )
				pPanel[i].setBackground(Color.pink);
			else if ( i % 6 == 1 )
				pPanel[i].setBackground(Color.green);
			else if ( i % 6 == 2 )
				pPanel[i].setBackground(Color.lightGray);
			else if ( i % 6 == 3 )
				pPanel[i].setBackground(Color.orange);
			else if ( i % 6 == 4 )
				pPanel[i].setBackground(Color.yellow);
			else
				pPanel[i].setBackground(Color.red);
				
			pPanel[i].setLayout(flowLayout2);
			pMainPanel.add(pPanel[i],null);
		} 
		
		// Passing the current index toggles it, so a selection made before the rebuild is cleared
		// here; callers that want to keep it must save the index first.
		setSelectedIndex(selected);
		pMainPanel.revalidate();
		pMainPanel.repaint();
		revalidate();
		repaint();
	}

	/**
	 * Next from no selection (-1) selects index 0; previous below 0 clears the selection.
	 */
	void btn_next_actionPerformed(ActionEvent e) {
		setSelectedIndex(selected+1);
	}

	void btn_previous_actionPerformed(ActionEvent e) {
		setSelectedIndex(selected-1);
	}	

	/**
	 * True when the index appears in any int array of the container's partitionMapped list; for
	 * any other container type it is false. Add and delete refuse partitions that are mapped.
	 */
	private boolean getIsMapped(int selectedPartIdx) {
		int mapList[] ; 
		if ( ldlv instanceof DummyLD ) {
			DummyLD ld = (DummyLD)ldlv;
			for (int i=0; i<ld.partitionMapped.size(); i++) {
				mapList = (int [])ld.partitionMapped.get(i);
				for (int j=0; j < mapList.length; j++) {
					if ( selectedPartIdx == mapList[j])
						return true;
				}						
			}
			return false;
		} else if ( ldlv instanceof DummyLV ) {
			DummyLV lv = (DummyLV)ldlv;
			for (int i=0; i<lv.partitionMapped.size(); i++) {
				mapList = (int [])lv.partitionMapped.get(i);
				for (int j=0; j < mapList.length; j++) {
					if ( selectedPartIdx == mapList[j])
						return true;
				}						
			}
			return false;
		} else
			return false;		
	}
	
	int getModifiable() {
		return modifiable;
	}
	
	public int getSelectedIndex() {
		return selected;
	}
	/**
	 * The box's name holds its index. Both buttons need modifiable above 0. A left click toggles
	 * that box's selection. A right click selects the box if needed, never deselects it, and then
	 * asks for the popup.
	 */
	void pPanel_mouseClicked(MouseEvent e,JPanel selectedPartition) {
		if ( e.getButton() == MouseEvent.BUTTON1 || e.getButton() == MouseEvent.BUTTON3 ) {
			if (modifiable > 0 && e.getButton() == MouseEvent.BUTTON1)
				setSelectedIndex(Integer.parseInt(selectedPartition.getName()));
			if (modifiable > 0 && e.getButton() == MouseEvent.BUTTON3) {
				if ( selected != Integer.parseInt(selectedPartition.getName()) )
					setSelectedIndex(Integer.parseInt(selectedPartition.getName()));
				popupMenu(selectedPartition,e.getX(),e.getY());
			}
		}
	}
	
	/**
	 * Builds all 32 boxes up front, assembles the title, box row and info row, and wires the
	 * listeners. mnuAddPartition and mnuDelPartition share the handlers of pMenuItem1 and
	 * pMenuItem2.
	 */
	void jbInit() throws Exception {
		for (int j = 0 ; j < 32 ; j++ ) {
			pLabel[j] = new JLabel();
			pPanel[j] = new JPanel();
			pPanel[j].add(pLabel[j],null);
			pPanel[j].setBorder(BorderFactory.createLineBorder(Color.GRAY));
			pLabel[j].setBorder(BorderFactory.createRaisedBevelBorder());
			// Each box carries its own mouse listener, which passes that box back to
			// pPanel_mouseClicked.
			pPanel[j].addMouseListener(new PartitionPanel_Panel_mouseAdapter(this,pPanel[j]));
			pPanel[j].setName(Integer.toString(j));
		}

		paneTitle = new JPanel();
		labTitle = new JLabel();
		layoutTitle = new FlowLayout();
		layoutTitle.setAlignment(FlowLayout.LEFT);
		paneTitle.setLayout(layoutTitle);
		paneTitle.setBackground(mainFrame.mainBackground);
		paneTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 16));
		paneTitle.setForeground(Color.black);
		labTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
		labTitle.setForeground(java.awt.SystemColor.textHighlight);
		
		panePartitionBox.setBackground(mainFrame.mainBackground);
		pMainPanel.setBackground(mainFrame.mainBackground);
		pInfoPanel.setBackground(mainFrame.mainBackground);
		jPanel1.setBackground(mainFrame.mainBackground);
		menuBar.setBackground(mainFrame.mainBackground);
		this.setBackground(mainFrame.mainBackground);
		mnuEdit.setBackground(mainFrame.mainBackground);
		paneTitle.add(labTitle);
		panePartitionBox.setFont(new java.awt.Font("SansSerif", Font.BOLD, 16));
		panePartitionBox.setForeground(java.awt.SystemColor.activeCaption);
		panePartitionBox.setLayout(verticalFlowLayout2);
		this.setLayout(verticalFlowLayout1);
		this.setMaximumSize(new Dimension(620, 133));
		this.setMinimumSize(new Dimension(620, 133));
		this.setPreferredSize(new Dimension(620, 133));
		this.setRequestFocusEnabled(true);
		this.addAncestorListener(new PartitionPanel_this_ancestorAdapter(this));
		
		flowLayout2.setAlignment(FlowLayout.CENTER);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		pMainPanel.setDebugGraphicsOptions(0);
		pMainPanel.setMaximumSize(new Dimension(580, 30));
		pMainPanel.setMinimumSize(new Dimension(580, 30));
		pMainPanel.setPreferredSize(new Dimension(580, 30));
		// A resize of the row recomputes pMainPanelWidth and redraws.
		pMainPanel.addComponentListener(new PartitionPanel_pMainPanel_componentAdapter(this));
		pMainPanel.setLayout(flowLayout3);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setHgap(0);
		flowLayout3.setVgap(0);
		flowLayout4.setAlignment(FlowLayout.CENTER);
		flowLayout4.setHgap(0);
		flowLayout4.setVgap(0);
		pInfoPanel.setMaximumSize(new Dimension(580, 35));
		pInfoPanel.setMinimumSize(new Dimension(580, 35));
		pInfoPanel.setPreferredSize(new Dimension(580, 35));
		pInfoPanel.setLayout(borderLayout1);
		pInfoLabel.setMaximumSize(new Dimension(260, 20));
		pInfoLabel.setMinimumSize(new Dimension(260, 20));
		pInfoLabel.setPreferredSize(new Dimension(260, 20));
		pInfoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		pInfoLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		pMenuItem3.addActionListener(new PartitionPanel_pMenuItem3_actionAdapter(this));
		pMenuItem2.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		pMenuItem1.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuAddPartition.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuDelPartition.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		// The arrow buttons stay hidden until SetPartitionPanel runs with modifiable above 0.
		btn_next.setVisible(false);
		btn_next.setMaximumSize(new Dimension(43, 25));
		btn_next.setMinimumSize(new Dimension(43, 25));
		btn_next.setPreferredSize(new Dimension(43, 25));
		btn_next.setIcon(mainFrame.getImageIcon("partitionRightArrowIcon"));
		btn_next.addActionListener(new PartitionPanel_btn_next_actionAdapter(this));
		btn_previous.setVisible(false);
		btn_previous.setMaximumSize(new Dimension(43, 25));
		btn_previous.setMinimumSize(new Dimension(43, 25));
		btn_previous.setPreferredSize(new Dimension(43, 25));
		btn_previous.setHorizontalTextPosition(SwingConstants.TRAILING);
		btn_previous.setIcon(mainFrame.getImageIcon("partitionLeftArrowIcon"));
		btn_previous.addActionListener(new PartitionPanel_btn_previous_actionAdapter(this));
		verticalFlowLayout2.setVerticalFill(true);
		jPanel1.setMaximumSize(new Dimension(135, 20));
		jPanel1.setMinimumSize(new Dimension(135, 30));
		jPanel1.setPreferredSize(new Dimension(135, 30));
		jPanel1.setLayout(flowLayout5);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		panePartitionBox.add(paneTitle,null);
		panePartitionBox.add(pMainPanel,null);
		panePartitionBox.add(pInfoPanel,null);
		pInfoPanel.add(pInfoLabel, BorderLayout.CENTER);
		pInfoPanel.add(jPanel1, BorderLayout.EAST);
		jPanel1.add(btn_previous, null);
		jPanel1.add(btn_next, null);
		pMenu.add(pMenuItem1);
		pMenu.add(pMenuItem2);
		pMenu.add(pMenuItem3);
		this.add(panePartitionBox,null) ;
		pMenuItem1.setText(mainFrame.getProperty("partitionPanelAddPart"));
		pMenuItem2.setText(mainFrame.getProperty("partitionPanelDelPart"));
		
		mnuEdit.add(mnuAddPartition);
		mnuEdit.add(mnuDelPartition);
		mnuAddPartition.setText(mainFrame.getProperty("partitionPanelAddPart"));
		mnuDelPartition.setText(mainFrame.getProperty("partitionPanelDelPart"));
		mnuEdit.setText(mainFrame.getProperty("partitionPanelMnuEdit"));
		menuBar.add(mnuEdit);
		// Only the constructor that takes a parent installs the menu bar.
		if ( parent != null )
			((InternalDialog)parent).setJMenuBar(menuBar);
	}
	
	void pMainPanel_componentResized(ComponentEvent e) {
		// The row width is capped: above 580 px it uses 550, otherwise 20 less than the width. So
		// 400 gives 380, and 600 gives 550.
		pMainPanelWidth = (int)(((pMainPanel.getSize().getWidth()>580.0)?550.0:(pMainPanel.getSize().getWidth()-20)));
		SetPartitionPanel();
	}

	/**
	 * Splits the selected partition at the entered size, or merges it when 0 is entered. The
	 * prompt defaults to the current size. Cancel or a non-number returns quietly, and a size
	 * equal to or above the current one is refused. On a 1000 MB partition, 300 calls
	 * splitPartition(selected, 300).
	 */
	void pMenuItem1_actionPerformed(ActionEvent e) {
		if (getIsMapped(selected)) {
			msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_1"));
			return;
		}
		String size = msg.showInputDialog(
		        mainFrame.getProperty("partitionPanelConfirm_1"),(Long)partList.get(selected));
		if ( size == null )
			return;
		long requestedSize;
		try {
			requestedSize = Long.parseLong(size);
		} catch ( NumberFormatException ec ) {
			return;
		}
		if ( requestedSize >= (Long)partList.get(selected) ) {
			msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_2")+" "+(Long)partList.get(selected)+" MB"
			        , mainFrame.getProperty("partitionPanelLabel"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The size is parsed again as an int for the container calls; a value that does not fit
		// leaves -1 and returns.
		int sizeValue = -1;
		try { sizeValue = Integer.parseInt(size); 
		} catch ( Exception ec ) { } ;
		if ( sizeValue < 0 ) return;
		if ( ldlv instanceof DummyLD ) {
			DummyLD ld = (DummyLD)ldlv;
			// A drive with a nonzero logicalVolumeId cannot be split or merged here.
			if ( ld.logicalVolumeId != 0 ) {
				msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_1"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
			} else {
				if ( sizeValue == 0 ) {
					ld.mergePartition(selected);
				} else if ( sizeValue < (Long)partList.get(selected) ) {
					ld.splitPartition(selected, sizeValue);
				} else {
				    msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_2")+""+((Long)partList.get(selected)).longValue()
				            , mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
				}
			} 
		} else if ( ldlv instanceof DummyLV ) {
			DummyLV lv = (DummyLV)ldlv;
			if ( sizeValue == 0 ) {
				lv.mergePartition(selected);
			} else if ( sizeValue < (Long)partList.get(selected) ) {
				lv.splitPartition(selected, sizeValue);
			} else {
			    msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_2")+""+((Long)partList.get(selected)).longValue()
			            , mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
			}
		}	
		// SetPartitionPanel toggles the selection off, so the index is saved here and selected
		// again afterwards.
		int tempIdx = selected;
		SetPartitionPanel();
		setSelectedIndex(tempIdx);
	}

	/**
	 * Deletes the selected partition, after confirmation, by merging it. Mapped partitions and
	 * drives that belong to a volume are refused, as in pMenuItem1_actionPerformed.
	 */
	void pMenuItem2_actionPerformed(ActionEvent e) {
		if (getIsMapped(selected)) {
			msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_1"));
			return;
		}
		if ( JOptionPane.YES_OPTION == msg.showConfirmDialog(mainFrame.getProperty("partitionPanelDelPart")+" "+selected+" ?", mainFrame.getProperty("MessageTitleQuestion"),JOptionPane.YES_NO_OPTION)) {
			if ( ldlv instanceof DummyLD ) {
				DummyLD ld = (DummyLD)ldlv;
				if ( ld.logicalVolumeId != 0 ) {
					msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_1"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
				} else {
					ld.mergePartition(selected);
				} 
			} else if ( ldlv instanceof DummyLV ) {
				DummyLV lv = (DummyLV)ldlv;
				lv.mergePartition(selected);
			}	
			SetPartitionPanel();
			// SetPartitionPanel has already cleared the selection, so this call selects index 0
			// rather than toggling it.
			setSelectedIndex(0);
		}
	}

	void pMenuItem3_actionPerformed(ActionEvent e) {

	}		

	private void popupMenu(Component component, int x, int y) {
		// The popup appears only at permission level 2 or above.
		if ( modifiable > 1 ) {
			pMenu.show(component, x, y);
		}
	}

	public void setModifiable(int val) {
		modifiable = val;
	}

	/**
	 * Takes the label text, size and partition list from a DummyLD or DummyLV, then redraws. A
	 * null container or a negative DriveSize clears the panel instead. Adding panePartitionBox
	 * again restores it after a clear, and AWT first detaches a child from its current parent, so
	 * only one copy is ever kept.
	 */
	public void setPartition(Object container) {
		ldlv = container;
		if ( container instanceof DummyLD ) {
			DummyLD ld = (DummyLD)container;
			DriveInfo = mainFrame.getProperty("LD")+": "+ld.getIdString();			
			DriveSize = ld.getSize(); 
			partList = ld.getPartition(); 
			// With RAID level 0 and a zero first entry, DriveSize is forced to 1 so the divisor is
			// positive. The zero entry itself always spans the full width.
			if ( ld.getRaidLv() == 0 ) {
				if ( ((Long)partList.get(0)).longValue() == 0 ) {
					DriveSize = 1L;
				}
			}
			partCnt = partList.size();
			this.add(panePartitionBox,null);
		} else if ( container instanceof DummyLV ) {
			DummyLV lv = (DummyLV)container;
			DriveInfo = mainFrame.getProperty("LV")+": "+lv.getIdString();			
			DriveSize = lv.getSize(); 
			partList = lv.getPartition(); 
			partCnt = partList.size();
			this.add(panePartitionBox,null);
		}
		if ( container == null || DriveSize < 0 ) {
			this.removeAll();
			this.revalidate();
			this.repaint();
		} else {
			SetPartitionPanel();
		}
	}
	
	/**
	 * Sets the label text and size directly and keeps the current partList. A negative size clears
	 * the panel and is stored, so the next non-negative call adds the box back; the box is added
	 * only on that change.
	 */
	public void setPartition(String info, int size) {
	
		if ( DriveSize < 0 && size >= 0 )
			this.add(panePartitionBox,null);
		if ( size < 0 ) {
			this.removeAll();
			DriveSize = size;
			return;
		}
		DriveInfo = info;
		DriveSize = size;
		SetPartitionPanel();
	}
	
	/**
	 * Rebuilds the popup and the Edit menu for the current count. Add is disabled once partCnt
	 * reaches the device maximum, so with a maximum of 4 and 4 partitions it is greyed out. Delete
	 * is offered only when there is more than one partition.
	 */
	private void setPopupMenu() {
		int maxParCount = mainFrame.device.getMaxPartition();
		pMenu.removeAll();
		mnuEdit.removeAll();
		pMenu.add(pMenuItem1);
		if ( partCnt >= maxParCount ) {
			pMenuItem1.setEnabled(false);
			mnuAddPartition.setEnabled(false);
		} else {
			pMenuItem1.setEnabled(true);
			mnuAddPartition.setEnabled(true);
		}
		mnuEdit.add(mnuAddPartition);
		if ( partCnt > 1 ) {
			pMenu.add(pMenuItem2);
			mnuEdit.add(mnuDelPartition);
		}	
	}
	
	/**
	 * Selects val, or clears the selection when val is negative or equals the current index.
	 * Previous is enabled only above 0. Next is enabled below the last index, and also whenever
	 * nothing ends up selected, so it can start again at 0. Always returns true.
	 */
	public boolean setSelectedIndex(int val) {
			if ( val <= 0 ) {
				btn_previous.setEnabled(false);
			} else if ( val > 0 ) {
				btn_previous.setEnabled(true);
			}
			if ( val < partCnt-1 ) { 
				btn_next.setEnabled(true);
			} else if (val >= partCnt-1 ) {
				btn_next.setEnabled(false);				
			}	
			if ( val < 0 ) {
				if ( selected >= 0 )
					pLabel[selected].setBorder(BorderFactory.createRaisedBevelBorder());
				pInfoLabel.setText("");
			} else if ( val>=0 && val == selected ) {
				selected = -1;
				pLabel[val].setBorder(BorderFactory.createRaisedBevelBorder());
				pInfoLabel.setText("");
			} else {
				if ( selected >= 0 ) 
					pLabel[selected].setBorder(BorderFactory.createRaisedBevelBorder());
				// The selected label loses its border to stand out from the raised ones, and the
				// info line shows its tooltip.
				pLabel[val].setBorder(null);
				pInfoLabel.setText(pPanel[val].getToolTipText());
				selected = val;
			}
			if ( selected < 0 ) {
				btn_next.setEnabled(true);
			}
		// The Edit menu is enabled only at level 2 or above with a selection, and the menus are
		// rebuilt on every call.
		if ( modifiable > 1 && selected != -1) {
			mnuEdit.setEnabled(true);
			setPopupMenu();
		} else {
			mnuEdit.setEnabled(false);
		}			
		// Each call resizes the info row to 300 by 20, replacing the 580 by 35 set in jbInit.
		pInfoPanel.setMaximumSize(new Dimension(300, 20));
		pInfoPanel.setMinimumSize(new Dimension(300, 20));
		pInfoPanel.setPreferredSize(new Dimension(300, 20));
				
		return true;
	}
	
	/**
	 * Hides or shows only the inner box; the panel itself stays visible.
	 */
	public void setVisible(boolean b) {
		if ( panePartitionBox != null ) {
			panePartitionBox.setVisible(b);
		}
	}

	/**
	 * Redraws when the panel joins a shown hierarchy; like every rebuild, this clears the current
	 * selection.
	 */
	void this_ancestorAdded(AncestorEvent e) {
		SetPartitionPanel();
	}

	/**
	 * When hosted in a dialog, the dialog's menu bar is hidden once the panel is removed.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		if ( parent != null ) {
			menuBar.setVisible(false);
		}
	}
}
