package veltevan.job;

import static org.junit.Assert.*;

import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.DemoWindowTest;
import veltevan.DesktopFrame;
import veltevan.MainFrame;

/** System function jobs: the demo job and the device functions through SystemFunctionThread. */
public class JobThreadTest {
  static int[] run(JobThread t) throws Exception {
    t.start();
    t.join(10000);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    return t.status;
  }

  @Test
  public void demoJobFinishesOnEventThreadAndLeavesPool() throws Exception {
    DesktopFrame desk = new DesktopFrame();
    MainFrame f = DemoWindowTest.openDemo(desk);
    JobKeyObject key = new JobKeyObject(0, 48, null);
    f.device.JobPool.addJob(2, "fw", new Date(), new Date(), key, false);
    final boolean[] onEdt = new boolean[1];
    run(new JobThread(f, key, new Object[] {null}) {
      public void jobFinish() {
        onEdt[0] = SwingUtilities.isEventDispatchThread();
      }
    });
    assertTrue(onEdt[0]);
    assertEquals(0, f.device.JobPool.jobs.size());
    f.dispose();
  }

  @Test
  public void deviceFunctionsReportStatus() throws Exception {
    DeviceStandIn s = DeviceStandIn.start(0, 0);
    MainFrame f = DemoWindowTest.openReal(new DesktopFrame(), s);
    try {
      Object[] primary = {Boolean.TRUE};
      int t = SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER;
      assertEquals(0, run(new SystemFunctionThread(f, t, primary))[0]);
      assertEquals(3, run(new SystemFunctionThread(f, t, primary))[0]);
      assertEquals(0, run(new SystemFunctionThread(f, SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER))[0]);
      int[] st = run(new SystemFunctionThread(f, null, null, SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM, null, null, null, null));
      assertEquals(0, st[0]);
      assertEquals(0, st[1]);
    }
    finally {
      f.dispose();
      s.stop();
    }
  }
}
