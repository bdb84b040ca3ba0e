/*
 * Shows a read-only four-column Swing table of controller facts and enclosure sensor readings, and
 * keeps the sensor rows current while the panel is on screen. In dummy mode the rows come from a
 * fixed array; otherwise setTableData builds them from parent.device, five controller-parameter
 * rows followed by one row per device of each SAFTEUnit. Ancestor events switch a shared volatile
 * flag that a background poller checks: every five seconds it refreshes each device's status and
 * asks the model to repaint on the event thread. The tree listener swaps this panel into the main
 * frame's view pane, and setText re-localizes the title, headers and the first five labels.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;

public class SystemInfoPane extends JPanel implements SetTextCall{

	/**
	 * Builds the tree node and listener first, then the widgets; an exception from either is only
	 * printed, leaving the panel partly built.
	 */
	public SystemInfoPane(MainFrame parent){
		super();
		this.parent = parent;
		try{
			init();
			jbInit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener(){
		return treeListener;
	}

	public void init(){
		// The node's user object is the localized label; the tree listener finds this node by
		// comparing with that label, and setText resets both together after a language change.
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySystemInfoString"));
		treeListener = new NaviTreeSelectionListener();

	}

	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane systemInfoPane = new JScrollPane();
	JTable jTable1 = new JTable();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	TitledBorder titledBorder1;
	BorderLayout borderLayout1 = new BorderLayout();
	PanelTitle panTitle;

	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		this.setLayout(borderLayout1);

		panTitle = new PanelTitle(parent, parent.getProperty("systemInfoPanelTitle"));

		systemInfoPane.getViewport().setBackground(parent.mainBackground);
		systemInfoPane.setBorder(null);
		systemInfoPane.setMinimumSize(new Dimension(67, 320));
		systemInfoPane.setPreferredSize(new Dimension(541, 320));

		// Disabling the table and row selection makes it display-only, so cells can't be edited or
		// highlighted.
		jTable1.setEnabled(false);
		jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
		jTable1.setRowSelectionAllowed(false);
		this.setBackground (parent.mainBackground);
		this.setMinimumSize(new Dimension(226, 400));
		this.setPreferredSize(new Dimension(226, 400));



		// Coming on screen starts the poller and leaving it stops the poller, so the device is
		// only queried while the table can be seen.
		this.addAncestorListener(new javax.swing.event.AncestorListener() {
			public void ancestorAdded(AncestorEvent e) {
				this_ancestorAdded(e);
			}
			public void ancestorRemoved(AncestorEvent e) {
				this_ancestorRemoved(e);
			}
			public void ancestorMoved(AncestorEvent e) {
			}
		});
		this.add(panTitle, BorderLayout.NORTH);
		this.add(systemInfoPane, BorderLayout.CENTER);

		systemInfoPane.getViewport().add(jTable1, null);

		// The blank first header heads a 32-pixel column that the renderer fills with a unit icon
		// only.
		String[] column = {" ", parent.getProperty("SysInfoColumnDevName"), parent.getProperty("SysInfoColumnValue"), parent.getProperty("SysInfoColumnStatus")};

		// Demo rows for dummy mode; column 0 is the plain string "Controller", which the dummy
		// branch of the renderer ignores.
		String[][] data = {
				{"Controller", parent.getProperty("ControllerSetting_CpuType"), "PPC750", ""},
				{"Controller", parent.getProperty("ControllerSetting_CacheSize"), "512MB SDRAM(ECC)", ""},
				{"Controller", parent.getProperty("ControllerSetting_FwVersion"), "3.31F", ""},
				{"Controller", parent.getProperty("ControllerSetting_BrVersion"), "1.31H", ""},
				{"Controller", parent.getProperty("ControllerSetting_SerialNo"), "123456", ""},
				{"Controller", "Controller Fan 0", "", "Fan Failure"},
				{"Controller", "Controller Fan 1", "17743.0 RPM", "Operation Normally"},
				{"Controller", "CPU Temperature Sensor", "41.5 C", "Temperature within safe range"},
				{"Controller", "Board1 Temperature Sensor", "50.0 C", "Temperature within safe range"},
				{"Controller", "+3.3V Voltage Sensor", "3.368 V", "Voltage within acceptable range"},
				{"Controller", "+5V Voltage Sensor", "5.126 V", "Voltage within acceptable range"},
				{"Controller", "+12V Voltage Sensor", "12.381 V", "Voltage within acceptable range"},
				{"Controller", "Battery-Backup Battery", "", "Battery-Backup is disabled"},
		};

		tableModel = (DefaultTableModel)jTable1.getModel();

		// Only the real-device branch creates tableData and sysInfoThread; in dummy mode both stay
		// null.
		if(!parent.dummyMode){
			tableColumn = new Vector();
			tableData = new Vector();
			tableColumn.clear();
			tableData.clear();
			for(int i = 0; i < column.length; i++)
				tableColumn.addElement(column[i]);
			setTableData();
		}else{
			// setDataVector rebuilds the table columns, so the widths and renderers must be set
			// after it, as the next lines do.
			tableModel.setDataVector(data, column);
			tableRenderer = new MyTableRenderer(this);
			jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
			jTable1.getColumnModel().getColumn(0).setMinWidth(32);
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
			jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
			jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
		}
		jTable1.setRowHeight(20);
		tabHead = jTable1.getTableHeader();
		tabHead.setBackground(parent.tableHeaderBackground);
		tabHead.setForeground(parent.tableHeaderForeground);
		jTable1.setBackground(parent.tableRowBackground);
		jTable1.setForeground(parent.tableRowForeground);
		jTable1.getTableHeader().setReorderingAllowed(false);

	}
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	Vector tableColumn;
	Vector tableData;
	JTableHeader tabHead;
	DefaultTableModel tableModel;
	MyTableRenderer tableRenderer;
	public void setTableData(){

		// Removing from the last row down keeps the remaining indices valid while rows are
		// deleted.
		for(int i = tableModel.getRowCount()-1; i >= 0; i--)
			tableModel.removeRow(i);
		// Controller rows put null in column 0 and a String in column 1; the renderer relies on
		// the null to tell them from device rows. Rows are appended to tableData, which starts
		// empty.
		Vector v = new Vector();
		v.addElement(null);
		v.addElement(parent.getProperty("ControllerSetting_CpuType"));
		v.addElement(parent.device.ctlrParameter.controllerParam.getCputype());
		v.addElement("");
		tableData.addElement(v);

		v = new Vector();
		v.addElement(null);
		v.addElement(parent.getProperty("ControllerSetting_CacheSize"));
		v.addElement(parent.device.ctlrParameter.controllerParam.getCacheSize());
		v.addElement("");
		tableData.addElement(v);

		v = new Vector();
		v.addElement(null);
		v.addElement(parent.getProperty("ControllerSetting_FwVersion"));
		v.addElement(parent.device.ctlrParameter.controllerParam.getFwVersion());
		v.addElement("");
		tableData.addElement(v);

		v = new Vector();
		v.addElement(null);
		v.addElement(parent.getProperty("ControllerSetting_BrVersion"));
		v.addElement(parent.device.ctlrParameter.controllerParam.getBrVersion());
		v.addElement("");
		tableData.addElement(v);

		v = new Vector();
		v.addElement(null);
		v.addElement(parent.getProperty("ControllerSetting_SerialNo"));
		v.addElement(parent.device.ctlrParameter.controllerParam.getSerialNumber());
		v.addElement("");
		tableData.addElement(v);

		// SAFTEDevices maps each SAFTEUnit to an ArrayList of SAFTEDevice; the unit and device
		// objects themselves go into the row so the renderer can read their type codes.
		Iterator units = parent.device.realDevice.SAFTEDevices.keySet().iterator();
		while(units.hasNext()){
			SAFTEUnit unit = (SAFTEUnit)units.next();
			Iterator devs = ((ArrayList)parent.device.realDevice.SAFTEDevices.get(unit)).iterator();
			while(devs.hasNext()){
				SAFTEDevice dev = (SAFTEDevice)devs.next();

				// array device slots are not listed
				if(dev.typeCode == 17)
					continue;
				// A failed status read is ignored; the row is still added with whatever value and
				// status strings the device already holds.
				try{
					parent.device.realDevice.getDeviceStatus(dev);
				}catch(Exception ex){}
				v = new Vector();
				v.addElement(unit);
				v.addElement(dev);
				v.addElement(dev.getDeviceValueString());
				v.addElement(dev.getStatusString());
				tableData.addElement(v);
			}
		}
		// setDataVector replaces the model's columns, which discards earlier widths and renderers,
		// so they are applied again below.
		tableModel.setDataVector(tableData, tableColumn);
	        tableRenderer = new MyTableRenderer(this);
		jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
		jTable1.getColumnModel().getColumn(0).setMinWidth(32);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);

		// The poller is created last, after tableData holds every row it will walk.
		sysInfoThread = new SystemInfoThread(this);
	}

	static class MyTableRenderer extends DefaultTableCellRenderer{

		private final SystemInfoPane pane;

		MyTableRenderer(SystemInfoPane pane){
			this.pane = pane;
		}
        	/**
        	 * Every cell of the table is drawn here; text comes from the default renderer, then
        	 * icon, tooltip and sometimes text are replaced.
        	 */
        	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// With demo data the icon is picked by a word in the column-1 text, e.g. "Controller
			// Fan 1" contains "fan" and gets the fan icon.
			if(pane.parent.dummyMode){
				this.setIcon(null);
				this.setToolTipText(pane.parent.getProperty("SAFTEUnit_Controller"));
				if(column == 0)
					this.setIcon(pane.parent.getImageIcon("SAFTEUnit_Controller"));
				if(column == 1){
					if(value.toString().toLowerCase().indexOf("fan") >= 0)
						this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Fan"));
					else if(value.toString().toLowerCase().indexOf("temperature") >= 0)
						this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Temperature"));
					else if(value.toString().toLowerCase().indexOf("voltage") >= 0)
						this.setIcon(pane.parent.getImageIcon("SAFTEDevice_VoltageSensor"));
					else if(value.toString().toLowerCase().indexOf("battery") >= 0)
						this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Battery"));
				}
			}else{
				// A null unit in column 0 marks one of the five controller-parameter rows built
				// first in setTableData.
				SAFTEUnit unit = (SAFTEUnit)pane.jTable1.getValueAt(row, 0);
				if(unit == null){
					this.setToolTipText(pane.parent.getProperty("SAFTEUnit_Controller"));
					setIcon(null);
					if(column == 0){
						setIcon(pane.parent.getImageIcon("SAFTEUnit_Controller"));
					}
					else if(column == 1){
						String dev = (String)pane.jTable1.getValueAt(row, 1);
						setText(dev);
						setIcon(null);
					}
					else if(column == 2){
						String devValue = (String)pane.jTable1.getValueAt(row, 2);
						setText(devValue);
					}
					else if(column == 3){
						this.setText("");
					}
				}else{
					// In device rows column 1 holds a SAFTEDevice, not a String, so its text comes
					// from deviceString.
					SAFTEDevice dev = (SAFTEDevice)pane.jTable1.getValueAt(row, 1);
					setIcon(null);
					// The tooltip depends on the unit type and is set for every column of the row;
					// for type 4 it adds the channel number and device ID.
					if(unit.typeCode == 2)
						this.setToolTipText(pane.parent.getProperty("SAFTEUnit_Controller"));
					else if(unit.typeCode == 4)
						this.setToolTipText(pane.parent.getProperty("SAFTEUnit_SES") +
								" - " + pane.parent.getProperty("SAFTEUnit_SES_ChannelNo") + ":" +
								unit.channelNum + ", " + pane.parent.getProperty("SAFTEUnit_SES_DeviceId") +
								":" + unit.deviceID);
					else if(unit.typeCode == 3)
						this.setToolTipText(pane.parent.getProperty("SAFTEUnit_I2C"));
					else if(unit.typeCode == 1)
						this.setToolTipText(pane.parent.getProperty("SAFTEUnit_SAFTE"));
					if(column == 0){
						if(unit.typeCode == 2){
							setIcon(pane.parent.getImageIcon("SAFTEUnit_Controller"));
						}else if(unit.typeCode == 4){
							setIcon(pane.parent.getImageIcon("SAFTEUnit_SES"));
						}else if(unit.typeCode == 3){
							setIcon(pane.parent.getImageIcon("SAFTEUnit_I2C"));
						}else if(unit.typeCode == 1){
							setIcon(pane.parent.getImageIcon("SAFTEUnit_SAFTE"));
						}
					}else if(column == 1){
						setText(dev.deviceString);
						// Bit 1 of controllerState marks a redundant controller: for
						// controllerState 6 (binary 110), 6 >> 1 is 3 and 3 & 1 is 1, so
						// "(Redundant)" is appended.
						if(unit.typeCode == 2 && (((unit.controllerState >> 1) & 0x01) == 1)){
							setText(dev.deviceString + "(Redundant)");
						}else{
							setText(dev.deviceString);
						}
						if(dev.typeCode == 1)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_PowerSupply"));
						else if(dev.typeCode == 2)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Fan"));
						else if(dev.typeCode == 3)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Temperature"));
						else if(dev.typeCode == 4)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_UPS"));
						else if(dev.typeCode == 5)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_VoltageSensor"));
						else if(dev.typeCode == 6)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_CurrentSensor"));
						else if(dev.typeCode == 7)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
						else if(dev.typeCode == 8)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Door"));
						else if(dev.typeCode == 10)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Speaker"));
						else if(dev.typeCode == 11)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Battery"));
						else if(dev.typeCode == 17)
							this.setIcon(pane.parent.getImageIcon("SAFTEDevice_Slot"));
					}else if(column == 2){
						// Value and status are read from the device object at paint time, so
						// updates from the poller show once the model fires a change.
						this.setText(dev.getDeviceValueString());
					}else if(column == 3){
						this.setText(dev.getStatusString());
					}
				}
			}
			return this;
        	}
	}
	/**
	 * Written on the event thread by the ancestor callbacks and read by the poller; volatile makes
	 * each change visible to the poller's loop check.
	 */
	volatile boolean threadContinue = false;
	SystemInfoThread sysInfoThread;
	/**
	 * Holds the newest polling thread; a poller keeps looping only while it is this thread, so a
	 * restart retires any older one.
	 */
	volatile Thread sysThread;
	void this_ancestorAdded(AncestorEvent e) {
		threadContinue = true;
		// A Thread can be started only once, so every ancestorAdded wraps the same
		// SystemInfoThread in a fresh Thread; an earlier one is no longer sysThread and ends.
		final Thread sysThread = this.sysThread = new Thread(sysInfoThread);
		// The worker only starts sysThread; sysThread does the polling.
		SwingWorker worker = new SwingWorker(){
			@Override
			public Object construct(){
				sysThread.start();
				return this;
			}
		};
		worker.start();
	}

	/**
	 * The poller sees this at its next loop check, so one more sleep-and-refresh round can still
	 * run after the panel is removed.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		threadContinue = false;
	}

	/**
	 * Though it extends Thread, it is only run as the Runnable of a fresh Thread, so
	 * Thread.currentThread() in run is that wrapper, which is what sysThread is compared with.
	 */
	static class SystemInfoThread extends Thread{
		private final SystemInfoPane pane;
		SystemInfoThread(SystemInfoPane pane){
			this.pane = pane;
		}
		public void run(){
			while(pane.threadContinue && pane.sysThread == Thread.currentThread()){
				// sleep is static and pauses the running wrapper thread, not this object.
				try{this.sleep(5000);}catch(InterruptedException ex){}
				for(int i = 0; i < pane.tableData.size(); i++){
					try{
						// For the five controller rows column 1 is a String, so the cast throws
						// and the catch skips them; only device rows are refreshed.
						pane.parent.device.realDevice.getDeviceStatus((SAFTEDevice)((Vector)pane.tableData.elementAt(i)).elementAt(1));
					}catch(Exception ex){}
				}
				// Table model events must be fired on the event dispatch thread, hence invokeLater
				// from this background thread.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						pane.tableModel.fireTableDataChanged();
					}
				});
			}
		}
	}
	class NaviTreeSelectionListener implements TreeSelectionListener{

		public NaviTreeSelectionListener(){
		}

		public void valueChanged (TreeSelectionEvent e){

			JTree naviTree = (JTree)e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)(naviTree.getLastSelectedPathComponent());
			// The node is matched by its user object against the current localized label, the same
			// value init and setText store.
			if((node != null) && (node.getUserObject().equals(parent.getProperty("arraySystemInfoString")))){
				// Clears whatever the view pane showed before and puts this panel in its place.
				parent.actionViewPane.getViewport().removeAll();
				parent.actionViewPane.getViewport().add(SystemInfoPane.this);
				SystemInfoPane.this.repaint();
			}
		}
	}

	/**
	 * Rows 0 to 4 are the controller-parameter rows in both modes, so their labels can be replaced
	 * by position. setColumnIdentifiers rebuilds the columns, so widths and renderers are applied
	 * again afterwards.
	 */
	public void setText(){
		rootNode.setUserObject(parent.getProperty("arraySystemInfoString"));
		panTitle.setTitle(parent.getProperty("systemInfoPanelTitle"));
		String[] column = {" ", parent.getProperty("SysInfoColumnDevName"), parent.getProperty("SysInfoColumnValue"), parent.getProperty("SysInfoColumnStatus")};
		tableModel.setColumnIdentifiers(column);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_CpuType"), 0, 1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_CacheSize"), 1, 1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_FwVersion"), 2, 1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_BrVersion"), 3, 1);
		tableModel.setValueAt(parent.getProperty("ControllerSetting_SerialNo"), 4, 1);
		jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
		jTable1.getColumnModel().getColumn(0).setMinWidth(32);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
		jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);

	}

}
