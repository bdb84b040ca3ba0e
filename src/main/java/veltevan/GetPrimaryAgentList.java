/*
 * Keeps a set of proxy IP addresses, edits it in a modal dialog with a one-column table, and saves
 * it one address per line in proxy.txt. The set allProxys is where the data lives: adding,
 * removing and readProxyFile change it, and ProxyTableModel rebuilds its rows from it on each
 * refresh. addPrimaryIP and initDevices open a short-lived Agent connection to each proxy in turn.
 * The log menu item hands the set to a background worker while InitScreenPanel shows progress, and
 * the two coordinate through loginDialog.initShow.
 */
package veltevan;

import jalterix.Agent;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tool.SwingWorker;

public class GetPrimaryAgentList {
    /**
     * Port used by every Agent connection in this class, for both addPrimaryIP and initDevices.
     */
    public static final int PROXY_PORT = 58699;

    /**
     * Entries shown in the table and written to proxy.txt; as a HashSet, table and file order
     * follow hash iteration order rather than the order of entry.
     */
    Set allProxys = new HashSet();
    /**
     * Union of the device lists gathered from the proxies that answered in initDevices.
     */
    Set allDevices = new HashSet();
    /**
     * Entry under the last right-clicked row, which the remove item deletes.
     */
    IPEntry selProxy;

    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField ipTxt = new JTextField();
    JButton addBut = new JButton();
    JLabel jLabel2 = new JLabel();
    JTable proxyTable;
    ProxyTableModel proxyModel;
    JDialog proxyDialog;
    DesktopFrame parent;
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem removeMenuItem = new JMenuItem();
    JMenuItem showLogMenuItem = new JMenuItem();
    LoginDialog loginDialog;

    /**
     * Relative path, so it resolves against the process working directory.
     */
    public final String proxyFile = "proxy.txt";
    public GetPrimaryAgentList(Frame parent, LoginDialog  loginDialog) {
        // The table must exist before initProxyModel, which installs the model and mouse listener
        // on it; cells are read-only so rows change only through allProxys.
        proxyTable = new JTable() {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };

        // parent must be set before initProxyModel and jbInit, since both read localized strings
        // from it.
        this.parent = (DesktopFrame) parent;
        this. loginDialog =  loginDialog;

        this.initProxyModel();
        try {
            // The dialog must exist before jbInit fills its content pane; being modal, showing it
            // blocks the caller.
            proxyDialog = new JDialog(parent, "", true);
            jbInit();
        }
        catch (Exception e) {
           e.printStackTrace();
        }

        // Creates an empty proxy.txt on first run so a later readProxyFile has a file to open.
        if(!new java.io.File(proxyFile).exists()){
            try{
                new java.io.File(proxyFile).createNewFile();
            }catch(IOException e){
               e.printStackTrace();
            }
        }

    }

    /**
     * Adds the typed address after checking that it resolves; blank input is ignored without a
     * message.
     */
    void addBut_actionPerformed(ActionEvent e) {
      try{
          String ip = ipTxt.getText().trim();
          if(ip == null || ip.length() == 0){
              return;
          }

          // The result is discarded: the call only validates, throwing for an unresolvable name so
          // the error dialog appears and nothing is added.
          java.net.InetAddress.getByName(ip);

          allProxys.add(new IPEntry(ip));
          // Rows are copied from allProxys, so the model must be rebuilt after each change to the
          // set.
          this.proxyModel.fireTableDataChanged();
      }catch(Exception ee){
         ee.printStackTrace();
         javax.swing.JOptionPane.showMessageDialog(
             parent,"Input Format Error!","Error",javax.swing.JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * Sends the same primary address and port to every proxy over a separate connection each; a
     * failure on one proxy is printed and the loop moves on to the next.
     */
    public void addPrimaryIP(String primaryIP ,int primaryPort){
       Agent agent ;
       Iterator i = this.allProxys.iterator();
       while(i.hasNext()){
           IPEntry proxy = (IPEntry) i.next();

           try{
               agent = new Agent(proxy.ip, PROXY_PORT, (byte) 4 , false);
               try{
                   agent.addPrimaryIP(primaryIP,primaryPort);
               }finally{
                   // Closed in finally so the connection is released even when addPrimaryIP
                   // throws.
                   agent.close();
               }
           }catch( Exception e){
              e.printStackTrace();
           }
       }

    }

    /**
     * Linear search by exact address string; returns the first match, or null when none matches.
     */
    public IPEntry getIPEntryByIp(String ip){
        IPEntry rc = null;
        Iterator i = this.allProxys.iterator();
        while(i.hasNext()){
            IPEntry en = (IPEntry)i.next();
            if(en.ip.equals(ip)){
                rc = en;
                break;
            }
        }
        return rc;
    }

    /**
     * Rebuilds allDevices from scratch; proxies that fail to connect or answer are skipped
     * silently, so the result holds only the devices of those that replied.
     */
    public void  initDevices(){
       allDevices.clear();
       Iterator i = allProxys.iterator();

       while(i.hasNext()){
           IPEntry proxy = (IPEntry)i.next();

           Agent agent;
           try{
               agent = new Agent(proxy.ip, PROXY_PORT, (byte) 4 , false);
               try{
                   allDevices.addAll(agent.getAllDevices(0));
               }finally{
                   agent.close();
               }
           }catch(Exception e){

           }
       }

    }

    private void initProxyModel(){
       this.proxyModel = new ProxyTableModel(this);

       proxyTable.setModel(proxyModel);
       proxyTable.setSelectionBackground(MainFrame.selectedBackground);
       proxyTable.setSelectionForeground(MainFrame.selectedForeground);
       proxyTable.setBackground(MainFrame.tableRowBackground);
       proxyTable.setForeground(MainFrame.tableRowForeground);
       proxyTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
       proxyTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

       String[] col = {parent.getProperty("ipAddressColume")};
       this.proxyModel.setDataVector(allProxys,col);

       // Opens the popup on right-click and records which entry it applies to.
       proxyTable.addMouseListener(
           new MouseAdapter(){
               public void mouseReleased(MouseEvent e) {
                   // The right-button check is also needed because isPopupTrigger fires on press
                   // on some platforms and on release on others.
                   if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
                       int row = proxyTable.rowAtPoint(e.getPoint());

                       // rowAtPoint gives -1 below the last row or in an empty table, so no entry
                       // is selected and no menu opens.
                       if(row == -1){
                           return;
                       }

                       selProxy = getIPEntryByIp((String)proxyModel.getValueAt(row ,0));
                       jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
                   }

               }
           }
       );


    }

    /**
     * Title on top, scrolling table in the center, and a south panel laid out in one GridBag row
     * as label, text field, then the add button with a 20-pixel left gap.
     */
    private void jbInit() throws Exception {
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 15));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText(parent.getProperty("rootTableListTitle"));

        proxyDialog.getContentPane().setBackground(MainFrame.secondBackground);
        proxyDialog.getContentPane().setLayout(borderLayout1);
        jPanel1.setLayout(gridBagLayout1);
        addBut.setText(parent.getProperty("addButton"));
        addBut.setBackground(MainFrame.buttonColor);
        addBut.addActionListener(new GetPrimaryAgentList_addBut_actionAdapter(this));

        ipTxt.setText("");
        ipTxt.setColumns(10);

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 13));
        jLabel2.setText(parent.getProperty("ipTextLabel"));
        // Saving is tied to deactivation, so the file is rewritten whenever the dialog loses focus
        // or closes.
        proxyDialog.addWindowListener(new GetPrimaryAgentList_proxyDialog_windowAdapter(this));

        jPopupMenu1.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
        removeMenuItem.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
        removeMenuItem.setText(parent.getProperty("removeLabel"));
       removeMenuItem.addActionListener(new
        GetPrimaryAgentList_removeMenuItem_actionAdapter(this));

        showLogMenuItem.setText(parent.getProperty("showLogMenuItem"));
        showLogMenuItem.addActionListener(new
        GetPrimaryAgentList_showLogMenuItem_actionAdapter(this));

        jScrollPane1.setBackground(MainFrame.secondBackground);
        jPanel1.setBackground(MainFrame.secondBackground);
        jLabel1.setBackground(MainFrame.titleBackground);
        jLabel1.setForeground(MainFrame.titleForeground);
        jScrollPane1.getViewport().setBackground(MainFrame.secondBackground);


         proxyDialog.getContentPane().add(jLabel1 , java.awt.BorderLayout.NORTH);
        proxyDialog.getContentPane().add(jScrollPane1 ,java.awt.BorderLayout.CENTER);
         proxyDialog.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(addBut,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 20, 0, 0),
                                                  1, 1));
        jPanel1.add(ipTxt,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        jPanel1.add(jLabel2,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(proxyTable, null);
        jPopupMenu1.add(removeMenuItem);
        jPopupMenu1.addSeparator();
        jPopupMenu1.add(showLogMenuItem);
    }

    /**
     * Truncates proxy.txt and writes the current set, one address per line; an empty set leaves an
     * empty file.
     */
    void proxyDialog_windowDeactivated(WindowEvent e) {
     try(BufferedWriter out = new BufferedWriter(new FileWriter(proxyFile))){

         Iterator i = allProxys.iterator();
         while(i.hasNext()){
             IPEntry ip =(IPEntry)i.next();
             out.write(ip.ip +"\n");
         }

     }catch(IOException ee){
         ee.printStackTrace();
     }

    }

    /**
     * Replaces the set with the file contents: each line is trimmed, blank lines and lines
     * starting with // are skipped, and only the first whitespace-separated token is kept, so the
     * line "host1 rack2" yields host1.
     */
    public void readProxyFile(){
        allProxys.clear();
        try(BufferedReader in = new BufferedReader(new FileReader(proxyFile))){
            String s;
            while((s= in.readLine()) != null){
                String line = s.trim();
                if(line.startsWith("//") || line.length() ==0){
                    continue;
                }
                StringTokenizer token = new StringTokenizer(line);
                String ip = token.nextToken().trim();
                allProxys.add(new IPEntry(ip));
            }
        }catch(IOException e){
            e.printStackTrace();
        }


    }

    /**
     * selProxy comes from the last right-click; the table is then rebuilt from the reduced set.
     */
    void removeMenuItem_actionPerformed(ActionEvent e) {
        allProxys.remove(selProxy);
        this.proxyModel.fireTableDataChanged();
    }

    /**
     * Rows are regenerated from the owner's allProxys on each refresh rather than edited in place.
     */
    static class ProxyTableModel extends DefaultTableModel {
        private final GetPrimaryAgentList owner;
        ProxyTableModel(GetPrimaryAgentList owner){
            this.owner = owner;
        }

        /**
         * Builds one single-cell row per entry holding its address string, swaps it in as
         * dataVector, then notifies listeners so the table repaints.
         */
        public void fireTableDataChanged(){
            Vector data = new Vector();
            Iterator i = owner.allProxys.iterator();
            while(i.hasNext()){
                IPEntry ip = (IPEntry) i.next();
                Vector v = new Vector();
                v.add(ip.ip);
                data.add(v);
            }
            this.dataVector = data;
            super.fireTableDataChanged();
        }

        /**
         * Builds the column vector from col and the data from owner.allProxys rather than the
         * allProxy argument, then delegates to DefaultTableModel.setDataVector(Vector, Vector).
         */
        public void setDataVector(Set allProxy , Object[] col){
           Vector v = new Vector();
           for(int i=0; i < col.length; i++){
               v.add(col[i]);
           }

           Vector data = new Vector();
           Iterator i = owner.allProxys.iterator();
           while(i.hasNext()){
               IPEntry ip =(IPEntry)i.next();
               data.add(ip.ip);
           }
           this.setDataVector(data,v);

        }

   }

    /**
     * Packs to fit the current rows and shows the modal dialog; the call returns only after the
     * dialog is hidden or disposed.
     */
    public void showInputDialog() {
        proxyDialog.pack();
        proxyDialog.setVisible(true);
    }



    /**
     * Closes the list, then runs the log export on a background worker while the splash screen
     * animates. init.showIt must come before worker.start, because showIt sets
     * loginDialog.initShow to true and the worker clears it when done; the reverse order could
     * leave the splash running.
     */
    void showLogMenuItem_actionPerformed(ActionEvent e) {
        this.proxyDialog.dispose();

        InitScreenPanel init = new InitScreenPanel(loginDialog);

        SwingWorker worker = new SwingWorker(){
            public Object construct(){
               try{
                   PrimaryLogOutputForFile logOutput = new PrimaryLogOutputForFile();
                   // Receives the live proxy set and a new JFrame that is not made visible here.
                   logOutput.init(allProxys,new JFrame());
               }catch(Exception err){
                   err.printStackTrace();
               }
               // Clearing initShow ends InitScreenPanel's progress loop and hides it, whether the
               // export succeeded or threw.
               loginDialog.initShow = false;
               return this;
            }

        };

        init.showIt(worker);
        worker.start();
    }

}

/**
 * Each of the four adapter classes below forwards one listener callback to the matching handler on
 * GetPrimaryAgentList; jbInit registers them.
 */
class GetPrimaryAgentList_removeMenuItem_actionAdapter implements java.awt.event.ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_removeMenuItem_actionAdapter(GetPrimaryAgentList adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.removeMenuItem_actionPerformed(e);
    }
}

class GetPrimaryAgentList_showLogMenuItem_actionAdapter implements java.awt.event.ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_showLogMenuItem_actionAdapter(GetPrimaryAgentList adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.showLogMenuItem_actionPerformed(e);
    }
}


class GetPrimaryAgentList_addBut_actionAdapter implements java.awt.event.ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_addBut_actionAdapter(GetPrimaryAgentList adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.addBut_actionPerformed(e);
    }
}

class GetPrimaryAgentList_proxyDialog_windowAdapter extends java.awt.event.WindowAdapter {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_proxyDialog_windowAdapter(GetPrimaryAgentList adaptee) {
        this.adaptee = adaptee;
    }
    public void windowDeactivated(WindowEvent e) {
        adaptee.proxyDialog_windowDeactivated(e);
    }
}
