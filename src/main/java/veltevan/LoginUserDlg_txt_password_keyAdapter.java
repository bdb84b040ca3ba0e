/*
 * Passes key presses in the password field to LoginDialog.txt_password_keyPressed for handling.
 */
package veltevan;

class LoginUserDlg_txt_password_keyAdapter extends java.awt.event.KeyAdapter {
  LoginDialog adaptee;

  LoginUserDlg_txt_password_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(java.awt.event.KeyEvent e) {
    adaptee.txt_password_keyPressed(e);
  }
}
