package veltevan.message;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.DeviceEntry;
import jalterix.IPEntry;
import jalterix.event.Event;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DesktopFrame;
import veltevan.GetPrimaryAgentList;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * <p>
 * Description: Event Log List Control
 * </p>
 */
public class RootAgentLogDialog
        extends JInternalFrame implements EventFilter, SetTextCall {

    static class LogTableCellRender extends DefaultTableCellRenderer {
        private final RootAgentLogDialog dialog;

        LogTableCellRender(final RootAgentLogDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns the component used for drawing the cell. This method is used
         * to configure the renderer appropriately before drawing.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table,
            value,
            isSelected,
            hasFocus,
            row,
            column);
            // Severity and type cells show only an icon and a tooltip; their text is cleared. Both
            // switches parse the cell value with Integer.parseInt on its string form, so the value
            // must be numeric. The column is taken in the model's order, so a column the user has
            // moved keeps its own branch.
            switch (table.convertColumnIndexToModel(column)) {
                case 1:
                    setHorizontalAlignment(SwingConstants.CENTER);

                    switch (Integer.parseInt(value.toString())) {
                        case 3:
                            // Severity 3 is error, 2 is warning and 1 is information.
                            setIcon(this.dialog.parent. getImageIcon("eventErrorIcon"));
                            setToolTipText("Error");
                            break;
                        case 2:
                            setIcon(this.dialog.parent.getImageIcon("eventWarningIcon"));
                            setToolTipText("Warning");
                            break;
                        case 1:
                            setIcon(this.dialog.parent.getImageIcon("eventInfoIcon"));
                            setToolTipText("Information");
                            break;
                    }

                    setText("");
                    break;
                case 2:
                    setHorizontalAlignment(SwingConstants.CENTER);

                    switch (Integer.parseInt(value.toString())) {
                        case 1:
                            setIcon(this.dialog.parent.getImageIcon("arrayInfoOverIcon"));
                            setToolTipText("Controller Event");
                            break;
                        // Types 1, 0x11, 18, 0x21 and 0x3f each get their own icon. Any other type
                        // is shown as a general event.
                        case 0x11:
                            setIcon(this.dialog.parent.getImageIcon("maintainPhyDriveIcon"));
                            setToolTipText("Drive Event");
                            break;
                        case 18:
                            setIcon(this.dialog.parent.getImageIcon("configHostChannelIcon"));
                            setToolTipText("Channel Event");
                            break;
                        case 0x21:
                            setIcon(this.dialog.parent.getImageIcon("maintainLogicalDriveIcon"));
                            setToolTipText("Logical Drive Event");
                            break;
                        case 0x3f:
                            setIcon(this.dialog.parent.getImageIcon("arraySystemInfoIcon"));
                            setToolTipText("System Event");
                            break;
                        default:
                            setIcon(this.dialog.parent.getImageIcon("arraySystemInfoIcon"));
                            setToolTipText("General Event");
                            break;
                    }

                    setText("");
                    break;
                case 3:

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The cell holds milliseconds since the epoch as a Long, formatted in the
                    // local time zone.
                    setText(sdf.format(new Date(((Long) value).longValue())));
                    break;
                case 4:
                    String des = value.toString();

                    // An empty description is replaced by a placeholder, so the cell is never
                    // blank.
                    if (des.length() == 0) {
                        des = "No Device Information for Translation...";
                    }

                    setToolTipText(des);
                    setText(des);
                    break;
            }

            return this;
        }
    }


    /**
     * Table model that shows its rows through the indexes array. Row vectors hold index, severity,
     * type, time (a Long in milliseconds) and description, at positions 0 to 4.
     */
    static class LogTableModel extends DefaultTableModel {
        boolean descending;
        int index;
        int[] indexes;
        private final RootAgentLogDialog dialog;
        int uid;

        public LogTableModel(final RootAgentLogDialog dialog, int index, int uid) {
            super();
            this.dialog = dialog;
            descending = false;
            this.index = index;
            this.uid = uid;
        }

        /**
         * Applies each sort key in order; the first key that differs decides. A descending key
         * flips the sign of its result.
         */
        public int compare(int row1, int row2) {
            // compares two rows using complete filter framework
            for (int level = 0; level < sortingFilter.size(); level++) {
                int result = compareRowsByColumn(row1, row2, ((Integer) sortingFilter.get(level)).intValue());
                boolean descend = ((Boolean) sortingDescendFilter.get(level)).booleanValue();

                if (result != 0) {
                    return descend ? -result : result;
                }
            }

            return 0;
        }

        /**
         * Nulls sort before everything. Numbers compare as longs and other values by their string
         * form. The result is always -1, 0 or 1.
         */
        public int compareRowsByColumn(int row1, int row2, int column) {
            getColumnClass(column);

            Object o1 = getViewValueAt(row1, column);
            Object o2 = getViewValueAt(row2, column);

            // for some reason, we have two nulls
            if ((o1 == null) && (o2 == null)) {
                return 0;
            } else if (o1 == null) { // define null less than everything.

                return -1;
            } else if (o2 == null) {
                return 1;
            }

            long result = 0;

            // compares using numeric compare
            if (o1 instanceof Number) {
                long n1 = ((Number) o1).longValue();
                long n2 = ((Number) o2).longValue();

                result = n1 - n2;
            } else { // compares using string compare
                String s1 = o1.toString();
                String s2 = o2.toString();
                result = s1.compareTo(s2);
            }

            // reduces the compare result to -1, 0 or 1
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        // maps the view row through the sorted index array
        public Object getValueAt(int row, int column) {
            Object obj = null;

            try {
                // indexes must match dataVector, so every data replacement goes through
                // reallocateIndexes. Any lookup failure is swallowed and the cell reads as null.
                Vector rowVector = (Vector) dataVector.elementAt(indexes[row]);
                obj = rowVector.elementAt(column);
            } catch (Exception ex) {
            }

            return obj;
        }

        /**
         * Reads a row by its position in dataVector, not through indexes. The sort compares the
         * stored index values with it.
         */
        public Object getViewValueAt(int row, int column) {
            Vector rowVector = (Vector) dataVector.elementAt(row);

            return rowVector.elementAt(column);
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Resets to the identity order, which drops any previous sort. applyView sorts again
         * afterwards.
         */
        public void reallocateIndexes() {
            int rowCount = getRowCount();

            // set up a new array of indexes with the right number of elements
            // for the new data model
            indexes = new int[rowCount];

            // initialise with the identity mapping
            for (int row = 0; row < rowCount; row++) {
                indexes[row] = row;
            }
        }

        /**
         * Fires no event; applyView fires one afterwards.
         */
        public void setDataVector(Vector evtList) {
            dataVector = evtList;
            reallocateIndexes();
        }

        public void setDataVector(Vector allEvts, Object[] col) {
            dataVector = allEvts;

            Vector v = new Vector();

            for (int i = 0; i < col.length; i++) {
                v.add(col[i]);
            }

            columnIdentifiers = v;
            reallocateIndexes();
            // This makes the JTable rebuild its columns, so widths and renderers must be set after
            // this call.
            fireTableStructureChanged();
        }

        /**
         * Stable merge sort of row indexes from "from" into "to". The two arrays swap roles at
         * each level of recursion, so both must start with the same contents.
         */
        public void shuttlesort(int[] from, int[] to, int low, int high) {
            if ((high - low) < 2) {
                return;
            }

            int middle = (low + high) / 2;
            shuttlesort(to, from, low, middle);
            shuttlesort(to, from, middle, high);

            int p = low;
            int q = middle;

            /*This is an optional short-cut; at each recursive call,
             check to see if the elements in this subset
             are already ordered.  If so, no further comparisons
             are needed; the sub-array can just be copied.  The
             array must be copied rather than assigned otherwise
             sister calls in the recursion might get out of sinc.
             When the number of elements is three they are partitioned
             so that the first set, [low, mid), has one element and
             and the second, [mid, high), has two. We skip the optimisation
             when the number of elements is three or less as the first
             compare in the normal merge will produce the same sequence of
             steps. This optimisation seems to be worthwhile for
             partially ordered lists but some analysis is needed to
             find out how the performance drops to Nlog(N)  as the
             initial order diminishes - it may drop very quickly.  */
            if (((high - low) >= 4) && (compare(from[middle - 1], from[middle]) <= 0)) {
                // The two halves are already in order, so the range is copied instead of merged.
                for (int i = low; i < high; i++) {
                    to[i] = from[i];
                }

                return;
            }

            // A normal merge.
            for (int i = low; i < high; i++) {
                // Taking the left element on ties (<= 0) keeps equal rows in their original order.
                if ((q >= high) || ((p < middle) && (compare(from[p], from[q]) <= 0))) {
                    to[i] = from[p++];
                } else {
                    to[i] = from[q++];
                }
            }
        }

        public void sort() {
            // The clone is the source; indexes receives the sorted order.
            shuttlesort(indexes.clone(), indexes, 0, indexes.length);
        }

        /**
         * Replaces all sort keys with this single column. The first click on a column sorts
         * ascending and each later click flips the direction, because descending is toggled after
         * it is recorded.
         */
        public void sort1(int byColumn) {
            // clears sorting filter currently
            sortingFilter.clear();
            sortingDescendFilter.clear();

            // adds sorting metrics to filter
            sortingFilter.add(new Integer(byColumn));
            sortingDescendFilter.add(new Boolean(descending));

            // toggles descending filter
            descending = !descending;

            shuttlesort(indexes.clone(), indexes, 0, indexes.length);
            fireTableDataChanged();
        }
    }


    static final int COLUMN_WIDTH_SEVERITY = 70;
    static final int COLUMN_WIDTH_TYPE = 50;
    static final int COLUMN_WIDTH_TIME = 140;
    static final int COLUMN_WIDTH_DESCRIPTION = 600;
    static final int COLUMN_WIDTH_INDEX = 50;
    /**
     * These are bit masks in columnFilter, not column positions: 1 index, 2 severity, 4 type, 8
     * time. 15 shows all four. The description column is always shown.
     */
    final int COLUMN_INDEX = 1;
    final int COLUMN_SEVERITY = 2;
    final int COLUMN_TYPE = 4;
    final int COLUMN_TIME = 8;

    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout[] borderLayouts;
    private int columnFilter;

    ArrayList devices;
    IPEntry entry;
    Vector[] evts;
    JLabel jLabel1 = new JLabel();
    JPanel jPanel1;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    LogTableModel[] logModels;
    JPanel[] logPanes;
    JScrollPane[] logScrolls;
    JTable[] logTables;
    DesktopFrame parent;
    private int severityFilter;
    private Date[] timeFilter;
    private int typeFilter;

    JButton viewBut = new JButton();

    /**
     * Reads every device's events once, at construction. Later changes on the agent do not appear
     * in this frame.
     */
    public RootAgentLogDialog(DesktopFrame parent, IPEntry entry) throws AgentException, IOException {
        super("", true, true, true, true);
        jPanel1 = new JPanel();
        this.entry = entry;
        this.parent = parent;
        // Kept outside the try so agent and I/O failures reach the caller. Failures while building
        // the UI are only printed, and the frame may stay unshown.
        initLogList();

        try {
            initLogPane();
            jbInit();
            setTitle(parent.getProperty("rootLogTableTitle") + "(" + entry.ip + ")");
            pack();
            parent.addLogFrame(this);
            setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works only on the selected tab, so there must be at least one tab. With no tabs the index is
     * -1 and the array access throws.
     */
    public void applyView() {
        int index = jTabbedPane1.getSelectedIndex();
        int width = 0;
        // Looked up by model index, so a column the user has moved keeps its own filter.
        TableColumn tc = logTables[index].getColumnModel().getColumn(logTables[index].convertColumnIndexToView(0));

        if ((columnFilter & COLUMN_INDEX) > 0) {
            width = COLUMN_WIDTH_INDEX;
        }

        // A hidden column is collapsed by forcing its minimum, maximum and current width to 0. The
        // maximum is set on both sides of the minimum, which is clamped to the current maximum.
        tc.setMaxWidth(width);
        tc.setMinWidth(width);
        tc.setMaxWidth(width);
        tc.setWidth(width);

        width = 0;
        tc = logTables[index].getColumnModel().getColumn(logTables[index].convertColumnIndexToView(1));

        if ((columnFilter & COLUMN_SEVERITY) > 0) {
            width = COLUMN_WIDTH_SEVERITY;
        }

        tc.setMaxWidth(width);
        tc.setMinWidth(width);
        tc.setMaxWidth(width);
        tc.setWidth(width);

        width = 0;
        tc = logTables[index].getColumnModel().getColumn(logTables[index].convertColumnIndexToView(2));

        if ((columnFilter & COLUMN_TYPE) > 0) {
            width = COLUMN_WIDTH_TYPE;
        }

        tc.setMaxWidth(width);
        tc.setMinWidth(width);
        tc.setMaxWidth(width);
        tc.setWidth(width);

        width = 0;
        tc = logTables[index].getColumnModel().getColumn(logTables[index].convertColumnIndexToView(3));

        if ((columnFilter & COLUMN_TIME) > 0) {
            width = COLUMN_WIDTH_TIME;
        }

        tc.setMaxWidth(width);
        tc.setMinWidth(width);
        tc.setMaxWidth(width);
        tc.setWidth(width);

        Vector newData = new Vector();

        // Filters from the full event list of this device, so narrowing and then widening a filter
        // brings events back.
        for (int i = 0; i < evts[index].size(); i++) {
            if (isShowEvent((Vector) evts[index].get(i))) {
                newData.add((Vector) evts[index].get(i));
            }
        }

        ((LogTableModel) logTables[index].getModel()).setDataVector(newData);

        // Setting new data reset the order to identity, so the current sort keys are applied
        // again.
        if (sortingFilter.size() > 0) {
            ((LogTableModel) logTables[index].getModel()).sort();
        }

        ( (LogTableModel)  logTables[index].getModel()).fireTableDataChanged();
        logTables[index].repaint();
    }

    public void defaultColumn() {
        // all four optional columns visible
        columnFilter = 15;
    }

    /**
     * Severity bits 1, 2 and 4 give 7. Type bits 1, 2, 4, 8 and 16 give 31. A two-element array of
     * nulls means no time bounds.
     */
    public void defaultFilter() {
        // all severities and all object types
        severityFilter = 7;
        typeFilter = 31;
        this.sortingFilter.clear();
        this.sortingDescendFilter.clear();
        timeFilter = new Date[2];
    }

    public int getColumnFilter() {
        return columnFilter;
    }

    public int getSeverityFilter() {
        return severityFilter;
    }

    public Date[] getTimeFilter() {
        return timeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    void initLogList() throws AgentException, IOException {
        // One connection serves every device. It is closed after all devices have been read, or on
        // an exception, which propagates to the constructor's caller.
        Agent agent = new Agent(entry.ip,
                                GetPrimaryAgentList.PROXY_PORT,
                                (byte) 4,
                                false);
        try {
            devices = agent.getAllDevices(255);
            evts = new Vector[devices.size()];

            for (int i = 0; i < devices.size(); i++) {
                evts[i] = new Vector();

                long getIndex = 0;
                int addSize = 0;
                int oldSize = 0;
                ArrayList deviceEvents = new ArrayList();

                // Pages through the agent's event list for this device, appending into deviceEvents until a
                // call adds nothing. Between passes addSize holds the previous total, so subtracting
                // it gives the count just added. For example, if a call returns 0 and adds 1024
                // events, the next request starts at 1024.
                do {
                    oldSize = deviceEvents.size();

                    long sIndex = agent.getEvent(getIndex,
                            1024,
                            deviceEvents,
                            ( (DeviceEntry) devices.get(i)).uid);
                    addSize = deviceEvents.size() - addSize;
                    // The next request starts after the events just received.
                    getIndex = sIndex + addSize;
                    addSize = deviceEvents.size();
                } while (oldSize != deviceEvents.size());

                for (int j = 0; j < deviceEvents.size(); j++) {
                    evts[i].add( ( (Event) deviceEvents.get(j)).toTableVector2());
                }
            }
        } finally {
            agent.close();
        }
    }

    void initLogPane() {
        logPanes = new JPanel[devices.size()];
        logScrolls = new JScrollPane[devices.size()];
        logTables = new JTable[devices.size()];
        logModels = new LogTableModel[devices.size()];
        borderLayouts = new BorderLayout[devices.size()];

        String[] col = {
                           parent.getProperty("indexColume"),
                           parent.getProperty("severityColume"),
                           parent.getProperty("typeColume"),
                           parent.getProperty("timeColume"),
                           parent.getProperty("desColume")
                       };

        // Tabs, panes, tables, models and evts all share the device's position in devices.
        for (int i = 0; i < devices.size(); i++) {
            int uid = ( (DeviceEntry) devices.get(i)).uid;
            logPanes[i] = new JPanel();
            logScrolls[i] = new JScrollPane();
            logTables[i] = new JTable();
            logTables[i].setSelectionBackground(MainFrame.selectedBackground);
            logTables[i].setSelectionForeground(MainFrame.selectedForeground);
            logTables[i].setBackground(MainFrame.tableRowBackground);
            logTables[i].setForeground(MainFrame.tableRowForeground);
            logTables[i].getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            logTables[i].getTableHeader().setForeground(MainFrame.tableHeaderForeground);

            final int ii = i;
            logTables[i].getTableHeader().addMouseListener(new MouseAdapter() {
                // Holds a copy of the loop variable so each header listener sorts its own table.
                private final int index = ii;

                public void mouseClicked(MouseEvent e) {
                    if (logTables[index] != null) {
                        // Converting to the model index keeps sorting right after the user
                        // reorders columns.
                        int column = logTables[index].convertColumnIndexToModel(
                                logTables[index].columnAtPoint(e.getPoint()));

                        // A click outside every column gives -1 and is ignored.
                        if (column >= 0) {
                            ( (LogTableModel) logTables[index].getModel()).sort1(column);
                        }
                    }
                }
            });
            logModels[i] = new LogTableModel(this, i, uid);
            borderLayouts[i] = new BorderLayout();
            logPanes[i].setLayout(borderLayouts[i]);
            logTables[i].setModel(logModels[i]);
            jTabbedPane1.add(logPanes[i], "UID:" + uid);
            logPanes[i].add(logScrolls[i], BorderLayout.CENTER);
            logScrolls[i].getViewport().add(logTables[i], null);
            // Must come before the column setup below, because it fires a structure change that
            // recreates the columns.
            logModels[i].setDataVector(evts[i], col);

            TableColumn tc = logTables[i].getColumnModel().getColumn(0);
            tc.setMaxWidth(COLUMN_WIDTH_INDEX);
            tc.setMinWidth(COLUMN_WIDTH_INDEX);

            tc = logTables[i].getColumnModel().getColumn(1);
            tc.setMaxWidth(COLUMN_WIDTH_SEVERITY);
            tc.setMinWidth(COLUMN_WIDTH_SEVERITY);
            // Each rendered column gets its own renderer instance. The renderer chooses its
            // behaviour by the column number it receives.
            tc.setCellRenderer(new LogTableCellRender(this));

            tc = logTables[i].getColumnModel().getColumn(2);
            tc.setMaxWidth(COLUMN_WIDTH_TYPE);
            tc.setMinWidth(COLUMN_WIDTH_TYPE);
            tc.setCellRenderer(new LogTableCellRender(this));

            tc = logTables[i].getColumnModel().getColumn(3);
            tc.setMaxWidth(COLUMN_WIDTH_TIME);
            tc.setMinWidth(COLUMN_WIDTH_TIME);
            tc.setCellRenderer(new LogTableCellRender(this));

            tc = logTables[i].getColumnModel().getColumn(4);
            tc.setCellRenderer(new LogTableCellRender(this));

            tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
        }
    }

    /**
     * An event is shown only if its severity bit is set in severityFilter, its type bit is set in
     * typeFilter, and its time lies within the bounds that are set.
     */
    private boolean isShowEvent(Vector evt) {
        boolean rc = true;
        int chk = 0;

        // maps the severity level to its filter bit
        switch ( ( (Integer) evt.get(1)).intValue()) {
            // Severity 1, 2 and 3 map to bits 1, 2 and 4. Any other severity leaves chk at 0, so
            // that event is always hidden.
            case 1:
                chk = 1;
                break;
            case 2:
                chk = 2;
                break;
            case 3:
                chk = 4;
                break;
            default:
                break;
        }

        if ((chk & severityFilter) == 0) {
            return false;
        }

        // maps the object type to its filter bit
        switch ( ( (Integer) evt.get(2)).intValue()) {
            // Types 1, 17, 18, 33 and 63 map to bits 1, 2, 4, 8 and 16. Any other type sets chk to 0,
            // so that event is always hidden.
            case 1:
                chk = 1;
                break;
            case 17:
                chk = 2;
                break;
            case 18:
                chk = 4;
                break;
            case 33:
                chk = 8;
                break;
            case 63:
                chk = 16;
                break;
            default:
                chk = 0;
                break;
        }

        if ((chk & typeFilter) == 0) {
            return false;
        }

        try {
            // filters out elements before from-time
            if ((timeFilter[0] != null) &&
                    (((Long) evt.get(3)).longValue() < timeFilter[0].getTime())) {
                return false;
            }

            // filters out elements after to-time
            if ((timeFilter[1] != null) &&
                    (((Long) evt.get(3)).longValue() > timeFilter[1].getTime())) {
                return false;
            }
        } catch (Exception e) {
            // If the time check fails with an exception, the event stays visible.
            rc = true;
        }

        return rc;
    }

    void jbInit() throws Exception {
        addInternalFrameListener(new RootAgentLogDialog_this_internalFrameAdapter(this));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 15));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText(parent.getProperty("rootLogTableTitle"));
        jLabel1.setBackground(MainFrame.titleBackground);
        jLabel1.setForeground(MainFrame.titleForeground);
        getContentPane().setLayout(borderLayout1);
        viewBut.setText(parent.getProperty("viewFilterButton"));
        viewBut.setBackground(MainFrame.buttonColor);
        jPanel1.setBackground(MainFrame.secondBackground);
        getContentPane().setBackground(MainFrame.secondBackground);
        getContentPane().add(jLabel1, BorderLayout.NORTH);
        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(viewBut, null);
        // Filters must be initialised here, before the view button can open the filter editor with
        // this dialog.
        defaultFilter();
        defaultColumn();

        viewBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes this dialog as the EventFilter whose settings the filter editor reads and
                // changes.
                parent.evtOp.setEventFilter(RootAgentLogDialog.this);
            }
        });
    }

    public void setColumnFilter(int s) {
        columnFilter = s;
    }

    public void setSeverityFilter(int s) {
        severityFilter = s;
    }

    public void setText() {
        setTitle(parent.getProperty("rootLogTableTitle") + "(" + entry.ip + ")");
        jLabel1.setText(parent.getProperty("rootLogTableTitle"));
        viewBut.setText(parent.getProperty("viewFilterButton"));

        String[] col = {
                           parent.getProperty("indexColume"),
                           parent.getProperty("severityColume"),
                           parent.getProperty("typeColume"),
                           parent.getProperty("timeColume"),
                           parent.getProperty("desColume")
                       };

        // Relabels the headers of every device tab, not only the selected one.
        for (int i = 0; i < logModels.length; i++) {
            logModels[i].setColumnIdentifiers(col);
        }
    }

    public void setTimeFilter(Date[] time) {
        timeFilter = time;
    }

    public void setTypeFilter(int s) {
        typeFilter = s;
    }

    /**
     * Unregisters this frame from the parent's frame list and window menu when it closes.
     */
    public void this_internalFrameClosed(InternalFrameEvent e) {
        parent.allFrames.remove(this);
        parent.removeWinMenu(this);
    }

}
