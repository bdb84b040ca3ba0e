package veltevan;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

// The rules of ldOPSetting.def on a demo logical drive (status, state bits, RAID level).
public class LdOpSettingTest {
  @Test
  public void rulesForbidWhatTheDriveCannotDo() throws Exception {
    DesktopFrame desk = new DesktopFrame();
    try {
      desk.setVisible(true);
      final LoginDialog d = LoginDialogTest.open(desk);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() { d.demoBut_actionPerformed(null); }
      });
      MainFrame mf = (MainFrame) desk.allFrames.get(0);
      DummyLD ld = (DummyLD) mf.device.LDs.values().iterator().next();
      LdOpSetting r = desk.chkLdOp;
      ld.raidLv = 6; // RAID 5, good
      ld.status = 0;
      ld.state = 0;
      assertTrue(r.notPermit("rebuild", ld));
      assertFalse(r.notPermit("add", ld) || r.notPermit("parity", ld) || r.notPermit("expand", ld)
          || r.notPermit("scan", ld) || r.notPermit("spare", ld));
      ld.status = 3; // degraded
      assertFalse(r.notPermit("rebuild", ld));
      assertTrue(r.notPermit("expand", ld) && r.notPermit("parity", ld) && r.notPermit("add", ld));
      ld.state = 1; // rebuild already running
      assertTrue(r.notPermit("rebuild", ld));
      ld.status = 0;
      ld.state = 0;
      ld.raidLv = 2; // RAID 0: nothing to regenerate or rebuild from
      assertTrue(r.notPermit("parity", ld) && r.notPermit("spare", ld));
      assertFalse(r.notPermit("scan", ld));
      // an operation without rules is not refused, and (-1,-1) matches any drive
      assertFalse(r.notPermit("shutdown", ld));
      r.setProperty("any", "(-1,-1)");
      assertTrue(r.notPermit("any", ld));
      mf.actionPerformed_MnuSysLogout(null);
    }
    finally {
      desk.dispose();
    }
  }
}
