package veltevan.job;

import jalterix.AgentException;

import javax.swing.SwingUtilities;

import veltevan.MainFrame;

// Runs one job off the event thread, then calls jobFinish() on the event thread.
// status[0]: 0 success, else the failure status; status[1]: the job's own result.
public class JobThread extends Thread {
  protected MainFrame mainFrame;
  protected JobKeyObject jobKey;
  protected Object[] jobArgs;
  public int[] status = new int[2];

  public JobThread(MainFrame mainFrame, JobKeyObject jobKey, Object[] jobArgs) {
    this.mainFrame = mainFrame;
    this.jobKey = jobKey;
    this.jobArgs = jobArgs;
  }

  // The demo job only takes some time.
  protected void work() throws Exception {
    sleep(1500);
  }

  public void run() {
    try {
      work();
    }
    catch (AgentException ex) {
      status[0] = ex.status;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      status[0] = -1;
    }
    if (jobKey != null)
      mainFrame.device.JobPool.removeJob(jobKey);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        jobFinish();
      }
    });
  }

  public void jobFinish() {
  }
}
