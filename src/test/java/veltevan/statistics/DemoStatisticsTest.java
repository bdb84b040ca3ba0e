package veltevan.statistics;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Test;

import veltevan.DemoWindowTest;
import veltevan.DesktopFrame;
import veltevan.MainFrame;

/** Demo statistics: a started row takes values from the statistics pool. */
public class DemoStatisticsTest {
  @Test
  public void graphMovesWhileStarted() throws Exception {
    DesktopFrame desk = new DesktopFrame();
    MainFrame f = DemoWindowTest.openDemo(desk);
    JLabel lab = new JLabel();
    StatisticMonitor m = new StatisticMonitor(lab, 100);
    StatisticsThread t = new StatisticsThread(f, "1");
    t.setMonitor(m);
    t.start();
    Thread.sleep(2500);
    float v = Float.parseFloat(lab.getText());
    assertTrue(v >= 0 && v <= 100);
    t.setContinue(false);
    t.join(3000);
    assertFalse(t.isAlive());
    f.dispose();
    desk.dispose();
  }
}
