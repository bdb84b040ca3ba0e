/*
 * Forwards presses of the login dialog's demo button to LoginDialog.demoBut_actionPerformed,
 * passing the event unchanged.
 */
package veltevan;

class LoginDialog_demoBut_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  LoginDialog_demoBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.demoBut_actionPerformed(e);
  }
}
