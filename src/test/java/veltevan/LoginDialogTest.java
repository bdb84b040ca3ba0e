/*
 * Tests the login dialog's saved host history, the root agent list kept in proxy.txt, and aborting
 * a hanging login from the splash screen. keep() and restore() set aside and bring back the
 * working-directory files .record and proxy.txt, so each test starts without them and leaves any
 * existing copies as found. Dialog creation and button presses run on the Swing event thread
 * through invokeAndWait, while the test thread polls files, windows and connections with bounded
 * sleeps. Servers come from DeviceStandIn, either started with a device config or built by
 * RootAgentLogDialogTest.rootAgent().
 */
package veltevan;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.DeviceStandIn;

// Host history, root agent list and abort from the splash.
public class LoginDialogTest {
  /**
   * Returns the file's bytes, or null when it does not exist, and deletes it so the test begins
   * without it.
   */
  static byte[] keep(File f) throws Exception {
    byte[] old = f.exists() ? Files.readAllBytes(f.toPath()) : null;
    f.delete();
    return old;
  }

  static void restore(File f, byte[] old) throws Exception {
    // Deleting first removes a file the test created, even when there is nothing to restore.
    f.delete();
    if (old != null) Files.write(f.toPath(), old);
  }

  static LoginDialog open(final DesktopFrame desk) throws Exception {
    // A one-element array carries the dialog out of the Runnable, which cannot assign a local
    // variable.
    final LoginDialog[] d = new LoginDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { d[0] = new LoginDialog(desk, "t", false); }
    });
    return d[0];
  }

  /**
   * All three steps run in one event-thread task, so OK sees the host and port just set.
   */
  static void ok(final LoginDialog d, final String host, final int port) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        d.ipTxt.setSelectedItem(host);
        d.portTxt.setText(String.valueOf(port));
        d.okBut_actionPerformed(null);
      }
    });
  }

  @Test
  public void loginWritesRecordAndNextStartListsIt() throws Exception {
    File cfg = File.createTempFile("devices", ".properties");
    FileWriter w = new FileWriter(cfg);
    // Describes one device, UID 1A2B01 named Array-1; the DeviceStandIn is started with this file.
    w.write("devices=1\n1.uid=1A2B01\n1.name=Array-1\n");
    w.close();
    DeviceStandIn s = DeviceStandIn.start(0, 0, cfg.getPath());
    File rec = new File(".record");
    byte[] old = keep(rec);
    DesktopFrame desk = new DesktopFrame();
    try {
      desk.setVisible(true);
      LoginDialog d = open(desk);
      ok(d, "127.0.0.1", s.port);
      // Waits up to 300 times 50 ms for .record to appear, then 200 ms more before reading it,
      // giving the writer time to finish.
      for (int n = 0; n < 300 && !rec.exists(); n++) Thread.sleep(50);
      Thread.sleep(200);
      // The first line of .record is the host and port joined by a colon.
      assertEquals("127.0.0.1:" + s.port, Files.readAllLines(rec.toPath()).get(0));
      assertEquals(1, desk.allFrames.size());
      assertTrue(desk.winMenu.getItemCount() == 1);
      // A second dialog reads the record back and preselects the same host and port.
      LoginDialog d2 = open(desk);
      assertEquals("127.0.0.1", d2.ipTxt.getItemAt(0));
      assertEquals(String.valueOf(s.port), d2.portTxt.getText());
      d2.dispose();
      ((MainFrame) desk.allFrames.get(0)).actionPerformed_MnuSysLogout(null);
    }
    finally {
      desk.dispose();
      restore(rec, old);
      s.stop();
      cfg.delete();
    }
  }

  @Test
  public void rootAgentListAddRemoveAndBadAddress() throws Exception {
    File proxy = new File("proxy.txt");
    byte[] old = keep(proxy);
    DesktopFrame desk = new DesktopFrame();
    try {
      final GetPrimaryAgentList l = new GetPrimaryAgentList(desk, null);
      l.ipTxt.setText("127.0.0.1");
      // After the add and the deactivation, proxy.txt holds the address, and readProxyFile loads
      // it as one table row.
      l.addBut_actionPerformed(null);
      l.proxyDialog_windowDeactivated(null);
      l.readProxyFile();
      assertEquals(1, l.proxyModel.getRowCount());
      assertEquals("127.0.0.1", Files.readAllLines(proxy.toPath()).get(0));
      l.selProxy = l.getIPEntryByIp("127.0.0.1");
      l.removeMenuItem_actionPerformed(null);
      l.proxyDialog_windowDeactivated(null);
      assertEquals(0, l.proxyModel.getRowCount());
      // Removing the selected entry and deactivating again leaves both the table and the file
      // empty.
      assertEquals(0, proxy.length());
      l.ipTxt.setText("[bad]");
      // The add runs on its own thread because a bad address brings up a message box that blocks
      // its caller; the test closes that box with option 0 through waitOptionPane.
      new Thread() {
        public void run() { l.addBut_actionPerformed(null); }
      }.start();
      StartTest.waitOptionPane("Input Format Error!").setValue(Integer.valueOf(0));
      assertEquals(0, l.allProxys.size());
    }
    finally {
      desk.dispose();
      restore(proxy, old);
    }
  }

  @Test
  public void retrieveIpListsTheRootAgentsDevices() throws Exception {
    DeviceStandIn s = veltevan.message.RootAgentLogDialogTest.rootAgent();
    File proxy = new File("proxy.txt");
    byte[] old = keep(proxy);
    DesktopFrame desk = new DesktopFrame();
    try {
      Files.write(proxy.toPath(), "127.0.0.1\nlocalhost\n".getBytes()); // one agent under two names
      LoginDialog d = open(desk);
      d.refreshBut_actionPerformed(null);
      // The refresh button is not enabled until the query ends; this waits up to 5 seconds for it.
      for (int n = 0; n < 100 && !d.refreshBut.isEnabled(); n++) Thread.sleep(50);
      assertEquals(2, d.ipTxt.getItemCount());
      assertTrue(d.ipTxt.getItemAt(1).toString().indexOf("device") > 0);
      d.dispose();
    }
    finally {
      desk.dispose();
      restore(proxy, old);
      s.stop();
    }
  }

  @Test(timeout = 30000)
  public void rootAgentConnectionClosesWhenItsRequestFails() throws Exception {
    final DeviceStandIn s = veltevan.message.RootAgentLogDialogTest.rootAgent();
    final DeviceStandIn.Handler session = s.handlers[0];
    s.handlers[0] = new DeviceStandIn.Handler() { // devices and add-primary refused
      public byte[] handle(DeviceStandIn.Conn c, int command, int id, byte[] data) throws DeviceStandIn.Fail {
        if (command == 0x0005 || command == 0x0006) throw new DeviceStandIn.Fail(1, 0);
        return session.handle(c, command, id, data);
      }
    };
    File proxy = new File("proxy.txt");
    byte[] old = keep(proxy);
    DesktopFrame desk = new DesktopFrame();
    try {
      GetPrimaryAgentList l = new GetPrimaryAgentList(desk, null);
      l.allProxys.add(new jalterix.IPEntry("127.0.0.1"));
      // Both calls meet the refusals set up above. Any connections they opened must close, so the
      // wait below has to end with an empty connection list before the 30 second timeout.
      l.addPrimaryIP("127.0.0.1", 58632);
      l.initDevices();
      for (int n = 0; n < 100 && !s.conns.isEmpty(); n++) Thread.sleep(50);
      assertEquals(0, s.conns.size());
    }
    finally {
      desk.dispose();
      restore(proxy, old);
      s.stop();
    }
  }

  @Test
  public void logoClickAbortsTheLogin() throws Exception {
    final ServerSocket silent = new ServerSocket(0); // accepts, never answers: the login hangs
    new Thread() {
      public void run() {
        // accept throws once the socket is closed in finally, which ends this thread.
        try { while (true) silent.accept(); } catch (Exception e) { }
      }
    }.start();
    DesktopFrame desk = new DesktopFrame();
    try {
      desk.setVisible(true);
      LoginDialog d = open(desk);
      ok(d, "127.0.0.1", silent.getLocalPort());
      // The splash panel appears while the login waits for an answer that never comes.
      StartTest.waitWindow(InitScreenPanel.class);
      d.initscreenpanel.jLabel1_mouseClicked(null);
      // Confirming with option 0 aborts the login: the splash hides within about 5 seconds, the
      // dialog shows again and no device window exists.
      StartTest.waitOptionPane("abort connecting?").setValue(Integer.valueOf(0));
      for (int n = 0; n < 100 && d.initscreenpanel.isShowing(); n++) Thread.sleep(50);
      assertTrue(d.initscreenpanel.abort);
      assertFalse(d.initShow);
      assertFalse(d.initscreenpanel.isShowing());
      assertTrue(d.isShowing());
      assertEquals(0, desk.allFrames.size());
      d.cancelBut_actionPerformed(null);
    }
    finally {
      desk.dispose();
      silent.close();
    }
  }
}
