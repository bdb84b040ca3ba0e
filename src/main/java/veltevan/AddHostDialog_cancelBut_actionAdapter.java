/*
 * Passes each action event on to LoginDialog's cancelBut_actionPerformed.
 */
package veltevan;

class AddHostDialog_cancelBut_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  AddHostDialog_cancelBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}
