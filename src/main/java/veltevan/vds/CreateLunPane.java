/*
 * Builds a Swing form for creating a LUN on a chosen VDS system and submits it. Picking a system
 * in systemCbx runs initCreateInfor, which stores selVds and reloads the type list, the drive
 * selection table, the unmask list and the size field. The OK button gathers the selected drive
 * rows, the size in bytes, the type code mapped back from its label, the unmask string and a
 * packed hint byte array, then calls createLun and refreshes the system on a SwingWorker thread.
 * The model and form rebuild is handed back to the event thread. The tree listener swaps this pane
 * into the main frame's content viewport, and the small adapter classes forward button and combo
 * box events to the handler methods.
 */
package veltevan.vds;

import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class CreateLunPane extends JPanel implements SetTextCall{
    /**
     * Main frame that supplies the system list, localized labels, the message dialog and the
     * content viewport.
     */
    VdsMainFrame parent;
    /**
     * System the form currently targets; set only by initCreateInfor and used by OK, so it stays
     * null until a system has been selected.
     */
    VdsSystem selVds;

    //title----------------
    DefaultMutableTreeNode rootNode;
    PanelTitle title;
    /**
     * Modal dialog that hosts maskListPane; the unmask list the user edits there is read back on
     * OK.
     */
    JDialog maskDialog;
    JComboBox systemCbx = new JComboBox(), typeCbx = new JComboBox(), rebuildPCbx = new JComboBox();
    JTextField expMaxSizeTxt = new JTextField(), maxDriveCountTxt = new JTextField(),
            readSizeTxt = new JTextField(), readAlignTxt = new JTextField(),
            writeSizeTxt = new JTextField(), writeAlignTxt = new JTextField(),
            stripeSizeTxt = new JTextField(), sizeTxt = new JTextField();
    JCheckBox crashChk = new JCheckBox(), mapChk = new JCheckBox(), mostReadChk = new JCheckBox(),
            seqReadChk = new JCheckBox(), seqWriteChk = new JCheckBox(), wtChk = new JCheckBox(),
            yankChk = new JCheckBox(), hwsumChk = new JCheckBox(), readbackChk = new JCheckBox();
    JButton unmaskBut = new JButton(), okBut = new JButton(), cancelBut = new JButton();
    /**
     * Drive picker; okBut_actionPerformed reads its right-hand table model, whose rows hold an
     * Integer drive index in column 0.
     */
    SelectionPane driveSelPane;
    UnmaskListPane maskListPane;

    NaviTreeSelectionListener treeListener=new NaviTreeSelectionListener();
    PaneLayout paneLayout1 = new PaneLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GroupBox groupBox1 = new GroupBox();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();

    /**
     * Runs jbInit before initSysSelCbx because filling the system list needs systemCbx and its
     * listener already set up; any exception is only printed, leaving a partly built pane.
     */
    public CreateLunPane(VdsMainFrame parent) {
        this.parent=parent;
        try {
            jbInit();
            initSysSelCbx();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the form by re-running the system selection, which clears the drive choice, the
     * unmask list and the size back to "0"; the hint fields and check boxes keep their values.
     */
    void cancelBut_actionPerformed(ActionEvent e) {
       systemCbx_actionPerformed(null);
    }

    /**
     * Packs the hint form into a VdsHint.VDS_HINT_SIZE array at fixed offsets: bytes 0-7 flag
     * mask, 8-15 expected max size, then 4-byte read size, read alignment, write size, write
     * alignment, max drive count and stripe size at 16 to 36, a 2-byte rebuild priority at 40 and
     * one byte per check box at 42-50. An empty field writes 0, while non-numeric text makes
     * parseInt or parseLong throw NumberFormatException.
     */
    private byte[] getHintByte(){
        byte[] rc=new byte[VdsHint.VDS_HINT_SIZE];
        // All nine flag bits are always set, so every hint field is marked as supplied, whether or
        // not its box is checked.
        int mask=VdsHint.VDS_HINT_FASTCRASHRECOVERYREQUIRED
                |VdsHint.VDS_HINT_MOSTLYREADS
                |VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALREADS
                |VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES
                |VdsHint.VDS_HINT_READBACKVERIFYENABLED
                |VdsHint.VDS_HINT_REMAPENABLED
                |VdsHint.VDS_HINT_WRITETHROUGHCACHINGENABLED
                |VdsHint.VDS_HINT_HARDWARECHECKSUMENABLED
                |VdsHint.VDS_HINT_ISYANKABLE;
        Tool.setValue(rc,mask,0,8);
        if(expMaxSizeTxt.getText()!=null&&expMaxSizeTxt.getText().length()!=0)
            Tool.setValue(rc,Long.parseLong(expMaxSizeTxt.getText()),8,8);
        else Tool.setValue(rc,0,8,8);

        if(readSizeTxt.getText()!=null&&readSizeTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(readSizeTxt.getText()),16,4);
        else Tool.setValue(rc,0,16,4);
        if(readAlignTxt.getText()!=null&&readAlignTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(readAlignTxt.getText()),20,4);
        else Tool.setValue(rc,0,20,4);

         if(writeSizeTxt.getText()!=null&&writeSizeTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(writeSizeTxt.getText()),24,4);
        else Tool.setValue(rc,0,24,4);
         if(writeAlignTxt.getText()!=null&&writeAlignTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(writeAlignTxt.getText()),28,4);
        else Tool.setValue(rc,0,28,4);

         if(maxDriveCountTxt.getText()!=null&&maxDriveCountTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(maxDriveCountTxt.getText()),32,4);
        else Tool.setValue(rc,0,32,4);
          if(stripeSizeTxt.getText()!=null&&stripeSizeTxt.getText().length()!=0)
            Tool.setValue(rc,Integer.parseInt(stripeSizeTxt.getText()),36,4);
        else Tool.setValue(rc,0,36,4);

        // The combo box holds "0" to "16" in order, so the selected index equals the priority,
        // e.g. choosing "5" writes 5.
        Tool.setValue(rc,rebuildPCbx.getSelectedIndex(),40,2);
        // A new Java array is zero-filled, so unchecked boxes leave their byte at 0 and only
        // checked ones write 1.
        if(crashChk.isSelected())Tool.setValue(rc,1,42,1);
        if(mostReadChk.isSelected())Tool.setValue(rc,1,43,1);
        if(seqReadChk.isSelected())Tool.setValue(rc,1,44,1);
        if(seqWriteChk.isSelected())Tool.setValue(rc,1,45,1);
        if(mapChk.isSelected())Tool.setValue(rc,1,46,1);
        if(readbackChk.isSelected())Tool.setValue(rc,1,47,1);
        if(wtChk.isSelected())Tool.setValue(rc,1,48,1);
        if(hwsumChk.isSelected())Tool.setValue(rc,1,49,1);
        if(yankChk.isSelected())Tool.setValue(rc,1,50,1);

       return rc;
    }
    public DefaultMutableTreeNode getRootNode(){
        return rootNode;
    }
   

    /**
     * Maps a localized type label back to its VdsLun code by comparing it with the same property
     * keys initTypeCbx uses; a label that matches none yields VDS_LT_UNKNOWN. If two keys share a
     * text, the first in this order wins.
     */
    public int getSelLunTypeValue(String s){
        if(s.equals(parent.getProperty("VDS_LT_DEFAULT"))){
            return VdsLun.VDS_LT_DEFAULT;
        }
        else if(s.equals(parent.getProperty("VDS_LT_FAULT_TOLERANT"))){
            return VdsLun.VDS_LT_FAULT_TOLERANT;
        }
        else if(s.equals(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT"))){
            return VdsLun.VDS_LT_NON_FAULT_TOLERANT;
        }
        else if(s.equals(parent.getProperty("VDS_LT_SIMPLE"))){
            return VdsLun.VDS_LT_SIMPLE;
        }
        else if(s.equals(parent.getProperty("VDS_LT_SPAN"))){
            return VdsLun.VDS_LT_SPAN;
        }
         else if(s.equals(parent.getProperty("VDS_LT_STRIPE"))){
            return VdsLun.VDS_LT_STRIPE;
        }
        else if(s.equals(parent.getProperty("VDS_LT_MIRROR"))){
            return VdsLun.VDS_LT_MIRROR;
        }
         else if(s.equals(parent.getProperty("VDS_LT_PARITY"))){
            return VdsLun.VDS_LT_PARITY;
        }
            return VdsLun.VDS_LT_UNKNOWN;
        
    }
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /**
     * The index is a position in parent.vds.vdss; it matches the combo box index only because
     * initSysSelCbx adds the systems in list order.
     */
    public void initCreateInfor(int index){
        selVds = (VdsSystem) parent.vds.vdss.get(index);
        initTypeCbx();
        // Passing null reloads the drive table from the new system with nothing preselected.
        driveSelPane.initTableData(selVds, null);
        maskListPane.reset();
        sizeTxt.setText("0");
    }
    /**
     * removeAllItems fires action events with no selection, which systemCbx_actionPerformed skips
     * via its -1 check. Adding the first item to the emptied box selects it, so the form is loaded
     * for the first system without a separate call.
     */
    public void initSysSelCbx() {
        systemCbx.removeAllItems();
        for (int i = 0; i < parent.vds.vdss.size(); i++) {
            systemCbx.addItem(parent.vds.vdss.get(i));
        }
    }
     /**
      * Items come from the same property keys as getSelLunTypeValue, so every entry maps back to a
      * defined type code.
      */
     public void initTypeCbx() {
       typeCbx.removeAllItems();
        typeCbx.addItem(parent.getProperty("VDS_LT_DEFAULT"));
        typeCbx.addItem(parent.getProperty("VDS_LT_FAULT_TOLERANT"));
        typeCbx.addItem(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT"));
        typeCbx.addItem(parent.getProperty("VDS_LT_SIMPLE"));
        typeCbx.addItem(parent.getProperty("VDS_LT_SPAN"));
        typeCbx.addItem(parent.getProperty("VDS_LT_STRIPE"));
        typeCbx.addItem(parent.getProperty("VDS_LT_MIRROR"));
        typeCbx.addItem(parent.getProperty("VDS_LT_PARITY"));
      
    }
    /**
     * Creates the subpanes and the modal unmask dialog, seeds the controls, then lays them out.
     * The form stacks vertically: title, system selector, drive picker, size and type row, hint
     * group, then OK and Cancel.
     */
    void jbInit() throws Exception {
        rootNode=new DefaultMutableTreeNode(parent.getProperty("CreateLunPane_RootNode"));
        title=new PanelTitle("Create LUN");

        driveSelPane=new SelectionPane(parent,0,"ALL DRIVE",
                                       "SELECTED DRIVE");
        maskListPane=new UnmaskListPane(parent);
        maskDialog=new JDialog(parent.desk,"Unmask List Config",true);
        maskDialog.getContentPane().add(maskListPane);
        maskDialog.pack();

        // Adds 17 entries, "0" through "16", whose index doubles as the rebuild priority in
        // getHintByte.
        for(int i=0;i<=16;i++)
            rebuildPCbx.addItem(String.valueOf(i));
        // Every numeric field starts at "0", so an untouched form packs zeros rather than failing
        // to parse.
        expMaxSizeTxt.setText("0");
        readSizeTxt.setText("0");
        readAlignTxt.setText("0");
        writeSizeTxt.setText("0");
        writeAlignTxt.setText("0");
        maxDriveCountTxt.setText("0");
        stripeSizeTxt.setText("0");
        sizeTxt.setText("0");

       

        this.setLayout(verticalFlowLayout1);

        jPanel1.setLayout(gridBagLayout1);
        groupBox1.setLabel("VDS_Hint");
        groupBox1.setLayout(gridBagLayout2);
        jLabel3.setText("Expected Max Size");
        maxDriveCountTxt.setColumns(5);
        jLabel4.setText("Max Drive Count");
        jLabel5.setText("Optimal Read Size");
        readSizeTxt.setColumns(5);
        jLabel6.setText("Optimal Read Alignment");
        jLabel7.setText("Optimal Write Size");
        jLabel8.setText("Optimal Write Alignment");
        jLabel9.setText("Stripe Size");
        stripeSizeTxt.setColumns(5);
        jLabel10.setText("Rebuild Priority");
        crashChk.setText("Fast Crash Recovery");
        mapChk.setText("ReMap");
        seqWriteChk.setText("Opt for Seq Write");
        mostReadChk.setText("Mostly Reads");
        wtChk.setText("WriteThrough");
        yankChk.setText("Yankable ");
        seqReadChk.setText("Opt for Seq Read");
        hwsumChk.setText("HW Checksum");
        readbackChk.setText("Readback Verify");
        jPanel3.setDebugGraphicsOptions(0);
        jPanel3.setLayout(gridBagLayout3);
        jLabel1.setText("Size(MB)");
        sizeTxt.setColumns(10);
        jLabel2.setText("Type");
        cancelBut.setText("Cancel");
        cancelBut.addActionListener(new CreateLunPane_cancelBut_actionAdapter(this));
        okBut.setText("Ok");
        okBut.addActionListener(new CreateLunPane_okBut_actionAdapter(this));
        expMaxSizeTxt.setColumns(5);
        writeSizeTxt.setColumns(5);
        readAlignTxt.setColumns(5);
        writeAlignTxt.setColumns(5);
        // Registered before initSysSelCbx fills the box, so loading the system list also triggers
        // the first form load.
        systemCbx.addActionListener(new CreateLunPane_systemCbx_actionAdapter(this));
        jPanel5.setLayout(paneLayout1);
        unmaskBut.setText("UnMasking List");
        unmaskBut.addActionListener(new CreateLunPane_unmaskBut_actionAdapter(this));

        // In the hint group, columns 0-1 hold the first label and field pair, columns 2-3 the
        // second, and columns 4-5 the check boxes.
        jPanel1.add(groupBox1,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel3,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        groupBox1.add(jLabel4,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(maxDriveCountTxt,    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel5,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(expMaxSizeTxt,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(readSizeTxt,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel6,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        groupBox1.add(readAlignTxt,   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel7,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(writeSizeTxt,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel8,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(writeAlignTxt,   new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel9,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(stripeSizeTxt,    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(rebuildPCbx,    new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel10,      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(crashChk,      new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        groupBox1.add(mapChk,    new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(mostReadChk,     new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(wtChk,    new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(seqReadChk,   new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(hwsumChk,   new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(readbackChk,      new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(seqWriteChk,          new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        groupBox1.add(yankChk,  new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        jPanel3.add(sizeTxt,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanel3.add(jLabel2,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
        jPanel3.add(typeCbx,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(unmaskBut,   new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        jPanel4.add(okBut, null);
        jPanel4.add(cancelBut, null);

        jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx","Root",1.0f));

        this.add(title,  null);
        this.add(jPanel5, null);
        this.add(driveSelPane, null);
        this.add(jPanel3, null);
        this.add(jPanel1, null);
        this.add(jPanel4,  null);
    }

    /**
     * Collects the form and creates the LUN. Parsing the size and packing the hints happen before
     * the try block, so bad numeric text throws out of the handler and shows no failure dialog.
     */
    void okBut_actionPerformed(ActionEvent e) {
        Vector rows=driveSelPane.rightDataModel.getDataVector();
        ArrayList drives=new ArrayList();
        for(int i=0;i<rows.size();i++){
            // Column 0 of each selected row holds the drive index, which getDriveByIndex resolves
            // on the current system.
            drives.add(selVds.getDriveByIndex(((Integer)((Vector)rows.get(i)).
                get(0)).intValue()));
        }
        long size;
         if(sizeTxt.getText()!=null&&sizeTxt.getText().length()!=0)
           // MB to bytes
           size=((long)Integer.parseInt(sizeTxt.getText().trim()))<< 20;
         else size=0;
        

        // typeCbx is always filled by initTypeCbx once a system is chosen, so a selected item is
        // expected here.
        int type=getSelLunTypeValue(typeCbx.getSelectedItem().toString());
        String unmask=maskListPane.getUnmaskListString();
        byte[] hint=getHintByte();

        try {

            // A failure here skips the reset and refresh, and the catch below shows the
            // create-failed message instead.
            selVds.createLun(drives,size,type,unmask,hint);
            maskListPane.reset();

            // Refreshing the system runs off the event thread; its errors are only printed, and
            // the form then keeps showing the pre-refresh data.
            new SwingWorker(){
                public Object construct() {
                    try {
                        selVds.refresh();
                        // The models and the form are Swing state, so they are rebuilt on the
                        // event thread.
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                parent.initDriveModel(selVds);
                                parent.initLunModel(selVds);
                                // Re-running the selection reloads the drive table from the
                                // refreshed system, so drives just used no longer show as
                                // selected.
                                systemCbx_actionPerformed(null);
                            }
                        });
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The return value is not used by this caller.
                    return this;
                }
            }.start();
        }
        catch (Exception ee) {
           ee.printStackTrace();
           parent.msg.showMessageDialog(parent.getProperty("CreateLunPane_CreateFail"));
        }



    }

    /**
     * Resets the title and re-reads the root node label from the current properties; this keeps
     * the node equal to the text NaviTreeSelectionListener compares against.
     */
    public void setText(){
        title.setTitle("Create Lun");
        rootNode.setUserObject(parent.getProperty("CreateLunPane_RootNode"));

    }

    /**
     * Index is -1 while the box is empty, such as during removeAllItems, and the form is then left
     * as is.
     */
    void systemCbx_actionPerformed(ActionEvent e) {
        int index=systemCbx.getSelectedIndex();
            if(index!=-1){
                title.setTitle("Create LUN On "+systemCbx.getSelectedItem());
                initCreateInfor(index);
            }
    }

    /**
     * The dialog is modal, so this blocks until it closes; its list is read later by
     * okBut_actionPerformed.
     */
    void unmaskBut_actionPerformed(ActionEvent e) {
        maskDialog.setVisible(true);
    }

    /**
     * Shown when the user selects this pane's node in the main frame's navigation tree.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener{

        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree=(JTree)e.getSource();
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.
                    getLastSelectedPathComponent();
            // The selection can be cleared, leaving no last component.
            if (node == null)return;

            // Matching is by the node's label text, so any node with the same user object also
            // opens this pane.
            if(node.getUserObject().equals(parent.getProperty("CreateLunPane_RootNode"))){
                // Replaces whatever the viewport showed, reloads the form for the current system,
                // then revalidates and repaints so the swap is laid out and drawn.
                parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport().add(CreateLunPane.this);
                systemCbx_actionPerformed(null);
                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }
        }
    }
}

/**
 * Forwards system combo box events to CreateLunPane.systemCbx_actionPerformed.
 */
class CreateLunPane_systemCbx_actionAdapter implements java.awt.event.ActionListener {
    CreateLunPane adaptee;

    CreateLunPane_systemCbx_actionAdapter(CreateLunPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.systemCbx_actionPerformed(e);
    }
}

/**
 * Forwards Cancel clicks to CreateLunPane.cancelBut_actionPerformed.
 */
class CreateLunPane_cancelBut_actionAdapter implements java.awt.event.ActionListener {
    CreateLunPane adaptee;

    CreateLunPane_cancelBut_actionAdapter(CreateLunPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelBut_actionPerformed(e);
    }
}

/**
 * Forwards OK clicks to CreateLunPane.okBut_actionPerformed.
 */
class CreateLunPane_okBut_actionAdapter implements java.awt.event.ActionListener {
    CreateLunPane adaptee;

    CreateLunPane_okBut_actionAdapter(CreateLunPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.okBut_actionPerformed(e);
    }
}

/**
 * Forwards unmask button clicks to CreateLunPane.unmaskBut_actionPerformed.
 */
class CreateLunPane_unmaskBut_actionAdapter implements java.awt.event.ActionListener {
    CreateLunPane adaptee;

    CreateLunPane_unmaskBut_actionAdapter(CreateLunPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.unmaskBut_actionPerformed(e);
    }
}
