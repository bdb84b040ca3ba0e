/*
 * Runs a job thread on a demo device window and checks two things: its finish callback runs on the
 * Swing event thread, and the finished job is removed from the device's job pool.
 */
package veltevan.job;

import static org.junit.Assert.*;

import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DemoWindowTest;
import veltevan.DesktopFrame;
import veltevan.MainFrame;

/** System function jobs: the demo job. */
public class JobThreadTest {
  static int[] run(JobThread t) throws Exception {
    t.start();
    t.join(10000);
    // The join waits up to ten seconds. The empty task queued after it then returns only once
    // everything the job posted to the event thread has run, so the status and the callback flag
    // are settled before they are read.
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
}
