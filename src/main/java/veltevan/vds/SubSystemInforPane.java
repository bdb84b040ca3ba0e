/*
 * Shows the storage subsystems held in the main frame's VDS data as a tree, with a read-only table
 * below it that describes the selected tree node. initTree rebuilds the whole tree from parent.vds
 * on each call. Each subsystem gets one node, with labelled groups for LUNs, drives and
 * controllers beneath it, and plexes, extents and associated LUNs nested further down. Selecting a
 * node in that tree fills the shared table model with one row per data object, using a column set
 * chosen by the object's type. A second listener is handed out for a separate navigation tree:
 * when that tree's root entry is chosen, it swaps this pane into the main content view and
 * rebuilds the tree.
 */
package veltevan.vds;

import jalterix.data.EIObject;
import jalterix.data.SubSystem;
import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class SubSystemInforPane extends JPanel implements SetTextCall {
    VdsMainFrame parent;
    JScrollPane detailSP;
    PanelTitle sysTitle;
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    /**
     * Shared by detailTable and SysTreeSelectionListener, which replaces both its rows and its
     * columns on every selection in sysTree.
     */
    DefaultTableModel model = new DefaultTableModel();
    DefaultMutableTreeNode sysTreeRoot;
    JTree sysTree;
    DefaultTreeModel treeModel;
    PanelTitle detailTitle;
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
    /**
     * Not part of sysTree: it is exposed through getRootNode for another tree. The label that
     * setText gives it is what NaviTreeSelectionListener matches on.
     */
    DefaultMutableTreeNode rootNode;
    JTable detailTable;
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }
    /**
     * The same listener instance is returned on every call; it is meant for the tree that holds
     * rootNode, not for sysTree.
     */
    public TreeSelectionListener getTreeSelectionListener (){
        return treeListener;

    }


    /**
     * empty must exist before jbInit sizes and adds it. setText must follow jbInit because it
     * writes to sysTitle and rootNode, which jbInit creates. If jbInit throws, the exception is
     * only printed and the pane stays partly built.
     */
    public SubSystemInforPane(VdsMainFrame parent) {
        detailSP = new JScrollPane();
        empty = new JPanel();
        this.parent = parent;
        try {
            jbInit();
            setText();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Clears and rebuilds on every call, so the tree always matches the current parent.vds.vdss
     * list. One data object can appear under several branches: a LUN under its subsystem's LUN
     * group and under each controller that lists it, and a drive under the drive group and under
     * each plex extent that uses it.
     */
    public void initTree (){
        sysTreeRoot.removeAllChildren();
        DefaultMutableTreeNode sysNode = new DefaultMutableTreeNode( parent.getProperty("SystemTree_SystemNode") );
        sysTreeRoot.add(sysNode);
        DefaultMutableTreeNode [] sys = new DefaultMutableTreeNode[parent.vds.vdss.size()];
        for( int i=0; i<parent.vds.vdss.size(); i++){
            VdsSystem vds = (VdsSystem) parent.vds.vdss.get(i);
            sys[i] = new DefaultMutableTreeNode( vds.subs );
            sysNode.add(sys[i]);
            DefaultMutableTreeNode lunNode = new DefaultMutableTreeNode( parent.getProperty("SystemTree_LunNode") );
            DefaultMutableTreeNode driveNode= new DefaultMutableTreeNode( parent.getProperty("SystemTree_DriveNode") );
            DefaultMutableTreeNode controllerNode = new DefaultMutableTreeNode( parent.getProperty("SystemTree_ControllerNode") );
            sys[i].add(lunNode);
            sys[i].add(driveNode);
            sys[i].add(controllerNode);
            DefaultMutableTreeNode lun[] = new DefaultMutableTreeNode[vds.luns.size()];
            for( int j=0; j<vds.luns.size(); j++){
                VdsLun vlun = (VdsLun) vds.luns.get(j);
                lun[j] = new DefaultMutableTreeNode(vlun);
                lunNode.add(lun[j]);
                DefaultMutableTreeNode lunPlexNode = new DefaultMutableTreeNode( parent.getProperty("SystemTree_LunPlexNode") );
                lun[j].add(lunPlexNode);
                    DefaultMutableTreeNode lunPlex[] = new DefaultMutableTreeNode[vlun.plexs.size()];
                    for( int k=0; k<vlun.plexs.size(); k++){
                        VdsLunPlex vPlex = (VdsLunPlex)vlun.plexs.get(k);
                        lunPlex[k] = new DefaultMutableTreeNode(vPlex);
                        lunPlexNode.add(lunPlex[k]);
                        // Plex drives are reached through the plex's extents, so a drive holding
                        // two extents of one plex appears twice under it.
                        DefaultMutableTreeNode driveNode2 = new DefaultMutableTreeNode( parent.getProperty("SystemTree_DriveNode") );
                        lunPlex[k].add(driveNode2);
                        DefaultMutableTreeNode drives[]= new DefaultMutableTreeNode[vPlex.extents.size()];
                        for( int p=0; p<vPlex.extents.size(); p++){
                            VdsDrive vdrive = ((VdsExtent)vPlex.extents.get(p)).drive;
                            drives[p] = new DefaultMutableTreeNode( vdrive );
                            driveNode2.add(drives[p]);
                        }
                }

          }

            DefaultMutableTreeNode drive[] = new DefaultMutableTreeNode[vds.drives.size()];
            for( int j=0; j<vds.drives.size(); j++){
                VdsDrive vd = (VdsDrive) vds.drives.get(j);
                drive[j]= new DefaultMutableTreeNode(vd);
                driveNode.add( drive[j] );
                 DefaultMutableTreeNode extentNode = new DefaultMutableTreeNode(
                         parent.getProperty("SystemTree_ExtentNode") );
                 drive[j].add(extentNode);
                DefaultMutableTreeNode extent[] = new DefaultMutableTreeNode [vd.extents.size()];
                for( int p=0; p<vd.extents.size(); p++){
                    VdsExtent vExtent = (VdsExtent) vd.extents.get(p);
                    extent[p] = new DefaultMutableTreeNode(vExtent);
                    extentNode.add(extent[p]);
                }
            }

            DefaultMutableTreeNode controller[] = new DefaultMutableTreeNode[vds.controllers.size()];
            for( int j=0; j<vds.controllers.size(); j++){
                VdsController vcon = (VdsController) vds.controllers.get(j);
                controller[j] = new DefaultMutableTreeNode(vcon);
                controllerNode.add( controller[j] );
                 DefaultMutableTreeNode assolunNode = new DefaultMutableTreeNode(
                         parent.getProperty("SystemTree_AssoLunNode") );
                 controller[j].add(assolunNode);
                DefaultMutableTreeNode lun1[] = new DefaultMutableTreeNode [vcon.luns.size()];
                for( int k=0; k<vcon.luns.size(); k++){
                    VdsLun vlun = (VdsLun) vcon.luns.get(k);
                    lun1[k] = new DefaultMutableTreeNode(vlun);
                    assolunNode.add(lun1[k]);
                }
            }
        }
        // The nodes were edited directly rather than through the model, so the JTree must be told
        // the structure changed or it keeps showing the old tree. This collapses the tree, so it
        // comes before the scroll below.
        treeModel.nodeStructureChanged(sysTreeRoot);
        // Scrolling to the last subsystem node expands its ancestors, which makes every subsystem
        // node visible again after the collapse. With no subsystems there is nothing to reveal, so
        // the scroll is skipped.
        if ( sys.length>0){
            sysTree.scrollPathToVisible(new TreePath(sys[sys.length-1].getPath()));
        }
    }

    void jbInit() throws Exception {

        // The root label is the property text followed by the agent's IP in parentheses.
        sysTreeRoot= new DefaultMutableTreeNode(
                parent.getProperty("SystemTree_RootNode")+"(" + parent.vds.agent.ip + ")" );
        treeModel = new DefaultTreeModel( sysTreeRoot );
        sysTree=new JTree(treeModel);
        sysTree.addTreeSelectionListener(new SysTreeSelectionListener(this));
        // Safe to run before the titles exist, because initTree touches only the tree objects
        // created just above.
        initTree();
        sysTitle = new PanelTitle("");
        detailTitle = new PanelTitle("");

        rootNode = new DefaultMutableTreeNode();
        this.setLayout(verticalFlowLayout1);

        add(sysTitle,null);
        // sysTree is added directly rather than inside a scroll pane, so it grows with its content
        // in the vertical flow.
        add(sysTree);
        empty.setPreferredSize(new Dimension(250, 100));
        empty.setBackground( MainFrame.mainBackground );
        add(empty);
        // Overriding isCellEditable keeps every cell read-only, even though DefaultTableModel
        // allows editing.
        detailTable = new JTable(){
        public boolean isCellEditable(int row, int col){
            return false;
        }
    };

       detailTable.setModel(model);

        add( detailTitle);
        add( detailSP);
        // The detail area stays hidden until SysTreeSelectionListener shows it for a selection
        // that has a column set.
        detailTitle.setVisible( false );
        detailSP.setVisible( false );


        this.setBackground( MainFrame.mainBackground);
        detailSP.setPreferredSize(new Dimension(250, 200));
        detailSP.getViewport().setBackground(MainFrame.mainBackground);

        detailSP.getViewport().add(detailTable, null);

        detailTable.setBackground( MainFrame.mainBackground);
        JTableHeader detailTableHeader = detailTable.getTableHeader();
        detailTableHeader.setBackground(MainFrame.tableHeaderBackground);
        detailTableHeader.setForeground(MainFrame.tableHeaderForeground);
        detailTable.setBackground(MainFrame.tableRowBackground);
        detailTable.setForeground(MainFrame.tableRowForeground);
        detailTable.setSelectionBackground(MainFrame.selectedBackground);
        detailTable.setSelectionForeground(MainFrame.selectedForeground);


    }
    JPanel empty;
    /**
     * Can be called again to relabel. Because rootNode and NaviTreeSelectionListener read the same
     * property, the listener's comparison stays in step with the new text.
     */
    public void setText() {
        sysTitle.setTitle(parent.getProperty("SubSystemInforTitle"));
        rootNode.setUserObject(parent.getProperty("SubSystemInforPane_RootNode"));

    }
    static class MyRender extends DefaultTableCellRenderer {
    private final SubSystemInforPane pane;

    MyRender(SubSystemInforPane pane) {
        this.pane = pane;
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        return this;
    }
}
class NaviTreeSelectionListener implements TreeSelectionListener {
  public void valueChanged(TreeSelectionEvent e) {
    JTree naviTree = (JTree) e.getSource();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
      naviTree.getLastSelectedPathComponent();
    if (node == null) return;
      // The match is by label text, not node identity, so any selected node whose text equals the
      // property triggers the swap.
      if (node.getUserObject().equals( parent.getProperty("SubSystemInforPane_RootNode") )) {
        // Clearing the viewport first leaves this pane as its only view. initTree then reloads the
        // tree so each visit shows current data.
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(SubSystemInforPane.this);
        initTree();
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }

}
/**
 * An inner class: besides the pane it is given, it reads the outer instance's parent and model
 * directly.
 */
class SysTreeSelectionListener implements TreeSelectionListener{
    SubSystemInforPane pane;
    public SysTreeSelectionListener(SubSystemInforPane pane) {
        this.pane = pane;
    }
    public void valueChanged(TreeSelectionEvent e){
        JTree sysTree = (JTree) e.getSource();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
      sysTree.getLastSelectedPathComponent();
        ArrayList nodes = new ArrayList();
        if (node == null) return;
        // A group label node (String user object) stands for its data-object children, and each
        // EIObject child becomes one row; for example, a LUN group with three LUNs gives three
        // rows. Children that are themselves labels are skipped, so the root and System nodes
        // yield no rows.
        if (node.getUserObject() instanceof String){
            int count = node.getChildCount();
            for ( int i=0; i<count; i++ ){
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (child.getUserObject() instanceof EIObject){
                    nodes.add(child);
                }
            }
        }else if (  node.getUserObject() instanceof EIObject ){
            nodes.add(node);
        }

            // Shown up front and hidden again by the final else branch when no column set matches.
            pane.detailTitle.setVisible( true);
        pane.detailSP.setVisible( true);
        Vector rows= new Vector();
        Vector cols = null;
        boolean showDetails = true;
        for ( int i=0; i<nodes.size(); i++ ){
            rows.add( ((EIObject)((DefaultMutableTreeNode) nodes.get(i)).getUserObject()).toTableVector() );
        }
        // Title and columns follow the first collected object's type, so a group is described by
        // its first child's type. With no rows, node stays the selected label and reaches the
        // hiding branch.
        if (nodes.size() > 0  ) node = (DefaultMutableTreeNode) nodes.get(0);
        if (node.getUserObject() instanceof SubSystem) {
            pane.detailTitle.setTitle( pane.parent.getProperty("SubSystemInforTitle") );
            cols = parent.getSysModelCol();
        } else if (node.getUserObject() instanceof VdsLun) {
            pane.detailTitle.setTitle(pane.parent.getProperty("LunInforTitle"));
            cols = parent.getLunModelCol();
        } else if (node.getUserObject() instanceof VdsDrive) {
            pane.detailTitle.setTitle( pane.parent.getProperty("DriveInforTitle") );
            cols = parent.getDriveModelCol();
        } else if (node.getUserObject() instanceof VdsController) {
            pane.detailTitle.setTitle(pane.parent.getProperty("ControllerInforTitle"));
            cols = parent.getControllerModelCol();
        } else if (node.getUserObject() instanceof VdsExtent) {
            pane.detailTitle.setTitle(pane.parent.getProperty("ExtentInforTitle"));
            cols = parent.getExtentModelCol();
        } else if (node.getUserObject() instanceof VdsLunPlex ) {
            pane.detailTitle.setTitle(pane.parent.getProperty("LunPlexInforTitle") );
            cols= parent.getLunPlexModelCol();
        }else{
            showDetails = false;
            pane.detailTitle.setVisible ( false);
            pane.detailSP.setVisible(false);
        }
        // When the details are hidden the model is left untouched, so it keeps the previous rows
        // unseen.
        if ( showDetails ){
            model.setDataVector( rows, cols);
        }
        // Visibility changes above alter the layout, so the pane is revalidated as well as
        // repainted.
        pane.revalidate();
        pane.repaint();
    }
}
}
