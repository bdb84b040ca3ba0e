/*
 * Passes mouse clicks only to tabStatistics_mouseClicked; other mouse callbacks keep
 * MouseAdapter's empty bodies.
 */
package veltevan.statistics;

import java.awt.event.*;

class StatisticsPanel_tabStatistics_mouseAdapter extends MouseAdapter {
  StatisticsPanel adaptee;

  StatisticsPanel_tabStatistics_mouseAdapter(StatisticsPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.tabStatistics_mouseClicked(e);
  }
}
