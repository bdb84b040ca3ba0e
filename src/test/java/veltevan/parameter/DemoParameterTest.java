/*
 * Checks the configuration panels of a demo device window with no real device behind it: system
 * information rows, threshold edits, and the Apply paths of the communication, host side, disk
 * array and redundant panels. Each test opens a fresh desktop and demo window. The window's dialog
 * helper is replaced so that every confirmation returns 1 and its text is recorded in asked.
 */
package veltevan.parameter;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltevan.DemoWindowTest;
import veltevan.DesktopFrame;
import veltevan.DummyParameter;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

/** The configuration panels of the demo device window. */
public class DemoParameterTest {
  DesktopFrame desk;
  MainFrame f;
  ArrayList asked = new ArrayList();

  @Before
  public void open() {
    desk = new DesktopFrame();
    f = DemoWindowTest.openDemo(desk);
    f.msg = new JOptionPanel(f) {
      public int showConfirmDialog(String m, String t, int o) {
        asked.add(m);
        return 1;
      }
    };
  }

  @After
  public void close() {
    f.dispose();
    desk.dispose();
  }

  @Test
  public void systemInformationRows() {
    SystemInfoPane p = new SystemInfoPane(f);
    assertTrue(p.tableModel.getRowCount() > 5);
    assertEquals(f.getProperty("ControllerSetting_CpuType"), p.tableModel.getValueAt(0, 1));
  }

  @Test
  public void thresholdEditTakesEffect() throws Exception {
    ThresholdOptionDlg dlg = f.thresholdPane.thresholdDlg;
    String name = (String) f.thresholdPane.tableModel.getValueAt(0, 1);
    // Before the edit, index 1 of the thresholds is 90. apply(name,7,77) makes index 0 equal 7,
    // and the table's column 4 shows 77 as "77.0 C".
    assertEquals(90f, dlg.getThresholds(name)[1], 0);
    dlg.apply(name, 7, 77);
    assertEquals("77.0 C", f.thresholdPane.tableModel.getValueAt(0, 4));
    assertEquals(7f, dlg.getThresholds(name)[0], 0);
  }

  @Test
  public void communicationApply() {
    CommunicationParamPanel p = new CommunicationParamPanel(f);
    p.tf_ipAddress.setText("10.1.2.3");
    // The second Apply, with nothing changed since the first, returns false.
    assertTrue(p.ApplySetting());
    assertFalse(p.ApplySetting());
  }

  @Test
  public void hostSideApply() {
    HostSideParamPanel p = new HostSideParamPanel(f);
    // Nothing has changed yet, so Apply returns false; after a new selection it returns true.
    assertFalse(p.ApplySetting());
    p.cb_hostMaxQueue.setSelectedIndex(3);
    assertTrue(p.ApplySetting());
    assertEquals(3, p.cb_hostMaxQueue.getSelectedValue());
  }

  @Test
  public void diskArraySetTextKeepsTheDemoSelections() {
    DiskArrayParamPanel p = new DiskArrayParamPanel(f);
    p.setText();
    assertEquals(1, p.cb_rebuildPriority.getSelectedIndex());
    assertEquals(1, p.cb_verifyOnRebuild.getSelectedIndex());
  }

  // An Apply without any change must not ask to confirm a change.
  @Test
  public void redundantApplyWithoutChangeAsksNothing() {
    // Mode flags of 0x308 give the panel known starting values. The first Apply changes nothing
    // and asks nothing, while choosing LD assign entry 0 is a change and asks once.
    f.device.ctlrParameter = new DummyParameter() {
      public int getRedundantParameterModeFlags() {
        return 0x308;
      }
    };
    RedundantParameterPanel p = new RedundantParameterPanel(f);
    p.butApply_actionPerformed(null);
    assertEquals(0, asked.size());
    p.cbxLdAssign.setSelectedIndex(0);
    p.butApply_actionPerformed(null);
    assertEquals(1, asked.size());
  }
}
