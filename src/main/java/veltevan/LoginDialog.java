/*
 * Builds the host-and-login dialog and starts the connection in the background. It collects a
 * host, port, SSL flag and user credentials, then runs the connection on a SwingWorker and hands
 * control to the desktop frame. Each constructor sets the dialog up in one of three ways: VDS mode
 * with the host taken from the frame's vdsHost setting, normal mode with host history read from
 * the record file, or applet mode with the host taken from the codebase and locked. The nested
 * AgentModelBox holds DeviceEntry rows and writes the chosen host, port, uid, deviceId and SSL
 * state back into this dialog's fields, which okBut_actionPerformed then reads. When the dialog
 * closes without Cancel, this_windowClosed rewrites the record file with the chosen host first.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.vds.VdsMain;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tool.SwingWorker;

/**
 * Fields are package-visible so the nested combo and the listener objects built in jbInit, each
 * given this dialog, can read and change them directly.
 */
public class LoginDialog extends JDialog {
  JButton okBut = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel picLab;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton cancelBut = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextField portTxt = new JTextField();
  JLabel jLabel3 = new JLabel();
  /**
   * Built with this dialog so its selection handler can push port, uid, deviceId, SSL state and
   * newIP back into these fields.
   */
  AgentModelBox ipTxt = new AgentModelBox(this);
  JLabel jLabel2 = new JLabel();
  DesktopFrame frame;
  JLabel SSLLab = new JLabel();
  JCheckBox SSLCheckBox = new JCheckBox();
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  String title;
  JButton demoBut = new JButton();
  Dimension frameSize;
  FlowLayout flowLayout1 = new FlowLayout();
  GetPrimaryAgentList agentList;
  JPanel jPanel4 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JButton refreshBut = new JButton();
  JButton seeProxyBut = new JButton();
  /**
   * Credential panel placed in the center of the dialog; btn_ok_actionPerformed copies its name
   * and password into its username and password fields.
   */
  public LoginUserDlg userLoginPanel;
  boolean newIP = false;
  /**
   * Starts true; in the non-VDS path okBut_actionPerformed clears it only when the host text is
   * non-empty.
   */
  boolean dummyMode = true;
  /**
   * Cleared only by cancelBut_actionPerformed, which makes this_windowClosed skip writing the
   * record file.
   */
  boolean processContinue = true;
  /**
   * uid and deviceId stay 0 until a combo entry is chosen or discovery finds exactly one device.
   */
  int uid = 0;
  int deviceId = 0;
  /**
   * Empty in every mode except the codeBase constructor; the empty value lets jbInit add the demo
   * button and lets this_windowClosed save history.
   */
  String appletIp = "";
  /**
   * Volatile because worker threads read and clear it; within one OK attempt only the first
   * failure shows a message, after which it is false.
   */
  public volatile boolean initShow = true;
  /**
   * Relative path, so it resolves against the working directory; each line holds one "ip:port"
   * pair.
   */
  final String recordFile = ".record";
  /**
   * DeviceEntry rows loaded by initRecord and appended to by this_windowClosed before the file is
   * rewritten.
   */
  ArrayList records = new ArrayList();
  // below is for vds
  public VdsMain vds;
  /**
   * Set only by the VDS constructor and makes okBut_actionPerformed take the VdsMain branch.
   */
  public boolean usevds = false;
  InitScreenPanel initscreenpanel;
  //Construct the dialog
  public LoginDialog(DesktopFrame frame, String title, boolean modal,boolean vds) {

    // VDS variant: the host comes from the frame's vdsHost setting instead of the record file, and
    // it hides the refresh, proxy and demo buttons.
    super(frame, title, modal);
    this.frame = frame;
    this.title = title;
    usevds = vds;
    System.out.println(title);
    userLoginPanel = new LoginUserDlg(frame);
    agentList = new GetPrimaryAgentList(frame, this);
    try {
      jbInit();
      pack();
      ipTxt.addItem(frame.getSets("vdsHost"));
      // 58632 is the default port in every constructor and the fallback value in initRecord.
      portTxt.setText("58632");
      refreshBut.setVisible(false);
      seeProxyBut.setVisible(false);
      demoBut.setVisible(false);

      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Dialog size is clamped to the screen so the centering offsets never go negative; for
      // example a 400x300 dialog on a 1280x800 screen lands at (440, 250).
      frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      // When modal is true, this call returns only after the dialog has been disposed.
      this.setVisible(true);
    }
    catch (Exception ex) {
      // A failure during layout is only printed, so the dialog may stay unshown.
      ex.printStackTrace();
    }
  }

  //Construct the dialog
  public LoginDialog(DesktopFrame frame, String title, boolean modal) {
    // Normal variant: after layout, initRecord fills the host combo from the record file.
    super(frame, title, modal);
    this.frame = frame;
    this.title = title;
    userLoginPanel = new LoginUserDlg(frame);
    agentList = new GetPrimaryAgentList(frame, this);
    appletIp = "";
    try {
      jbInit();
      pack();
      portTxt.setText("58632");
      initRecord();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      this.setVisible(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public LoginDialog(DesktopFrame frame, String title, boolean modal,
                     String codeBase) {
    // Applet variant: the host is derived from codeBase, and the host combo and root-agent buttons
    // are disabled.
    super(frame, title, modal);
    this.frame = frame;
    this.title = title;
    userLoginPanel = new LoginUserDlg(frame);
    try {
      String ip = codeBase.toLowerCase().replaceAll("/", "");
      ip = ip.replaceAll("http:", "");
      try {
        // The lookup only checks that the name resolves; its result is discarded, and any failure
        // falls back to the loopback address.
        InetAddress.getByName(ip);
      }catch(Exception e){
        ip="127.0.0.1";
      }
      // Covers the empty result, which the lookup step does not reject.
      if (ip.equals("")) {
        ip = "127.0.0.1";
      }
      // Set before jbInit runs so jbInit leaves out the demo button; the non-empty value also
      // stops this_windowClosed from saving history.
      appletIp = ip;

      ipTxt.addItem(ip);
      portTxt.setText("58632");
      ipTxt.setEnabled(false);
      seeProxyBut.setEnabled(false);
      refreshBut.setEnabled(false);
      jbInit();
      pack();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      this.setVisible(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Cancel on the login panel ends the whole JVM, unlike cancelBut, which only disposes the
   * dialog.
   */
  void btn_cancel_actionPerformed(ActionEvent e) {
    System.exit(0);

  }

  /**
   * Copies the entered name and password into the panel's username and password fields; every
   * connect path and the demo path call it first.
   */
  void btn_ok_actionPerformed(ActionEvent e) {
    userLoginPanel.username=userLoginPanel.cbxUserName.getSelectedItem().toString();
    userLoginPanel.password=new String(userLoginPanel.txt_password.getPassword());
  }

  /**
   * Clearing processContinue before dispose makes this_windowClosed skip the record file.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    processContinue = false;
    this.dispose();
  }

  /**
   * Demo path: it stores the credentials and opens the main frame without any connection attempt,
   * so dummyMode keeps whatever value it already had.
   */
  void demoBut_actionPerformed(ActionEvent e) {
    btn_ok_actionPerformed(e);
    try {
      frame.addMainFrame(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    this.dispose();
  }

  /**
   * Parses "ip:port" lines, skips blank ones and keeps only the first line for each ip. For
   * example, "a:58632", "b:9000", "a:7000" yields two entries, and a keeps port 58632.
   */
  private void initRecord() {
    if (new File(recordFile).exists()) {
      try {
        BufferedReader in = new BufferedReader(new FileReader(recordFile));
        String line = null;
        String ip = null;
        int port = 58632;

        // Used only as a set of the ips already seen.
        Hashtable rec = new Hashtable();
        while ( (line = in.readLine()) != null) {
          if (line.length() == 0) {
            continue;
          }
          ip = line.substring(0, line.indexOf(":"));
          port = Integer.parseInt(line.substring(line.indexOf(":") + 1,
              line.length()));
          if (!rec.containsKey(ip)) {
            records.add(new DeviceEntry(ip, port, 0, 0, false));
            rec.put(ip, ip);
          }
        }
        in.close();
        // Type 1 makes the combo label each entry with toString2.
        ipTxt.setData(records, 1);
      }
      catch (IOException e) {

        e.printStackTrace();
      }
    }
  }

  void ipTxt_keyPressed(KeyEvent e) {
    // Escape disposes the dialog and exits the JVM; Enter runs the OK handler with the combo as
    // the event source.
    if (e.getKeyCode() == e.VK_ESCAPE) {
      this.dispose();
      System.exit(0);

    }
    else if (e.getKeyCode() == e.VK_ENTER) {
      okBut_actionPerformed(new ActionEvent(ipTxt, 0, ""));
    }
  }

  void jPanel2_componentShown(ComponentEvent e) {
    // Puts the keyboard focus on the host combo whenever the host panel becomes visible.
    ipTxt.requestFocus();
  }

  //Component initialization
  private void jbInit() throws Exception {
    // Window events must be enabled for the processWindowEvent override to receive them.
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    picLab = new JLabel(frame.getImageIcon("userLoginDialogHostIcon"));

    panel1.setBackground(MainFrame.mainBackground);
    panel1.setDebugGraphicsOptions(0);
    panel1.setLayout(borderLayout1);
    this.getContentPane().setLayout(borderLayout2);

    demoBut.setText("Demo Mode");
    demoBut.setVisible(true);
    demoBut.addActionListener(new LoginDialog_demoBut_actionAdapter(this));
    demoBut.setBackground(MainFrame.buttonColor);
    borderLayout2.setHgap(5);
    borderLayout2.setVgap(5);
    borderLayout1.setHgap(5);
    borderLayout1.setVgap(5);
    cancelBut.setText(frame.getProperty("userLoginDialogCancelButton"));
    cancelBut.addActionListener(new AddHostDialog_cancelBut_actionAdapter(this));
    cancelBut.setBackground(MainFrame.buttonColor);
    okBut.setText("  " + frame.getProperty("ButtonOk") + "  ");
    okBut.addActionListener(new AddHostDialog_okBut_actionAdapter(this));
    okBut.setBackground(MainFrame.buttonColor);
    jPanel2.setLayout(gridBagLayout1);
    jLabel3.setFont(new java.awt.Font("SansSerif", 1, 16));
    jLabel3.setMaximumSize(new Dimension(120, 24));
    jLabel3.setMinimumSize(new Dimension(120, 24));
    jLabel3.setPreferredSize(new Dimension(120, 24));
    jLabel3.setText(frame.getProperty("userLoginDialogIpAddress") + ":");
    jLabel3.setVerticalAlignment(SwingConstants.CENTER);
    portTxt.setMaximumSize(new Dimension(86, 23));
    portTxt.setMinimumSize(new Dimension(86, 23));
    portTxt.setPreferredSize(new Dimension(86, 23));
    portTxt.setColumns(10);
    ipTxt.addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
    portTxt.addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
    jLabel2.setFont(new java.awt.Font("SansSerif", 1, 16));
    jLabel2.setMaximumSize(new Dimension(120, 24));
    jLabel2.setMinimumSize(new Dimension(120, 24));
    jLabel2.setPreferredSize(new Dimension(120, 24));
    jLabel2.setRequestFocusEnabled(true);
    jLabel2.setText(frame.getProperty("userLoginDialogPortNumber") + ":");
    SSLLab.setFont(new java.awt.Font("SansSerif", 1, 14));
    SSLLab.setMaximumSize(new Dimension(120, 24));
    SSLLab.setMinimumSize(new Dimension(120, 24));
    SSLLab.setPreferredSize(new Dimension(120, 24));
    SSLLab.setRequestFocusEnabled(true);
    SSLLab.setText(frame.getProperty("userLoginDialogEnableSSL") + ":");
    SSLCheckBox.setBackground(MainFrame.mainBackground);
    SSLCheckBox.setText("");
    jPanel2.addComponentListener(new LoginDialog_jPanel2_componentAdapter(this));
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    jPanel4.setLayout(flowLayout1);
    jLabel1.setMaximumSize(new Dimension(8, 15));
    jLabel1.setMinimumSize(new Dimension(8, 15));
    jLabel1.setPreferredSize(new Dimension(8, 15));
    jLabel1.setText("  ");
    refreshBut.setText(frame.getProperty("userLoginDialogRetrieveIP"));
    refreshBut.addActionListener(new
                                 LoginDialog_refreshBut_actionAdapter(this));
    refreshBut.setBackground(MainFrame.buttonColor);
    seeProxyBut.setBackground(MainFrame.buttonColor);
    seeProxyBut.setText(frame.getProperty("userLoginDialogShowRootAgent"));
    seeProxyBut.addActionListener(new LoginDialog_seeProxyBut_actionAdapter(this));
    this.getContentPane().setBackground(MainFrame.mainBackground);
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.addWindowListener(new LoginDialog_this_windowAdapter(this));
    jPanel4.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel3.setBackground(MainFrame.mainBackground);
    jPanel3.setForeground(Color.black);
    panel1.add(jPanel1, BorderLayout.WEST);
    jPanel1.add(picLab, null);
    // The picture panel is added but kept hidden.
    jPanel1.setVisible(false);
    jPanel2.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.SOUTHEAST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 10), 0, 0));
    jPanel2.add(ipTxt, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
                                              GridBagConstraints.SOUTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 0, 0, 10), 0, 0));
    jPanel2.add(portTxt, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 0, 0, 0), 0, 0));
    panel1.add(userLoginPanel, BorderLayout.CENTER);
    panel1.add(jPanel3, BorderLayout.SOUTH);
    // OK and Cancel are added only when the frame's supportReal setting is "true"; refreshBut
    // depends on the same setting below.
    if (frame.getSets("supportReal").equals("true")) {
      jPanel3.add(okBut, null);
      jPanel3.add(cancelBut, null);
    }
    // The demo button appears only when supportDemo is "true" and the dialog is not in applet
    // mode.
    if (frame.getSets("supportDemo").equals("true") && appletIp.equals("")) {
      jPanel3.add(demoBut, null);
    }
    panel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(SSLLab, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                               , GridBagConstraints.NORTHEAST,
                                               GridBagConstraints.NONE,
                                               new Insets(20, 15, 0, 10), 0,
                                               0));
    jPanel2.add(SSLCheckBox, new GridBagConstraints(1, 2, 1, 2, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20,
        0, 0, 0), 0, 0));
    if (frame.getSets("supportReal").equals("true")) {
      jPanel2.add(refreshBut, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                                     ,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.
                                                     HORIZONTAL,
                                                     new Insets(10, 0, 0, 0), 0,
                                                     0));
    }
    jPanel2.add(seeProxyBut, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                                                    new Insets(10, 0, 10, 0), 0,
                                                    0));
    this.getContentPane().add(jPanel4, BorderLayout.NORTH);
    jPanel4.add(jLabel1, null);
    // Routes the login panel's keys and buttons back to handlers in this dialog.
    userLoginPanel.txt_password.addKeyListener(new
        LoginUserDlg_txt_password_keyAdapter(this));
    userLoginPanel.btn_cancel.addActionListener(new
        LoginUserDlg_btn_cancel_actionAdapter(this));
    userLoginPanel.btn_ok.addActionListener(new
                                            LoginUserDlg_btn_ok_actionAdapter(
        this));
    userLoginPanel.addKeyListener(new LoginUserDlg_this_keyAdapter(this));
    getContentPane().add(panel1, BorderLayout.CENTER);

    // Pressing Enter anywhere in the dialog triggers okBut.
    getRootPane().setDefaultButton(okBut);
  }

  void okBut_actionPerformed(ActionEvent e) {
    // The selected host is captured into a final local so the worker's error messages can show it.
    final String ip = ipTxt.sel;
    if(usevds){
          // In VDS mode an empty host is refused and nothing else happens.
          if(ipTxt.getSelectedValue()==null||ipTxt.getSelectedValue().length()==0){
             JOptionPane.showMessageDialog(this, "Please Input IP Address","Information", JOptionPane.INFORMATION_MESSAGE);
             return;
           }
           btn_ok_actionPerformed(e);

           // Re-arms the single failure message for this attempt.
           initShow = true;
           initscreenpanel = new InitScreenPanel(this);
           System.out.println("sel ip:"+ip);
           SwingWorker worker = new SwingWorker() {
             public Object construct() {
               try {
                 initscreenpanel.showIt(this);
                 // A non-numeric port raises NumberFormatException here, which falls through to
                 // the generic catch and shows the SysConnectFail message.
                 vds=new VdsMain(ipTxt.sel,Integer.parseInt(portTxt.getText()),SSLCheckBox.isSelected());
                 VdsMainFrame f = frame.addVdsMainFrame(LoginDialog.this);
                 // If the init screen was aborted while connecting, the new frame is disposed and
                 // the login dialog stays open; otherwise the dialog closes.
                 if (initscreenpanel.abort) {
                   f.dispose();
                 }
                 else {
                   dispose();
                 }
               }catch(AgentException ex){
                ex.printStackTrace();
                // AgentException status 371 or 348 shows VdsNotSupportError; every other status
                // shows SysConnectFail.
                if(ex.status==371||ex.status==348){
                   if (initShow) {
                     initShow = false;
                     JOptionPane.showMessageDialog(LoginDialog.this, frame.getProperty("VdsNotSupportError")+" ("+ip+")",
                                                 frame.getProperty("notificationDialogTitle_Info"),
                                                 JOptionPane.INFORMATION_MESSAGE);
                 }
                 }else{
                  if (initShow) {
                    initShow = false;
                    JOptionPane.showMessageDialog(LoginDialog.this, frame.getProperty("SysConnectFail")+" ("+ip+")",
                                                  frame.getProperty("notificationDialogTitle_Info"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                  }
               }
               }catch (Exception ex) {

                ex.printStackTrace();
                 if (initShow) {
                   initShow = false;
                   JOptionPane.showMessageDialog(LoginDialog.this, frame.getProperty("SysConnectFail")+" ("+ip+")",
                                                 frame.getProperty("notificationDialogTitle_Info"),
                                                 JOptionPane.INFORMATION_MESSAGE);
                 }
               }
               return this;
             }
           };
           worker.start();
    }else{

    // Non-VDS path: a non-empty host leaves dummy mode, while an empty host only shows a notice
    // and the attempt continues.
    if (ipTxt.getSelectedValue() != null &&
        ipTxt.getSelectedValue().length() != 0) {
      dummyMode = false;
    }
    else {
      JOptionPane.showMessageDialog(this, "Empty IP Address will into Dummy Mode",
                                    "Information", JOptionPane.INFORMATION_MESSAGE);
    }
    btn_ok_actionPerformed(e);

    initShow = true;
    initscreenpanel = new InitScreenPanel(this);
    System.out.println("sel ip: "+ip);

    // When the editor text contains "device" in any case, discovery is skipped and the frame opens
    // directly with the uid and deviceId already stored; otherwise an agent is contacted.
    if (ipTxt.getEditor().getItem().toString().toLowerCase().indexOf("device") ==
        -1) {
      SwingWorker worker = new SwingWorker() {
         // Kept as a worker field so interrupt can close it.
         Agent agent=null;
        public Object construct() {
          try {
            // Stays false during discovery and is set true only after the single-device frame has
            // been created.
            initscreenpanel.connectCtlr=false;
            MainFrame f = null;
            initscreenpanel.showIt(this);
            try {
              agent=new Agent(ipTxt.sel,
                  Integer.parseInt(portTxt.getText()),(byte)4,SSLCheckBox.isSelected());
              agent.login();
              agent.getAllComm();
              System.err.println("got "+agent.devices.size()+" devices");
              // Zero devices raises an exception and shows SysConnectFail. Several devices, say
              // three, become three DeviceEntry rows in the combo, and the dialog stays open so
              // one can be chosen and OK pressed again.
              if(agent.devices.size()<1){
                throw new Exception("cannot find device!!");
              }else if(agent.devices.size()!=1){
                // Because a HashSet is used, the combo order of discovered devices is unspecified.
                Set allDevices = new HashSet();
                for (int i = 0; i < agent.devices.size(); i++) {
                  allDevices.add(new DeviceEntry(ipTxt.sel,
                                         Integer.parseInt(portTxt.getText()),
                                           ((Device) (agent.devices.get(i))).deviceID,
                                         ((Device) (agent.devices.get(i))).uid,
                                         SSLCheckBox.isSelected()));
                }
                agent.logout();
                agent.close();
                ipTxt.setData(allDevices, 0);
                pack();
                initShow = false;
              }
              else if (agent.devices.size()==1) {
                // uid and deviceId are stored and the discovery session is closed before
                // addMainFrame receives this dialog.
                uid=((Device) (agent.devices.get(0))).uid;
                deviceId = ((Device) (agent.devices.get(0))).deviceID;
                agent.logout();
                agent.close();
                f = frame.addMainFrame(LoginDialog.this);
                initscreenpanel.connectCtlr = true;
                 // If the init screen was aborted, the frame just created is logged out and the
                 // dialog stays open.
                 if (!initscreenpanel.abort) {
                  dispose();
                }
                 else {
                   f.actionPerformed_MnuSysLogout(null);
                 }

              }
            }catch (Exception ee) {
               ee.printStackTrace();
               if (initShow) {
                 initShow = false;
                 JOptionPane.showMessageDialog(LoginDialog.this, frame.getProperty("SysConnectFail")+" ("+ip+")",
                                               frame.getProperty("notificationDialogTitle_Info"),
                                               JOptionPane.INFORMATION_MESSAGE);
               }
               // log out the frame opened before the failure
               if (f != null) {
                 f.actionPerformed_MnuSysLogout(null);
               }
             }
            // Runs after the inner handler whether discovery succeeded or failed.
            agent.close();
          }
           catch (Exception ex) {
             ex.printStackTrace();
           }
          return this;
        }

        // Closes and logs out any agent before the superclass interrupt; an AgentException from
        // either call is ignored.
        public void interrupt() {
          if(agent!=null){
            try{
            agent.close();
            agent.logout();
            }catch(AgentException ex){

            }
          }
          super.interrupt();
        }
      };
      worker.start();
    }
    else {
      // Direct branch: it opens the main frame with no discovery step.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            initscreenpanel.showIt(this);
            MainFrame f = frame.addMainFrame(LoginDialog.this);
            if (initscreenpanel.abort) {
              f.dispose();
            }
            else {
              dispose();
            }

          }
          catch (Exception ee) {
            ee.printStackTrace();
            if (initShow) {
              initShow = false;
              JOptionPane.showMessageDialog(LoginDialog.this, frame.getProperty("SysConnectFail")+" ("+ip+")",
                                            frame.getProperty("notificationDialogTitle_Info"),
                                            JOptionPane.INFORMATION_MESSAGE);
            }
          }
          return this;
        }
      };
      worker.start();

    }
    } // when usevds is false ,run here
  }

  void panel1_keyPressed(KeyEvent e) {
    // A key press in the main panel sends focus back to the host combo.
    ipTxt.requestFocus();
  }

  // Closing the window acts like pressing Cancel
  protected void processWindowEvent(WindowEvent e) {
    // Closing from the title bar also goes through cancelBut_actionPerformed, so no history is
    // saved.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancelBut_actionPerformed(null);
    }
  }

  /**
   * With no root agents on file it prompts for one; any answer other than Cancel, including
   * closing the prompt, opens the input dialog. Otherwise both agent buttons are disabled while a
   * worker collects devices into the combo, and finished re-enables them, reapplies the selection
   * and repacks.
   */
  void refreshBut_actionPerformed(ActionEvent e) {
    agentList.readProxyFile();
    if (agentList.allProxys.size() == 0) {
      int rsp = JOptionPane.showConfirmDialog(this,
                                              "Please Add at least one Root Agent",
                                              "No Root Agent List!",
                                              JOptionPane.OK_CANCEL_OPTION);
      if (rsp == JOptionPane.CANCEL_OPTION) {
        return;
      }
      agentList.showInputDialog();
    }
    else {
      refreshBut.setEnabled(false);
      seeProxyBut.setEnabled(false);
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          agentList.initDevices();
          ipTxt.setData(agentList.allDevices, 0);
          return this;
        }

        public void finished() {
          refreshBut.setEnabled(true);
          seeProxyBut.setEnabled(true);
          ipTxt.actionPerformed(null);
          pack();
        }
      };
      worker.start();
    }
  }

  void seeProxyBut_actionPerformed(ActionEvent e) {
    // Reloads the proxy file and refreshes the table before showing the dialog, so it lists the
    // current entries.
    agentList.readProxyFile();
    agentList.proxyModel.fireTableDataChanged();
    agentList.showInputDialog();
  }

  /**
   * Overrides the dialog's setEnabled without calling super: only the host, port and SSL controls
   * and the OK, Cancel and demo buttons change, while refreshBut and seeProxyBut do not.
   */
  public void setEnabled(boolean enabled) {

    jLabel3.setEnabled(enabled);
    jLabel2.setEnabled(enabled);
    SSLLab.setEnabled(enabled);
    SSLCheckBox.setEnabled(enabled);
    portTxt.setEnabled(enabled);
    ipTxt.setEnabled(enabled);
    okBut.setEnabled(enabled);
    cancelBut.setEnabled(enabled);
    demoBut.setEnabled(enabled);

  }

  void this_keyPressed(KeyEvent e) {
    // Enter here only copies the credentials and does not start a connection.
    if (e.getKeyCode() == e.VK_ENTER) {
      btn_ok_actionPerformed(null);
    }
  }

  void this_windowClosed(WindowEvent e) {
    // History is saved only if the dialog was not cancelled, is not in applet mode, has a host,
    // and the editor text does not contain "IP".
    if (processContinue && appletIp.equals("")) {
      String ip = ipTxt.sel;
      if (ip == null || ip.length() == 0 || ipTxt.getEditor().getItem().toString().indexOf("IP") != -1) {
        return;
      }
      int port = Integer.parseInt(portTxt.getText());
      try {
        // Overwrites the file with the chosen host first, then every other recorded host; for
        // example, records a:58632 and b:9000 with b:9100 chosen produce "b:9100" then "a:58632".
        PrintWriter out = new PrintWriter(new FileOutputStream(recordFile));
        Iterator i;
        DeviceEntry entry = null;
        out.println(ip + ":" + port);
        records.add(new DeviceEntry(ip, port, 0, 0, false));
        i = records.iterator();
        while (i.hasNext()) {
          entry = (DeviceEntry) i.next();
          if (!entry.ip.equals(ip)) {
            out.println(entry.ip + ":" + entry.port);
          }
        }
        out.close();
      }
      catch (IOException ee) {
        ee.printStackTrace();
      }
    }
    else {
      return;
    }
  }

  void txt_password_keyPressed(KeyEvent e) {
    // Enter in the password field copies the credentials and does not connect.
    if (e.getKeyCode() == e.VK_ENTER) {
      btn_ok_actionPerformed(null);
    }
  }

  void txt_username_keyPressed(KeyEvent e) {
    // Enter in the user name field moves focus to the password field.
    if (e.getKeyCode() == e.VK_ENTER) {
      userLoginPanel.txt_password.requestFocus();
    }
  }

  /**
   * Editable combo whose labels line up by index with deviceList once setData has run.
   */
  static class AgentModelBox extends JComboBox implements ActionListener {
    public DeviceEntry deviceList[];
    public String[] itemStrings;
    /**
     * Host from the last handled selection or edit; okBut_actionPerformed and this_windowClosed
     * read it.
     */
    String sel;
    String targetString;
    private final LoginDialog loginDialog;

    public AgentModelBox(LoginDialog loginDialog) {

      this.loginDialog = loginDialog;
      this.setEditable(true);
      // The box listens to itself, so every selection or committed edit updates the dialog.
      this.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      // Empty text is ignored. Text without "IP" becomes the host as typed, takes the port from
      // the matching row when the index is valid, and sets newIP. Text containing "IP" copies the
      // row's ip, uid, deviceId, port and SSL flag and locks the port and SSL controls.
      int selIdx = this.getSelectedIndex();
      if (getEditor().getItem().toString().length() == 0) {
        return;
      }
      if (getEditor().getItem().toString().indexOf("IP") == -1) {
        sel = this.getEditor().getItem().toString();
        // Typed text gives index -1, so the port is changed only for a real list row.
        if (selIdx >= 0 && deviceList != null && deviceList.length > 0) {
        loginDialog.portTxt.setText(String.valueOf(deviceList[selIdx].port));
        }
        loginDialog.newIP = true;
      }
      else {
        sel = deviceList[selIdx].ip;
        loginDialog.uid = deviceList[selIdx].uid;
        loginDialog.deviceId = deviceList[selIdx].deviceID;
        loginDialog.portTxt.setText(String.valueOf(deviceList[selIdx].port));
        loginDialog.SSLCheckBox.setSelected(deviceList[selIdx].useSSL);
      }
      if (getEditor().getItem().toString().indexOf("IP") != -1) {
        loginDialog.portTxt.setEnabled(false);
        loginDialog.SSLCheckBox.setEnabled(false);
      }
      else {
        loginDialog.portTxt.setEnabled(true);
        loginDialog.SSLCheckBox.setEnabled(true);
      }
    }

    public String getSelectedValue() {
      // Returns the raw editor text rather than sel.
      return getEditor().getItem().toString();
    }

    public void setData(Collection list, int type) {
      // Replaces every item; type 0 labels rows with toString and type 1 with toString2, in the
      // collection's iteration order.
      deviceList = new DeviceEntry[list.size()];
      itemStrings = new String[list.size()];
      list.toArray(deviceList);
      removeAllItems();
      for (int i = 0; i < deviceList.length; i++) {
        if (type == 0) {
          itemStrings[i] = deviceList[i].toString();
        }
        else if (type == 1) {
          itemStrings[i] = deviceList[i].toString2();
        }
        addItem(itemStrings[i]);
      }
    }
  }
}
