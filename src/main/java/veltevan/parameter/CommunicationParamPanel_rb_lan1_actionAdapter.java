/*
 * Passes every action event it receives to rb_lan1_actionPerformed on the panel given at
 * construction, and keeps no state of its own.
 */
package veltevan.parameter;

import java.awt.event.*;

class CommunicationParamPanel_rb_lan1_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_lan1_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_lan1_actionPerformed(e);
  }
}
