/*
 * Shows the logical drives of the frame's device in a table and, for the selected row, a detail
 * area with the drive front view, the partition panel and a table of that drive's events. Clicks
 * on the list or its scroll pane lead to initValue. initValue resolves the hex id in column 1 to a
 * DummyLD kept in ld, fills the detail panels and reloads the messages. Outside dummy mode the
 * pane registers with the device, and each notify call rebuilds the message table from the
 * device's full event list. A tree node and listener let a navigation tree put this pane into the
 * frame's action view, and setText relabels everything after a language change.
 */
package veltevan.logicalDrive;

import jalterix.event.Event;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

public class LdInfoPane extends JPanel implements SetTextCall
{
	/**
	 * Frame supplying localized strings, icons, colors, the dummyMode flag and the action view
	 * this pane is shown in.
	 */
	MainFrame parent;
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Taken from the frame before jbInit runs, since jbInit builds the list table on
	 * device.tabmodLds.
	 */
	DummyDevice device;
	JScrollPane spanLdList = new JScrollPane();
	public JTable tabLdList;
	JTable tabMsg;
	public FrontViewPane frontView;
	JPanel panInfo = new JPanel();
	/**
	 * Titles above the list, the detail area and the message table; the last two are hidden along
	 * with their panels when no row is selected.
	 */
	PanelTitle paneTitle1,paneTitle2,paneTitle3;

	/**
	 * Label node for a navigation tree; its user object is the localized label that
	 * NaviTreeSelectionListener compares against.
	 */
	DefaultMutableTreeNode rootNode;

	ArrayList lds;

	/**
	 * Drive of the selected row, set by initValue and read by notify and ancestorAdded; it stays
	 * null until a row has been selected.
	 */
	DummyLD ld;

	PartitionPanel panPartition;
	MyRenderer myTableRender;

	/**
	 * Message table model whose rows are replaced by initMsg or notify.
	 */
	DefaultTableModel tmodMsg;
	JScrollPane scpanMsg= new JScrollPane();

	VerticalFlowLayout vlayMain = new VerticalFlowLayout();

	NaviTreeSelectionListener treeListener;

	GridLayout gridLayout1 = new GridLayout();

	/**
	 * Column names of the message table; this same Vector is given to tmodMsg and refilled in
	 * place by setText.
	 */
	Vector msgColName=new Vector();

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/**
	 * If jbInit throws, the trace is printed and the partly built pane is still returned.
	 */
	public LdInfoPane(MainFrame frmMain)
	{
		super();
		parent=frmMain;
		device=frmMain.device;
		try
		{
		    jbInit();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}

		this.validate();
		this.repaint();
	}

	/**
	 * In dummy mode it loads two fixed sample rows; otherwise it delegates to notify, which
	 * ignores its argument, so passing null is fine.
	 */
	private void initMsg()
	{
		Vector tabData=new Vector();
		if(parent.dummyMode)
		{
			Vector rowData = new Vector();
			rowData.add("3F744216");
			rowData.add("2004-02-05 10:20:10");
			rowData.add("Regenerate Parity Start");
			tabData.add(rowData);

			rowData = new Vector();
			rowData.add("3F744216");
			rowData.add("2004-02-05 10:23:33");
			rowData.add("Regenerate Parity Finish");
			tabData.add(rowData);

			tmodMsg.setDataVector(tabData,msgColName);
		} else
		{
			notify(null);
		}
	}

	public void initTabLdList()
	{
	}

	/**
	 * With a selected row it loads that drive into the detail area and messages; with none it
	 * hides both areas and their titles, and the revalidate at the end lets the vertical flow
	 * layout account for the visibility changes.
	 */
	public void initValue()
	{
		if(tabLdList.getSelectedRow()>=0)
		{
			// ldId starts at 0 so the += in the catch acts as an assignment; e.g. "80000000"
			// overflows parseInt, parses as the long 2147483648, and the compound assignment's int
			// cast yields -2147483648.
			int ldId = 0;
			try
			{
				ldId=Integer.parseInt((String)(tabLdList.getModel().getValueAt(tabLdList.getSelectedRow(),1)),16);
			} catch(Exception ex)
			{
				// ids above the int range are parsed as long and truncated to 32 bits
				ldId += 0xFFFFFFFF & Long.parseLong((String)(tabLdList.getModel().getValueAt(tabLdList.getSelectedRow(),1)),16);
			}

			ld = device.getLd(ldId);

			panInfo.setVisible(true);
			paneTitle2.setVisible(true);
			frontView.setViewMode(1);
			frontView.setSelectedByLDLVID(ld.getId());
			frontView.showSelected = false;
			panPartition.setPartition(ld);
			panPartition.setModifiable(0);

			scpanMsg.setVisible(true);
			paneTitle3.setVisible(true);
			// Messages are loaded last because notify filters events by the ld set just above.
			initMsg();
		}
		else
		{
			panInfo.setVisible(false);
			paneTitle2.setVisible(false);
			scpanMsg.setVisible(false);
			paneTitle3.setVisible(false);
		}

		revalidate();
		repaint();
	}

	private void jbInit() throws Exception
	{
		setBackground(MainFrame.mainBackground);

		// Cells are read-only, so clicks only select rows.
		tabLdList=new JTable(device.tabmodLds)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		frontView = new FrontViewPane(parent);
		panPartition = new PartitionPanel(parent);
		panPartition.setBackground(MainFrame.mainBackground);
		myTableRender = new MyRenderer(this);

		// This label must stay equal to the property value for the tree listener to recognise the
		// node.
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayLdInfoString"));
		treeListener = new NaviTreeSelectionListener();

		this.setLayout(vlayMain);

		spanLdList.getViewport().setBackground(MainFrame.mainBackground);
		panInfo.setBackground(MainFrame.mainBackground);
		scpanMsg.getViewport().setBackground(MainFrame.mainBackground);
		scpanMsg.setBorder(BorderFactory.createLoweredBevelBorder());
		gridLayout1.setColumns(2);
		gridLayout1.setRows(1);
		paneTitle1 = new PanelTitle(parent,parent.getProperty("arrayLdInfoPanel_LdListLabel"));
		paneTitle2 = new PanelTitle(parent,parent.getProperty("arrayLdInfoPanel_PhyDriveView"));
		paneTitle3 = new PanelTitle(parent,parent.getProperty("arrayLdInfoPanel_LdMsg"));
		panInfo.setLayout(borderLayout1);

		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_ID"));
		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_Time"));
		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_Description"));

		// A null data vector gives an empty model with the three named columns.
		tmodMsg = new DefaultTableModel(null,msgColName);

		tabMsg = new JTable(tmodMsg)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tabMsg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// ID and time columns get fixed widths; the description column takes the remaining space.
		tabMsg.getColumnModel().getColumn(0).setPreferredWidth(100);
		tabMsg.getColumnModel().getColumn(0).setMaxWidth(100);
		tabMsg.getColumnModel().getColumn(0).setMinWidth(100);
		tabMsg.getColumnModel().getColumn(1).setPreferredWidth(150);
		tabMsg.getColumnModel().getColumn(1).setMaxWidth(150);
		tabMsg.getColumnModel().getColumn(1).setMinWidth(150);
		JTableHeader tabMsgHeader = tabMsg.getTableHeader();
		tabMsgHeader.setBackground(MainFrame.tableHeaderBackground);
		tabMsgHeader.setForeground(MainFrame.tableHeaderForeground);
		tabMsgHeader.setReorderingAllowed(false);
		tabMsg.setBackground(MainFrame.tableRowBackground);
		tabMsg.setForeground(MainFrame.tableRowForeground);
		tabMsg.setSelectionBackground(MainFrame.selectedBackground);
		tabMsg.setSelectionForeground(MainFrame.selectedForeground);

		JTableHeader tabLdListHeader=tabLdList.getTableHeader();

		tabLdListHeader.setBackground(MainFrame.tableHeaderBackground);
		tabLdListHeader.setForeground(MainFrame.tableHeaderForeground);

		tabLdList.setBackground(MainFrame.tableRowBackground);
		tabLdList.setForeground(MainFrame.tableRowForeground);
		tabLdList.setSelectionBackground(MainFrame.selectedBackground);
		tabLdList.setSelectionForeground(MainFrame.selectedForeground);

		spanLdList.setPreferredSize(new Dimension(250,100));
		// Clicks on the scroll pane outside the table rows go to the same selection handler as
		// clicks on the table.
		spanLdList.addMouseListener(new LdPane_spanLdList_mouseAdapter(this,
			this));

		panInfo.add(frontView, BorderLayout.WEST);
		panInfo.add(panPartition,  BorderLayout.CENTER);
		scpanMsg.getViewport().add(tabMsg, null);

		tabLdList.addMouseListener(new MouseListener()
			{
				public void mouseClicked(MouseEvent e)
				{
					ldList_MouseClicked(e);
				}

				public void mouseEntered(MouseEvent e)
				{
				}

				public void mouseExited(MouseEvent e)
				{
				}

				public void mousePressed(MouseEvent e)
				{
				}

				public void mouseReleased(MouseEvent e)
				{
				}

			});
		tabLdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 0 is a 16-pixel icon column; column 4 shows a status computed per row by
		// MyRenderer instead of the model value.
		tabLdList.getColumnModel().getColumn(0).setCellRenderer(new MyRenderer(this));
		tabLdList.getColumnModel().getColumn(0).setPreferredWidth(16);
		tabLdList.getColumnModel().getColumn(0).setMaxWidth(16);
		tabLdList.getColumnModel().getColumn(0).setMinWidth(16);

		tabLdList.getColumnModel().getColumn(4).setCellRenderer(new MyRenderer(this));
		spanLdList.getViewport().add(tabLdList,null);
		this.add(paneTitle1,null);
		this.add(spanLdList,  null);
		this.add(paneTitle2, null);
		this.add(panInfo, null);
		this.add(paneTitle3, null);
		this.add(scpanMsg, null);


		// Only live mode receives device events; dummy mode relies on the sample rows from
		// initMsg.
		if(!parent.dummyMode)
			parent.device.registerListenEvent(this);

		// Runs last because it touches panels created above; with no row selected at start it
		// hides the detail area and messages.
		initValue();
	}

	/**
	 * Forwards clicks on the list's scroll pane to spanLdList_mouseClicked, and as an
	 * AncestorListener reloads the partition panel for the current drive when an ancestor is
	 * added; here owner and adaptee are the same pane.
	 */
	static class LdPane_spanLdList_mouseAdapter extends MouseAdapter implements AncestorListener
	{
		private final LdInfoPane owner;
		LdInfoPane adaptee;
		LdPane_spanLdList_mouseAdapter(LdInfoPane owner, LdInfoPane adaptee)
		{
			this.owner=owner;
			this.adaptee = adaptee;
		}
		public void ancestorAdded(AncestorEvent event)
		{
			if(owner.ld!=null)
			{
				owner.panPartition.setPartition(owner.ld);
			}
		}
		public void ancestorMoved(AncestorEvent event)
		{
		}
		public void ancestorRemoved(AncestorEvent event)
		{
		}
		public void mouseClicked(MouseEvent e)
		{
			adaptee.spanLdList_mouseClicked(e);
		}
	}

	private void ldList_MouseClicked(MouseEvent e)
	{
		// Row and column come from the click point; changeSelection with both flags false replaces
		// any earlier selection with that cell before initValue reads getSelectedRow.
		int index = tabLdList.rowAtPoint(new Point(e.getX(), e.getY()));
		int col=tabLdList.columnAtPoint(new Point(e.getX(), e.getY()));
		tabLdList.changeSelection(index, col, false, false);
		initValue();
	}

	/**
	 * Rebuilds the table from scratch out of the device's full event list rather than newEvts; ld
	 * must be set, and any exception, including one from a null ld, is swallowed, leaving the rows
	 * added so far.
	 */
	public void notify(List newEvts)
	{
		try
		{
			// Removing from the last row down keeps the indices of the remaining rows from
			// shifting.
			for(int i=tmodMsg.getRowCount()-1; i>=0; i--)
				tmodMsg.removeRow(i);

			Iterator i;
			i = parent.device.getAllEvents().iterator();

			while(i.hasNext())
			{
				Event evt = (Event) i.next();
				// The uppercase hex is compared with ld.getIdString(), so both must use the same
				// form; a negative id gives eight digits, e.g. -2147483648 becomes "80000000".
				String targetId = Integer.toHexString(evt.LD_getLDId()).toUpperCase();
				// 33 marks a logical drive event
				if(evt.evtType==33)
				{
					if(targetId.equals(ld.getIdString()))
					{
						Vector rowData = new Vector();
						rowData.add(targetId);
						rowData.add(evt.getDate()+" "+evt.getTime());
						rowData.add(evt.evtString);
						tmodMsg.addRow(rowData);
					}
				}
			}

			// Scrolls so that the last added row is in view.
			Rectangle rect = tabMsg.getCellRect(tabMsg.getRowCount()-1, 0, true);
			tabMsg.scrollRectToVisible(rect);

			revalidate();
			repaint();
		} catch(Exception ex){}
	}

	/**
	 * Each list column gets its own instance, built with the pane so it can reach the frame's
	 * icons and the device.
	 */
	static class MyRenderer extends DefaultTableCellRenderer
	{
		private final LdInfoPane owner;

		MyRenderer(LdInfoPane owner)
		{
			this.owner=owner;
		}
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table,value,isSelected,
				hasFocus,row,column);

			if(column==0)
			{
				// Every row of column 0 shows the same icon.
				setIcon(owner.parent.getImageIcon("listViewOnlyIcon"));
			} else
			if(column==4)
			{
				// Column 4 shows the status of the drive whose id string is in column 1, as text
				// and tooltip, looked up again on each paint.
				String idString=table.getValueAt(row, 1).toString();
				DummyLD ld=owner.device.getLd(idString);
				setText(ld.getStatusString());
				setToolTipText(ld.getStatusString());
			}

			return this;
		}
	}

	/**
	 * The front view is rebuilt before initValue so the selection is applied to the new view.
	 */
	public void refresh()
	{
		frontView.reInit();
		initValue();
	}

	/**
	 * setColumnIdentifiers makes the JTable rebuild its columns under the default
	 * autoCreateColumnsFromModel, losing widths, so the fixed widths are set again.
	 */
	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("arrayLdInfoString"));
		paneTitle1.setTitle(parent.getProperty("arrayLdInfoPanel_LdListLabel"));
		paneTitle2.setTitle(parent.getProperty("arrayLdInfoPanel_PhyDriveView"));
		paneTitle3.setTitle(parent.getProperty("arrayLdInfoPanel_LdMsg"));

		msgColName.clear();
		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_ID"));
		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_Time"));
		msgColName.add(parent.getProperty("arrayLdInfoPanel_LdMsgTableHeader_Description"));

		tmodMsg.setColumnIdentifiers(msgColName);
		tabMsg.getColumnModel().getColumn(0).setPreferredWidth(100);
		tabMsg.getColumnModel().getColumn(0).setMaxWidth(100);
		tabMsg.getColumnModel().getColumn(0).setMinWidth(100);
		tabMsg.getColumnModel().getColumn(1).setPreferredWidth(150);
		tabMsg.getColumnModel().getColumn(1).setMaxWidth(150);
		tabMsg.getColumnModel().getColumn(1).setMinWidth(150);

		// Renderers and widths for the list repeat the settings from jbInit.
		tabLdList.getColumnModel().getColumn(4).setCellRenderer(new MyRenderer(this));

		tabLdList.getColumnModel().getColumn(0).setCellRenderer(new MyRenderer(this));
		tabLdList.getColumnModel().getColumn(0).setPreferredWidth(16);
		tabLdList.getColumnModel().getColumn(0).setMaxWidth(16);
		tabLdList.getColumnModel().getColumn(0).setMinWidth(16);
	}

	void spanLdList_mouseClicked(MouseEvent e)
	{
		ldList_MouseClicked(e);
	}

	/**
	 * An inner class, so it can reach parent and LdInfoPane.this.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree=(JTree)e.getSource();
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();

			if(node==null)
				return;
			// Matches by the localized label, which works only while rootNode's user object equals
			// the property value; setText keeps them in step.
			if(node.getUserObject().equals(parent.getProperty("arrayLdInfoString")))
			{
				// Whatever the viewport held is replaced by this pane, and initValue runs before
				// the view is laid out again.
				parent.actionViewPane.getViewport().removeAll();
				parent.actionViewPane.getViewport().add(LdInfoPane.this);
				initValue();
				parent.actionViewPane.revalidate();
				parent.actionViewPane.repaint();
			}
		}
	}
}
