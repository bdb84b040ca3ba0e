/*
 * Passes each action event on to LoginDialog's okBut_actionPerformed.
 */
package veltevan;

class AddHostDialog_okBut_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  AddHostDialog_okBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}
