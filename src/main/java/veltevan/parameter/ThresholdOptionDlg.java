/*
 * A modal dialog with two text fields and OK and Cancel buttons. show() stores the target object,
 * fills the fields from getThresholds and blocks until the dialog is disposed. OK parses both
 * fields and hands them to apply(). apply() writes to the controller for a SAFTEDevice, or
 * otherwise into the row of parent.thresholdPane's table whose column 1 equals the object. One
 * instance can be reused, because show() replaces device on every call.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;

// Edits the low and high trigger thresholds of one temperature or voltage sensor.
public class ThresholdOptionDlg extends JDialog {
  MainFrame parent;
  /**
   * The target set by the last show(). butOk_actionPerformed passes it to apply(), so it must be
   * set before the dialog becomes visible.
   */
  Object device;
  JTextField txtLow = new JTextField(8);
  JTextField txtHigh = new JTextField(8);

  public ThresholdOptionDlg(MainFrame parent) {
    // The true flag makes the dialog modal, so setVisible in show() does not return until OK
    // succeeds or Cancel disposes the dialog.
    super(parent.desk, true);
    this.parent = parent;
    JPanel pan = new JPanel(new GridLayout(3, 2, 8, 8));
    pan.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    pan.setBackground(MainFrame.secondBackground);
    pan.add(new JLabel(parent.getProperty("SysInfoColumnMinValue")));
    pan.add(txtLow);
    pan.add(new JLabel(parent.getProperty("SysInfoColumnMaxValue")));
    pan.add(txtHigh);
    JButton butOk = new JButton(parent.getProperty("ButtonOk"));
    JButton butCancel = new JButton(parent.getProperty("userLoginDialogCancelButton"));
    butOk.setBackground(MainFrame.buttonColor);
    butCancel.setBackground(MainFrame.buttonColor);
    butOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butOk_actionPerformed(e);
      }
    });
    butCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    pan.add(butOk);
    pan.add(butCancel);
    getContentPane().add(pan);
  }

  // device: a TemperatureSensor or VoltageSensor, or in demo mode the row's name.
  public void show(Object device) {
    this.device = device;
    float[] cur = getThresholds(device);
    txtLow.setText(String.valueOf(cur[0]));
    txtHigh.setText(String.valueOf(cur[1]));
    // The title is a property template with #TriggerType# replaced by the sensor's deviceString,
    // or by toString() for a demo row name.
    setTitle(parent.getProperty("configurationParameterTriggerThresholdMenu")
             .replaceAll("#TriggerType#", device instanceof SAFTEDevice ? ((SAFTEDevice) device).deviceString : device.toString()));
    pack();
    setLocationRelativeTo(parent.desk);
    setVisible(true);
  }

  float[] getThresholds(Object device) {
    if (device instanceof VoltageSensor)
      return new float[] {((VoltageSensor) device).getCurLowVoltageThreshold(), ((VoltageSensor) device).getCurHighVoltageThreshold()};
    if (device instanceof TemperatureSensor)
      return new float[] {((TemperatureSensor) device).getCurLowTemperatureThreshold(), ((TemperatureSensor) device).getCurHighTemperatureThreshold()};
    // Demo cells hold text such as "45.0 C". Only the part before the first space is parsed, so
    // "45.0 C" gives 45.0f.
    int row = demoRow(device);
    return new float[] {Float.parseFloat(((String) parent.thresholdPane.tableModel.getValueAt(row, 3)).split(" ")[0]),
                        Float.parseFloat(((String) parent.thresholdPane.tableModel.getValueAt(row, 4)).split(" ")[0])};
  }

  /**
   * Scans column 1 from row 0 and returns the first row equal to name. A matching row must exist,
   * because the loop has no upper bound of its own.
   */
  int demoRow(Object name) {
    int row = 0;
    while (!parent.thresholdPane.tableModel.getValueAt(row, 1).equals(name))
      row++;
    return row;
  }

  void butOk_actionPerformed(ActionEvent e) {
    try {
      // Both fields are parsed before apply() is called, so text such as "abc" throws before
      // anything is written. The dialog is disposed only after apply() returns; on any exception
      // it stays open and shows the warning.
      apply(device, Float.parseFloat(txtLow.getText().trim()), Float.parseFloat(txtHigh.getText().trim()));
      dispose();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      parent.msg.showMessageDialog(ex.toString(), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
    }
  }

  // Writes the thresholds: to the device, or in demo mode into the threshold table's row.
  void apply(Object device, float low, float high) throws Exception {
    // Only SAFTEDevice objects go to parent.device.realDevice. Any other object is treated as a
    // demo row name and located with demoRow.
    if (device instanceof SAFTEDevice)
      parent.device.realDevice.setThreshold((SAFTEDevice) device, low, high);
    else {
      int row = demoRow(device);
      // The unit comes from the name: " V" if it contains "Voltage", otherwise " C". A low of 10.0
      // becomes "10.0 C", the form getThresholds parses back.
      String unit = device.toString().indexOf("Voltage") >= 0 ? " V" : " C";
      parent.thresholdPane.tableModel.setValueAt(low + unit, row, 3);
      parent.thresholdPane.tableModel.setValueAt(high + unit, row, 4);
    }
    // This runs on both paths, so the threshold table redraws after a device write as well as
    // after a demo edit.
    parent.thresholdPane.tableModel.fireTableDataChanged();
  }
}
