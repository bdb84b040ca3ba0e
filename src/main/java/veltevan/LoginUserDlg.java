/*
 * Lays out a user-name box and a password field with labels in a two-row grid, taking every text
 * from the desktop frame's language table. The OK and Cancel buttons are labelled here but are not
 * placed in this panel's grid. username and password start empty.
 */
package veltevan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

// User name and password part of the login dialog.
public class LoginUserDlg extends JPanel {
  /**
   * The box is editable, so a name other than the one listed can be typed.
   */
  public JComboBox cbxUserName = new JComboBox(new String[] {"admin"});
  public JPasswordField txt_password = new JPasswordField(12);
  public JButton btn_ok = new JButton();
  public JButton btn_cancel = new JButton();
  public String username = "";
  public String password = "";

  public LoginUserDlg(DesktopFrame frame) {
    setLayout(new GridBagLayout());
    setBackground(MainFrame.mainBackground);
    cbxUserName.setEditable(true);
    btn_ok.setText(frame.getProperty("ButtonOk"));
    btn_cancel.setText(frame.getProperty("userLoginDialogCancelButton"));
    // Column 0 holds right-aligned labels and column 1 holds fields stretched horizontally. The
    // second row adds 10 pixels of space below.
    add(new JLabel(frame.getProperty("userLoginDialogUserName") + ":"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    add(cbxUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    add(new JLabel(frame.getProperty("userLoginDialogPassword") + ":"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
    add(txt_password, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
  }
}
