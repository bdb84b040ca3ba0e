/*
 * Builds the top-level window: a screen-sized desktop pane whose internal frames are each listed
 * in a Window menu, and a System menu for login, root agent log and exit. Language text and
 * settings are loaded once from class resources into static tables shared by every instance, and
 * images are cached by file name. main shows the frame and opens a LoginDialog, choosing its form
 * from the command-line arguments. Opening a root agent log reads the proxy list, asks the user to
 * pick an address and builds the log dialog on a SwingWorker thread.
 */
package veltevan;

import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import veltevan.message.EventFilterDialog;
import veltevan.message.RootAgentLogDialog;

import tool.SwingWorker;

// Main window: a desktop holding the device, VDS and log windows, with the language text,
// settings and images of the program.
public class DesktopFrame extends JFrame {
  /**
   * These load when the class initialises. If a resource is missing, the table stays empty and
   * getProperty then returns each key itself.
   */
  static Properties lang = load("language.properties");
  static Properties sets = load("settings.properties");
  /**
   * Maps an image file name to its ImageIcon and is shared by every DesktopFrame.
   */
  static Hashtable icons = new Hashtable();

  public JDesktopPane desktop = new JDesktopPane();
  /**
   * Gains each frame passed to addFrame. removeWinMenu drops only the menu item, not the entry
   * here.
   */
  public List allFrames = new ArrayList();
  public EventFilterDialog evtOp;
  public LdOpSetting chkLdOp = new LdOpSetting();
  JMenuBar menuBar = new JMenuBar();
  JMenu sysMenu = new JMenu();
  JMenu winMenu = new JMenu();
  JMenuItem loginItem = new JMenuItem();
  JMenuItem rootLogItem = new JMenuItem();
  JMenuItem exitItem = new JMenuItem();
  /**
   * Maps each internal frame to its Window menu item so that removeWinMenu can find and remove it.
   */
  Hashtable winItems = new Hashtable();

  public DesktopFrame() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setTitle(getProperty("desktopFrameTitle"));
    sysMenu.setText(getProperty("SystemMenu"));
    winMenu.setText(getProperty("desktopWindowMenu"));
    loginItem.setText(getProperty("desktopLoginMenuItem"));
    loginItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new LoginDialog(DesktopFrame.this, getProperty("userLoginDialogTitle"), true);
      }
    });
    rootLogItem.setText(getProperty("desktopRootAgentLogMenuItem"));
    exitItem.setText(getProperty("desktopExitMenuItem"));
    rootLogItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rootLogItem_actionPerformed(e);
      }
    });
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });
    sysMenu.add(loginItem);
    sysMenu.add(rootLogItem);
    sysMenu.addSeparator();
    sysMenu.add(exitItem);
    menuBar.add(sysMenu);
    menuBar.add(winMenu);
    setJMenuBar(menuBar);
    desktop.setBackground(MainFrame.mainBackground);
    getContentPane().add(desktop, BorderLayout.CENTER);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(screen);
    evtOp = new EventFilterDialog(this);
  }

  /**
   * Any exception is printed and the table is returned as far as it got. This includes a missing
   * resource, where getResourceAsStream gives null.
   */
  static Properties load(String name) {
    Properties p = new Properties();
    try {
      InputStream in = DesktopFrame.class.getResourceAsStream(name);
      p.load(in);
      in.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return p;
  }

  public String getProperty(String key) {
    // Falls back to the key itself, so a text that is absent shows its key instead of null.
    return lang.getProperty(key, key);
  }

  public String getSets(String key) {
    // An absent setting reads as the empty string.
    return sets.getProperty(key, "");
  }

  public ImageIcon getImageIcon(String key) {
    // Only logoGif has its own image; every other key maps to blank.png. Each file is loaded from
    // class resources on first use and cached.
    String file = key.equals("logoGif") ? "logo.png" : "blank.png";
    ImageIcon icon = (ImageIcon) icons.get(file);
    if (icon == null) {
      icon = new ImageIcon(DesktopFrame.class.getResource(file));
      icons.put(file, icon);
    }
    return icon;
  }

  /**
   * Adds the frame to the desktop and to allFrames, and gives it a Window menu item that restores,
   * selects and raises it. The item's text tracks later title changes, and the frame is then shown
   * and selected.
   */
  void addFrame(final JInternalFrame f) {
    desktop.add(f);
    allFrames.add(f);
    final JMenuItem item = new JMenuItem(f.getTitle());
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          f.setIcon(false);
          f.setSelected(true);
        }
        catch (java.beans.PropertyVetoException ex) {
        }
        f.toFront();
      }
    });
    f.addPropertyChangeListener(JInternalFrame.TITLE_PROPERTY, new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent e) {
        item.setText(f.getTitle());
      }
    });
    winItems.put(f, item);
    winMenu.add(item);
    f.setVisible(true);
    try {
      f.setSelected(true);
    }
    catch (java.beans.PropertyVetoException ex) {
    }
  }

  public MainFrame addMainFrame(LoginDialog dlg) {
    MainFrame f = new MainFrame(this, dlg);
    addFrame(f);
    return f;
  }

  public VdsMainFrame addVdsMainFrame(LoginDialog dlg) {
    VdsMainFrame f = new VdsMainFrame(this, dlg);
    addFrame(f);
    return f;
  }

  public void addLogFrame(RootAgentLogDialog f) {
    addFrame(f);
  }

  /**
   * Does nothing for a frame that has no item, whether it was already removed or never added.
   */
  public void removeWinMenu(JInternalFrame f) {
    JMenuItem item = (JMenuItem) winItems.remove(f);
    if (item != null) {
      winMenu.remove(item);
    }
  }

  void rootLogItem_actionPerformed(ActionEvent e) {
    GetPrimaryAgentList list = new GetPrimaryAgentList(this, null);
    list.readProxyFile();
    Object[] ips = new Object[list.allProxys.size()];
    int n = 0;
    for (java.util.Iterator i = list.allProxys.iterator(); i.hasNext(); ) {
      ips[n++] = ((IPEntry) i.next()).ip;
    }
    // If there are no root agents, an info message is shown and nothing else happens.
    if (ips.length == 0) {
      JOptionPane.showMessageDialog(this, getProperty("desktopNoRootAgent"),
                                    getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    final Object ip = JOptionPane.showInputDialog(this, getProperty("desktopChooseRootAgent"),
        getProperty("desktopRootAgentLogMenuItem"), JOptionPane.QUESTION_MESSAGE, null, ips, ips[0]);
    // A null result means the user cancelled.
    if (ip == null) {
      return;
    }
    // The dialog is built on a worker thread so the event thread stays free. Any exception is
    // printed and reported with the SysConnectFail text and the chosen address.
    new SwingWorker() {
      public Object construct() {
        try {
          new RootAgentLogDialog(DesktopFrame.this, new IPEntry(ip.toString()));
        }
        catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(DesktopFrame.this, getProperty("SysConnectFail") + " (" + ip + ")",
                                        getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
        }
        return this;
      }
    }.start();
  }

  /**
   * "--vds" picks the four-argument LoginDialog form. "--codebase" needs a following argument,
   * which is passed on as a string, so args {"--codebase"} alone has a length of 1 and falls
   * through to the plain login.
   */
  public static void main(String[] args) {
    DesktopFrame desk = new DesktopFrame();
    desk.setVisible(true);
    String title = desk.getProperty("userLoginDialogTitle");
    if (args.length > 0 && args[0].equals("--vds")) {
      new LoginDialog(desk, title, true, true);
    }
    else if (args.length > 1 && args[0].equals("--codebase")) {
      new LoginDialog(desk, title, true, args[1]);
    }
    else {
      new LoginDialog(desk, title, true);
    }
  }
}
