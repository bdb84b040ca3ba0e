/*
 * Passes every action event it receives to rb_none_actionPerformed on the panel given at
 * construction, and keeps no state of its own.
 */
package veltevan.parameter;

import java.awt.event.*;

class CommunicationParamPanel_rb_none_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_none_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_none_actionPerformed(e);
  }
}
