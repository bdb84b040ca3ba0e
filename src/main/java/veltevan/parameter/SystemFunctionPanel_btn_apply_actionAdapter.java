/*
 * Passes every action event it receives to btn_apply_actionPerformed on the SystemFunctionPanel
 * given at construction, and keeps no state of its own.
 */
package veltevan.parameter;

import java.awt.event.*;

class SystemFunctionPanel_btn_apply_actionAdapter implements ActionListener {
  SystemFunctionPanel adaptee;

  SystemFunctionPanel_btn_apply_actionAdapter(SystemFunctionPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_apply_actionPerformed(e);
  }
}
