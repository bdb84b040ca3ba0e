/*
 * Provides the internal desktop window for one VDS connection: a navigation tree on the left, a
 * content scroll pane on the right and an event log tab below. The constructor registers the frame
 * with the VDS agent and loads the existing events. It then runs jbInit to build the widgets and
 * tree skeleton, initSysModel to fill the table models for each system, and initPanel to hang the
 * info, LUN-create and LUN-config panes under the tree nodes. Per-system drive and LUN table
 * models live in sys2drive and sys2lun and are refilled in place on refresh. Incoming events reach
 * update, are appended to evtList and are forwarded to registered VdsEvtPane listeners; closing
 * the frame detaches the listeners and closes the VDS.
 */
package veltevan;

import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;
import jalterix.vds.event.VdsEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.message.JOptionPanel;
import veltevan.vds.CreateLunPane;
import veltevan.vds.LunConfigPane;
import veltevan.vds.SubSystemInforPane;
import veltevan.vds.VdsEvtPane;
import veltevan.vds.VdsPortMapPanel;
import veltevan.vds.VdsStatus;

import tool.SwingWorker;

public class VdsMainFrame
    extends JInternalFrame implements SetTextCall, Observer {

    public JOptionPanel msg;
    public VdsMain vds;
    public DesktopFrame desk;
    /**
     * Both maps are keyed by VdsSystem and hold a DefaultTableModel that is created once per
     * system and then refilled in place, so any table bound to it keeps the same model instance;
     * setText walks their values to relabel columns.
     */
    public HashMap sys2drive, sys2lun;
    /**
     * evtList is a synchronized list of every event seen so far; evtListener holds objects added
     * through registerListenEvent and is guarded by this frame's monitor rather than by its own
     * lock.
     */
    private List evtList,evtListener;
    public VdsStatus statusTool;
    BorderLayout borderLayout1 = new BorderLayout();
    JSplitPane jSplitPane1 = new JSplitPane();
    JSplitPane jSplitPane2 = new JSplitPane();
    JScrollPane treeViewSP = new JScrollPane();
    JTree naviTree;
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode rootNode;
    DefaultMutableTreeNode inforNode;
    DefaultMutableTreeNode configNode;
    public JScrollPane contentViewSP = new JScrollPane();
    /**
     * One row per VdsSystem, built once by initSysModel.
     */
    public DefaultTableModel sysModel;
    JMenuItem mnuHostDeviceInfor = new JMenuItem();

    LoginDialog dialog;
    JTabbedPane jTabbedPane1 = new JTabbedPane();

    //菜单栏
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu sysMenu = new JMenu();
    JMenuItem logoutMenuItem = new JMenuItem();
    JDialog portMapDialog;
    VdsPortMapPanel portMapPanel;
    JScrollPane portMapScrollPanel;

    VdsEvtPane evtPane;
    SubSystemInforPane sysInfor;
    CreateLunPane lunCreatePane;
    LunConfigPane lunConfigPane;
    JPanel evtViewPane = new JPanel();

    /**
     * The order matters: jbInit creates inforNode and configNode, which initPanel attaches its
     * panes to, and initSysModel fills the models before the panes are built. Any exception is
     * only printed, leaving the frame partly built.
     */
    public VdsMainFrame(DesktopFrame desk,LoginDialog dialog) {
        super("", true, true, true, true);
        this.desk = desk;
        this.dialog = dialog;
        vds = dialog.vds;
        msg = new JOptionPanel(this);
        evtList = Collections.synchronizedList(new ArrayList());
        sys2drive = new HashMap();
        sys2lun = new HashMap();
        statusTool = new VdsStatus(desk);
        evtListener = new ArrayList();
        try {
            // Registration happens before the initial events are loaded, so the agent can call
            // update as soon as this line returns.
            vds.agent.addEvtListener(this);
            evtList.addAll(vds.initAllEvents());
            // Iterating a Collections.synchronizedList requires holding its lock by hand, because
            // update may append to it from another thread.
            synchronized(evtList){
                for(Iterator i=evtList.iterator();i.hasNext();){
                    VdsEvent evt = (VdsEvent)i.next();
                    System.out.println(evt);
                }
            }
            jbInit();
            initSysModel();
            initPanel();
            dialog.initShow = false;
            // The frame is sized to fill the desk's content pane.
            Dimension screenSize = desk.getContentPane().getSize();
            this.setSize(screenSize);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        portMapPanel = new VdsPortMapPanel(this);
        portMapDialog = new JDialog(desk);
        portMapScrollPanel = new JScrollPane();
        portMapScrollPanel.getViewport().add(portMapPanel);
        portMapDialog.setTitle("Host SCSI Device(s) Information");
        portMapDialog.getContentPane().add(portMapScrollPanel);
        portMapDialog.setSize(800,600);

        evtPane = new VdsEvtPane(this);
        this.setTitle(vds.toString());
        this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(borderLayout1);
        this.addInternalFrameListener(new
                                      VdsMainFrame_this_internalFrameAdapter(this));
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setDividerSize(1);
        jSplitPane2.setDividerSize(1);
        jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
        jSplitPane2.add(treeViewSP, JSplitPane.TOP);
        treeViewSP.getViewport().add(naviTree, null);
        jSplitPane2.add(contentViewSP, JSplitPane.BOTTOM);
        jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
        // Divider positions are in pixels: the tree gets 250 pixels of width, and the upper split
        // gets 650 pixels of height above the event log.
        jSplitPane2.setDividerLocation(250);
        jSplitPane1.setDividerLocation(650);
        jSplitPane1.setLastDividerLocation(650);
        jSplitPane2.setContinuousLayout(true);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane2.setOneTouchExpandable(true);

        // This label goes through this.getProperty, which expands the #P# and #BR# markers, while
        // the labels below read desk.getProperty directly.
        mnuHostDeviceInfor.setText(getProperty("menuSysHostInfor"));
        mnuHostDeviceInfor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VdsMainFrame.this.actionPerformed_MnuHostDeviceInfor(e);
            }
        });
        //菜单栏
        sysMenu.setText(desk.getProperty("SystemMenu"));
        logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
        logoutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VdsMainFrame.this.actionPerformed_logoutMenuItem(e);
            }
        });
        jMenuBar1.add(sysMenu);
        sysMenu.add(mnuHostDeviceInfor);
        sysMenu.add(logoutMenuItem);

        setJMenuBar(jMenuBar1);

        // 树形导航栏
        rootNode = new DefaultMutableTreeNode(desk.
                                              getProperty(
                                                  "VdsMainFrame_RootNode")); ;
        inforNode = new DefaultMutableTreeNode(desk.
                                               getProperty(
                                                   "VdsMainFrame_InforNode"));
        configNode = new DefaultMutableTreeNode(desk.
                                                getProperty(
                                                    "VdsMainFrame_CofigNode"));
        naviTree = new JTree(rootNode);
        rootNode.add(inforNode);
        rootNode.add(configNode);

        // scrollPathToVisible expands the ancestors, so configNode shows up expanded under the
        // root.
        naviTree.scrollPathToVisible(new TreePath(configNode.getPath()));
        // The tree is put into the scroll pane's viewport only after it has been created above.
        treeViewSP.getViewport().add(naviTree, null);

        // 事件列表
        evtViewPane.setLayout(new BorderLayout());
        evtViewPane.add(evtPane, BorderLayout.CENTER);
        // The event log sits as a tab at the bottom of the lower split half.
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        jTabbedPane1.setBackground(MainFrame.mainBackground);
        jTabbedPane1.add(evtViewPane, getProperty("mainFrameEventLogListTitle"));

        this.getContentPane().setBackground(MainFrame.mainBackground);
        naviTree.setBackground(MainFrame.mainBackground);
        treeViewSP.getViewport().setBackground(MainFrame.mainBackground);
        contentViewSP.getViewport().setBackground(MainFrame.mainBackground);
        evtViewPane.setBackground(MainFrame.mainBackground);
    }

    /**
     * Each pane supplies a root node and its own selection listener. All three listeners are added
     * to the same tree, so every selection change reaches all of them, in the order they were
     * added.
     */
    public void initPanel() {
        // 子系统信息面板
        sysInfor = new SubSystemInforPane(this);
        inforNode.add(sysInfor.getRootNode());
        naviTree.addTreeSelectionListener(sysInfor.getTreeSelectionListener());
        // Scrolling to the pane's root expands inforNode so the subsystem entries are visible at
        // start.
        naviTree.scrollPathToVisible(new TreePath(sysInfor.getRootNode().getPath()));

        // LUN创建面板
        lunCreatePane = new CreateLunPane(this);
        configNode.add(lunCreatePane.getRootNode());
        naviTree.addTreeSelectionListener(lunCreatePane.getTreeSelectionListener());

        // LUN配置面板
        lunConfigPane = new LunConfigPane(this);
        configNode.add(lunConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(lunConfigPane.getTreeSelectionListener());
        naviTree.scrollPathToVisible(new TreePath(lunConfigPane.getRootNode().
                                                  getPath()));
    }

    /**
     * Reapplies the localized strings. setColumnIdentifiers on the existing models changes the
     * headers while keeping their rows, and each pane then relabels itself.
     */
    public void setText() {
        setTitle(vds.toString());
        rootNode.setUserObject(desk.getProperty("VdsMainFrame_RootNode"));
        inforNode.setUserObject(desk.getProperty("VdsMainFrame_InforNode"));
        configNode.setUserObject(desk.getProperty("VdsMainFrame_CofigNode"));

        sysModel.setColumnIdentifiers(getSysModelCol());
        for (Iterator i = sys2lun.values().iterator(); i.hasNext(); ) {
            DefaultTableModel model = (DefaultTableModel) i.next();
            model.setColumnIdentifiers(getLunModelCol());
        }
        for (Iterator i = sys2drive.values().iterator(); i.hasNext(); ) {
            DefaultTableModel model = (DefaultTableModel) i.next();
            model.setColumnIdentifiers(getDriveModelCol());
        }

        sysInfor.setText();
        lunCreatePane.setText();
        lunConfigPane.setText();
    }

    /**
     * Builds one row per system from sys.subs.toTableVector and, as a side effect, fills that
     * system's drive and LUN models. sysModel is replaced here rather than refilled, so it is
     * meant to be called once.
     */
    public void initSysModel() {
        Vector rows = new Vector();
        for (Iterator i = vds.vdss.iterator(); i.hasNext(); ) {
            VdsSystem sys = (VdsSystem) i.next();
            rows.add(sys.subs.toTableVector());
            initDriveModel(sys);
            initLunModel(sys);
        }
        sysModel = new DefaultTableModel(rows, getSysModelCol());
    }

    /**
     * Creates the system's model on first use, then replaces all its rows with one row per drive.
     * For example, 3 drives give 3 rows of the 9 drive columns. setDataVector fires a structure
     * change, so tables showing the model redraw.
     */
    public void initDriveModel(VdsSystem sys) {
        DefaultTableModel model = (DefaultTableModel) sys2drive.get(sys);
        if (model == null) {
            model = new DefaultTableModel();
            sys2drive.put(sys, model);
        }
        Vector rows = new Vector();
        for (Iterator i = sys.drives.iterator(); i.hasNext(); ) {
            VdsDrive d = (VdsDrive) i.next();
            rows.add(d.toTableVector());
        }
        // DefaultTableModel pads or truncates each row vector to the column count, so
        // toTableVector values beyond the 9 columns are dropped and missing ones appear as null.
        model.setDataVector(rows, getDriveModelCol());
    }

    /**
     * Works like initDriveModel but uses sys.luns and the 10 LUN columns; a system with no LUNs
     * leaves an empty model with headers only.
     */
    public void initLunModel(VdsSystem sys) {
        DefaultTableModel model = (DefaultTableModel) sys2lun.get(sys);
        if (model == null) {
            model = new DefaultTableModel();
            sys2lun.put(sys, model);
        }
        Vector rows = new Vector();
        for (Iterator i = sys.luns.iterator(); i.hasNext(); ) {
            VdsLun lun = (VdsLun) i.next();
            rows.add(lun.toTableVector());
        }
        model.setDataVector(rows, getLunModelCol());
    }

    /**
     * With refreshNow the refresh blocks the caller; otherwise it runs on a SwingWorker thread and
     * the models are rebuilt on the event thread.
     * refresh runs before the models are rebuilt, so if it throws, the models keep their old rows.
     */
    public void refreshData(final VdsSystem selVds,boolean refreshNow) {
        if(refreshNow){
            try{
                // This path runs on the caller's thread; when called from the event thread, the UI
                // is blocked until the refresh returns.
                selVds.refresh();
                initDriveModel(selVds);
                initLunModel(selVds);
            }
            catch(Exception ex){ex.printStackTrace();}
        }
        else{
            new SwingWorker(){
                 public Object construct() {
                     try{
                         selVds.refresh();
                         // The models are rebuilt through invokeLater so the Swing table models
                         // are only touched on the event thread, after the slow refresh has
                         // finished on the worker thread.
                         javax.swing.SwingUtilities.invokeLater(new Runnable(){
                             public void run(){
                                 initDriveModel(selVds);
                                 initLunModel(selVds);
                             }
                         });
                     }
                     catch(Exception ex){ex.printStackTrace();}
                     return this;
                 }
            }.start();
        }
    }

    public ImageIcon getImageIcon(String propName) {
        return desk.getImageIcon(propName);
    }

    /**
     * Expands the layout markers in the looked-up text: "A#BR#B" becomes "A", newline, "B", and
     * "A#P#B" puts a blank line between them. Neither marker contains the other, so the order of
     * the two replacements does not change the result.
     */
    public String getProperty(String propName) {
        return desk.getProperty(propName).replaceAll("#P#", "\n\n").replaceAll(
            "#BR#", "\n");
    }

    public String getSets(String propName){
        return desk.getSets(propName);
    }

    /**
     * Gives the 9 header labels for sysModel; the rows from sys.subs.toTableVector are matched to
     * them by position.
     */
    public Vector getSysModelCol() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("SubSystem_Col_Name"));
        rc.add(desk.getProperty("SubSystem_Col_Identification"));
        rc.add(desk.getProperty("SubSystem_Col_Status"));
        rc.add(desk.getProperty("SubSystem_Col_Health"));
        rc.add(desk.getProperty("SubSystem_Col_Flag"));
        rc.add(desk.getProperty("SubSystem_Col_Bus"));
        rc.add(desk.getProperty("SubSystem_Col_Slot"));
        rc.add(desk.getProperty("SubSystem_Col_Controller"));
        rc.add(desk.getProperty("SubSystem_Col_Rebuild"));
        return rc;
    }

    /**
     * Gives 4 controller headers: name, identification, status and health.
     */
    public  Vector getControllerModelCol(){
        Vector rc = new Vector();
        rc.add(desk.getProperty("Controller_Col_Name"));
        rc.add(desk.getProperty("Controller_Col_Identification"));
        rc.add(desk.getProperty("Controller_Col_Status"));
        rc.add(desk.getProperty("Controller_Col_Health"));
        return rc;
    }

    /**
     * Gives the 9 drive headers used by initDriveModel and setText.
     */
    public Vector getDriveModelCol() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("Drive_Col_Index"));
        rc.add(desk.getProperty("Drive_Col_Name"));
        rc.add(desk.getProperty("Drive_Col_Identification"));
        rc.add(desk.getProperty("Drive_Col_Size"));
        rc.add(desk.getProperty("Drive_Col_Status"));
        rc.add(desk.getProperty("Drive_Col_Health"));
        rc.add(desk.getProperty("Drive_Col_Flag"));
        rc.add(desk.getProperty("Drive_Col_Bus"));
        rc.add(desk.getProperty("Drive_Col_Slot"));
        return rc;
    }

    /**
     * Gives the 10 LUN headers used by initLunModel and setText.
     */
    public Vector getLunModelCol() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("Lun_Col_Index"));
        rc.add(desk.getProperty("Lun_Col_Name"));
        rc.add(desk.getProperty("Lun_Col_Identification"));
        rc.add(desk.getProperty("Lun_Col_Size"));
        rc.add(desk.getProperty("Lun_Col_Status"));
        rc.add(desk.getProperty("Lun_Col_Health"));
        rc.add(desk.getProperty("Lun_Col_Flag"));
        rc.add(desk.getProperty("Lun_Col_Type"));
        rc.add(desk.getProperty("Lun_Col_State"));
        rc.add(desk.getProperty("Lun_Col_Rebuild"));
        return rc;
    }

    /**
     * Gives the full set of 8 plex headers; getLunPlexModelCol2 below keeps only the first 3 of
     * them.
     */
    public Vector getLunPlexModelCol() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("LunPlex_Col_Index"));
        rc.add(desk.getProperty("LunPlex_Col_Size"));
        rc.add(desk.getProperty("LunPlex_Col_Status"));
        rc.add(desk.getProperty("LunPlex_Col_Health"));
        rc.add(desk.getProperty("LunPlex_Col_Flag"));
        rc.add(desk.getProperty("LunPlex_Col_Type"));
        rc.add(desk.getProperty("LunPlex_Col_State"));
        rc.add(desk.getProperty("LunPlex_Col_Rebuild"));
        return rc;
    }

   public Vector getLunPlexModelCol2() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("LunPlex_Col_Index"));
        rc.add(desk.getProperty("LunPlex_Col_Size"));
        rc.add(desk.getProperty("LunPlex_Col_Status"));
        return rc;
    }

    /**
     * Gives two headers, size and used, that match the row layout noted below.
     */
    public Vector getExtentModelCol() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("Extent_Col_Size"));
        rc.add(desk.getProperty("Extent_Col_Used"));
        // [ size, isUsed]
        return rc;
    }

    /**
     * Gives a shorter, 3-column controller header that starts with an index and drops
     * identification and health.
     */
    public  Vector getControllerModelCol2(){
        Vector rc = new Vector();
        rc.add(desk.getProperty("Controller_Col_Index"));
        rc.add(desk.getProperty("Controller_Col_Name"));
        rc.add(desk.getProperty("Controller_Col_Status"));
        return rc;
    }

    /**
     * Gives a 3-column drive header, a subset of getDriveModelCol.
     */
    public Vector getDriveModelCol2() {
        Vector rc = new Vector();
        rc.add(desk.getProperty("Drive_Col_Index"));
        rc.add(desk.getProperty("Drive_Col_Size"));
        rc.add(desk.getProperty("Drive_Col_Status"));
        // [Index, Size, Status]
        return rc;
    }

    /**
     * Gives a 2-column drive header with index and size only.
     */
    public  Vector getDriveModelCol3(){
        Vector rc = new Vector();
        rc.add(desk.getProperty("Drive_Col_Index"));
        rc.add(desk.getProperty("Drive_Col_Size"));
        return rc;
    }

    /**
     * Runs when the frame closes. Agent listeners are removed before vds.close so no event arrives
     * at a frame that is being torn down. removeAllEvtListener clears every listener on the agent,
     * not only this frame. System.gc is only a hint to the JVM.
     */
    void this_internalFrameClosed(InternalFrameEvent e) {
        desk.allFrames.remove(this);
        desk.removeWinMenu(this);
        // The agent reference is checked for null before its listeners are removed.
        if(vds.agent!=null){
            vds.agent.removeAllEvtListener();
        }
        removeAllRegisterListenEvent();
        portMapDialog.dispose();
        vds.close();
        System.gc();
    }

    /**
     * initImage runs before the dialog is shown so it displays the current host mapping; the same
     * dialog is reused on every click.
     */
    public void actionPerformed_MnuHostDeviceInfor(ActionEvent e) {
        portMapPanel.initImage();
        portMapDialog.show();
    }

    /**
     * JInternalFrame.dispose fires the internal-frame closed event, which is how logging out
     * reaches the cleanup path.
     */
    public void actionPerformed_logoutMenuItem(ActionEvent e) {
        this.dispose();
    }

    /**
     * Synchronized on the frame, the same monitor as update, so a registration cannot interleave
     * with a notification pass.
     */
    public synchronized void registerListenEvent(Object obj){
        evtListener.add(obj);
    }

    /**
     * Called during close so no pane receives events after the frame is gone.
     */
    public synchronized void removeAllRegisterListenEvent(){
        evtListener.clear();
    }

    /**
     * Runs on whatever thread the agent notifies from. The argument must be a List, or the cast
     * throws ClassCastException. Listeners are notified in registration order, and any registered
     * object that is not a VdsEvtPane is skipped.
     */
    public synchronized void update(Observable ob,Object o){
        // o carries the list of newly arrived vds events
        List newEvts = (List)o;
        // addAll on the synchronized list is atomic, so readers holding its lock never see a
        // half-added batch.
        evtList.addAll(newEvts);
        for(int i=0;i<evtListener.size();i++){
            Object listener = evtListener.get(i);
            if(listener instanceof VdsEvtPane){
                ((VdsEvtPane)listener).notify(newEvts);
            }
        }
    }

    /**
     * Returns the live synchronized list, not a copy; callers that iterate it must synchronize on
     * it, as the constructor does.
     */
    public List getAllEvents(){
        return evtList;
    }
}
