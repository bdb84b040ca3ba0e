/*
 * The constructor places two scrollable tables side by side above the >> and << buttons.
 * initTableData fills both models from a VdsSystem and a LUN. Each button calls move() to carry
 * the selected rows to the other model. The public models are the shared state: the owner reads
 * them afterwards to learn the user's split.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.VdsMainFrame;

/**
 * Two lists to move items between: kind 0 drives (left all drives not in the LUN), kind 1
 * controllers (left active for the LUN, right the others). Column 0 holds the item's index.
 */
public class SelectionPane extends JPanel {
    VdsMainFrame parent;
    int kind;
    /**
     * Public so the owner can read which rows ended up on each side.
     */
    public DefaultTableModel leftDataModel = new DefaultTableModel(), rightDataModel = new DefaultTableModel();
    JTable leftTable = new JTable(leftDataModel), rightTable = new JTable(rightDataModel);
    JButton toRightBut = new JButton(">>"), toLeftBut = new JButton("<<");

    public SelectionPane(VdsMainFrame parent, int kind, String leftTitle, String rightTitle) {
        this.parent = parent;
        this.kind = kind;
        setLayout(new BorderLayout());
        JPanel lists = new JPanel(new GridLayout(1, 2, 40, 0));
        JScrollPane l = new JScrollPane(leftTable), r = new JScrollPane(rightTable);
        l.setBorder(BorderFactory.createTitledBorder(leftTitle));
        r.setBorder(BorderFactory.createTitledBorder(rightTitle));
        lists.add(l);
        lists.add(r);
        lists.setPreferredSize(new Dimension(440, 150));
        JPanel buts = new JPanel();
        buts.add(toRightBut);
        buts.add(toLeftBut);
        add(lists, BorderLayout.CENTER);
        add(buts, BorderLayout.SOUTH);
        toRightBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(leftTable, leftDataModel, rightDataModel);
            }
        });
        toLeftBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(rightTable, rightDataModel, leftDataModel);
            }
        });
    }

    /**
     * Copies each selected row's data vector to the end of `to`, in the ascending order
     * getSelectedRows gives. It then removes rows from the highest index down, so no removal
     * shifts an index still to be removed. For selected rows 1 and 3, row 3 is removed first, then
     * row 1.
     */
    void move(JTable table, DefaultTableModel from, DefaultTableModel to) {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
            to.addRow((Vector) from.getDataVector().get(rows[i]));
        for (int i = rows.length - 1; i >= 0; i--)
            from.removeRow(rows[i]);
    }

    public void initTableData(VdsSystem vds, VdsLun lun) {
        Vector left = new Vector(), right = new Vector();
        // For drives, the right list always starts empty. With a null lun every drive goes left.
        if (kind == 0) {
            for (int i = 0; i < vds.drives.size(); i++) {
                VdsDrive d = (VdsDrive) vds.drives.get(i);
                if (lun == null || !d.belongToLun(lun.getID()))
                    left.add(d.toTableVector2());
            }
            // Both models get the same columns, so a row moved by move() fits either table.
            leftDataModel.setDataVector(left, parent.getDriveModelCol2());
            rightDataModel.setDataVector(right, parent.getDriveModelCol2());
            return;
        }
        ArrayList active = new ArrayList();
        try {
            active = vds.getActiveControllers(lun);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < vds.controllers.size(); i++) {
            VdsController c = (VdsController) vds.controllers.get(i);
            (active.contains(c) ? left : right).add(c.toTableVector2());
        }
        leftDataModel.setDataVector(left, parent.getControllerModelCol2());
        rightDataModel.setDataVector(right, parent.getControllerModelCol2());
    }
}
