/*
 * Passes every action event it receives to butApply_actionPerformed on the RedundantParameterPanel
 * given at construction, and keeps no state of its own.
 */
package veltevan.parameter;

import java.awt.event.*;

class RedundantParameterPanel_butApply_actionAdapter implements ActionListener {
  RedundantParameterPanel adaptee;

  RedundantParameterPanel_butApply_actionAdapter(RedundantParameterPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butApply_actionPerformed(e);
  }
}
