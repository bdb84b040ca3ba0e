/*
 * Passes every key press on the login dialog itself to LoginDialog.this_keyPressed.
 */
package veltevan;

class LoginUserDlg_this_keyAdapter extends java.awt.event.KeyAdapter {
  LoginDialog adaptee;

  LoginUserDlg_this_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(java.awt.event.KeyEvent e) {
    adaptee.this_keyPressed(e);
  }
}
