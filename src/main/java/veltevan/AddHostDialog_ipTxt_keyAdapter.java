/*
 * Passes each key press on to LoginDialog's ipTxt_keyPressed.
 */
package veltevan;

class AddHostDialog_ipTxt_keyAdapter extends java.awt.event.KeyAdapter {
  LoginDialog adaptee;

  AddHostDialog_ipTxt_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(java.awt.event.KeyEvent e) {
    adaptee.ipTxt_keyPressed(e);
  }
}
