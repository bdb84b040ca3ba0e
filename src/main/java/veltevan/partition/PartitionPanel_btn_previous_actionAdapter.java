/*
 * Passes every action event it receives to btn_previous_actionPerformed on the PartitionPanel
 * given at construction.
 */
package veltevan.partition;

import java.awt.event.*;

class PartitionPanel_btn_previous_actionAdapter implements ActionListener {
  PartitionPanel adaptee;

  PartitionPanel_btn_previous_actionAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_previous_actionPerformed(e);
  }
}
