package veltevan.statistics;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.DrivesTest;
import veltevan.MainFrame;

/** Statistics in a device window on the stand-in: a row started and stopped by its check box. */
public class StatisticsPanelTest {
  /** Ticks or unticks row 0 as a click on its check box does. */
  static void click(StatisticsPanel p, boolean on) {
    p.device.tmodStatistics.setValueAt(Boolean.valueOf(on), 0, 0);
    p.tabStatistics_mouseClicked(new MouseEvent(p.tabStatistics, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                                                MouseEvent.BUTTON1));
  }

  /** How many different values row 0 shows in three seconds. */
  static int values(StatisticsPanel p) throws Exception {
    Set seen = new HashSet();
    for (int n = 0; n < 12; n++) {
      seen.add(p.labStat[0].getText());
      Thread.sleep(250);
    }
    return seen.size();
  }

  @Test
  public void rowMovesWhileTickedAgainAndStopsWithTheWindow() throws Exception {
    DeviceStandIn s = DeviceStandIn.start(0, 0);
    try {
      MainFrame f = DrivesTest.open(s);
      JTree tree = (JTree) ((JScrollPane) ((JSplitPane) f.getContentPane().getComponent(0)).getLeftComponent())
          .getViewport().getView();
      for (int i = 0; i < tree.getRowCount(); i++)
        if (tree.getPathForRow(i).getLastPathComponent().toString().equals(f.getProperty("arrayStatisticString")))
          tree.setSelectionRow(i);
      StatisticsPanel p = (StatisticsPanel) f.actionViewPane.getViewport().getView();
      final boolean[] offEdt = {false};
      f.device.tmodStatistics.addTableModelListener(e -> offEdt[0] |= e.getColumn() == TableModelEvent.ALL_COLUMNS
          && e.getFirstRow() == 0 && e.getLastRow() == 0 && !SwingUtilities.isEventDispatchThread());
      click(p, true);
      assertTrue(values(p) > 1);
      assertFalse(offEdt[0]); // the row's value is refreshed on the event thread
      click(p, false);
      Thread.sleep(1500);
      assertEquals(1, values(p));
      click(p, true);
      assertTrue(values(p) > 1);
      StatisticsThread t = p.thread[0];
      f.actionPerformed_MnuSysLogout(null);
      for (int n = 0; n < 30 && t.isAlive(); n++)
        Thread.sleep(100); // no join: run() holds the thread's lock
      assertFalse(t.isAlive());
    }
    finally {
      s.stop();
    }
  }

  /** Paints the graph at a new width twice and returns the colour where the newest reading (50 of 100) ends. */
  static int newest(StatisticMonitor.Surface g, int w) {
    g.setSize(w, 150);
    BufferedImage img = new BufferedImage(w, 150, BufferedImage.TYPE_INT_RGB);
    g.paint(img.getGraphics());
    g.paint(img.getGraphics());
    return img.getRGB(w - 5, 75) & 0xffffff;
  }

  @Test(timeout = 60000)
  public void resizedGraphKeepsItsNewestReading() {
    StatisticMonitor.Surface g = new StatisticMonitor.Surface(new StatisticMonitor(new JLabel(), 0)) {
      public Image createImage(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      }
    };
    g.setCounterMaximumValue(100);
    newest(g, 300);
    g.setCounterCurrentValue(50);
    for (int n = 0; n < 100; n++)
      g.paint(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB).getGraphics());
    g.setPaintable(false);
    assertEquals(0xffff00, newest(g, 250)); // wider: the history is not full
    assertEquals(0xffff00, newest(g, 100)); // narrower than the points held
  }
}
