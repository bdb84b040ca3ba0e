/*
 * The constructor sets four column headings, loads the events parent.getAllEvents returns, and
 * then registers with parent via registerListenEvent. Later batches arrive through notify(), which
 * appends them on the Swing event thread. Rows are only ever appended; none are removed or edited.
 */
package veltevan.vds;

import jalterix.vds.event.VdsEvent;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import veltevan.VdsMainFrame;

// Event log tab of the VDS window: every event of the session, new ones appended as they arrive.
public class VdsEvtPane extends JPanel {
    VdsMainFrame parent;
    /**
     * Every cell reports not editable, so the table is display only.
     */
    public DefaultTableModel model = new DefaultTableModel(0, 0) {
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    public VdsEvtPane(VdsMainFrame parent) {
        this.parent = parent;
        Vector cols = new Vector();
        cols.add(parent.getProperty("VdsEvent_Col_Index"));
        cols.add(parent.getProperty("VdsEvent_Col_Time"));
        cols.add(parent.getProperty("VdsEvent_Col_Severity"));
        cols.add(parent.getProperty("VdsEvent_Col_Description"));
        model.setColumnIdentifiers(cols);
        addEvents(parent.getAllEvents());
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        parent.registerListenEvent(this);
    }

    void addEvents(List evts) {
        for (int i = 0; i < evts.size(); i++)
            model.addRow(((VdsEvent) evts.get(i)).toTableVector());
    }

    /**
     * Can be called from any thread. The rows are added later on the event dispatch thread, which
     * is where table model changes and the events they fire belong. The list is read only when the
     * Runnable runs, so the caller must not change it afterwards.
     */
    public void notify(final List evts) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addEvents(evts);
            }
        });
    }
}
