/*
 * Shows a modal dialog on the parent's desk with a StatisticMonitor above a bevelled text label,
 * set up for the statistic chosen by index. The constructor stores parent and index, then jbInit
 * builds the components and creates a StatisticsThread that is handed the monitor. show() packs
 * the dialog, starts that thread, centres the dialog over the parent and then displays it. Closing
 * disposes the dialog, and the resulting windowClosed event tells the thread to stop.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.statistics.StatisticMonitor;
import veltevan.statistics.StatisticsPanel;
import veltevan.statistics.StatisticsThread;


public class MonitorDialog
    extends JDialog
{
  public MonitorDialog(MainFrame _parent, int idx, String title)
  {
    super(_parent.desk, title, true);  // modal = true

    parent = _parent;
    // The index must be set before jbInit, which uses it to index StatisticsPanel.maxVal and
    // pageStat.
    index = idx;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  BorderLayout blayThis = new BorderLayout();
  JPanel panValue = new JPanel();
  JLabel labValue = new JLabel();
  FlowLayout flayValue = new FlowLayout();
  StatisticMonitor monitor;
  StatisticsThread thread;
  // The dialog parent
  MainFrame parent;
  int index = -1;


  private void jbInit() throws Exception
  {
    getContentPane().setLayout(blayThis);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        this_windowClosed(e);
      }

    });
    // Disposing on close is what fires windowClosed, which stops the thread.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    monitor = new StatisticMonitor(labValue, StatisticsPanel.maxVal[index]);
    monitor.setMinimumSize(new Dimension(150, 150));
    labValue.setToolTipText("");
    labValue.setText(" ");
    panValue.setBorder(BorderFactory.createLoweredBevelBorder());
    panValue.setLayout(flayValue);
    flayValue.setAlignment(FlowLayout.LEFT);
    getContentPane().add(monitor, BorderLayout.CENTER);
    getContentPane().add(panValue, BorderLayout.SOUTH);
    panValue.add(labValue, null);
    // In dummy mode the thread is built without a pageStat entry.
    if (parent.dummyMode)
      thread = new StatisticsThread(parent, Integer.toString(index));
    else
      thread = new StatisticsThread(parent, Integer.toString(index),
                                    StatisticsPanel.pageStat[index]);
    thread.setMonitor(monitor);
  }


  public void show()
  {
    pack();
    // The thread starts before super.show() because the dialog is modal and that call blocks until
    // it closes.
    thread.start();

    Point ptD = parent.desk.getLocation();
    Point pt = parent.getLocation();
    Dimension parentSize = parent.getSize();
    Dimension mySize = getSize();
    // Clamping affects only the position calculation, since setSize is not called. With the desk
    // at (0,0), the parent at (100,50) sized 800x600 and the dialog 300x200, the dialog lands at
    // (350,250).
    if (mySize.height > parentSize.height)
      mySize.height = parentSize.height;
    if (mySize.width > parentSize.width)
      mySize.width = parentSize.width;
    setLocation((int)(ptD.getX() + pt.getX() + (parentSize.width - mySize.width) / 2),
                (int)(ptD.getY() + pt.getY() + (parentSize.height - mySize.height) / 2));
    super.show();
  }


  void this_windowClosed(WindowEvent e)
  {
    // Only signals the thread through its continue flag.
    thread.setContinue(false);
  }
}
