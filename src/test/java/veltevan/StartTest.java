/*
 * Starts the application through DesktopFrame.main with different arguments and checks the login
 * dialog each one opens, the notices shown for an empty host, and that every getProperty key in
 * src/main/java exists in language.properties. waitWindow and waitOptionPane poll the open windows
 * from the test thread. Setting an option pane's value closes it, so tests can answer modal boxes
 * shown on other threads.
 */
package veltevan;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

// Start: the main window and each login dialog; every text key the tree asks for.
public class StartTest {
  static Window waitWindow(Class c) throws Exception {
    // Polls 200 times at 50 ms, about 10 seconds, and returns the first showing window of class c.
    for (int n = 0; n < 200; n++) {
      Window[] ws = Window.getWindows();
      for (int i = 0; i < ws.length; i++)
        if (c.isInstance(ws[i]) && ws[i].isShowing()) return ws[i];
      Thread.sleep(50);
    }
    throw new AssertionError("no " + c.getName() + " shown");
  }

  static JOptionPane optionPane(Component c) {
    // Searches the component tree depth first and returns null when it holds no JOptionPane.
    if (c instanceof JOptionPane) return (JOptionPane) c;
    if (c instanceof Container) {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++) {
        JOptionPane p = optionPane(cs[i]);
        if (p != null) return p;
      }
    }
    return null;
  }

  /** Waits for a shown message box whose text holds part. */
  static JOptionPane waitOptionPane(String part) throws Exception {
    for (int n = 0; n < 300; n++) {
      Window[] ws = Window.getWindows();
      for (int i = 0; i < ws.length; i++) {
        JOptionPane p = ws[i] instanceof JDialog && ws[i].isShowing() ? optionPane(ws[i]) : null;
        // String.valueOf allows a null or non-string message; the search runs up to 300 times at
        // 50 ms, about 15 seconds.
        if (p != null && String.valueOf(p.getMessage()).indexOf(part) != -1) return p;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no message shown");
  }

  static LoginDialog start(final String[] args) throws Exception {
    // main runs on its own thread so the test can go on to wait for the dialog.
    new Thread() {
      public void run() { DesktopFrame.main(args); }
    }.start();
    LoginDialog d = (LoginDialog) waitWindow(LoginDialog.class);
    assertTrue(d.frame.isShowing());
    return d;
  }

  static void close(final LoginDialog d) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      // Both steps run on the event thread and finish before close returns.
      public void run() { d.cancelBut_actionPerformed(null); d.frame.dispose(); }
    });
  }

  @Test
  public void eachStartArgumentOpensItsLoginDialog() throws Exception {
    LoginDialog d = start(new String[0]);
    assertFalse(d.usevds);
    assertTrue(d.demoBut.isShowing() && d.seeProxyBut.isShowing());
    close(d);
    d = start(new String[] {"--vds"});
    assertTrue(d.usevds);
    assertEquals("127.0.0.1", d.ipTxt.getSelectedValue());
    assertFalse(d.demoBut.isShowing());
    close(d);
    // The host of the codebase URL becomes the fixed address, and the address field is disabled.
    d = start(new String[] {"--codebase", "http://127.0.0.1/"});
    assertEquals("127.0.0.1", d.appletIp);
    assertFalse(d.ipTxt.isEnabled());
    close(d);
  }

  @Test
  public void emptyHostGivesDummyModeNotice() throws Exception {
    final LoginDialog d = start(new String[0]);
    // Opening a server socket on port 0 and closing it yields a free port where nothing listens.
    java.net.ServerSocket free = new java.net.ServerSocket(0);
    d.portTxt.setText(String.valueOf(free.getLocalPort()));
    free.close();
    // invokeLater, not invokeAndWait: OK shows modal boxes, and the test thread must stay free to
    // answer them.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        d.ipTxt.setSelectedItem("");
        d.okBut_actionPerformed(null);
      }
    });
    waitOptionPane("Empty IP Address will into Dummy Mode").setValue(Integer.valueOf(0));
    // Once the notice is accepted, the connection attempt fails and the SysConnectFail text is
    // shown.
    waitOptionPane(d.frame.getProperty("SysConnectFail")).setValue(Integer.valueOf(0)); // nobody listens there
    close(d);
  }

  @Test
  public void everyTextKeyOfTheTreeIsThere() throws Exception {
    Properties lang = new Properties();
    lang.load(DesktopFrame.class.getResourceAsStream("language.properties"));
    DesktopFrame desk = new DesktopFrame();
    // Matches only keys written as string literals in getProperty("..."); keys built at run time
    // are not checked.
    Pattern text = Pattern.compile("getProperty\\(\\s*\"([^\"]+)\"\\s*\\)");
    Files.walk(new File("src/main/java").toPath()).filter(p -> p.toString().endsWith(".java")).forEach(p -> {
      try {
        // Read as ISO-8859-1 so that any byte decodes; the key "debug" is exempt.
        String s = new String(Files.readAllBytes(p), "ISO-8859-1");
        for (Matcher m = text.matcher(s); m.find(); )
          if (!m.group(1).equals("debug")) assertTrue(p + ": " + m.group(1), lang.containsKey(m.group(1)));
      }
      catch (java.io.IOException e) {
        throw new RuntimeException(e);
      }
    });
    // The default settings allow both real and demo connections.
    assertEquals("true", desk.getSets("supportReal"));
    assertEquals("true", desk.getSets("supportDemo"));
    desk.dispose();
  }
}
