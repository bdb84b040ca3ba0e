/*
 * Swing panel for configuring the LUNs of a VDS system: the user picks a system in systemCbx,
 * picks a LUN row in lunTable, then works in one of ten tabs and presses Ok. initSysSelView sets
 * selVds and the LUN table model and hides the tab-and-button area. Choosing a row sets selLun and
 * shows that area again. funTabPane_stateChanged refills the selected tab from selVds and selLun.
 * okBut_actionPerformed reads the same tab, calls the matching VdsSystem operation, then asks the
 * main frame to refresh that system. Tab titles are matched as literal strings in jbInit,
 * funTabPane_stateChanged and okBut_actionPerformed, so all three must change together.
 */
package veltevan.vds;

import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Holds selVds and selLun as the shared state read by every tab filler and by the Ok handler.
 * selLun stays null until a row is chosen, and each handler assumes both are set.
 */
public class LunConfigPane extends JPanel implements SetTextCall{
	/**
	 * Main frame that supplies property text, statusTool, the vds system list, the per-system LUN
	 * table models in sys2lun, the desk that owns the dialog, and the content scroll pane this
	 * panel is shown in.
	 */
	VdsMainFrame parent;	
	//select drive dialog
	JDialog extDriveListDialog;
	//root node for the navi tree
	DefaultMutableTreeNode rootNode;	
	//title
	PanelTitle title;	
	//selected vds
	VdsSystem selVds;
	//selected lun
	VdsLun selLun;
	//treeItemListener
	NaviTreeSelectionListener treeListener=new NaviTreeSelectionListener();
	
	DefaultTableModel allDriveModel=new DefaultTableModel();
	DefaultTableModel selDriveModel=new DefaultTableModel();
	
	//Components====================================================
	SelectionPane driveSelPane;
	/**
	 * Its left model holds the active controllers and its right model the inactive ones, each row
	 * keyed by an Integer index in column 0, as read by the Associate Controller branch of the Ok
	 * handler.
	 */
	SelectionPane controllerSelPane;
	/**
	 * Edits the unmask list of selLun; reset on every new LUN selection and after a successful
	 * apply.
	 */
	UnmaskListPane maskListPane;
	
	JPanel jPanel5 = new JPanel();
	JComboBox systemCbx = new JComboBox();
	PaneLayout paneLayout1 = new PaneLayout();	
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	JTabbedPane funTabPane = new JTabbedPane();
	JPanel applyHintPane = new JPanel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JCheckBox wtChk = new JCheckBox();
	JLabel jLabel3 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTextField readAlignTxt = new JTextField();
	JCheckBox mostReadChk = new JCheckBox();
	JTextField expMaxSizeTxt = new JTextField();
	GroupBox groupBox1 = new GroupBox();
	JTextField writeSizeTxt = new JTextField();
	JLabel jLabel9 = new JLabel();
	JCheckBox readbackChk = new JCheckBox();
	JCheckBox mapChk = new JCheckBox();
	JLabel jLabel7 = new JLabel();
	JComboBox rebuildPCbx = new JComboBox();
	JCheckBox hwsumChk = new JCheckBox();
	JCheckBox crashChk = new JCheckBox();
	JCheckBox seqWriteChk = new JCheckBox();
	JLabel jLabel6 = new JLabel();
	JCheckBox seqReadChk = new JCheckBox();
	JTextField readSizeTxt = new JTextField();
	JTextField writeAlignTxt = new JTextField();
	JCheckBox yankChk = new JCheckBox();
	JTextField stripeSizeTxt = new JTextField();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JTextField maxDriveCountTxt = new JTextField();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JButton cancelBut = new JButton();
	JButton okBut = new JButton();
	JPanel setStatusPane = new JPanel();
	JPanel setMaskPane = new JPanel();
	JPanel extendPane = new JPanel();
	JPanel addPlexPane = new JPanel();
	JPanel removePlexPane = new JPanel();
	JPanel recoveryPane = new JPanel();
	JPanel deletePane = new JPanel();
	JPanel shrinkPane = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField curStatusTxt = new JTextField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel2 = new JLabel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel11 = new JLabel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JLabel jLabel12 = new JLabel();
	JTextField extendSizeTxt = new JTextField();
	JComboBox selStatusCbx;
	JButton selExtDriveBut = new JButton();
	PanelTitle extDriveTitle = new PanelTitle("");
	JLabel jLabel13 = new JLabel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTextField shrinkSizeTxt = new JTextField();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JLabel jLabel14 = new JLabel();
	JTextField addLunDestTxt = new JTextField();
	JLabel jLabel15 = new JLabel();
	JComboBox addLunCbx = new JComboBox();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	JScrollPane jScrollPane2 = new JScrollPane();
	JLabel jLabel17 = new JLabel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel16 = new JLabel();
	JTextField removeLunPlexTxt = new JTextField();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JTextField delLunTxt = new JTextField();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	JLabel jLabel18 = new JLabel();
	JTextField recoverLunTxt = new JTextField();
	JLabel extendMaxSizeLab = new JLabel();
	JPanel assocPane = new JPanel();
	GridBagLayout gridBagLayout9 = new GridBagLayout();
	GridBagLayout gridBagLayout10 = new GridBagLayout();
	GridBagLayout gridBagLayout11 = new GridBagLayout();

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	/**
	 * Read-only table whose row positions must line up with selVds.luns, because initLunSelView
	 * looks LUNs up by row index.
	 */
	JTable lunTable;
	/**
	 * Lists the plexes of selLun; column 0 is copied into removeLunPlexTxt as "Lun <value>" and
	 * parsed back in the Ok handler.
	 */
	JTable removeLunPlexTable;
	
	/**
	 * jbInit must run before initSysSelCbx, because it registers the systemCbx listener and
	 * creates lunTable, which initSysSelView uses. Any exception is only printed, so a failure
	 * leaves the panel partly built.
	 */
	public LunConfigPane(VdsMainFrame parent) {
		this.parent=parent;
		try {
			jbInit();
			initSysSelCbx();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	//Component initialization
	void jbInit() throws Exception{
		// The root node's label comes from the same property that NaviTreeSelectionListener
		// compares against, so a click on the root matches only while that property text is
		// unchanged.
		rootNode=new DefaultMutableTreeNode(parent.getProperty("LunConfigPane_RootNode"));	
		this.title=new PanelTitle("Config LUN");
		//drive selection for extending
		driveSelPane=new SelectionPane(parent,0,"ALL DRIVE","SELECTED DRIVE");
		//assoc controller
		controllerSelPane=new SelectionPane(parent,1,"ACTIVE CONTROLLER","INACTIVE CONTROLLER");
		//unmask list
		maskListPane=new UnmaskListPane(parent);		
		//===============================================		
		assocPane.setLayout(gridBagLayout9);
		//===============================================		
		setMaskPane.setLayout(gridBagLayout10);
		applyHintPane.setLayout(gridBagLayout11);
		// driveSelPane, controllerSelPane and maskListPane are built first because the panes and
		// the dialog below embed them.
		setMaskPane.add(maskListPane,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		//===============================================
		initExtDriveSelDialog();
		//===============================================		
		lunTable=new JTable(){
			// Overridden so users can only select rows, never edit LUN data in place.
			public boolean isCellEditable(int row,int column){
				return false;
			}
		};
		// Both this selection listener and the mouse listener added further down pass the row to
		// initLunSelView. A cleared selection gives -1, which initLunSelView ignores.
		lunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){				
			public void valueChanged(ListSelectionEvent e) {
				int srcRow=lunTable.getSelectedRow();
				initLunSelView(srcRow);
			}
		});
		//===============================================
		removeLunPlexTable=new JTable(){
			public boolean isCellEditable(int row,int column){
				return false;
			}
		};
		// Keeps the removal text in step with keyboard or programmatic selection. A cleared
		// selection (-1) leaves the last text in place.
		removeLunPlexTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				int row=removeLunPlexTable.getSelectedRow();
				if(row!=-1)
					removeLunPlexTxt.setText("Lun "+removeLunPlexTable.getValueAt(row,0).toString());
			}});
		//===============================================		
		for(int i=0;i<=16;i++)
			rebuildPCbx.addItem(String.valueOf(i));
		// 17 rebuild priority items, "0" to "16", so the combo index equals the priority value.
		// initApplyHintPane relies on this to select by index, and getHintByte writes the index
		// back.
		selStatusCbx=new JComboBox(parent.statusTool.getStatusStringItems(2));
		
		// Numeric hint fields start at "0" so getHintByte can parse them even before any LUN's
		// hints are loaded.
		expMaxSizeTxt.setText("0");
		readSizeTxt.setText("0");
		readAlignTxt.setText("0");
		writeSizeTxt.setText("0");
		writeAlignTxt.setText("0");
		maxDriveCountTxt.setText("0");
		stripeSizeTxt.setText("0");
		//===============================================
		this.setLayout(verticalFlowLayout1);
		systemCbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				systemCbx_actionPerformed(e);
			}
		});
		// Single-pane layout; systemCbx fills the whole strip under the title.
		jPanel5.setLayout(paneLayout1);
		jScrollPane1.setPreferredSize(new Dimension(250, 200));
		funTabPane.setTabPlacement(JTabbedPane.TOP);
		// The adapter is given this panel; tab changes are the point where funTabPane_stateChanged
		// refills each tab.
		funTabPane.addChangeListener(new LunConfigPane_funTabPane_changeAdapter(this));
		jLabel4.setText("Max Drive Count");
		jLabel8.setText("Optimal Write Alignment");
		wtChk.setText("Write Through");
		jLabel3.setText("Expected Max Size");
		readAlignTxt.setColumns(5);
		mostReadChk.setText("Mostly Reads");
		expMaxSizeTxt.setColumns(5);
		groupBox1.setLayout(gridBagLayout2);
		groupBox1.setLabel("VDS_Hint");
		writeSizeTxt.setColumns(5);
		jLabel9.setText("Stripe Size(KB)");
		readbackChk.setText("Readback Verify");
		mapChk.setText("ReMap");
		jLabel7.setText("Optimal Write Size");
		hwsumChk.setText("HW Checksum");
		crashChk.setText("Fast Crash Recovery");
		seqWriteChk.setText("Opt for Seq Write");
		jLabel6.setText("Optimal Read Alignment");
		seqReadChk.setText("Opt for Seq Read");
		readSizeTxt.setColumns(5);
		writeAlignTxt.setColumns(5);
		yankChk.setText("Yankable ");
		stripeSizeTxt.setColumns(5);
		jLabel10.setText("Rebuild Priority");
		jLabel5.setText("Optimal Read Size");
		maxDriveCountTxt.setColumns(5);
		jPanel1.setLayout(borderLayout2);
		cancelBut.setText("Cancel");
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelBut_actionPerformed(e);
			}
		});
		okBut.setText("Ok");
		okBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okBut_actionPerformed(e);
			}
		});
		jLabel1.setText("Lun Current Status:");
		setStatusPane.setLayout(gridBagLayout1);
		jLabel2.setText("Set Lun Status:");
		curStatusTxt.setEditable(false);
		curStatusTxt.setText("");
		curStatusTxt.setColumns(10);
		// Mouse clicks also route through initLunSelView, so clicking the already selected row
		// still reloads the view even though the selection does not change.
		lunTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				lunTable_mouseClicked(e);
			}
		});
		removeLunPlexTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				removeLunPlexTable_mouseClicked(e);
			}
		});
		deletePane.setLayout(gridBagLayout3);
		jLabel11.setFont(new Font("Dialog", 1, 15));
		jLabel11.setText("Click Ok to Delete the selected Lun");
		extendPane.setLayout(gridBagLayout4);
		jLabel12.setText("Size to be Extended (MB):");
		extendSizeTxt.setText("");
		extendSizeTxt.setColumns(10);
		selExtDriveBut.setText("Set Selected Drive");
		selExtDriveBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selExtDriveBut_actionPerformed(e);
			}
		});
		jLabel13.setText("Size to be Shrinked (MB):");
		shrinkPane.setLayout(gridBagLayout5);
		shrinkSizeTxt.setText("");
		shrinkSizeTxt.setColumns(10);
		addPlexPane.setDebugGraphicsOptions(0);
		addPlexPane.setLayout(gridBagLayout6);
		jLabel14.setText("Select  From Lun: ");
		addLunDestTxt.setEditable(false);
		addLunDestTxt.setText("");
		addLunDestTxt.setColumns(10);
		jLabel15.setText("Add To Lun:");
		removePlexPane.setLayout(gridBagLayout7);
		jScrollPane2.setPreferredSize(new Dimension(300, 200));
		jLabel17.setFont(new Font("Dialog", 1, 15));
		jLabel17.setText("Lun Plex List");
		jLabel16.setToolTipText("");
		jLabel16.setText("Lun Plex to be Removed");
		removeLunPlexTxt.setText("");
		removeLunPlexTxt.setColumns(10);
		jPanel3.setLayout(verticalFlowLayout2);
		delLunTxt.setEditable(false);
		delLunTxt.setText("");
		recoveryPane.setLayout(gridBagLayout8);
		jLabel18.setFont(new Font("Dialog", 1, 15));
		jLabel18.setText("Click Ok to Recover the Selected Lun");
		recoverLunTxt.setRequestFocusEnabled(true);
		recoverLunTxt.setEditable(false);
		recoverLunTxt.setSelectedTextColor(Color.white);
		recoverLunTxt.setText("");
		extendMaxSizeLab.setText("(Max. Size: )");
		// The vertical flow of this panel is title, system combo, LUN table, then jPanel1 holding
		// the tabs above the Ok and Cancel buttons.
		jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root", 1.0f));
		jScrollPane1.getViewport().add(lunTable, null);
		jPanel1.add(funTabPane, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(okBut, null);
		jPanel2.add(cancelBut, null);
		groupBox1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		groupBox1.add(jLabel4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(maxDriveCountTxt, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(expMaxSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(readSizeTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel6, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		groupBox1.add(readAlignTxt, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(writeSizeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel8, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(writeAlignTxt, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(stripeSizeTxt, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(rebuildPCbx, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(jLabel10, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(crashChk, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		groupBox1.add(mapChk, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(mostReadChk, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(wtChk, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(seqReadChk, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(hwsumChk, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox1.add(readbackChk, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(seqWriteChk, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		groupBox1.add(yankChk, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		applyHintPane.add(groupBox1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		setStatusPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 10), 0, 0));
		setStatusPane.add(curStatusTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		setStatusPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		setStatusPane.add(selStatusCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		extendPane.add(jLabel12, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		extendPane.add(extendSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The button spans both columns under the size field and opens the modal drive-selection
		// dialog.
		extendPane.add(selExtDriveBut, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		extendPane.add(extendMaxSizeLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		shrinkPane.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		shrinkPane.add(shrinkSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		deletePane.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		addPlexPane.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addPlexPane.add(addLunCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		addPlexPane.add(addLunDestTxt,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addPlexPane.add(jLabel14, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		removePlexPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		jScrollPane2.getViewport().add(removeLunPlexTable, null);
		removePlexPane.add(jLabel17, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		removePlexPane.add(jPanel3, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jLabel16, null);
		jPanel3.add(removeLunPlexTxt, null);

		deletePane.add(delLunTxt, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		recoveryPane.add(jLabel18, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		recoveryPane.add(recoverLunTxt, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		assocPane.add(controllerSelPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// These tab titles are the keys that funTabPane_stateChanged and okBut_actionPerformed
		// compare against; renaming one here without the others silently disables its tab.
		funTabPane.add(setStatusPane, "Set Status");
		funTabPane.add(applyHintPane, "Apply Hints");
		funTabPane.add(setMaskPane, "Set Unmasking List");
		funTabPane.add(extendPane, "Extend");
		funTabPane.add(shrinkPane, "Shrink");
		funTabPane.add(addPlexPane, "Add Plex");
		funTabPane.add(removePlexPane, "Remove Plex");
		funTabPane.add(recoveryPane, "Recovery");
		funTabPane.add(assocPane, "Associate Controller");
		funTabPane.add(deletePane, "Delete");

		// Added in display order under the vertical flow layout.
		this.add(title, null);
		this.add(jPanel5, null);
		this.add(jScrollPane1, null);
		this.add(jPanel1, null);
}
	
	/**
	 * Hands the navigation tree the listener that swaps this panel into view when the root node is
	 * chosen.
	 */
	public TreeSelectionListener getTreeSelectionListener(){
		return treeListener;
	}	
			
	/**
	 * Fills the Add Plex tab: the destination is selLun, and the combo offers every other LUN of
	 * selVds as a source, skipping entries whose index equals selLun's.
	 */
	public void initAddLunPane(){
		addLunDestTxt.setText(selLun.toString());
		addLunCbx.removeAllItems();
		// Rebuilt from scratch each time, so stale items from another LUN or system never remain.
		for(int i=0;i<selVds.luns.size();i++){
			VdsLun lun=(VdsLun)selVds.luns.get(i);
			if(lun.index!=selLun.index)
				addLunCbx.addItem(lun.toString());
		}
	}
	/**
	 * Loads selLun's current hints from the system into the form. A failing query is only printed,
	 * leaving whatever values the fields already held.
	 */
	public void initApplyHintPane() {
		try{
			VdsHint hint=selVds.getLunHints(selLun);
			expMaxSizeTxt.setText(String.valueOf(hint.getMaxSize()));
			readSizeTxt.setText(String.valueOf(hint.getOptReadSize()));
			readAlignTxt.setText(String.valueOf(hint.getOptReadAlignment()));
			writeSizeTxt.setText(String.valueOf(hint.getOptWriteSize()));
			writeAlignTxt.setText(String.valueOf(hint.getOptWriteAlignment()));
			maxDriveCountTxt.setText(String.valueOf(hint.getMaxDriveCount()));
			// The stored stripe size is in bytes and the field shows KB, e.g. 65536 >> 10 shows
			// 64. getHintByte shifts it back with << 10.
			stripeSizeTxt.setText(String.valueOf(hint.getStripeSize()>>10));
			// Works because combo index i holds the text of i for 0 to 16; a priority outside that
			// range makes setSelectedIndex throw, and the catch below prints it.
			rebuildPCbx.setSelectedIndex(hint.getRebuildPriority());
			crashChk.setSelected(hint.isFastCrashRecoveryRequired());
			mostReadChk.setSelected(hint.isMostlyReads());
			seqReadChk.setSelected(hint.isOptimizeForSequentialReads());
			seqWriteChk.setSelected(hint.isOptimizeForSequentialWrites());
			mapChk.setSelected(hint.isRemapEnabled());
			readbackChk.setSelected(hint.isReadBackVerifyEnabled());
			wtChk.setSelected(hint.isWriteThroughCachingEnabled());
			hwsumChk.setSelected(hint.isHardwareChecksumEnabled());
			yankChk.setSelected(hint.isYankable());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Lets the controller pane split controllers into active and inactive lists for selLun.
	 */
	public void initAssocControllerPane(){
		controllerSelPane.initTableData(selVds,selLun);
	}	
	/**
	 * Shows which LUN Ok will delete, as "Lun <index>".
	 */
	public void initDeleteLunPane(){
		delLunTxt.setText(new StringBuffer("Lun ").append(selLun.index).toString());
	}
	/**
	 * Modal dialog owned by the main frame's desk. It only hosts driveSelPane, whose right-hand
	 * model the Extend branch of the Ok handler reads later. It must be built after driveSelPane
	 * exists.
	 */
	public void initExtDriveSelDialog(){
		// Being modal, setVisible(true) in selExtDriveBut_actionPerformed blocks until the user
		// closes it.
		extDriveListDialog=new JDialog(this.parent.desk, "Select Drive For Extending", true);
		extDriveListDialog.getContentPane().setLayout(new PaneLayout());
		extDriveListDialog.getContentPane().add(driveSelPane);
		extDriveListDialog.pack();
	}
	/**
	 * Resets the size to 0, shows the largest possible extension, and reloads the drive lists for
	 * selLun.
	 */
	public void initExtendLunPane(){
		try{
			extendSizeTxt.setText("0");
			// Queried with an empty drive list; the result is in bytes.
			long size=selVds.queryMaxExtendSize(selLun,new ArrayList());
			// Bytes to MB by >> 20, e.g. 209715200 >> 20 shows "(Max. Size: 200)". Any remainder
			// below 1 MB is dropped.
			extendMaxSizeLab.setText(new StringBuffer("(Max. Size: ").append(size>>20).append(")").toString());
			driveSelPane.initTableData(selVds,selLun);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Central entry for a LUN choice. -1 means no row, so the current LUN and view stay as they
	 * are.
	 */
	public void initLunSelView(int srcRow){
		if(srcRow==-1)
			return;
		// Looks the LUN up by row position, so the table model from sys2lun must keep the same
		// order as selVds.luns.
		selLun=(VdsLun)selVds.luns.get(srcRow);
		maskListPane.reset();
		// Reveals the tab-and-button area that initSysSelView hid.
		jPanel1.setVisible(true);
		// Every new LUN starts on the Set Status tab so the other tabs are refilled from the new
		// selLun when next opened.
		funTabPane.setSelectedIndex(funTabPane.indexOfTab("Set Status"));
		// Called directly because JTabbedPane fires no change event when the tab is already
		// selected, so funTabPane_stateChanged would not refresh the status.
		this.initSetStatusPane();		
	}
	public void initRecoveryPane(){
		recoverLunTxt.setText(new StringBuffer("Lun ").append(this.selLun.index).toString());
	}
	/**
	 * Clears the pending removal and rebuilds the plex table from selLun.plexs, one row per plex,
	 * with column names from the main frame.
	 */
	public void initRemoveLunPlexPane(){
		removeLunPlexTxt.setText("");
		Vector plexdata=new Vector();
		for(int i=0;i<selLun.plexs.size();i++){
			VdsLunPlex plex=(VdsLunPlex)selLun.plexs.get(i);
			plexdata.add(plex.toTableVector2());
		}
		// A fresh model each time drops rows left over from the previously selected LUN.
		this.removeLunPlexTable.setModel(new DefaultTableModel(plexdata,parent.getLunPlexModelCol2()));
	}
	/**
	 * Reset before loading so entries from an earlier LUN are not merged with selLun's unmask
	 * string.
	 */
	public void initSetMaskPane(){
		this.maskListPane.reset();
		this.maskListPane.setUnmaskList(this.selLun.getUnmaskString());				
	}
	/**
	 * Shows the status text for selLun's numeric status; the Ok handler compares this text with
	 * the combo choice.
	 */
	public void initSetStatusPane(){
		this.curStatusTxt.setText(parent.statusTool.getStatusString(selLun.getStatus()));
	}	
	/**
	 * Only zeroes the shrink size; nothing is read from the system.
	 */
	public void initShrinkLunPane(){
		shrinkSizeTxt.setText("0");
	}	
	/**
	 * Lists every VDS system from the main frame. Removing all items first keeps repeated calls
	 * from duplicating entries.
	 */
	public void initSysSelCbx() {
		systemCbx.removeAllItems();
		for(int i=0;i<this.parent.vds.vdss.size();i++)
			systemCbx.addItem(parent.vds.vdss.get(i));
	}
	/**
	 * Switches to the system at index: selects it, shows its LUN table model, and hides the action
	 * area until a LUN row is chosen, so no tab acts on a LUN from another system.
	 */
	public void initSysSelView(int index) {
		this.selVds=(VdsSystem)parent.vds.vdss.get(index);
		// Uses the cached per-system model from the main frame rather than building one, so the
		// table reflects whatever refreshData last stored there.
		this.lunTable.setModel((DefaultTableModel)parent.sys2lun.get(this.selVds));
		// Revalidate and repaint are needed because hiding jPanel1 changes this panel's layout.
		jPanel1.setVisible(false);
		this.revalidate();
		this.repaint();		
	}	
	/**
	 * Maps the click point to a row; a click below the last row gives -1, which initLunSelView
	 * ignores.
	 */
	void lunTable_mouseClicked(MouseEvent e) {
		JTable table=(JTable)e.getSource();
		// rowAtPoint is used instead of the selection so a click on the already selected row still
		// reloads.
		int srcRow=table.rowAtPoint(new Point(e.getX(),e.getY()));
		initLunSelView(srcRow);
	}
	/**
	 * Same text format as the selection listener in jbInit: "Lun " plus column 0 of the clicked
	 * row.
	 */
	void removeLunPlexTable_mouseClicked(MouseEvent e) {
		JTable table=(JTable)e.getSource();
		int srcRow=table.rowAtPoint(new Point(e.getX(),e.getY()));
		if(srcRow!=-1)
			removeLunPlexTxt.setText(new StringBuffer("Lun ").append(this.removeLunPlexTable.getValueAt(srcRow,0).toString()).toString());		
	}
	
	/**
	 * Blocks until the modal dialog closes; the chosen drives stay in driveSelPane until Ok is
	 * pressed.
	 */
	void selExtDriveBut_actionPerformed(ActionEvent e) {
		extDriveListDialog.setVisible(true);
	}
	
	/**
	 * The event argument is never read, which lets NaviTreeSelectionListener call this with null
	 * to re-apply the current system.
	 */
	void systemCbx_actionPerformed(ActionEvent e) {
		int sysIndex=systemCbx.getSelectedIndex();
		if(sysIndex==-1)
			return;
		// The title shows the combo item's text, e.g. "Config LUN Of " followed by the system's
		// string form.
		this.title.setTitle(new StringBuffer("Config LUN Of ").append(systemCbx.getSelectedItem()).toString());
		initSysSelView(sysIndex);
	} 
	
	/**
	 * Refills only the tab that became visible, so each tab shows fresh data for selLun. The guard
	 * skips the case of no selected tab and the case of no LUN chosen yet, when the fillers would
	 * have nothing to read.
	 */
	void funTabPane_stateChanged(ChangeEvent e){
		// selLun is null from construction until the first row is chosen.
		if(this.funTabPane.getSelectedIndex()==-1||this.selLun==null)
			return;
		// Title strings must equal those passed to funTabPane.add in jbInit; an unmatched title
		// does nothing.
		if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Set Status")){
			initSetStatusPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Apply Hints")){
			initApplyHintPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Set Unmasking List")){
			initSetMaskPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Extend")){
			initExtendLunPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Shrink")){
			initShrinkLunPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Add Plex")){
			initAddLunPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Remove Plex")){
			initRemoveLunPlexPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Recovery")){
			initRecoveryPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Associate Controller")){
			initAssocControllerPane();
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Delete")){
			initDeleteLunPane();
		}			
	}	
	
	//builds the raw VDS hint buffer (offset, size in bytes) from the form fields
	private byte[] getHintByte(){
		// A new byte array starts all zero, so an empty field or an unchecked box needs no
		// explicit write. Layout: 0 to 7 mask, 8 to 15 expected max size, 16 to 19 read size, 20
		// to 23 read alignment, 24 to 27 write size, 28 to 31 write alignment, 32 to 35 max drive
		// count, 36 to 39 stripe size, 40 to 41 rebuild priority, 42 to 50 one byte per flag.
		byte[] rc=new byte[VdsHint.VDS_HINT_SIZE];
		// The mask always ORs all nine flag constants, whichever boxes are checked. The on or off
		// state is carried only by bytes 42 to 50.
		int mask=(VdsHint.VDS_HINT_FASTCRASHRECOVERYREQUIRED|VdsHint.VDS_HINT_MOSTLYREADS|VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALREADS|VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES
				|VdsHint.VDS_HINT_READBACKVERIFYENABLED|VdsHint.VDS_HINT_REMAPENABLED|VdsHint.VDS_HINT_WRITETHROUGHCACHINGENABLED|VdsHint.VDS_HINT_HARDWARECHECKSUMENABLED|VdsHint.VDS_HINT_ISYANKABLE);
		// Text that is not a number makes parseLong or parseInt throw NumberFormatException. This
		// method does not catch it; the Apply Hints branch of the Ok handler catches and prints
		// it.
		Tool.setValue(rc,mask,0,8);		
		// Expected max size is written exactly as typed, with no unit shift, unlike the stripe
		// size below.
		if(expMaxSizeTxt.getText()==null||expMaxSizeTxt.getText().length()==0)
			Tool.setValue(rc,0,8,8);
		else
			Tool.setValue(rc,Long.parseLong(expMaxSizeTxt.getText()),8,8);
		if(readSizeTxt.getText()==null||readSizeTxt.getText().length()==0)
			Tool.setValue(rc,0,16,4);
		else
			Tool.setValue(rc,Integer.parseInt(readSizeTxt.getText()),16,4);
		if(readAlignTxt.getText()==null||readAlignTxt.getText().length()==0)
			Tool.setValue(rc,0,20,4);
		else
			Tool.setValue(rc,Integer.parseInt(readAlignTxt.getText()),20,4);
		if(writeSizeTxt.getText()==null||writeSizeTxt.getText().length()==0)
			Tool.setValue(rc,0,24,4);
		else
			Tool.setValue(rc,Integer.parseInt(writeSizeTxt.getText()),24,4);
		if(writeAlignTxt.getText()==null||writeAlignTxt.getText().length()==0)
			Tool.setValue(rc,0,28,4);
		else
			Tool.setValue(rc,Integer.parseInt(writeAlignTxt.getText()),28,4);
		if(maxDriveCountTxt.getText()==null||maxDriveCountTxt.getText().length()==0)
			Tool.setValue(rc,0,32,4);
		else
			Tool.setValue(rc,Integer.parseInt(maxDriveCountTxt.getText()),32,4);
		if(stripeSizeTxt.getText()==null||stripeSizeTxt.getText().length()==0)
			Tool.setValue(rc,0,36,4);
		else
			Tool.setValue(rc,Integer.parseInt(stripeSizeTxt.getText())<<10,36,4);
		// The combo index is the priority itself, e.g. selecting "5" writes 5.
		Tool.setValue(rc,rebuildPCbx.getSelectedIndex(),40,2);
		// Each checked box writes 1 into its own byte, from 42 (fast crash recovery) to 50
		// (yankable), in the same order as the flag getters used by initApplyHintPane.
		if(crashChk.isSelected())
			Tool.setValue(rc,1,42,1);
		if(mostReadChk.isSelected())
			Tool.setValue(rc,1,43,1);
		if(seqReadChk.isSelected())
			Tool.setValue(rc,1,44,1);
		if(seqWriteChk.isSelected())
			Tool.setValue(rc,1,45,1);
		if(mapChk.isSelected())
			Tool.setValue(rc,1,46,1);
		if(readbackChk.isSelected())
			Tool.setValue(rc,1,47,1);
		if(wtChk.isSelected())
			Tool.setValue(rc,1,48,1);
		if(hwsumChk.isSelected())
			Tool.setValue(rc,1,49,1);
		if(yankChk.isSelected())
			Tool.setValue(rc,1,50,1);		
		return rc;
	}
	
	/**
	 * Refreshes the title and the root node's label from current properties. It must run before
	 * the tree compares the node with getProperty again, or NaviTreeSelectionListener stops
	 * matching.
	 */
	public void setText(){
		this.title.setTitle("LUN CONFIG");
		rootNode.setUserObject(parent.getProperty("LunConfigPane_RootNode"));
	}	
	
	/**
	 * The navigation tree mounts this node; selecting it brings up this panel.
	 */
	public DefaultMutableTreeNode getRootNode(){
		return rootNode;
	}
	
	/**
	 * Maps a display string back to a VdsLun type constant by comparing it with each property text
	 * in turn. The first match wins, and text matching none gives VDS_LT_UNKNOWN.
	 */
	public int getSelLunTypeValue(String str){
		if(str.equals(parent.getProperty("VDS_LT_DEFAULT")))
			return VdsLun.VDS_LT_DEFAULT;
		else if(str.equals(parent.getProperty("VDS_LT_FAULT_TOLERANT")))
			return VdsLun.VDS_LT_FAULT_TOLERANT;
		else if(str.equals(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT")))
			return VdsLun.VDS_LT_NON_FAULT_TOLERANT;
		else if(str.equals(parent.getProperty("VDS_LT_SIMPLE")))
			return VdsLun.VDS_LT_SIMPLE;
		else if(str.equals(parent.getProperty("VDS_LT_SPAN")))
			return VdsLun.VDS_LT_SPAN;
		else if(str.equals(parent.getProperty("VDS_LT_STRIPE")))
			return VdsLun.VDS_LT_STRIPE;
		else if(str.equals(parent.getProperty("VDS_LT_MIRROR")))
			return VdsLun.VDS_LT_MIRROR;
		else if(str.equals(parent.getProperty("VDS_LT_PARITY")))
			return VdsLun.VDS_LT_PARITY;
		else
			return VdsLun.VDS_LT_UNKNOWN;
	}
	
	/**
	 * Dispatches on the selected tab's title. Each branch calls one VdsSystem operation on selLun,
	 * then refreshData for selVds so the cached LUN table is rebuilt. Most branches print failures
	 * and skip the refresh, because the exception jumps past it.
	 */
	void okBut_actionPerformed(ActionEvent e) {
		if(this.funTabPane.getSelectedIndex()==-1)
			return;
		if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Set Status")){
			// Skips the call when the chosen status text equals the one shown, so re-applying the
			// same status does not reach the system.
			if(!curStatusTxt.getText().equals(this.selStatusCbx.getSelectedItem())){
				try{
					selVds.setLunStatus(this.selLun,parent.statusTool.getStatusValue(this.selStatusCbx.getSelectedItem().toString()));
					this.parent.refreshData(selVds,false);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Apply Hints")){
			try{
				// The hint buffer is stored on selLun.hint before the call, so selLun holds the
				// new values even if setLunHints then fails.
				selLun.hint.source=getHintByte();
				selVds.setLunHints(selLun,selLun.hint);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}		
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Set Unmasking List")){
			try{
				// Reset follows a successful set so the pane is cleared before refreshData.
				String mask=this.maskListPane.getUnmaskListString();
				selVds.setLunMask(selLun,mask);
				// Runs only when setLunMask returns normally; on failure the edited list stays for
				// another attempt.
				this.maskListPane.reset();
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();					
			}
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Extend")){
			try{
				// Drives come from the right (selected) list of the dialog, one Integer drive
				// index in column 0 per row. An empty list passes no drives.
				Vector rows=driveSelPane.rightDataModel.getDataVector();
				ArrayList drives=new ArrayList();
				for(int i=0;i<rows.size();i++)
					drives.add(selVds.getDriveByIndex(((Integer)((Vector)rows.get(i)).get(0)).intValue()));
				long size=0;
				// Size is typed in MB and sent in bytes, e.g. "100" << 20 gives 104857600. An
				// empty field sends 0.
				if(this.extendSizeTxt.getText()==null||extendSizeTxt.getText().length()==0)
					size=0;
				else
					size=Long.parseLong(this.extendSizeTxt.getText().trim())<<20;
				selVds.extendLun(selLun,size,drives);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();												
			}		
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Shrink")){
			try{
				long size=0;
				if(this.shrinkSizeTxt.getText()==null||shrinkSizeTxt.getText().length()==0)
					size=0;
				else
					size=Long.parseLong(this.shrinkSizeTxt.getText().trim())<<20;
				selVds.shrinkLun(selLun,size);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();					
			}
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Add Plex")){
			//the source lun is the one chosen in the combo box
			Object fromItem=this.addLunCbx.getSelectedItem();
			// No source LUN, as when the combo is empty because selVds has one LUN, ends the
			// action without a call.
			if(fromItem==null)
				return;
			// Expects the item text's second space-separated token to be the LUN index, e.g. "Lun
			// 3" gives 3. This parse sits outside the try, so other text throws out of the
			// handler.
			int lunIndex=Integer.parseInt(fromItem.toString().trim().split(" ")[1]);
			VdsLun addLun=selVds.getLunByIndex(lunIndex);
			try{
				selVds.addLunPlex(selLun,addLun);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();					
			}
		}		
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Remove Plex")){
			// Parses the "Lun <value>" text set from column 0 of the plex table, e.g. "Lun 2"
			// gives 2. An empty text has no second token, and since this is outside the try the
			// handler throws.
			int lunPlexIndex=Integer.parseInt(this.removeLunPlexTxt.getText().trim().split(" ")[1]);
			// Looks the plex up on selLun by that value.
			VdsLunPlex plex=selLun.getLunPlex(lunPlexIndex);
			try{
				selVds.removeLunPlex(selLun,plex);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();				
			}
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Recovery")){
			try{
				selVds.recoverLun(selLun);
				this.parent.refreshData(selVds,false);
			}
			catch(Exception ex){
				ex.printStackTrace();						
			}
		}	
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Associate Controller")){
			try{
				ArrayList active=new ArrayList();
				ArrayList inactive=new ArrayList();				
				// Left rows become the active controllers and right rows the inactive ones, each
				// resolved from the Integer index in column 0.
				Vector actrows=controllerSelPane.leftDataModel.getDataVector();
				for(int i=0;i<actrows.size();i++)
					active.add(selVds.getControllerByIndex(((Integer)((Vector)actrows.get(i)).get(0)).intValue()));
				// Both lists are passed together, so every controller shown in either list is sent
				// in one call.
				Vector inactrows=controllerSelPane.rightDataModel.getDataVector();
				for(int i=0;i<inactrows.size();i++)
					inactive.add(selVds.getControllerByIndex(((Integer)((Vector)inactrows.get(i)).get(0)).intValue()));				
				selVds.associateController(selLun,active,inactive);
				this.parent.refreshData(selVds,false);				
			}	
			catch(Exception ex){
				ex.printStackTrace();						
			}
		}
		else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals("Delete")){
			try{
				selVds.delLun(selLun);
				this.parent.refreshData(selVds,false);				
			}	
			catch(Exception ex){
				ex.printStackTrace();							
			}
		}
	}
	void cancelBut_actionPerformed(ActionEvent e) {
	}	
	/**
	 * Reacts only when the root node whose label equals the LunConfigPane_RootNode property is
	 * chosen; other nodes and a cleared selection are ignored.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener{
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree=(JTree)e.getSource();
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
			if(node==null)
				return;
			// Compared against the property text now, so setText must keep the node's label in
			// step with the property.
			if(node.getUserObject().equals(parent.getProperty("LunConfigPane_RootNode"))){
				parent.contentViewSP.getViewport().removeAll();
				parent.contentViewSP.getViewport().add(LunConfigPane.this);
				// Passing null is harmless because the handler ignores its event. It reapplies the
				// current system's title and table, and does nothing when the combo is empty.
				systemCbx_actionPerformed(null);
				parent.contentViewSP.revalidate();
				parent.contentViewSP.repaint();
			}
		}
	}	
}
