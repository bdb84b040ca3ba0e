/*
 * Keeps running jobs as {key, name, start, predictedEnd} arrays; both methods are synchronized
 * because JobThread removes entries from its own thread.
 */
package veltevan.job;

import java.util.ArrayList;
import java.util.Date;

// The jobs of one device window that are still running.
public class JobPool {
  public ArrayList jobs = new ArrayList();

  public synchronized void addJob(int type, String name, Date start, Date predictedEnd,
                                  JobKeyObject key, boolean cancelable) {
    jobs.add(new Object[] {key, name, start, predictedEnd});
  }

  public synchronized void removeJob(JobKeyObject key) {
    // Matches by reference and walks backwards, so removals skip nothing.
    for (int i = jobs.size() - 1; i >= 0; i--)
      if (((Object[]) jobs.get(i))[0] == key)
        jobs.remove(i);
  }
}
