/*
 * Passes every action event it receives to pMenuItem3_actionPerformed on the PartitionPanel given
 * at construction.
 */
package veltevan.partition;

import java.awt.event.*;

class PartitionPanel_pMenuItem3_actionAdapter implements ActionListener {
  PartitionPanel adaptee;

  PartitionPanel_pMenuItem3_actionAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.pMenuItem3_actionPerformed(e);
  }
}
