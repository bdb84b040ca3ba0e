/*
 * Calls LoginDialog.jPanel2_componentShown each time the watched panel is shown; its other
 * component events do nothing here.
 */
package veltevan;

class LoginDialog_jPanel2_componentAdapter extends java.awt.event.ComponentAdapter {
  LoginDialog adaptee;

  LoginDialog_jPanel2_componentAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void componentShown(java.awt.event.ComponentEvent e) {
    adaptee.jPanel2_componentShown(e);
  }
}
