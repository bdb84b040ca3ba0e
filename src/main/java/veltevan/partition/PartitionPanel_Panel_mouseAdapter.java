/*
 * Passes mouse clicks to pPanel_mouseClicked, together with the JPanel this adapter was built for.
 * One PartitionPanel can then tell its several panels apart.
 */
package veltevan.partition;

import java.awt.event.*;
import javax.swing.JPanel;

class PartitionPanel_Panel_mouseAdapter extends MouseAdapter {
  PartitionPanel adaptee;
  JPanel panel;

  PartitionPanel_Panel_mouseAdapter(PartitionPanel adaptee, JPanel panel) {
    this.adaptee = adaptee;
    this.panel = panel;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.pPanel_mouseClicked(e, panel);
  }
}
