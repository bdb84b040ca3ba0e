/*
 * Lets the user pick one controller action with a radio button and run it with Apply: mute beeper,
 * reset or shut down, fail over, de-assert reset, firmware and NVRAM file transfers, and NVRAM
 * save or restore. getSelectedType turns the selected button into a TYPE_ constant, and
 * btn_apply_actionPerformed branches on that value. Each branch confirms through the parent's
 * message panel and may ask for files. It then either calls the device directly or starts a
 * SystemFunctionThread from a SwingWorker, whose jobFinish override reports the outcome. Longer
 * jobs are also entered in the device job pool and show a modal FreezedDialog while they run.
 * reInitFailOverSelection runs on every ancestorAdded event, and the fail-over and de-assert
 * results also switch which rows show.
 */
package veltevan.parameter;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.FreezedDialog;
import veltevan.job.JobKeyObject;
import veltevan.job.JobThread;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;

/**
 * Strings shown to the user come from parent.getProperty keys, and device, job pool and dummy-mode
 * state all live in parent. The panel itself keeps only Swing components and the icons and message
 * panel taken from parent. setText is the SetTextCall hook that reapplies every label.
 */
public class SystemFunctionPanel extends JPanel implements SetTextCall {
    /**
     * no function has been selected.
     */
    public static final int TYPE_NONE_SELECTED = -1;

    /**
     * mute beeper function has been selected.
     */
    public static final int TYPE_MUTE_BEEPER = 0;

    /**
     * reset controller function has been selected.
     */
    public static final int TYPE_RESET_CONTROLLER = 1;

    /**
     * shutdown controller function has been selected.
     */
    public static final int TYPE_SHUTDOWN_CONTROLLER = 2;

    /**
     * download firmware function has been selected.
     */
    public static final int TYPE_DOWNLOAD_FW = 3;

    /**
     * download firmware with boot record function has been selected.
     */
    public static final int TYPE_DOWNLOAD_FWBR = 4;

    /**
     * download nvram file function has been selected.
     */
    public static final int TYPE_DOWNLOAD_NVRAM = 5;


    /**
     * upload nvram file function has been selected.
     */
    public static final int TYPE_UPLOAD_NVRAM = 6;


    /**
     * save nvram to disk drive has been selected.
     */
    public static final int TYPE_SAVE_NVRAM = 7;

    /**
     * restore nvram from disk drive has been selected.
     */
    public static final int TYPE_RESTORE_NVRAM = 8;

    /**
     * fail over controller function has been selected.
     */
    public static final int TYPE_FAIL_OVER = 9;

    /**
     * de-assert controller reset function has been selected.
     */
    public static final int TYPE_DEASSERT_RESET = 10;

    /**
     * Supplies localized strings, icons, the device with its job pool and logical drive list, the
     * dummyMode flag and the shared message panel. It must be set before jbInit runs.
     */
    MainFrame parent;

    /**
     * The system box holds the single-step device actions. The download box holds the file
     * transfers and the NVRAM save and restore, each row panel holding one or two radio buttons.
     */
    GroupBox groupBox_download = new GroupBox();
    GroupBox groupBox_system = new GroupBox();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2;
    JPanel jPanel3;
    /**
     * jPanel9, jPanel10 and jPanel11 wrap the secondary fail-over, primary fail-over and de-assert
     * buttons. reInitFailOverSelection and the fail-over and de-assert results switch these
     * panels' visibility, not the buttons'.
     */
    JPanel jPanel9;
    JPanel jPanel10;
    JPanel jPanel11;
    JPanel jPanel4;
    JPanel jPanel5;
    JPanel jPanel6;
    JPanel jPanel8;

    /**
     * jbInit puts all twelve radio buttons into radioBtnGroup, so at most one is selected across
     * both group boxes at any time.
     */
    JRadioButton rb_muteBeeper;
    JRadioButton rb_failOverPrimary;
    JRadioButton rb_failOverSecondary;
    JRadioButton rb_resetCtlr;
    JRadioButton rb_shutdownCtlr;
    JRadioButton rb_downloadFw;
    JRadioButton rb_downloadFwBr;
    JRadioButton rb_downloadNvram;
    JRadioButton rb_uploadNvram;
    JRadioButton rb_saveNvram;
    JRadioButton rb_restoreNvram;
    JRadioButton rb_deassert;
    JButton btn_apply;


    /**
     * verticalFlowLayout1 stacks the system box, the download box and the Apply row inside this
     * panel. verticalFlowLayout2 and verticalFlowLayout3 stack the rows within each group box.
     */
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout2;
    VerticalFlowLayout verticalFlowLayout3;


    /**
     * Each FlowLayout belongs to one row panel. jbInit sets each to left alignment with no
     * horizontal or vertical gap so the rows sit flush inside their box.
     */
    FlowLayout flowLayout1;
    FlowLayout flowLayout2;

    FlowLayout flowLayout9;
    FlowLayout flowLayout10;
    FlowLayout flowLayout11;

    FlowLayout flowLayout3;
    FlowLayout flowLayout4;
    FlowLayout flowLayout5;
    FlowLayout flowLayout6;
    FlowLayout flowLayout7;
    ButtonGroup radioBtnGroup;
    /**
     * Five icons shared by all twelve radio buttons, one per state: normal, selected, pressed,
     * rollover, and rollover while selected.
     */
    Icon rb;
    Icon rbs;
    Icon rbp;
    Icon rbr;
    Icon rbrs;

    /**
     * Copied from parent.msg once in the constructor. Every confirmation and result dialog in this
     * panel goes through it.
     */
    JOptionPanel msg1;

    /**
     * Creates every component first, then sets parent and msg1, and only then calls jbInit. jbInit
     * configures these fields and reads strings and icons from parent, so changing this order
     * would hand it null fields.
     */
    public SystemFunctionPanel(MainFrame parent) {
        jPanel2 = new JPanel();
        verticalFlowLayout2 = new VerticalFlowLayout();
        jPanel3 = new JPanel();
        jPanel9 = new JPanel();
        jPanel10 = new JPanel();
        jPanel11 = new JPanel();
        flowLayout1 = new FlowLayout();
        flowLayout2 = new FlowLayout();
        flowLayout3 = new FlowLayout();
        flowLayout9 = new FlowLayout();
        flowLayout10 = new FlowLayout();
        flowLayout11 = new FlowLayout();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        verticalFlowLayout3 = new VerticalFlowLayout();
        flowLayout4 = new FlowLayout();
        flowLayout5 = new FlowLayout();
        flowLayout6 = new FlowLayout();
        flowLayout7 = new FlowLayout();
        rb_muteBeeper = new JRadioButton();
        rb_failOverPrimary = new JRadioButton();
        rb_failOverSecondary = new JRadioButton();
        rb_resetCtlr = new JRadioButton();
        rb_shutdownCtlr = new JRadioButton();
        rb_downloadFw = new JRadioButton();
        rb_downloadFwBr = new JRadioButton();
        rb_downloadNvram = new JRadioButton();
        rb_uploadNvram = new JRadioButton();
        rb_saveNvram = new JRadioButton();
        rb_restoreNvram = new JRadioButton();
        rb_deassert = new JRadioButton();
        radioBtnGroup = new ButtonGroup();
        jPanel8 = new JPanel();
        btn_apply = new JButton();

        this.parent = parent;
        msg1 = this.parent.msg;

        // An exception from jbInit is only printed, so construction still returns and the panel
        // may be partly assembled.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the action for the selected button. Each else-if calls getSelectedType again, and since
     * nothing in the chain changes the selection, exactly one branch runs, or none when nothing is
     * selected. Every device call is skipped when parent.dummyMode is set, though some branches
     * still show results or switch rows in that mode.
     */
    void btn_apply_actionPerformed(ActionEvent e) {
        if (this.getSelectedType() == TYPE_MUTE_BEEPER) {
            // No, or closing the dialog, skips the action.
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_1"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                // In dummy mode a Yes does nothing further. In real mode an exception from
                // MuteBeeper is caught and the action ends with no message.
                if (!parent.dummyMode) {
                    try {
                        parent.device.realDevice.systemFunction.MuteBeeper();
                    } catch (Exception ex) {
                    }
                }
            }
        } else if (this.getSelectedType() == TYPE_RESET_CONTROLLER) {
            // The reset is run by a SystemFunctionThread of the reset type, started from a
            // SwingWorker, so the event thread is not held by it. In dummy mode nothing follows
            // the Yes.
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_2"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                if (!parent.dummyMode) {
                    // construct only creates and starts the job thread. The outcome is handled in
                    // the jobFinish override, not by the worker.
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            SystemFunctionThread jobThread = new
                                    SystemFunctionThread(
                                            parent,
                                            SystemFunctionThread.
                                            THREAD_TYPE_RESET_CONTROLLER) {
                                // The parent's threadTime thread is interrupted and the main
                                // window disposed before the notice is shown, so the notice
                                // appears after the window is gone.
                                public void jobFinish() {
                                    parent.threadTime.interrupt();
                                    parent.dispose();

                                    msg1.showMessageDialog(parent.getProperty(
                                            "SysFunMsgAfterReset"));
                                }
                            };
                            jobThread.start();
                            return this;
                        }
                    };
                    worker.start();
                }
            }
        } else if (this.getSelectedType() == TYPE_SHUTDOWN_CONTROLLER) {
            // One three-way dialog picks the operation: Yes means reset, No means shut down, and
            // Cancel or closing the dialog returns with nothing sent. For example, No gives
            // operation 3, the device call follows, and the window stays open afterwards.
            int ret_type = msg1.showConfirmDialog(parent.getProperty(
                    "SysFunConfirm_3"),
                                                  parent.getProperty(
                                                          "MessageTitleQuestion"),
                                                  JOptionPane.YES_NO_CANCEL_OPTION);

            // The -1 never reaches the device, because both answers that continue overwrite it and
            // every other answer returns.
            int operation = -1;

            if (JOptionPane.YES_OPTION == ret_type) { // reset controller
                operation = 2;
            } else if (JOptionPane.NO_OPTION == ret_type) { // shutdown controller
                operation = 3;
            } else { // cancel
                return;
            }

            // Unlike the reset button's branch, this device call runs directly in the action
            // handler on the event thread, not in a worker. Dummy mode skips it and shows nothing.
            if (!parent.dummyMode) {
                try {
                    // reset, 2
                    // shutdown, 3
                    parent.device.realDevice.systemFunction.
                            ResetShutDownEngageController(operation);

                    // Only a reset shows the notice and then disposes the main window. A
                    // successful shutdown shows nothing and leaves the window open.
                    if (operation == 2) {
                        msg1.showMessageDialog(parent.getProperty(
                                "SysFunMsgAfterReset"));

                        parent.dispose();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    msg1.showMessageDialog(parent.getProperty(
                            "SysFunShutdownCtlrFail"),
                                           parent.getProperty(
                                                   "MessageTitleWarning"),
                                           JOptionPane.WARNING_MESSAGE);
                }
            }
        } else if (this.getSelectedType() == TYPE_FAIL_OVER) {
            // Status is refreshed first so the check below reads current values. If the refresh
            // or the status reads throw, the pair counts as not ready; only dummy mode, which has
            // no device to read, goes on to the confirmation.
            try {
                parent.device.realDevice.getPeripheralDeviceStatus().refreshData();

                // only redundant status 17 or 18 allows a fail over
                if (parent.device.realDevice.getRedundantStatus() != 17
                    &&
                    parent.device.realDevice.getRedundantStatus() != 18) {
                    // A pair that is not ready ends the action here, before the confirmation is
                    // asked.
                    msg1.showMessageDialog(parent.getProperty(
                            "SysFunMsgFailOverNotReady"),
                                           parent.
                                           getProperty(
                                                   "MessageTitleError"),
                                           JOptionPane.ERROR_MESSAGE);
                    return;

                }
            } catch (Exception ex) {
                if (!parent.dummyMode) {
                    msg1.showMessageDialog(parent.getProperty(
                            "SysFunMsgFailOverNotReady"),
                                           parent.
                                           getProperty(
                                                   "MessageTitleError"),
                                           JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // Primary is assumed whenever the secondary button is not selected. The Boolean picks
            // the confirmation key here and, carried in target, the success message later.
            final Boolean isPrimary = new Boolean(!rb_failOverSecondary.
                                                  isSelected());

            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty(
                    isPrimary.booleanValue() ? "SysFunConfirm_9" :
                    "SysFunConfirm_10"),
                                            parent.getProperty(
                                                    "MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                // A one-element array hands the choice to the thread constructor and lets the
                // anonymous jobFinish read it, since locals captured by an inner class must be
                // final.
                final Object[] target = new Object[1];

                target[0] = isPrimary;

                if (!parent.dummyMode) {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            SystemFunctionThread jobThread = new
                                    SystemFunctionThread(
                                            parent,
                                            SystemFunctionThread.
                                            THREAD_TYPE_FAIL_CONTROLLER,
                                            target) {
                                public void jobFinish() {
                                    // A refused fail over leaves the rows as they are.
                                    if (status[0] != 0) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunMsgFailOverNotReady"));
                                        return;
                                    }
                                    // On success both fail-over rows are hidden and only the
                                    // de-assert row is shown. That is the same layout
                                    // reInitFailOverSelection produces for status 63.
                                    msg1.showMessageDialog(parent.getProperty((
                                            (Boolean)target[0]).booleanValue() ?
                                        "SysFunMsgFailOverPrimary" :
                                        "SysFunMsgFailOverSecondary"));

                                    jPanel9.setVisible(false);
                                    jPanel10.setVisible(false);
                                    jPanel11.setVisible(true);
                                }
                            };

                            jobThread.start();

                            return this;
                        }
                    };

                    // The worker returns at once after starting the job. The row switch happens
                    // later inside jobFinish, so the panel keeps its old rows while the fail over
                    // runs.
                    worker.start();
                } else {
                    // In dummy mode the success message and the row switch happen at once, with no
                    // device call.
                    msg1.showMessageDialog(parent.getProperty((
                            (Boolean)target[0]).booleanValue() ?
                                                      "SysFunMsgFailOverPrimary" :
                                                      "SysFunMsgFailOverSecondary"));

                    jPanel9.setVisible(false);
                    jPanel10.setVisible(false);
                    jPanel11.setVisible(true);
                }
            }
        } else if (this.getSelectedType() == TYPE_DEASSERT_RESET) {
            // De-assert follows the fail-over pattern: threaded in real mode and immediate in
            // dummy mode. The rows switch the opposite way, and a nonzero status[0] leaves them
            // unchanged.
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty(
                    "SysFunConfirm_11"),
                                            parent.getProperty(
                                                    "MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                if (!parent.dummyMode) {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            SystemFunctionThread jobThread = new
                                    SystemFunctionThread(
                                            parent,
                                            SystemFunctionThread.
                                            THREAD_TYPE_DEASSERT_RESET_CONTROLLER) {
                                public void jobFinish() {
                                    if (status[0] != 0) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunMsgFailOverDeassertFail"));
                                        return;
                                    }
                                    msg1.showMessageDialog(parent.getProperty(
                                            "SysFunMsgFailOverDeassert"));

                                    // Success restores both fail-over rows and hides the de-assert
                                    // row, the layout reInitFailOverSelection gives for status 17
                                    // or 18.
                                    jPanel9.setVisible(true);
                                    jPanel10.setVisible(true);
                                    jPanel11.setVisible(false);
                                }
                            };

                            jobThread.start();

                            return this;
                        }
                    };

                    worker.start();
                } else {
                    msg1.showMessageDialog(parent.getProperty(
                            "SysFunMsgFailOverDeassert"));

                    jPanel9.setVisible(true);
                    jPanel10.setVisible(true);
                    jPanel11.setVisible(false);
                }
            }
        } else if (this.getSelectedType() == TYPE_DOWNLOAD_FW) {
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_4"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                // The chooser opens in the working directory. showOpenDialog returns
                // APPROVE_OPTION only when a file was chosen, so cancel or a chooser error ends
                // the action after the confirmation with nothing queued.
                JFileChooser fc = new JFileChooser(".");

                fc.setDialogTitle(parent.getProperty("SysFunConfirm_4Title"));

                int rc = fc.showOpenDialog(parent);

                if (rc == JFileChooser.APPROVE_OPTION) {
                    // The file and the objects below are final because the anonymous worker and
                    // job classes capture them.
                    final File fw = fc.getSelectedFile();

                    // The key's second value differs in each job branch of this method: 48 here,
                    // and 49 to 53 in the branches below. The same key object goes to the job pool
                    // and to the thread, which ties the two together.
                    final JobKeyObject jobKey = new JobKeyObject(0,
                            48,
                            null);

                    // Only slot 0 is filled here. Slot 1 stays null, while the
                    // firmware-with-boot-record branch uses it for the boot record file.
                    final Object[] jobArgs = new Object[2];

                    jobArgs[0] = fw;

                    Date start = new Date();
                    // The predicted end is 10000 ms, that is 10 seconds, after the start. The
                    // NVRAM branches below use 2000 ms.
                    Date predict = new Date(start.getTime() + 10000);

                    // The dialog is built hidden, with its close button disabled and set modal.
                    // The user cannot dismiss it until jobFinish enables that button or disposes
                    // the dialog.
                    final FreezedDialog dlg = new FreezedDialog(parent,
                            parent.getProperty("SysFunFwDownloading"));
                    dlg.hide();
                    dlg.setCloseButtonState(false);
                    dlg.setModal(true);

                    // The job is entered in the pool before any thread starts, in real and dummy
                    // mode alike.
                    parent.device.JobPool.addJob(2,
                                                 parent.getProperty(
                                                         "SysFunConfirm_4Title"),
                                                 start, predict, jobKey,
                                                 false);

                    if (!parent.dummyMode) {
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                SystemFunctionThread jobThread = new
                                        SystemFunctionThread(
                                                parent, jobKey, jobArgs,
                                                SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW,
                                                fw, null, null, null) {
                                    // A status[0] of 0 counts as success. Then a status[1] of 1
                                    // closes the dialog with a notice, and any other status[1]
                                    // keeps it open with the reset-controller text and the close
                                    // and reset buttons enabled. A nonzero status[0] closes it and
                                    // reports failure. Example: status {0, 2} keeps the dialog up
                                    // waiting for the user.
                                    public void jobFinish() {
                                        if (status[0] == 0) {
                                            if (status[1] == 1) {
                                                dlg.dispose();

                                                msg1.
                                                        showMessageDialog(parent.
                                                        getProperty(
                                                                "SysFunConfirm_13"),
                                                                          parent.
                                                                          getProperty(
                                                                          "MessageTitleNotify"),
                                                                          JOptionPane.
                                                        INFORMATION_MESSAGE);
                                            } else {
                                                dlg.setMsg(parent.getProperty(
                                                        "SysFunResetCtlr"));
                                                dlg.setCloseButtonState(true);
                                                dlg.setResetButtonState(true);
                                            }
                                        } else {
                                            dlg.dispose();

                                            msg1.showMessageDialog(parent.
                                                    getProperty(
                                                            "SysFunFwDownloadFail"));
                                        }
                                    }
                                };

                                jobThread.start();

                                return this;
                            }
                        };

                        // The worker has to start before setVisible(true), because showing a modal
                        // dialog blocks this handler until the dialog closes. In the reverse order
                        // the job would start only after the user had closed the dialog.
                        worker.start();
                        dlg.setVisible(true);
                    } else {
                        // Dummy mode runs a plain JobThread with the same key and arguments. Its
                        // jobFinish always switches the dialog to the flash-programming text with
                        // both buttons enabled.
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                JobThread jobThread = new JobThread(
                                        parent, jobKey, jobArgs) {
                                    public void jobFinish() {
                                        dlg.setMsg(parent.getProperty(
                                                "SysFunFlashProgramming"));
                                        dlg.setCloseButtonState(true);
                                        dlg.setResetButtonState(true);
                                    }
                                };

                                jobThread.start();

                                return this;
                            }
                        };

                        worker.start();
                        dlg.setVisible(true);
                    }
                }
            }
        } else if (this.getSelectedType() == TYPE_DOWNLOAD_FWBR) {
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_5"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                JFileChooser fc = new JFileChooser(".");

                fc.setDialogTitle(parent.getProperty("SysFunDlBootrec"));

                // The boot record file is picked first. Canceling this chooser returns before the
                // firmware chooser opens and before anything is queued.
                int rc = fc.showOpenDialog(parent);

                if (rc != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                final File br = fc.getSelectedFile();

                // The same chooser is reused with a new title for the firmware file. Canceling it
                // also ends the action with nothing queued.
                fc.setDialogTitle(parent.getProperty("SysFunDlFw"));

                rc = fc.showOpenDialog(parent);

                if (rc == JFileChooser.APPROVE_OPTION) {
                    final File fw = fc.getSelectedFile();

                    final JobKeyObject jobKey = new JobKeyObject(0,
                            49,
                            null);

                    final Object[] jobArgs = new Object[2];

                    // Firmware goes in slot 0 and the boot record in slot 1. The constructor below
                    // also receives them as its first two file arguments, in that order.
                    jobArgs[0] = fw;
                    jobArgs[1] = br;

                    Date start = new Date();
                    Date predict = new Date(start.getTime() + 10000);

                    final FreezedDialog dlg = new FreezedDialog(parent,
                            parent.getProperty("SysFunFwBrDownloading"));
                    dlg.hide();
                    dlg.setCloseButtonState(false);
                    dlg.setModal(true);

                    // The pool entry uses its own title key but the same priority value, start and
                    // 10-second prediction as the firmware-only branch.
                    parent.device.JobPool.addJob(2,
                                                 parent.getProperty(
                                                         "SysFunDlFwWithBr"),
                                                 start, predict, jobKey,
                                                 false);

                    if (!parent.dummyMode) {
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                SystemFunctionThread jobThread = new
                                        SystemFunctionThread(
                                                parent, jobKey, jobArgs,
                                                SystemFunctionThread.
                                                THREAD_TYPE_DOWNLOAD_FWBR,
                                                fw, br, null, null) {
                                    // Same status handling as the firmware-only branch; only the
                                    // failure message key differs.
                                    public void jobFinish() {
                                        if (status[0] == 0) {
                                            if (status[1] == 1) {
                                                dlg.dispose();

                                                msg1.
                                                        showMessageDialog(parent.
                                                        getProperty(
                                                                "SysFunConfirm_13"),
                                                                          parent.
                                                                          getProperty(
                                                                          "MessageTitleNotify"),
                                                                          JOptionPane.
                                                        INFORMATION_MESSAGE);
                                            } else {
                                                dlg.setMsg(parent.getProperty(
                                                        "SysFunResetCtlr"));
                                                dlg.setCloseButtonState(true);
                                                dlg.setResetButtonState(true);
                                            }
                                        } else {
                                            dlg.dispose();

                                            msg1.showMessageDialog(parent.
                                                    getProperty(
                                                            "SysFunFwBrDownloadFail"));
                                        }
                                    }
                                };

                                jobThread.start();

                                return this;
                            }
                        };

                        worker.start();
                        dlg.setVisible(true);
                    } else {
                        // Dummy mode behaves exactly as in the firmware-only branch, ending on the
                        // flash-programming text.
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                JobThread jobThread = new JobThread(
                                        parent, jobKey, jobArgs) {
                                    public void jobFinish() {
                                        dlg.setMsg(parent.getProperty(
                                                "SysFunFlashProgramming"));
                                        dlg.setCloseButtonState(true);
                                        dlg.setResetButtonState(true);
                                    }
                                };

                                jobThread.start();

                                return this;
                            }
                        };

                        worker.start();
                        dlg.setVisible(true);
                    }
                }
            }
        } else if (this.getSelectedType() == TYPE_DOWNLOAD_NVRAM) {
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_6"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                JFileChooser fc = new JFileChooser(".");

                fc.setDialogTitle(parent.getProperty("SysFunDlNvram"));

                int rc = fc.showOpenDialog(parent);

                if (rc == JFileChooser.APPROVE_OPTION) {
                    // A single file is chosen, and it goes both into jobArgs and into the thread
                    // constructor.
                    final File nvram = fc.getSelectedFile();

                    final JobKeyObject jobKey = new JobKeyObject(0,
                            50, null);

                    final Object[] jobArgs = new Object[2];

                    jobArgs[0] = nvram;

                    Date start = new Date();
                    // The predicted end is 2 seconds after the start.
                    Date predict = new Date(start.getTime() + 2000);

                    final FreezedDialog dlg = new FreezedDialog(parent,
                            parent.getProperty("SysFunNvramDownloading"));
                    dlg.hide();
                    dlg.setCloseButtonState(false);
                    dlg.setModal(true);

                    parent.device.JobPool.addJob(2,
                            parent.getProperty("SysFunDlNvram"),
                            start, predict, jobKey, false);

                    if (!parent.dummyMode) {
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                // The NVRAM file goes in the last file position of the
                                // constructor, with both firmware positions null.
                                SystemFunctionThread jobThread = new
                                        SystemFunctionThread(
                                                parent, jobKey, jobArgs,
                                                SystemFunctionThread.
                                                THREAD_TYPE_DOWNLOAD_NVRAM,
                                                null, null, null, nvram) {
                                    // Success keeps the dialog open with the success text and
                                    // enables close and reset. Failure shows the message first and
                                    // only then disposes the dialog, so the modal dialog stays up
                                    // while the message is shown.
                                    public void jobFinish() {
                                        if (status[0] == 0) {
                                            dlg.
                                                    setMsg(parent.getProperty(
                                                            "SysFunNvramDownloadSuccess"));
                                            dlg.setCloseButtonState(true);
                                            dlg.setResetButtonState(true);
                                        } else {
                                            msg1.showMessageDialog(parent.
                                                    getProperty(
                                                            "SysFunNvramDownloadFail"));

                                            dlg.dispose();
                                        }
                                    }
                                };

                                jobThread.start();
                                return this;
                            }
                        };

                        worker.start();
                        dlg.setVisible(true);
                    } else {
                        // Dummy mode ends in the same success state as a real download, without
                        // any device call.
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                JobThread jobThread = new JobThread(
                                        parent, jobKey, jobArgs) {
                                    public void jobFinish() {
                                        dlg.setMsg(parent.getProperty(
                                                "SysFunNvramDownloadSuccess"));
                                        dlg.setCloseButtonState(true);
                                        dlg.setResetButtonState(true);
                                    }
                                };

                                jobThread.start();
                                return this;
                            }
                        };
                        worker.start();
                        dlg.setVisible(true);
                    }
                }
            }
        } else if (this.getSelectedType() == TYPE_UPLOAD_NVRAM) {
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_7"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                JFileChooser fc = new JFileChooser(".");

                fc.setDialogTitle(parent.getProperty("SysFunUlNvram"));

                // A save dialog is used here, so the user can name a file that does not exist yet.
                // That file is the one handed to the upload job.
                int rc = fc.showSaveDialog(parent);

                if (rc == JFileChooser.APPROVE_OPTION) {
                    final File nvram = fc.getSelectedFile();

                    final JobKeyObject jobKey = new JobKeyObject(0,
                            51, null);

                    final Object[] jobArgs = new Object[2];

                    jobArgs[0] = nvram;

                    Date start = new Date();
                    Date predict = new Date(start.getTime() + 2000);

                    final FreezedDialog dlg = new FreezedDialog(parent,
                            parent.getProperty("SysFunNvramUploading"));
                    dlg.hide();
                    dlg.setCloseButtonState(false);
                    dlg.setModal(true);

                    parent.device.JobPool.addJob(2,
                            parent.getProperty("SysFunUlNvram"),
                            start, predict, jobKey, false);

                    if (!parent.dummyMode) {
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                SystemFunctionThread jobThread = new
                                        SystemFunctionThread(
                                                parent, jobKey, jobArgs,
                                                SystemFunctionThread.
                                                THREAD_TYPE_UPLOAD_NVRAM,
                                                null, null, null, nvram) {
                                    // The dialog is disposed before either result message. The
                                    // messages use the notification title keys rather than the
                                    // message title keys used elsewhere.
                                    public void jobFinish() {
                                        dlg.dispose();
                                        if (status[0] == 0) {
                                            msg1.showMessageDialog(parent.
                                                    getProperty(
                                                            "SysFunNvramUploadSuccess"),
                                                            parent.getProperty(
                                                                    "notificationDialogTitle_Notify"),
                                                            JOptionPane.
                                                    INFORMATION_MESSAGE);
                                        } else {
                                            msg1.showMessageDialog(parent.getProperty(
                                                    "SysFunNvramUploadFail"),
                                                    parent.getProperty(
                                                            "notificationDialogTitle_Error"),
                                                    JOptionPane.
                                                    ERROR_MESSAGE);
                                        }
                                    }
                                };

                                jobThread.start();
                                return this;
                            }
                        };

                        worker.start();
                        dlg.setVisible(true);
                    } else {
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                JobThread jobThread = new JobThread(
                                        parent, jobKey, jobArgs) {
                                    // Dummy mode enables only the close button, unlike the
                                    // download branches, which also enable reset.
                                    public void jobFinish() {
                                        dlg.setMsg(parent.getProperty(
                                                "SysFunNvramUploadSuccess"));

                                        dlg.setCloseButtonState(true);
                                    }
                                };

                                jobThread.start();
                                return this;
                            }
                        };
                        worker.start();
                        dlg.setVisible(true);
                    }
                }
            }
        } else if (this.getSelectedType() == TYPE_SAVE_NVRAM) {
            // Save and restore need at least one entry in parent.device.LDs. With none, a warning
            // is shown and the action stops before the confirmation.
            if (parent.device.LDs.size() <= 0) {
                msg1.showMessageDialog(parent.getProperty(
                        "SysFunMsgCannotSaveRestoreNvram"),
                                       parent.getProperty(
                                               "notificationDialogTitle_Warning"),
                                       JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_8"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                // No file is chosen for a save, so the thread gets a null argument array and all
                // four file positions are null.
                final JobKeyObject jobKey = new JobKeyObject(0,
                        52, null);

                Date start = new Date();
                Date predict = new Date(start.getTime() + 2000);

                final FreezedDialog dlg = new FreezedDialog(parent,
                        parent.getProperty("SysFunNvramSaving"));
                dlg.hide();
                dlg.setCloseButtonState(false);
                dlg.setModal(true);

                // The pool entry is added even though no dialog is showing yet. The modal dialog
                // appears only after the worker starts.
                parent.device.JobPool.addJob(2,
                        parent.getProperty("SysFunSaveNvram"),
                        start, predict, jobKey, false);

                if (!parent.dummyMode) {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            SystemFunctionThread jobThread = new
                                    SystemFunctionThread(
                                            parent, jobKey, null,
                                            SystemFunctionThread.
                                            THREAD_TYPE_SAVE_NVRAM,
                                            null, null, null, null) {
                                // The result has three outcomes. Status {0, 0} is success, and {0,
                                // 65535} shows the SaveWithError warning. Every other pair, such
                                // as {0, 1} or {1, 0}, shows the failure message.
                                public void jobFinish() {
                                    dlg.dispose();
                                    if (status[0] == 0 && status[1] == 0) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramSaveSuccess"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Notify"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                    } else if (status[0] == 0 && status[1] == 65535) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramSaveWithError"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Warning"),
                                                JOptionPane.WARNING_MESSAGE);
                                    } else {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramSaveFail"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Error"),
                                                JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            };

                            jobThread.start();
                            return this;
                        }
                    };

                    worker.start();
                    dlg.setVisible(true);
                } else {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            // Dummy mode also passes null arguments and ends with the success text
                            // and only the close button enabled.
                            JobThread jobThread = new JobThread(
                                    parent, jobKey, null) {
                                public void jobFinish() {
                                    dlg.setMsg(parent.getProperty(
                                            "SysFunNvramSaveSuccess"));

                                    dlg.setCloseButtonState(true);
                                }
                            };

                            jobThread.start();
                            return this;
                        }
                    };
                    worker.start();
                    dlg.setVisible(true);
                }
            }
        } else if (this.getSelectedType() == TYPE_RESTORE_NVRAM) {
            // Same logical drive guard as the save branch, checked before the restore
            // confirmation.
            if (parent.device.LDs.size() <= 0) {
                msg1.showMessageDialog(parent.getProperty(
                        "SysFunMsgCannotSaveRestoreNvram"),
                                       parent.getProperty(
                                               "notificationDialogTitle_Warning"),
                                       JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (JOptionPane.YES_OPTION == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_12"),
                                            parent.getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION)) {
                final JobKeyObject jobKey = new JobKeyObject(0,
                        53, null);

                Date start = new Date();
                Date predict = new Date(start.getTime() + 2000);

                final FreezedDialog dlg = new FreezedDialog(parent,
                        parent.getProperty("SysFunNvramRestoring"));
                dlg.hide();
                dlg.setCloseButtonState(false);
                dlg.setModal(true);

                parent.device.JobPool.addJob(2,
                        parent.getProperty("SysFunRestoreNvram"),
                        start, predict, jobKey, false);

                if (!parent.dummyMode) {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            SystemFunctionThread jobThread = new
                                    SystemFunctionThread(
                                            parent, jobKey, null,
                                            SystemFunctionThread.
                                            THREAD_TYPE_RESTORE_NVRAM,
                                            null, null, null, null) {
                                // Same three outcomes as the save branch, using the restore
                                // message keys.
                                public void jobFinish() {
                                    dlg.dispose();
                                    if (status[0] == 0 && status[1] == 0) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramRestoreSuccess"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Notify"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                    } else if (status[0] == 0 && status[1] == 65535) {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramRestoreWithError"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Warning"),
                                                JOptionPane.WARNING_MESSAGE);
                                    } else {
                                        msg1.showMessageDialog(parent.getProperty(
                                                "SysFunNvramRestoreFail"),
                                                parent.getProperty(
                                                        "notificationDialogTitle_Error"),
                                                JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            };

                            jobThread.start();
                            return this;
                        }
                    };

                    worker.start();
                    dlg.setVisible(true);
                } else {
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            // Dummy mode ends with the restore success text and only the close
                            // button enabled.
                            JobThread jobThread = new JobThread(
                                    parent, jobKey, null) {
                                public void jobFinish() {
                                    dlg.setMsg(parent.getProperty(
                                            "SysFunNvramRestoreSuccess"));
                                    dlg.setCloseButtonState(true);
                                }
                            };

                            jobThread.start();

                            return this;
                        }
                    };

                    worker.start();
                    dlg.setVisible(true);
                }
            }
        }
    }

    /**
     * Tests the buttons in a fixed order and returns the first match. radioBtnGroup allows at most
     * one selection, so the order does not change the result. Example: with rb_failOverSecondary
     * selected the result is TYPE_FAIL_OVER, 9, and with nothing selected it is -1.
     */
    public int getSelectedType() {
        int ret = TYPE_NONE_SELECTED;

        if (rb_muteBeeper.isSelected()) {
            ret = TYPE_MUTE_BEEPER;
        } else if (rb_resetCtlr.isSelected()) {
            ret = TYPE_RESET_CONTROLLER;
        } else if (rb_shutdownCtlr.isSelected()) {
            ret = TYPE_SHUTDOWN_CONTROLLER;
        } else if (rb_failOverPrimary.isSelected() ||
                   rb_failOverSecondary.isSelected()) {
            ret = TYPE_FAIL_OVER;
        } else if (rb_deassert.isSelected()) {
            ret = TYPE_DEASSERT_RESET;
        } else if (rb_downloadFw.isSelected()) {
            ret = TYPE_DOWNLOAD_FW;
        } else if (rb_downloadFwBr.isSelected()) {
            ret = TYPE_DOWNLOAD_FWBR;
        } else if (rb_downloadNvram.isSelected()) {
            ret = TYPE_DOWNLOAD_NVRAM;
        } else if (rb_uploadNvram.isSelected()) {
            ret = TYPE_UPLOAD_NVRAM;
        } else if (rb_saveNvram.isSelected()) {
            ret = TYPE_SAVE_NVRAM;
        } else if (rb_restoreNvram.isSelected()) {
            ret = TYPE_RESTORE_NVRAM;
        }

        return ret;
    }

    /**
     * Sets labels, layouts, colors and sizes, then places the rows in the two group boxes and
     * joins all buttons in one group. It then assigns the icons and registers the ancestor
     * listener last. It reads strings and icons from parent, so it depends on the constructor
     * having set parent.
     */
    private void jbInit() throws Exception {
        groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
        groupBox_download.setLayout(verticalFlowLayout3);
        this.setLayout(verticalFlowLayout1);
        groupBox_system.setLabel(parent.getProperty("SysFun"));
        groupBox_system.setLayout(verticalFlowLayout2);
        rb_muteBeeper.setBackground(MainFrame.secondBackground);
        rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
        rb_failOverPrimary.setBackground(MainFrame.secondBackground);
        rb_failOverPrimary.setText(parent.getProperty(
                "SysFunMsgFailOverPrimary"));
        rb_failOverSecondary.setBackground(MainFrame.secondBackground);
        rb_failOverSecondary.setText(parent.getProperty(
                "SysFunMsgFailOverSecondary"));
        rb_deassert.setBackground(MainFrame.secondBackground);
        rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
        jPanel1.setLayout(flowLayout1);
        jPanel2.setLayout(flowLayout2);
        jPanel3.setLayout(flowLayout3);
        jPanel9.setLayout(flowLayout9);
        jPanel10.setLayout(flowLayout10);
        jPanel11.setLayout(flowLayout11);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout2.setHgap(0);
        flowLayout2.setVgap(0);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        flowLayout3.setHgap(0);
        flowLayout3.setVgap(0);
        flowLayout9.setAlignment(FlowLayout.LEFT);
        flowLayout9.setHgap(0);
        flowLayout9.setVgap(0);
        flowLayout10.setAlignment(FlowLayout.LEFT);
        flowLayout10.setHgap(0);
        flowLayout10.setVgap(0);
        flowLayout11.setAlignment(FlowLayout.LEFT);
        flowLayout11.setHgap(0);
        flowLayout11.setVgap(0);
        rb_resetCtlr.setBackground(MainFrame.secondBackground);
        rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
        rb_shutdownCtlr.setBackground(MainFrame.secondBackground);
        rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
        rb_saveNvram.setBackground(MainFrame.secondBackground);
        // The six buttons in the download box share a fixed 240 by 29 size, so the pairs in
        // jPanel4, jPanel5 and jPanel6 line up in two even columns.
        rb_saveNvram.setMaximumSize(new Dimension(240, 29));
        rb_saveNvram.setMinimumSize(new Dimension(240, 29));
        rb_saveNvram.setPreferredSize(new Dimension(240, 29));
        rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
        jPanel4.setLayout(flowLayout4);
        jPanel5.setLayout(flowLayout5);
        jPanel6.setLayout(flowLayout6);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        flowLayout4.setHgap(0);
        flowLayout4.setVgap(0);
        flowLayout5.setAlignment(FlowLayout.LEFT);
        flowLayout5.setHgap(0);
        flowLayout5.setVgap(0);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        flowLayout6.setHgap(0);
        flowLayout6.setVgap(0);
        rb_restoreNvram.setBackground(MainFrame.secondBackground);
        rb_restoreNvram.setMaximumSize(new Dimension(240, 29));
        rb_restoreNvram.setMinimumSize(new Dimension(240, 29));
        rb_restoreNvram.setPreferredSize(new Dimension(240, 29));
        rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
        rb_downloadFw.setBackground(MainFrame.secondBackground);
        rb_downloadFw.setMaximumSize(new Dimension(240, 29));
        rb_downloadFw.setMinimumSize(new Dimension(240, 29));
        rb_downloadFw.setPreferredSize(new Dimension(240, 29));
        rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
        rb_downloadFwBr.setBackground(MainFrame.secondBackground);
        rb_downloadFwBr.setMaximumSize(new Dimension(240, 29));
        rb_downloadFwBr.setMinimumSize(new Dimension(240, 29));
        rb_downloadFwBr.setPreferredSize(new Dimension(240, 29));
        rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
        rb_downloadNvram.setBackground(MainFrame.secondBackground);
        rb_downloadNvram.setMaximumSize(new Dimension(240, 29));
        rb_downloadNvram.setMinimumSize(new Dimension(240, 29));
        rb_downloadNvram.setPreferredSize(new Dimension(240, 29));
        rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
        rb_uploadNvram.setBackground(MainFrame.secondBackground);
        rb_uploadNvram.setMaximumSize(new Dimension(240, 29));
        rb_uploadNvram.setMinimumSize(new Dimension(240, 29));
        rb_uploadNvram.setPreferredSize(new Dimension(240, 29));
        rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
        btn_apply.setBackground(MainFrame.buttonColor);
        btn_apply.setText(parent.getProperty("ButApply"));
        // The Apply listener is an adapter object built around this panel.
        btn_apply.addActionListener(new SystemFunctionPanel_btn_apply_actionAdapter(this));

        this.setBackground(MainFrame.secondBackground);
        jPanel1.setBackground(MainFrame.secondBackground);
        jPanel2.setBackground(MainFrame.secondBackground);
        jPanel3.setBackground(MainFrame.secondBackground);
        jPanel4.setBackground(MainFrame.secondBackground);
        jPanel5.setBackground(MainFrame.secondBackground);
        jPanel6.setBackground(MainFrame.secondBackground);
        jPanel8.setBackground(MainFrame.secondBackground);
        jPanel9.setBackground(MainFrame.secondBackground);
        jPanel10.setBackground(MainFrame.secondBackground);
        jPanel11.setBackground(MainFrame.secondBackground);


        // System rows go into groupBox_system in display order: mute, reset, shutdown, primary
        // fail over, secondary fail over, then de-assert.
        groupBox_system.add(jPanel1, null);
        jPanel1.add(rb_muteBeeper, null);
        groupBox_system.add(jPanel2, null);
        jPanel2.add(rb_resetCtlr, null);
        groupBox_system.add(jPanel3, null);
        jPanel3.add(rb_shutdownCtlr, null);
        groupBox_system.add(jPanel3, null);
        jPanel3.add(rb_shutdownCtlr, null);
        groupBox_system.add(jPanel10, null);
        jPanel10.add(rb_failOverPrimary, null);
        groupBox_system.add(jPanel9, null);
        jPanel9.add(rb_failOverSecondary, null);
        groupBox_system.add(jPanel11, null);
        jPanel11.add(rb_deassert, null);
        this.add(groupBox_system, null);
        this.add(groupBox_download, null);
        // Download rows go in order: firmware pair, NVRAM transfer pair, then the save and restore
        // pair. Buttons added to jPanel4 and jPanel5 afterwards still appear, since FlowLayout
        // places children when it lays out.
        groupBox_download.add(jPanel4, null);
        groupBox_download.add(jPanel5, null);
        groupBox_download.add(jPanel6, null);
        jPanel6.add(rb_saveNvram, null);
        jPanel6.add(rb_restoreNvram, null);
        this.add(jPanel8, null);
        jPanel8.add(btn_apply, null);
        jPanel4.add(rb_downloadFw, null);
        jPanel4.add(rb_downloadFwBr, null);
        jPanel5.add(rb_downloadNvram, null);
        jPanel5.add(rb_uploadNvram, null);
        // One group spans both boxes, so choosing a transfer action clears any selected system
        // action and the other way round.
        radioBtnGroup.add(rb_muteBeeper);
        radioBtnGroup.add(rb_resetCtlr);
        radioBtnGroup.add(rb_shutdownCtlr);
        radioBtnGroup.add(rb_downloadFw);
        radioBtnGroup.add(rb_downloadFwBr);
        radioBtnGroup.add(rb_downloadNvram);
        radioBtnGroup.add(rb_uploadNvram);
        radioBtnGroup.add(rb_saveNvram);
        radioBtnGroup.add(rb_restoreNvram);
        radioBtnGroup.add(rb_failOverPrimary);
        radioBtnGroup.add(rb_failOverSecondary);
        radioBtnGroup.add(rb_deassert);

        // Each icon is looked up by name from parent once, and the resulting objects are shared by
        // every button below.
        rb = parent.getImageIcon("radioButton_none");
        rbs = parent.getImageIcon("radioButton_select");
        rbp = parent.getImageIcon("radioButton_press");
        rbr = parent.getImageIcon("radioButton_mouseIn");
        rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

        rb_muteBeeper.setIcon(rb);
        rb_muteBeeper.setPressedIcon(rbp);
        rb_muteBeeper.setRolloverIcon(rbr);
        rb_muteBeeper.setRolloverSelectedIcon(rbrs);
        rb_muteBeeper.setSelectedIcon(rbs);

        rb_failOverPrimary.setIcon(rb);
        rb_failOverPrimary.setPressedIcon(rbp);
        rb_failOverPrimary.setRolloverIcon(rbr);
        rb_failOverPrimary.setRolloverSelectedIcon(rbrs);
        rb_failOverPrimary.setSelectedIcon(rbs);

        rb_failOverSecondary.setIcon(rb);
        rb_failOverSecondary.setPressedIcon(rbp);
        rb_failOverSecondary.setRolloverIcon(rbr);
        rb_failOverSecondary.setRolloverSelectedIcon(rbrs);
        rb_failOverSecondary.setSelectedIcon(rbs);

        rb_deassert.setIcon(rb);
        rb_deassert.setPressedIcon(rbp);
        rb_deassert.setRolloverIcon(rbr);
        rb_deassert.setRolloverSelectedIcon(rbrs);
        rb_deassert.setSelectedIcon(rbs);

        rb_resetCtlr.setIcon(rb);
        rb_resetCtlr.setPressedIcon(rbp);
        rb_resetCtlr.setRolloverIcon(rbr);
        rb_resetCtlr.setRolloverSelectedIcon(rbrs);
        rb_resetCtlr.setSelectedIcon(rbs);

        rb_shutdownCtlr.setIcon(rb);
        rb_shutdownCtlr.setPressedIcon(rbp);
        rb_shutdownCtlr.setRolloverIcon(rbr);
        rb_shutdownCtlr.setRolloverSelectedIcon(rbrs);
        rb_shutdownCtlr.setSelectedIcon(rbs);

        rb_downloadFw.setIcon(rb);
        rb_downloadFw.setPressedIcon(rbp);
        rb_downloadFw.setRolloverIcon(rbr);
        rb_downloadFw.setRolloverSelectedIcon(rbrs);
        rb_downloadFw.setSelectedIcon(rbs);

        rb_downloadFwBr.setIcon(rb);
        rb_downloadFwBr.setPressedIcon(rbp);
        rb_downloadFwBr.setRolloverIcon(rbr);
        rb_downloadFwBr.setRolloverSelectedIcon(rbrs);
        rb_downloadFwBr.setSelectedIcon(rbs);

        rb_downloadNvram.setIcon(rb);
        rb_downloadNvram.setPressedIcon(rbp);
        rb_downloadNvram.setRolloverIcon(rbr);
        rb_downloadNvram.setRolloverSelectedIcon(rbrs);
        rb_downloadNvram.setSelectedIcon(rbs);

        rb_uploadNvram.setIcon(rb);
        rb_uploadNvram.setPressedIcon(rbp);
        rb_uploadNvram.setRolloverIcon(rbr);
        rb_uploadNvram.setRolloverSelectedIcon(rbrs);
        rb_uploadNvram.setSelectedIcon(rbs);

        rb_saveNvram.setIcon(rb);
        rb_saveNvram.setPressedIcon(rbp);
        rb_saveNvram.setRolloverIcon(rbr);
        rb_saveNvram.setRolloverSelectedIcon(rbrs);
        rb_saveNvram.setSelectedIcon(rbs);

        rb_restoreNvram.setIcon(rb);
        rb_restoreNvram.setPressedIcon(rbp);
        rb_restoreNvram.setRolloverIcon(rbr);
        rb_restoreNvram.setRolloverSelectedIcon(rbrs);
        rb_restoreNvram.setSelectedIcon(rbs);

        // Swing calls ancestorAdded when this panel or one of its ancestors is made visible or
        // added to the component hierarchy. Because of that, the fail-over rows are rechecked
        // against the device each time the panel appears. Moves are ignored.
        this.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                this_ancestorAdded(e);
            }

            public void ancestorMoved(AncestorEvent e) {
            }

            public void ancestorRemoved(AncestorEvent e) {
                this_ancestorRemoved(e);
            }
        });
    }

    /**
     * Decides from the device's redundant configuration and status which of the fail-over and
     * de-assert rows are visible.
     */
    public void reInitFailOverSelection() {
        // In dummy mode the rows keep whatever visibility they already had. After construction
        // that is all three visible.
        if (parent.dummyMode) {
            return;
        }
        
        // All three rows are hidden first, so each path below leaves them hidden unless a status
        // check turns one on.
        jPanel9.setVisible(false);
        jPanel10.setVisible(false);
        jPanel11.setVisible(false);

        // A failed refresh is ignored, and the checks below read whatever values the device object
        // already holds.
        try {
            parent.device.realDevice.getPeripheralDeviceStatus().refreshData();
        } catch (Exception ex) {
        }

        // Example: a configuration of 0 returns, and so does 15, since 15 & 7 is 7. A
        // configuration of 5 gives 5 & 7 = 5 and goes on to the status checks.
        if (parent.device.realDevice.getRedundantCfg() == 0
            || (parent.device.realDevice.getRedundantCfg() & 7) == 7) {
            return; // not redundant
        }

        // status 17 or 18 offers fail over, status 63 offers de-assert
        if (parent.device.realDevice.getRedundantStatus() == 17
            ||
            parent.device.realDevice.getRedundantStatus() == 18) {
            jPanel9.setVisible(true);
            jPanel10.setVisible(true);
        } else if (parent.device.realDevice.getRedundantStatus() == 63) {
            jPanel11.setVisible(true);
        }
    }
    
    /**
     * Reapplies every label with the same keys jbInit uses, so a change in the strings parent
     * returns shows without rebuilding the panel. Icons, sizes, selection and row visibility are
     * left untouched.
     */
    public void setText() {
        groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
        groupBox_system.setLabel(parent.getProperty("SysFun"));
        rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
        rb_failOverPrimary.setText(parent.getProperty("SysFunMsgFailOverPrimary"));
        rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));
        rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
        rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
        rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
        rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
        rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
        rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
        rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
        rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
        rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
        rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
        btn_apply.setText(parent.getProperty("ButApply"));
    }
    
    /**
     * Runs on each ancestorAdded event, so outside dummy mode the device is read again every time
     * the panel is shown, before the user can pick fail over or de-assert.
     */
    void this_ancestorAdded(AncestorEvent e) {
        reInitFailOverSelection();
    }

    /**
     * Removal from the hierarchy changes nothing here. The rows are recomputed on the next
     * ancestorAdded.
     */
    void this_ancestorRemoved(AncestorEvent e) {
    }
}
