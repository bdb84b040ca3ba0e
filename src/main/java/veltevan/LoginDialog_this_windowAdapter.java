/*
 * Calls LoginDialog.this_windowClosed once the dialog window has closed; windowClosing and other
 * window events do nothing here.
 */
package veltevan;

class LoginDialog_this_windowAdapter extends java.awt.event.WindowAdapter {
  LoginDialog adaptee;

  LoginDialog_this_windowAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosed(java.awt.event.WindowEvent e) {
    adaptee.this_windowClosed(e);
  }
}
