/*
 * Sends message, confirm and input dialogs through JOptionPane with one stored owner component, so
 * callers pass only the text and options. Each method returns whatever JOptionPane returns.
 */
package veltevan.message;

import java.awt.Component;

import javax.swing.JOptionPane;

// Message boxes owned by one component.
public class JOptionPanel {
  /**
   * Parent of every dialog opened here. Each dialog is placed relative to this component.
   */
  Component owner;

  public JOptionPanel(Component owner) {
    this.owner = owner;
  }

  public int showConfirmDialog(String msg, String title, int optionType) {
    return JOptionPane.showConfirmDialog(owner, msg, title, optionType);
  }

  public void showMessageDialog(String msg) {
    JOptionPane.showMessageDialog(owner, msg);
  }

  public void showMessageDialog(String msg, String title, int type) {
    JOptionPane.showMessageDialog(owner, msg, title, type);
  }

  public String showInputDialog(String msg, Object initial) {
    return JOptionPane.showInputDialog(owner, msg, initial);
  }
}
