/*
 * Forwards Cancel clicks on the login dialog to LoginDialog.btn_cancel_actionPerformed, which does
 * the real work.
 */
package veltevan;

class LoginUserDlg_btn_cancel_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  LoginUserDlg_btn_cancel_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.btn_cancel_actionPerformed(e);
  }
}
