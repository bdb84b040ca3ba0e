/*
 * Routes presses of seeProxyBut to LoginDialog.seeProxyBut_actionPerformed; the adapter holds only
 * its dialog reference.
 */
package veltevan;

class LoginDialog_seeProxyBut_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  LoginDialog_seeProxyBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(java.awt.event.ActionEvent e) {
    adaptee.seeProxyBut_actionPerformed(e);
  }
}
