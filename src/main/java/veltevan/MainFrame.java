/*
 * Builds one device window: a tree on the left picks the panel shown in the scroll pane on the
 * right, and a label at the bottom ticks the controller's clock. The constructor either wraps a
 * demo device or logs an Agent in and wraps the chosen real device. It then builds the menu and
 * tree (jbInit) and the panels (initPanel), and only after that becomes the agent's handler.
 * Information panes follow tree selection through their own listeners, while configuration panels
 * are looked up in nodePanels. Closing the frame stops the clock and statistics and releases the
 * session through closeAgent.
 */
package veltevan;

import jalterix.Agent;
import jalterix.Device;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.logicalDrive.LdInfoPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CommunicationParamPanel;
import veltevan.parameter.DiskArrayParamPanel;
import veltevan.parameter.HostSideParamPanel;
import veltevan.parameter.RedundantParameterPanel;
import veltevan.parameter.SystemFunctionPanel;
import veltevan.parameter.SystemInfoPane;
import veltevan.parameter.ThresholdPanel;
import veltevan.statistics.StatisticsPanel;

/**
 * Internal frame for one device (or the demo device): a navigation tree on the left and the
 * selected panel on the right, as VdsMainFrame does for VDS.
 */
public class MainFrame extends JInternalFrame implements Agent.Handler {
  /**
   * Shared palette: other panels and dialogs, such as FreezedDialog and EventFilterDialog, read
   * these static colours directly.
   */
  public static Color mainBackground = new Color(236, 240, 248);
  public static Color secondBackground = new Color(224, 230, 242);
  public static Color buttonColor = new Color(206, 216, 236);
  public static Color titleBackground = new Color(52, 84, 140);
  public static Color titleForeground = Color.black;
  public static Color selectedBackground = new Color(92, 124, 184);
  public static Color selectedForeground = Color.white;
  public static Color tableRowBackground = Color.white;
  public static Color tableRowForeground = Color.black;
  public static Color tableHeaderBackground = new Color(196, 208, 230);
  public static Color tableHeaderForeground = Color.black;

  public DesktopFrame desk;
  public DummyDevice device;
  public boolean dummyMode;
  public JOptionPanel msg;
  public JScrollPane actionViewPane = new JScrollPane();
  public JMenu mnuCmd = new JMenu();
  public ImageIcon logo;
  public Thread threadTime;
  public Agent agent;
  public ThresholdPanel thresholdPane;
  LoginDialog dialog;
  JTree naviTree;
  DefaultMutableTreeNode rootNode, infoNode, configNode;
  /**
   * Maps each configuration tree node, keyed by the node object itself, to the panel shown when
   * that node is selected; addConfigNode fills it.
   */
  HashMap nodePanels = new HashMap();
  JLabel labTime = new JLabel();
  HostSideParamPanel hostSidePane;
  DiskArrayParamPanel diskArrayPane;
  SystemInfoPane sysInfo;
  StatisticsPanel statPane;

  public MainFrame(DesktopFrame desk, LoginDialog dialog) {
    super("", true, true, true, true);
    this.desk = desk;
    this.dialog = dialog;
    dummyMode = dialog.dummyMode;
    msg = new JOptionPanel(this);
    try {
      // Both paths must set device before jbInit, because the clock thread reads the controller
      // time from it. They must also set the title, because jbInit names the tree root after it.
      if (dummyMode) {
        device = new DummyDevice(this);
        logo = getImageIcon("logoGif");
        setTitle(getProperty("mainFrameDemoTitle"));
      }
      else
        connect();
      jbInit();
      initPanel();
      // The handler is attached last, so notifyCall cannot reach sysInfo before initPanel has
      // created it.
      if (!dummyMode)
        agent.handler = this;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // Any failure, including a non-numeric port, releases a half-open session before the error
      // is rethrown, so the caller gets no frame.
      closeAgent();
      throw new IllegalStateException(ex.toString(), ex);
    }
    dialog.initShow = false;
    setSize(desk.getContentPane().getSize());
  }

  // Logs in, picks the dialog's device, loads it and its events, and listens for new events.
  void connect() throws Exception {
    String host = dialog.ipTxt.sel;
    // Integer.parseInt throws NumberFormatException on a non-numeric port; the constructor wraps
    // it like any other failure.
    agent = new Agent(host, Integer.parseInt(dialog.portTxt.getText()), (byte) 4,
                      dialog.SSLCheckBox.isSelected());
    agent.login();
    agent.getAllComm();
    Device dev = null;
    // Both deviceID and uid must match, and the loop has no break, so if several devices match,
    // the last one is used.
    for (int i = 0; i < agent.devices.size(); i++) {
      Device d = (Device) agent.devices.get(i);
      if (d.deviceID == dialog.deviceId && d.uid == dialog.uid)
        dev = d;
    }
    if (dev == null)
      throw new Exception("no device " + dialog.deviceId + "/" + dialog.uid + " at " + host);
    agent.register(dev.deviceID);
    dev.initDevice();
    agent.device = dev;
    device = new DummyDevice(this, dev);
    // The event history is loaded before the listener is added, starting from the agent's earliest
    // index, for this device's uid.
    device.getAllEvents().addAll(agent.getAllEvents(agent.earliestEvtIndex, dev.uid));
    agent.addEvtListener(device);
    setTitle(dev.getControllerName() + " - " + host);
  }

  void jbInit() throws Exception {
    // DISPOSE_ON_CLOSE together with the adapter means closing the window both frees it and runs
    // this_internalFrameClosed.
    setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
    JMenuBar menuBar = new JMenuBar();
    JMenu sysMenu = new JMenu(getProperty("SystemMenu"));
    JMenuItem logoutItem = new JMenuItem(getProperty("LogoutMenuItem"));
    logoutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuSysLogout(e);
      }
    });
    sysMenu.add(logoutItem);
    menuBar.add(sysMenu);
    mnuCmd.setText(getProperty("mainFrameCommandMenu"));
    // The command menu starts hidden; nothing in this class shows it.
    mnuCmd.setVisible(false);
    menuBar.add(mnuCmd);
    setJMenuBar(menuBar);

    // The root is labelled with the title, which the constructor or connect has just set.
    rootNode = new DefaultMutableTreeNode(getTitle());
    infoNode = new DefaultMutableTreeNode(getProperty("VdsMainFrame_InforNode"));
    configNode = new DefaultMutableTreeNode(getProperty("VdsMainFrame_CofigNode"));
    rootNode.add(infoNode);
    rootNode.add(configNode);
    naviTree = new JTree(rootNode);
    naviTree.setBackground(mainBackground);
    naviTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        naviTree_valueChanged(e);
      }
    });
    JScrollPane treeView = new JScrollPane(naviTree);
    treeView.getViewport().setBackground(mainBackground);
    actionViewPane.getViewport().setBackground(mainBackground);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView, actionViewPane);
    // Gives the tree 220 pixels; continuous layout repaints while the divider is dragged.
    split.setDividerLocation(220);
    split.setContinuousLayout(true);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(labTime, BorderLayout.SOUTH);
    getContentPane().setBackground(mainBackground);

    threadTime = new Thread() {
      public void run() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The offset is taken once, at start. If the controller reads 5000 ms ahead of the local
        // clock, every tick shows local time plus 5 s, and later drift between the two clocks is
        // not corrected.
        long offset = device.ctlrParameter.controllerParam.getDateTime() - System.currentTimeMillis();
        try {
          // Ticks once a second until interrupted; the interrupt from this_internalFrameClosed
          // either fails this check or breaks the sleep, and either way run ends.
          while (!isInterrupted()) {
            labTime.setText(" " + getProperty("mainFrameCtlrTime") + ": "
                            + fmt.format(new Date(System.currentTimeMillis() + offset)));
            sleep(1000);
          }
        }
        catch (InterruptedException ex) {
        }
      }
    };
    // Daemon, so an open device window never keeps the JVM alive on its own.
    threadTime.setDaemon(true);
    threadTime.start();
  }

  // The information panes bring their own tree nodes; the configuration panels get one each here.
  void initPanel() {
    // Each information pane adds its own subtree and its own selection listener. Those nodes are
    // not in nodePanels, so naviTree_valueChanged ignores them.
    sysInfo = new SystemInfoPane(this);
    infoNode.add(sysInfo.getRootNode());
    naviTree.addTreeSelectionListener(sysInfo.getTreeSelectionListener());
    statPane = new StatisticsPanel(this);
    infoNode.add(statPane.getRootNode());
    naviTree.addTreeSelectionListener(statPane.getTreeSelectionListener());
    LdInfoPane ldPane = new LdInfoPane(this);
    infoNode.add(ldPane.getRootNode());
    naviTree.addTreeSelectionListener(ldPane.getTreeSelectionListener());

    hostSidePane = new HostSideParamPanel(this);
    diskArrayPane = new DiskArrayParamPanel(this);
    // The host-side and disk array panels are stacked on one page that shares a single Apply
    // button.
    JPanel arrayPane = new JPanel();
    arrayPane.setLayout(new BoxLayout(arrayPane, BoxLayout.Y_AXIS));
    arrayPane.setBackground(secondBackground);
    arrayPane.add(hostSidePane);
    arrayPane.add(diskArrayPane);
    JButton butApply = new JButton(getProperty("ButApply"));
    butApply.setBackground(buttonColor);
    butApply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butApply_actionPerformed(e);
      }
    });
    JPanel panButton = new JPanel();
    panButton.setBackground(secondBackground);
    panButton.add(butApply);
    arrayPane.add(panButton);
    // Nodes appear under the configuration node in the order they are added here.
    addConfigNode("mainFrameArrayParamNode", arrayPane);
    addConfigNode("mainFrameCommNode", new CommunicationParamPanel(this));
    addConfigNode("mainFrameRedundantNode", new RedundantParameterPanel(this));
    addConfigNode("mainFrameSysFunNode", new SystemFunctionPanel(this));
    thresholdPane = new ThresholdPanel(this);
    addConfigNode("mainFrameThresholdNode", thresholdPane);
    naviTree.expandPath(new TreePath(infoNode.getPath()));
    naviTree.expandPath(new TreePath(configNode.getPath()));
    // Setting the selection fires every registered listener, so the system information pane is
    // shown at start.
    naviTree.setSelectionPath(new TreePath(sysInfo.getRootNode().getPath()));
  }

  /**
   * The key is a language-text key used only for the label. Because the node object is the map
   * key, two nodes with the same label still keep separate panels.
   */
  void addConfigNode(String key, JPanel panel) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(getProperty(key));
    configNode.add(node);
    nodePanels.put(node, panel);
  }

  void naviTree_valueChanged(TreeSelectionEvent e) {
    // A node without a panel, such as the root, a group node, an information-pane node or a
    // cleared selection (null), leaves the right side as it was.
    JPanel panel = (JPanel) nodePanels.get(naviTree.getLastSelectedPathComponent());
    if (panel != null) {
      // The viewport is emptied before the new panel is added, then revalidated and repainted so
      // the swapped panel is laid out and drawn at once.
      actionViewPane.getViewport().removeAll();
      actionViewPane.getViewport().add(panel);
      actionViewPane.revalidate();
      actionViewPane.repaint();
    }
  }

  // Applies the host-side and disk array parameters, which have no Apply button of their own.
  // As on the other panels, the message shows only when a change reached the device (in dummy
  // mode, always).
  void butApply_actionPerformed(ActionEvent e) {
    if (JOptionPane.YES_OPTION == msg.showConfirmDialog(getProperty("MessageContentApply"),
                                                        getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
      // The non-short-circuit | calls both ApplySetting methods even when the first returns true.
      // With host-side true and disk array false, both still run and the message shows.
      if (hostSidePane.ApplySetting() | diskArrayPane.ApplySetting() | dummyMode)
        msg.showMessageDialog(getProperty("cfgParaPaneMsg_1"));
    }
  }

  public ImageIcon getImageIcon(String propName) {
    return desk.getImageIcon(propName);
  }

  public String getProperty(String propName) {
    // Expands layout markers in language texts: A#P#B becomes A, a blank line, then B, and A#BR#B
    // puts A and B on two lines.
    return desk.getProperty(propName).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
  }

  // Paints logo faintly in the middle of the table.
  public void drawWatermark(JTable table, Graphics g) {
    // Draws on a copy of the graphics, so the 15% opacity does not carry over into the table's own
    // painting; the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
    // The logo is centred across the table's width and on its parent's height. A 600-wide table
    // and a 200-wide logo give x = 200.
    g2.drawImage(logo.getImage(), (table.getWidth() - logo.getIconWidth()) / 2,
                 (table.getParent().getHeight() - logo.getIconHeight()) / 2, null);
    g2.dispose();
  }

  public void actionPerformed_MnuSysLogout(ActionEvent e) {
    dispose();
  }

  // The session's link went down (902), or its enclosure units changed (65537).
  public void notifyCall(final int code, int arg1, int arg2) {
    // The host is read on the calling thread. The runnable then runs on the event thread and no
    // longer touches agent, which closeAgent may have cleared by then; other codes do nothing.
    final String host = agent.ip;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (code == 902)
          msg.showMessageDialog(getProperty("SysConnectFail") + " (" + host + ")",
                                getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
        else if (code == 65537)
          sysInfo.setTableData();
      }
    });
  }

  void closeAgent() {
    if (agent != null) {
      // The handler and event listeners are removed first, so no callbacks arrive during teardown.
      agent.handler = null;
      agent.removeAllEvtListener();
      try {
        // A failing logout is ignored so that close still runs.
        agent.logout();
      }
      catch (Exception ex) {
      }
      agent.close();
      // Nulling agent makes a second call do nothing; both the constructor's failure path and the
      // close handler call this method.
      agent = null;
    }
  }

  void this_internalFrameClosed() {
    // Stops the clock and statistics before the session goes, then drops the frame from
    // desk.allFrames and through removeWinMenu.
    threadTime.interrupt();
    statPane.stopStatistics();
    desk.allFrames.remove(this);
    desk.removeWinMenu(this);
    closeAgent();
  }
}
