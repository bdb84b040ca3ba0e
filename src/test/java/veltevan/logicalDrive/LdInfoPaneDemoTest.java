package veltevan.logicalDrive;

import static org.junit.Assert.*;

import org.junit.Test;

import veltevan.DemoWindowTest;
import veltevan.DesktopFrame;
import veltevan.MainFrame;

/** Demo logical drive information: the selected LD's partitions, front view and messages. */
public class LdInfoPaneDemoTest {
  @Test
  public void selectedDriveShowsPartitionsAndMessages() {
    DesktopFrame desk = new DesktopFrame();
    MainFrame f = DemoWindowTest.openDemo(desk);
    LdInfoPane p = new LdInfoPane(f);
    p.tabLdList.setRowSelectionInterval(0, 0);
    p.initValue();
    assertEquals("3F744216", p.ld.getIdString());
    assertEquals(2, p.ld.getPartition().size());
    assertFalse(p.frontView.showSelected);
    // Three cells per row, date and time together, then the text.
    assertEquals(3, p.tmodMsg.getColumnCount());
    assertEquals("2004-02-05 10:20:10", p.tmodMsg.getValueAt(0, 1));
    assertEquals("Regenerate Parity Start", p.tmodMsg.getValueAt(0, 2));
    f.dispose();
    desk.dispose();
  }
}
