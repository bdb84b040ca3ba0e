/*
 * Builds the statistics view: a table with one row per statistic, and a navigation-tree node whose
 * selection puts this panel into the main frame's action view. Each row holds a check box value, a
 * localized name, a value label and a live StatisticMonitor graph. Each row also has its own
 * StatisticsThread, created with the row. Clicking a row starts or stops that thread according to
 * the row's check box, and the thread feeds samples into the row's monitor. desStat, maxVal,
 * pageStat, labStat and thread share one row index, and a thread later uses that index as its key
 * to refresh its table row.
 */
package veltevan.statistics;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.MonitorDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;

/**
 * <p>Title: StatisticsPanel</p>
 * <p>Description: Controller Statistics View Panel
 * When "Statistics" node in navigation tree is selected, this panel will be used</p>
 */

public class StatisticsPanel extends JPanel implements SetTextCall {
  /**
   * Graph maximum for each row: 20 for the first row and 100 for the second, whose page value
   * StatisticsThread computes as a percentage.
   */
  public static final int[] maxVal = { 20, 100 };
  /**
   * Statistics page that each row's thread reads outside dummy mode; StatisticsThread handles 2
   * and 260 among its cases.
   */
  public static final int[] pageStat = {2,260};
  /**
   * Property keys for the row names; its length sets how many rows and threads are built.
   */
  final String[] desStat= {"statisticsRwPerformance","statisticsCacheDirty"};
  JLabel[] labStat = new JLabel[2];
  DummyDevice device;
  JScrollPane scpanMain = new JScrollPane();
  PanelTitle panTitle;
  JTable tabStatistics;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  NaviTreeSelectionListener treeListener;
  DefaultMutableTreeNode rootNode;
  MainFrame parent;
  MyTableCellRenderer tableRender = new MyTableCellRenderer(this);
  /**
   * Only the first desStat.length slots are filled and used.
   */
  StatisticsThread[] thread = new StatisticsThread[5];

  public StatisticsPanel(MainFrame parent) {
    this.parent = parent;
    device = parent.device;

    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the table data from scratch, so every call makes new labels, monitors and threads for
   * all rows and replaces the ones in labStat and thread. Column 0 starts as Boolean false, so
   * every row begins unticked.
   */
  private void createStatistics()
  {
     Vector tabData = new Vector();
     for( int i = 0; i < desStat.length; i++)
     {
       Vector rowData = new Vector();
       rowData.add(new Boolean(false));
       rowData.add(this.parent.getProperty(desStat[i]));
       rowData.add(labStat[i] = new JLabel());

       rowData.add( new StatisticMonitor(labStat[i],maxVal[i]));
       tabData.add(rowData);
       thread[i] = newStatisticsThread(i);

     }
    device.tmodStatistics.setDataVector(tabData, device.tmodStatisticsColumn);
    // A row height of 71 and fixed widths of 16, 200 and 171 give the check box, value label and
    // graph columns set sizes; column 1 has no width limits.
    this.tabStatistics.setRowHeight(71);
    this.tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(16);
    this.tabStatistics.getColumnModel().getColumn(0).setMinWidth(16);
    this.tabStatistics.getColumnModel().getColumn(0).setMaxWidth(16);
    // Columns 2 and 3 use tableRender, which turns the stored JLabel and StatisticMonitor objects
    // into what the cells show.
    this.tabStatistics.getColumnModel().getColumn(2).setCellRenderer(tableRender);
    this.tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(200);
    this.tabStatistics.getColumnModel().getColumn(2).setMinWidth(200);
    this.tabStatistics.getColumnModel().getColumn(2).setMaxWidth(200);
    this.tabStatistics.getColumnModel().getColumn(3).setCellRenderer(tableRender);
    this.tabStatistics.getColumnModel().getColumn(3).setPreferredWidth(171);
    this.tabStatistics.getColumnModel().getColumn(3).setMinWidth(171);
    this.tabStatistics.getColumnModel().getColumn(3).setMaxWidth(171);


    this.tabStatistics.getTableHeader().setBackground(this.parent.tableHeaderBackground);
    this.tabStatistics.getTableHeader().setForeground(this.parent.tableHeaderForeground);
    this.tabStatistics.setBackground(this.parent.tableRowBackground);
    this.tabStatistics.setForeground(this.parent.tableRowForeground);
    this.tabStatistics.setSelectionBackground(this.parent.selectedBackground);
    this.tabStatistics.setSelectionForeground(this.parent.selectedForeground);


  }

  /**
   * Dummy mode makes a virtual-page thread whose values come from the device's statistics pool.
   * Otherwise the thread reads pageStat[i] from the device, and its constructor also sends a
   * statistics reset. The key is the row index as text, which the thread parses back to refresh
   * its row.
   */
  private StatisticsThread newStatisticsThread(int i) {
    if(this.parent.dummyMode){
      return new StatisticsThread(this.parent,Integer.toString(i));
    }else{
      return new StatisticsThread(this.parent,Integer.toString(i),pageStat[i]);
    }
  }

  /** Stops the rows' threads, as unticking each row does. */
  public void stopStatistics() {
    for(int i = 0; i < desStat.length; i++)
      thread[i].setContinue(false);
  }

  /**
   * Get Statistics root node
   * @return DefaultMutableTreeNode
   */
  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * Get the listener for the Statistics node of the navigation tree
   * @return NaviTreeSelectionListener
   */
  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  private void initValue() {

  }

  /**
   * Initialize panel
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // The table shares the device's statistics model; threads fire row updates on it, and clicks
    // read the check box and the monitor from it.
    tabStatistics = new JTable(device.tmodStatistics);
    tabStatistics.getTableHeader().setReorderingAllowed(false);
    panTitle = new PanelTitle(this.parent, parent.getProperty("statisticPaneltitle"));
    rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayStatisticString") );
    treeListener = new NaviTreeSelectionListener();

    this.setLayout(verticalFlowLayout1);
    this.setBackground(parent.mainBackground);
    scpanMain.getViewport().setBackground(parent.mainBackground);

    verticalFlowLayout1.setVerticalFill(true);
    this.add(panTitle, null);

    tabStatistics.addMouseListener(new StatisticsPanel_tabStatistics_mouseAdapter(this));
    this.add(scpanMain, null);
    scpanMain.getViewport().add(tabStatistics, null);
    // Rows are built only after the table is in place, because createStatistics sets its column
    // sizes and renderers.
    createStatistics();
    // Initialize values
    initValue();
  }

  /**
   * Reloads the localized title, tree label and row names; since createStatistics runs again, the
   * rows come back unticked with new monitors and threads.
   */
  public void setText() {
    panTitle.setTitle(parent.getProperty("statisticPaneltitle"));
    rootNode.setUserObject(parent.getProperty("arrayStatisticString"));
    createStatistics();
  }

  /**
   * A class for listening Statistics node of navigation tree
   */
  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.
          getLastSelectedPathComponent();
      if (node == null)
        return;

      // The node is matched by its localized label, so this test depends on rootNode holding the
      // same property text that setText stores.
      if (node.getUserObject().equals(parent.getProperty("arrayStatisticString")) ) {
        // Show this panel in the action view
        parent.actionViewPane.getViewport().removeAll();
        parent.actionViewPane.getViewport().add(StatisticsPanel.this);
        initValue();
      }
    }
  }

  void tabStatistics_mouseClicked(MouseEvent e) {
     // rowAtPoint gives -1 outside any row, and the test below skips that case.
     int row = tabStatistics.rowAtPoint(new Point(e.getX(), e.getY()));
     int col = tabStatistics.columnAtPoint(new Point(e.getX(), e.getY()));
     // Any click on a row acts on the row's check box value. Checked hands the row's monitor to
     // its thread and starts it in the background; unchecked asks the thread to stop at its next
     // wake-up. A Thread object can be started only once, so a row started before gets a new one.
     if(row >= 0) {
       // Column 3 holds the row's StatisticMonitor and column 0 its Boolean check value.
       final StatisticMonitor monitor = (StatisticMonitor) parent.device.tmodStatistics.getValueAt(row, 3);
       final int selRow = row;
       Boolean checked = (Boolean)device.tmodStatistics.getValueAt(selRow,0);


        if(checked.booleanValue()){
          // A double-click arrives as two clicks, so with the box ticked each click replaces a
          // started thread with a fresh one.
          if(thread[selRow].getState() != Thread.State.NEW) {
            // The old thread is only flagged, so it leaves its loop after its current one-second
            // sleep, while the new thread takes over the same monitor.
            thread[selRow].setContinue(false);
            thread[selRow] = newStatisticsThread(selRow);
          }
          final SwingWorker worker = new SwingWorker() {
                 public Object construct() {
                  thread[selRow].setMonitor(monitor);
                  thread[selRow].start();
                  return this;
                 }
          };
          worker.start();
        } else {
            thread[selRow].setContinue(false);
        }
    }

    // A left double-click on the graph cell opens a MonitorDialog for that row and passes it the
    // row's name from column 1.
    if(row >= 0 && col == 3 && e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
       MonitorDialog dlg = new MonitorDialog(parent,row,(String)parent.device.tmodStatistics.getValueAt(row,1) );
       dlg.show();
    }
 }

 /**
  * Column 2 cells are drawn as this renderer showing the label's text, with the table's selection
  * and focus colours. Any other column gets the cell's own component, so column 3 shows the
  * StatisticMonitor panel itself.
  */
 static class MyTableCellRenderer
    extends DefaultTableCellRenderer {
    private final StatisticsPanel owner;
    MyTableCellRenderer(StatisticsPanel owner) {
       this.owner = owner;

    }

    public Component getTableCellRendererComponent(JTable table, Object value,
       boolean isSelected, boolean hasFocus, int row, int column) {
       // Runs for every column, so the renderer's colours and state match the current cell before
       // the column check.
       super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
       if(column == 2) {
          JLabel lab = (JLabel)value;
          setText(lab.getText());
          return this;
       }
       return (JComponent)value;
    }

 }

}
