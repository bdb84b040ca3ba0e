/*
 * Builds a modal dialog over the desktop that the window's own close control cannot dismiss. Job
 * code drives its text and buttons through setMsg and the two state setters. Close only disposes
 * the dialog. Reset starts disabled and, when pressed, resets the controller and then closes the
 * device window.
 */
package veltevan.job;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

// Holds the user while a job runs; Close and Reset (controller) are enabled by the job's end.
public class FreezedDialog extends JDialog {
  MainFrame mainFrame;
  JLabel labMsg = new JLabel();
  JButton butClose = new JButton();
  JButton butReset = new JButton();

  public FreezedDialog(MainFrame mainFrame, String msg) {
    // Modal, with the desktop as owner, so input to the rest of the application is blocked until
    // the dialog is disposed.
    super(mainFrame.desk, mainFrame.getTitle(), true);
    this.mainFrame = mainFrame;
    // The window's close control does nothing; only the Close or Reset button dismisses the
    // dialog.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    labMsg.setText(msg);
    labMsg.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    butClose.setText(mainFrame.getProperty("ButClose"));
    butReset.setText(mainFrame.getProperty("ButReset"));
    butClose.setBackground(MainFrame.buttonColor);
    butReset.setBackground(MainFrame.buttonColor);
    butReset.setEnabled(false);
    butClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    butReset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butReset_actionPerformed(e);
      }
    });
    JPanel panButton = new JPanel();
    panButton.setBackground(MainFrame.secondBackground);
    panButton.add(butReset);
    panButton.add(butClose);
    getContentPane().setBackground(MainFrame.secondBackground);
    getContentPane().add(labMsg, BorderLayout.CENTER);
    getContentPane().add(panButton, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(mainFrame.desk);
  }

  public void setMsg(String msg) {
    labMsg.setText(msg);
    // Repacks so the dialog resizes to fit the new text.
    pack();
  }

  public void setCloseButtonState(boolean enabled) {
    butClose.setEnabled(enabled);
  }

  public void setResetButtonState(boolean enabled) {
    butReset.setEnabled(enabled);
  }

  // Resets the controller so new firmware or NVRAM takes effect; the device window then closes.
  void butReset_actionPerformed(ActionEvent e) {
    // The dialog is disposed first, so the reset runs without it on screen.
    dispose();
    // In demo mode only the after-reset message appears, and the device window stays open.
    if (mainFrame.dummyMode) {
      mainFrame.msg.showMessageDialog(mainFrame.getProperty("SysFunMsgAfterReset"));
      return;
    }
    // No job key is passed, so nothing is removed from the job pool. jobFinish runs on the event
    // thread after the reset call returns or fails.
    new SystemFunctionThread(mainFrame, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
      public void jobFinish() {
        // Disposing the frame fires its closed event, whose handler stops statistics and releases
        // the session.
        mainFrame.threadTime.interrupt();
        mainFrame.dispose();
        mainFrame.msg.showMessageDialog(mainFrame.getProperty("SysFunMsgAfterReset"));
      }
    }.start();
  }
}
