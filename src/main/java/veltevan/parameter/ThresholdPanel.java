/*
 * Shows a table of sensor readings, low and high thresholds and status, and opens a threshold
 * dialog for the row the user clicks. jbInit builds the table; outside dummy mode setTableData
 * fills it from the SAFTEDevices map of parent.device.realDevice and creates the refresh runnable.
 * Adding the panel to a visible hierarchy starts SystemInfoThread, which polls device status every
 * five seconds and repaints on the event thread until the panel is removed or a newer polling
 * thread replaces it. MyTableRenderer reads each row's unit and device from columns 0 and 1 to
 * draw icons, tooltips and formatted thresholds, while dummy mode shows a fixed five-row string
 * table.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.SwingWorker;

/**
 * Implements SetTextCall through setText, which rebuilds the headers from the current property
 * strings and reloads the rows.
 */
public class ThresholdPanel extends JPanel implements SetTextCall {
  BorderLayout borderLayout1;
  BorderLayout borderLayout2;
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  JTable jTable1;
  MainFrame parent;
  JTableHeader tabHead;
  Vector tableColumn;
  Vector tableData;
  DefaultTableModel tableModel;
  JScrollPane systemInfoPane = new JScrollPane();
  /**
   * Set true when the panel gains an ancestor and false when it loses one; volatile because the
   * polling thread reads it on every pass.
   */
  volatile boolean threadContinue;
  /**
   * Created only in setTableData, so it stays null in dummy mode; it is never started itself but
   * handed to a new Thread as its Runnable.
   */
  SystemInfoThread sysInfoThread;
  /**
   * Holds the single thread whose loop may keep running; any older loop sees it is no longer this
   * value and exits at its next check.
   */
  volatile Thread sysThread;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * Recreated each time the rows are reloaded, because the columns it is attached to are recreated
   * too.
   */
  MyTableRenderer tableRenderer;
  ThresholdOptionDlg thresholdDlg;
  TitledBorder titledBorder1;

  /**
   * parent is stored before jbInit because jbInit reads its colors, properties and dummyMode; an
   * exception during setup is only printed, so the panel can be left partly built.
   */
  public ThresholdPanel(MainFrame parent) {
    this.parent = parent;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * device is the column 1 value of the clicked row: a SAFTEDevice in live mode, a plain String in
   * dummy mode.
   */
  private void editThreshold_ActionPerformed(Object device)
  {
    thresholdDlg.show(device);
  }

  /**
   * Any click selects the cell under the pointer and rebuilds the parent's command menu with one
   * item for that row; a right click (BUTTON3) or a click in the icon column also opens a popup at
   * the pointer.
   */
  void jTable1_mouseClicked(MouseEvent e)
  {
    int row = jTable1.rowAtPoint(new Point(e.getX(),e.getY()));
    int col = jTable1.columnAtPoint(new Point(e.getX(),e.getY()));
    jTable1.changeSelection(row, col, false, false);
    // rowAtPoint gives -1 below the last row, so this check keeps the menu code from running when
    // nothing is selected.
    if(jTable1.getSelectedRow() >= 0)
    {
      // The shared menu is hidden and emptied first so that it only ever holds the item for the
      // currently selected row.
      parent.mnuCmd.setVisible(false);
      parent.mnuCmd.removeAll();
      DefaultTableModel tableModel = (DefaultTableModel)jTable1.getModel();
      // Column 1 holds the device object in live mode and the device name string in dummy mode,
      // which is why the label below is built two ways.
      Object selObj = tableModel.getValueAt(jTable1.getSelectedRow(),1);
      JMenuItem mnuItem;
      // The #TriggerType# placeholder in the property text is replaced with the device name, e.g.
      // a row named "+5V Voltage Sensor" becomes part of the menu label.
      if(!parent.dummyMode)
        mnuItem = new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",((SAFTEDevice)selObj).deviceString));
      else
        mnuItem = new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",selObj.toString()));
      // selObj is captured by the listener, so the dialog opens for the row selected at click time
      // even if the selection changes later.
      mnuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editThreshold_ActionPerformed(selObj);
        }
      });
      parent.mnuCmd.add(mnuItem);
      parent.mnuCmd.setVisible(true);
      if(e.getButton() == MouseEvent.BUTTON3 || col == 0)
      {
        // A separate menu item is built for the popup because a Swing component can sit in only
        // one container; adding the first item here would take it out of the command menu.
        JPopupMenu mnu = new JPopupMenu();
        if(!parent.dummyMode)
          mnuItem = new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",((SAFTEDevice)selObj).deviceString));
        else
          mnuItem = new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",selObj.toString()));
        mnuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            editThreshold_ActionPerformed(selObj);
          }
        });
        mnu.add(mnuItem);
        mnu.show(e.getComponent(),e.getX(),e.getY());
      }
    }
  }

  void jbInit() throws Exception
  {
    borderLayout1 = new BorderLayout();
    borderLayout2 = new BorderLayout();
    // Anonymous JTable so that painting and renderer choice can depend on the parent frame and on
    // the row's device.
    jTable1 = new JTable()
    {
      // Draws the table normally, then hands the same Graphics to the parent's watermark routine.
      public void paintComponent(Graphics grphs)
      {
        super.paintComponent(grphs);
        // The watermark is painted after the rows, so it overlays them, and only when parent.logo
        // is set.
        if(parent.logo != null)
          parent.drawWatermark(this,grphs);
      }
      // A voltage sensor (typeCode 5) or temperature sensor (typeCode 3) with its threshold
      // enabled gets tableRenderer in every column; all other rows fall back to the column's own
      // renderer, which in live mode is also tableRenderer. In dummy mode the values are Strings,
      // so the instanceof test fails and columns 3 and 4 keep the default renderer.
      public TableCellRenderer getCellRenderer(int row, int column)
      {
        // The decision rests on column 1, so every cell of a row is rendered by the same rule.
        Object device = this.getValueAt(row,1);
        if(device instanceof SAFTEDevice)
          if (((SAFTEDevice)device).typeCode == 5)
            return ((VoltageSensor)device).isThresholdEnabled()?tableRenderer:super.getCellRenderer(row,column);
          else if (((SAFTEDevice)device).typeCode == 3)
            return ((TemperatureSensor)device).isThresholdEnabled()?tableRenderer:super.getCellRenderer(row,column);
        return super.getCellRenderer(row,column);
      }
    };
    titledBorder1 = new TitledBorder("");
    this.setLayout(borderLayout1);
    systemInfoPane.getViewport().setBackground(parent.mainBackground);
    systemInfoPane.setBorder(null);
    // Minimum and preferred heights match, so layouts with spare room still give the scroll pane
    // 320 pixels of height.
    systemInfoPane.setMinimumSize(new Dimension(67, 320));
    systemInfoPane.setPreferredSize(new Dimension(541, 320));
    jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
    jTable1.setRowSelectionAllowed(true);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        jTable1_mouseClicked(e);
      }
    });
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getTableHeader().setReorderingAllowed(false);
    this.setBackground(parent.mainBackground);
    this.setMinimumSize(new Dimension(226, 400));
    this.setPreferredSize(new Dimension(226, 400));
    // The panel's entry into and exit from a shown hierarchy start and stop the polling thread.
    this.addAncestorListener(new AncestorListener()
    {
      public void ancestorAdded(AncestorEvent e)
      {
        this_ancestorAdded(e);
      }
      public void ancestorMoved(AncestorEvent e)
      {
      }
      public void ancestorRemoved(AncestorEvent e)
      {
        this_ancestorRemoved(e);
      }
    });
    this.add(systemInfoPane, BorderLayout.CENTER);
    // Putting the table in the scroll pane's viewport lets the JTable place its header in the
    // pane's column header.
    systemInfoPane.getViewport().add(jTable1, null);
    // Six columns: unit icon, device name, current value, low threshold, high threshold, status.
    String[] column = new String[6];
    column[0] = " ";
    column[1] = parent.getProperty("SysInfoColumnDevName");
    column[2] = parent.getProperty("SysInfoColumnCurrentValue");
    column[3] = parent.getProperty("SysInfoColumnMinValue");
    column[4] = parent.getProperty("SysInfoColumnMaxValue");
    column[5] = parent.getProperty("SysInfoColumnStatus");
    String[][] data =
    {
      { "Controller",
     "CPU Temperature Sensor", "41.5 C", "5 C", "90 C", "Temperature within safe range" },
      { "Controller",
     "Board1 Temperature Sensor", "50.0 C", "5 C", "80 C", "Temperature within safe range" },
      { "Controller",
     "+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V", "Voltage within acceptable range" },
      { "Controller",
     "+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V", "Voltage within acceptable range" },
      { "Controller",
     "+12V Voltage Sensor", "12.381 V", "10.8 V", "13.2 V", "Voltage within acceptable range" }
    };
    // The cast holds because a JTable built with no arguments creates a DefaultTableModel.
    tableModel = (DefaultTableModel)jTable1.getModel();
    if(!parent.dummyMode)
    {
      // In live mode the headers go into a Vector and setTableData builds matching row Vectors
      // before installing both together.
      tableColumn = new Vector();
      tableData = new Vector();
      tableColumn.clear();
      tableData.clear();
      for(int i = 0; i < column.length; i++)
        tableColumn.addElement(column[i]);
      setTableData();
    }
    else
    {
      // In dummy mode the literal strings become the rows, and the renderer's dummy branch chooses
      // icons from their text.
      tableModel.setDataVector(data,column);
      tableRenderer = new MyTableRenderer(this);
      // Column 0 is fixed at 32 pixels, enough for the unit icon alone.
      jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
      jTable1.getColumnModel().getColumn(0).setMinWidth(32);
      jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
      jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
    }
    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();
    tabHead.setBackground(parent.tableHeaderBackground);
    tabHead.setForeground(parent.tableHeaderForeground);
    jTable1.setBackground(parent.tableRowBackground);
    jTable1.setForeground(parent.tableRowForeground);
    // The dialog is created last, once the table exists.
    thresholdDlg  = new ThresholdOptionDlg(parent);
  }

  /**
   * Only units with typeCode 2 (the unit the renderer labels as a controller) are read. A typeCode
   * 3 device is kept only when its name does not start with "Temperature Sensor", and a typeCode 5
   * device only when its name does not start with "Voltage Sensor"; for example "CPU Temperature
   * Sensor" is kept but "Temperature Sensor 1" is skipped.
   */
  private void setTableData()
  {
    SAFTEUnit unit;
    SAFTEDevice dev;
    Iterator units = parent.device.realDevice.SAFTEDevices.keySet().iterator();
    Iterator devs;
    ArrayList alDevs;
    while(units.hasNext())
    {
      unit = (SAFTEUnit)units.next();
      if(unit.typeCode != 2)
        continue;
      alDevs = (ArrayList)parent.device.realDevice.SAFTEDevices.get(unit);
      devs = alDevs.iterator();
      while(devs.hasNext())
      {
        dev = (SAFTEDevice)devs.next();
        // Status is refreshed before the value is read; a failure is ignored and the device is
        // judged on whatever value it already holds.
        try{parent.device.realDevice.getDeviceStatus(dev);}
        catch(Exception ex){}
        if((dev.typeCode == 3 && !dev.deviceString.startsWith("Temperature Sensor")) || (dev.typeCode == 5 && !dev.deviceString.startsWith("Voltage Sensor")))
        {
          // Devices with an empty value string produce no row.
          if(!dev.getDeviceValueString().equals(""))
          {
            // Each row holds the unit and device objects themselves, so later status refreshes
            // change what the renderer shows without rebuilding rows; columns 3 and 4 stay empty
            // because the renderer computes the thresholds.
            Vector v = new Vector();
            v.addElement(unit);
            v.addElement(dev);
            v.addElement(dev.getDeviceValueString());
            v.addElement("");
            v.addElement("");
            v.addElement(dev.getStatusString());
            tableData.addElement(v);
          }
        }
      }
    }
    // setDataVector makes the JTable recreate its columns, so the renderer and widths below must
    // be applied again after every call.
    tableModel.setDataVector(tableData,tableColumn);
    tableRenderer = new MyTableRenderer(this);
    jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
    jTable1.getColumnModel().getColumn(0).setMinWidth(32);
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
    jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
    // Columns 2 to 4 are fixed at 100 pixels; name and status share the remaining width.
    jTable1.getColumnModel().getColumn(2).setMaxWidth(100);
    jTable1.getColumnModel().getColumn(2).setMinWidth(100);
    jTable1.getColumnModel().getColumn(2).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(3).setMaxWidth(100);
    jTable1.getColumnModel().getColumn(3).setMinWidth(100);
    jTable1.getColumnModel().getColumn(3).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(4).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(4).setMaxWidth(100);
    jTable1.getColumnModel().getColumn(4).setMinWidth(100);
    jTable1.getColumnModel().getColumn(4).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
    // Created here so the runnable exists only when there is real device data to poll.
    sysInfoThread = new SystemInfoThread(this);
  }

  /**
   * Repeats jbInit's table setup with freshly read header strings; header and row colors are not
   * reapplied, and a new threshold dialog replaces the old one.
   */
  public void setText()
  {
    String[] column = new String[6];
    column[0] = " ";
    column[1] = parent.getProperty("SysInfoColumnDevName");
    column[2] = parent.getProperty("SysInfoColumnCurrentValue");
    column[3] = parent.getProperty("SysInfoColumnMinValue");
    column[4] = parent.getProperty("SysInfoColumnMaxValue");
    column[5] = parent.getProperty("SysInfoColumnStatus");
    String[][] data =
    {
      { "Controller",
     "CPU Temperature Sensor", "41.5 C", "5 C", "90 C", "Temperature within safe range" },
      { "Controller",
     "Board1 Temperature Sensor", "50.0 C", "5 C", "80 C", "Temperature within safe range" },
      { "Controller",
     "+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V", "Voltage within acceptable range" },
      { "Controller",
     "+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V", "Voltage within acceptable range" },
      { "Controller",
     "+12V Voltage Sensor", "12.381 V", "10.8 V", "13.2 V", "Voltage within acceptable range" }
    };
    tableModel = (DefaultTableModel)jTable1.getModel();
    if(!parent.dummyMode)
    {
      tableColumn = new Vector();
      tableData = new Vector();
      tableColumn.clear();
      tableData.clear();
      for(int i = 0; i < column.length; i++)
        tableColumn.addElement(column[i]);
      // In live mode this also creates a new SystemInfoThread; a loop that is already running
      // keeps going and reads the new tableData through the panel.
      setTableData();
    }
    else
    {
      tableModel.setDataVector(data,column);
      tableRenderer = new MyTableRenderer(this);
      jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
      jTable1.getColumnModel().getColumn(0).setMinWidth(32);
      jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
      jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
    }
    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();
    thresholdDlg  = new ThresholdOptionDlg(parent);
  }

  /**
   * Each time the panel is shown, a fresh Thread wraps sysInfoThread, because a Thread object
   * cannot be started twice.
   */
  void this_ancestorAdded(AncestorEvent e)
  {
    threadContinue = true;
    // In dummy mode sysInfoThread is never created, so this thread has no target and ends at once.
    // A loop started before is no longer sysThread and ends at its next check.
    final Thread sysThread = this.sysThread = new Thread(sysInfoThread);
    // The polling thread is started from construct of a tool.SwingWorker instead of directly on
    // this thread.
    final SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        sysThread.start();
        return this;
      }
    };
    worker.start();
  }

  /**
   * Only clears the flag; the loop finishes its current sleep and refresh before exiting, so one
   * more repaint may follow removal.
   */
  void this_ancestorRemoved(AncestorEvent e)
  {
    this.threadContinue = false;
  }

  // Refreshes the sensor readings every five seconds while the panel is shown
  static class SystemInfoThread extends Thread
  {
    /**
     * Every field the loop uses is read through this reference, so a row list replaced by setText
     * is picked up on the next pass.
     */
    private final ThresholdPanel panel;
    SystemInfoThread(ThresholdPanel panel)
    {
      this.panel = panel;
    }

    /**
     * The loop sleeps before each refresh, so the first update comes five seconds after the panel
     * is shown. sleep resolves to the static Thread.sleep and pauses the thread running this loop;
     * an interrupt only cuts a pause short.
     */
    public void run()
    {
      while(panel.threadContinue && panel.sysThread == Thread.currentThread())
      {
        try{sleep(5000);}
        catch(InterruptedException ex){}
        for(int i = 0; i < panel.tableData.size(); i++)
        {
          // Element 1 of each row is the device; a failing refresh is ignored and that row keeps
          // its old value.
          try{panel.parent.device.realDevice.getDeviceStatus((SAFTEDevice)((Vector)panel.tableData.elementAt(i)).elementAt(1));}
          catch(Exception e){}
        }
        // The change event is fired on the event dispatch thread, where Swing expects table models
        // to notify their views.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            panel.tableModel.fireTableDataChanged();
          }
        });
      }
    }
  }
  /**
   * One label instance paints every cell, so the icon, text and tooltip are reset or set again on
   * each call.
   */
  static class MyTableRenderer extends DefaultTableCellRenderer
  {
    private final ThresholdPanel panel;
    MyTableRenderer(ThresholdPanel panel)
    {
      this.panel=panel;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // The superclass call sets the value's text and the selection and focus colors before the
      // overrides below.
      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      // Dummy rows are Strings: every tooltip is the controller text, and column 1 gets an icon
      // from a lowercase substring match tried in the order fan, temperature, voltage, battery, so
      // "+5V Voltage Sensor" gets the voltage icon.
      if(panel.parent.dummyMode)
      {
        setIcon(null);
        setToolTipText(panel.parent.getProperty("SAFTEUnit_Controller"));
        if(column == 0)
          setIcon(panel.parent.getImageIcon("SAFTEUnit_Controller"));
        if(column == 1)
        {
          if(value.toString().toLowerCase().indexOf("fan") >= 0)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Fan"));
          else if(value.toString().toLowerCase().indexOf("temperature") >= 0)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Temperature"));
          else if(value.toString().toLowerCase().indexOf("voltage") >= 0)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_VoltageSensor"));
          else if(value.toString().toLowerCase().indexOf("battery") >= 0)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Battery"));
        }
      }
      else
      {
        // Unit and device are read from the row rather than from value, so every column can use
        // both objects.
        SAFTEUnit unit = (SAFTEUnit)panel.jTable1.getValueAt(row,0);
        SAFTEDevice dev = (SAFTEDevice)panel.jTable1.getValueAt(row,1);
        setIcon(null);
        // Unit typeCode picks the tooltip; typeCode 4 adds the channel number and device id, e.g.
        // "…:2, …:5".
        if(unit.typeCode == 2)
          setToolTipText(panel.parent.getProperty("SAFTEUnit_Controller"));
        else if(unit.typeCode == 4)
          setToolTipText(panel.parent.getProperty("SAFTEUnit_SES") + " - " + panel.parent.getProperty("SAFTEUnit_SES_ChannelNo") +":"+unit.channelNum + ", " + panel.parent.getProperty("SAFTEUnit_SES_DeviceId") + ":"+unit.deviceID);
        else if(unit.typeCode == 3)
          setToolTipText(panel.parent.getProperty("SAFTEUnit_I2C"));
        else if(unit.typeCode == 1)
          setToolTipText(panel.parent.getProperty("SAFTEUnit_SAFTE"));
        // Only column 0 shows the unit icon; a unit typeCode not listed leaves it blank.
        if(column == 0)
        {
          if(unit.typeCode == 2)
            setIcon(panel.parent.getImageIcon("SAFTEUnit_Controller"));
          else if(unit.typeCode == 4)
            setIcon(panel.parent.getImageIcon("SAFTEUnit_SES"));
          else if(unit.typeCode == 3)
            setIcon(panel.parent.getImageIcon("SAFTEUnit_I2C"));
          else if(unit.typeCode == 1)
            setIcon(panel.parent.getImageIcon("SAFTEUnit_SAFTE"));
        }
        else if(column == 1)
        {
          // The device name replaces the text the superclass produced from the object itself.
          setText(dev.deviceString);
          if(dev.typeCode == 1)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_PowerSupply"));
          else if(dev.typeCode == 2)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Fan"));
          else if(dev.typeCode == 3)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Temperature"));
          else if(dev.typeCode == 4)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_UPS"));
          else if(dev.typeCode == 5)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_VoltageSensor"));
          else if(dev.typeCode == 6)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_CurrentSensor"));
          else if(dev.typeCode == 7)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
          else if(dev.typeCode == 8)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Door"));
          else if(dev.typeCode == 10)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Speaker"));
          else if(dev.typeCode == 11)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Battery"));
          else if(dev.typeCode == 17)
            setIcon(panel.parent.getImageIcon("SAFTEDevice_Slot"));
        }
        else if(column == 2)
        {
          // Reads the live value from the device, not the string stored in the row when it was
          // built, so refreshes appear here.
          setText(dev.getDeviceValueString());
        }
        else if (column == 3 || column == 4)
        {
          // typeCode 5 is read as a VoltageSensor and every other device as a TemperatureSensor; a
          // threshold equal to its default gets a wrapper from the "Default" property, and -1
          // shows the "Disabled" text.
          SAFTEDevice sensor = (SAFTEDevice)table.getValueAt(row,1);
          float threshold = 0;
          boolean isDefault = false;
          if(sensor.typeCode == 5)
          {
            if(column == 3)
            {
              threshold = ((VoltageSensor)sensor).getCurLowVoltageThreshold();
              if(threshold == ((VoltageSensor)sensor).getDefLowVoltageThreshold())
                isDefault = true;
            }
            else if(column == 4)
            {
              threshold = ((VoltageSensor)sensor).getCurHighVoltageThreshold();
              if(threshold == ((VoltageSensor)sensor).getDefHighVoltageThreshold())
                isDefault = true;
            }
            if(threshold == -1)
              setText(panel.parent.getProperty("Disabled"));
            else
              setText((isDefault?(panel.parent.getProperty("Default") + "( "):"") + Math.floor(threshold * 10 )/10.0 + " V" + (isDefault?" )":""));
          }
          else
          {
            if(column == 3)
            {
              threshold = ((TemperatureSensor)sensor).getCurLowTemperatureThreshold();
              if(threshold == ((TemperatureSensor)sensor).getDefLowTemperatureThreshold())
                isDefault = true;
            }
            else if(column == 4)
            {
              threshold = ((TemperatureSensor)sensor).getCurHighTemperatureThreshold();
              if(threshold == ((TemperatureSensor)sensor).getDefHighTemperatureThreshold())
                isDefault = true;
            }
            if(threshold == -1)
              setText(panel.parent.getProperty("Disabled"));
            else
              setText((isDefault?(panel.parent.getProperty("Default") + "( "):"") + (int)threshold + " C" + (isDefault?" )":""));
          }
        }
        else if(column == 5)
        {
          // Shows the device's current status text, which the polling thread keeps up to date.
          setText(dev.getStatusString());
        }
      }
      // The same label is returned for every cell, carrying the settings made above.
      return this;
    }
  }
}
