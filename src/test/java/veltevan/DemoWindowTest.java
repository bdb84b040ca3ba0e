/*
 * Exercises the device window opened in demo mode, with a DummyDevice as its model, and what
 * happens when a window is opened on a real address and fails. Each test gets a fresh DesktopFrame
 * and demo MainFrame from open(), and close() disposes both. The tests check the demo data counts,
 * the apply notice and logout. They also create, edit and delete a DummyLD, change channel
 * settings and remove the media-scan schedule. The last two tests check that a failed open throws
 * IllegalStateException without adding a frame.
 */
package veltevan;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DeviceStandIn;

/** The device window in demo mode (Demo Mode button) and its model calls; connection faults. */
public class DemoWindowTest {
  DesktopFrame desk;
  LoginDialog dlg;
  MainFrame f;
  DummyDevice dev;

  /** A demo device window, opened as the Demo Mode button opens it. */
  public static MainFrame openDemo(DesktopFrame desk) {
    // The dialog keeps its default settings, which demoModeOpensDeviceWindow shows yield a demo
    // window; it is never shown, and addMainFrame builds the window from its fields alone.
    LoginDialog dlg = new LoginDialog(desk, "login", false);
    dlg.setVisible(false);
    return desk.addMainFrame(dlg);
  }

  @Before
  public void open() {
    desk = new DesktopFrame();
    f = openDemo(desk);
    dev = f.device;
  }

  @After
  public void close() {
    f.dispose();
    desk.dispose();
  }

  static ArrayList free(DummyDevice dev, int n) {
    ArrayList rc = new ArrayList();
    // Drives are taken in the map's iteration order until n are found, so fewer than n come back
    // when not enough drives qualify.
    for (java.util.Iterator i = dev.drives.values().iterator(); i.hasNext() && rc.size() < n; ) {
      DummyDrive d = (DummyDrive) i.next();
      // Status 1 with logical drive ID 0 is the state that logicalDriveOperations expects a member
      // drive to return to after its logical drive is deleted.
      if (d.status == 1 && d.logicalDriveID == 0)
        rc.add(d);
    }
    return rc;
  }

  @Test
  public void demoModeOpensDeviceWindow() {
    assertTrue(f.dummyMode);
    assertTrue(desk.allFrames.contains(f));
    assertEquals(2, dev.LDs.size());
    assertEquals(2, dev.tabmodLds.getRowCount());
    assertEquals(8, dev.drives.size());
    assertEquals(4, dev.lstmodChannelList.size());
    assertEquals(2, dev.HCs.size());
    assertEquals(1, dev.tasks.size());
    assertEquals(11, f.naviTree.getRowCount());
    assertEquals(2, dev.getLd(0x3F744216).getPartition().size());
  }

  @Test
  public void demoArrayApplyIsTold() {
    final ArrayList shown = new ArrayList();
    // Replaces the message box so that every confirmation answers 0 and each plain message is
    // recorded in shown instead of appearing.
    f.msg = new veltevan.message.JOptionPanel(f) {
      public int showConfirmDialog(String m, String t, int o) {
        return 0;
      }
      public void showMessageDialog(String m) {
        shown.add(m);
      }
    };
    f.butApply_actionPerformed(null);
    assertEquals(f.getProperty("cfgParaPaneMsg_1"), shown.get(0));
  }

  @Test
  public void logoutClosesWindow() throws Exception {
    f.actionPerformed_MnuSysLogout(null);
    assertTrue(f.isClosed());
    assertFalse(desk.allFrames.contains(f));
    // Logout must also end the threadTime thread; join waits up to 2 seconds for it to finish.
    f.threadTime.join(2000);
    assertFalse(f.threadTime.isAlive());
  }

  @Test
  public void logicalDriveOperations() throws Exception {
    ArrayList drives = free(dev, 2);
    // Constructing a DummyLD adds it to the device at once: getLd with the hex text "55" finds it,
    // and the table gains a third row.
    DummyLD ld = new DummyLD(0x55, 3, 70007, 50000, "New", 0, drives, dev);
    assertSame(ld, dev.getLd("55"));
    assertEquals(3, dev.tabmodLds.getRowCount());
    ld.setName("Renamed");
    // Row 2 is the new drive's row, and column 5 shows its name.
    assertEquals("Renamed", dev.tabmodLds.getValueAt(2, 5));
    ld.splitPartition(0, 20000);
    assertEquals(2, ld.getPartition().size());
    ld.mergePartition(1);
    assertEquals(1, ld.getPartition().size());
    ld.addSpareDisk(new ArrayList(java.util.Collections.singleton(dev.getDrive(3, 1, 0))));
    assertTrue(ld.hasLocalSpareDrive());
    ld.setExpand(10000, true);
    // Trace: the 50000 passed to the constructor plus the 10000 expansion gives 60000.
    assertEquals(60000, ld.getSize());
    assertTrue(ld.setMap(0, 0, 0, 0));
    // A non-empty result means delMe refused while the mapping set just above exists; once delMap
    // removes it, the same call returns "" and the drive is gone.
    assertFalse(ld.delMe(true).equals(""));
    ld.delMap(0, 0, 0, 0);
    assertEquals("", ld.delMe(true));
    assertNull(dev.getLd(0x55));
    assertEquals(2, dev.tabmodLds.getRowCount());
    // The first member drive is released: its status is back to 1 and it has no logical drive ID.
    assertEquals(1, ((DummyDrive) drives.get(0)).status);
    assertEquals(0, ((DummyDrive) drives.get(0)).logicalDriveID);
  }

  @Test
  public void channelSettings() throws Exception {
    DummyChannel ch = (DummyChannel) dev.HCs.get(new Integer(0));
    ch.setParity(1);
    ch.setTermination(0);
    ch.setTransferWidth(0);
    ch.setSyncTransferClock(0x0c);
    // The duplicate 3 in the first array appears once in the ID string, and the second array's IDs
    // follow those of the first.
    ch.setScsiId(new int[] {3, 3, 4}, new int[] {5});
    assertEquals(1, ch.getParity());
    assertEquals(0, ch.getTermination());
    assertEquals("20 MHz", ch.getSyncTransferClockString());
    assertEquals("3, 4, 5, ", ch.getIdString());
    assertTrue(ch.getTransferClockList(f).contains("160 MHz"));
    // Round trip: the period parsed from "4.0 MHz" is stored and then printed back as the same
    // text.
    ch.setSyncTransferClock(ch.getPeriodFromClockString("4.0 MHz"));
    assertEquals("4.0 MHz", ch.getSyncTransferClockString());
    DummyChannel sata = (DummyChannel) dev.lstmodChannelList.get(3);
    // For the channel at index 3, the clock string it prints parses back to period 0x15.
    assertEquals(0x15, sata.getPeriodFromClockString(sata.getSyncTransferClockString()));
  }

  @Test
  public void mediaScanSchedules() throws Exception {
    DummyScheduleDescriptor t = (DummyScheduleDescriptor) dev.tasks.values().iterator().next();
    DummyScheduleMediaScan scan = (DummyScheduleMediaScan) t.getParameter();
    assertEquals(0x3F744216, scan.getLdId());
    assertTrue(scan.getDescription().endsWith("3F744216"));
    t.delMe(true);
    assertEquals(0, dev.tasks.size());
  }

  /** A device window on device id at port, as the login dialog's OK opens it: it must fail and leave none. */
  IllegalStateException failedOpen(int port, int id) {
    LoginDialog d = new LoginDialog(desk, "login", false);
    d.setVisible(false);
    d.dummyMode = false;
    d.ipTxt.sel = "127.0.0.1";
    d.portTxt.setText("" + port);
    d.deviceId = id;
    // The frame count taken before the attempt lets the catch confirm that the failed open left no
    // frame behind.
    int n = desk.allFrames.size();
    try {
      desk.addMainFrame(d);
    }
    catch (IllegalStateException ex) {
      assertEquals(n, desk.allFrames.size());
      return ex;
    }
    // Reached only when addMainFrame returns normally, which counts as a failure.
    throw new AssertionError("window opened");
  }

  @Test
  public void unreachableDeviceThrowsAndLeavesNoWindow() {
    // Nothing started by the test listens on port 1.
    failedOpen(1, 0);
  }

  @Test
  public void unknownDeviceIsNotOpened() throws Exception {
    DeviceStandIn s = DeviceStandIn.start(0, 0);
    try {
      // A running server that lacks device 7 must refuse it with a message naming "no device 7";
      // stop sits in finally so that a failed assertion still frees the port.
      assertTrue(failedOpen(s.port, 7).getMessage().indexOf("no device 7") >= 0);
    }
    finally {
      s.stop();
    }
  }
}
