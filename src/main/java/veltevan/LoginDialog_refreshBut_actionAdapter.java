/*
 * Routes refresh button presses to LoginDialog.refreshBut_actionPerformed, so all of the handling
 * stays in the dialog.
 */
package veltevan;

class LoginDialog_refreshBut_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  LoginDialog_refreshBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.refreshBut_actionPerformed(e);
  }
}
