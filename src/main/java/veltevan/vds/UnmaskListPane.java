/*
 * Edits a list of unmask entries. Add appends the text typed into an editable combo box, Remove
 * drops the selected list entry, and the JList shows the unmaskData vector. getUnmaskListString
 * and setUnmaskList convert between that vector and one ';'-separated string.
 */
package veltevan.vds;

import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class UnmaskListPane extends JPanel implements SetTextCall{
    BorderLayout borderLayout1 = new BorderLayout();
    VdsMainFrame parent;
    JButton unmaskAdd = new JButton();
    JComboBox unmaskCbx = new JComboBox();
    JList unmaskList = new JList();
    PanelTitle unmaskTitle = new PanelTitle("");
    /**
     * Public and backing the JList; each change made here is followed by setListData so the list
     * shows the new contents.
     */
    public Vector unmaskData = new Vector();

    JButton unmaskRemove = new JButton();
    public UnmaskListPane( VdsMainFrame parent) {
        this.parent = parent;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Joins entries with ';' and no trailing separator; for example, [a, b] gives "a;b", and an
     * empty list gives an empty string.
     */
    public String getUnmaskListString(){
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<unmaskData.size(); i++){
            buf.append( unmaskData.get(i) );
            if (i!=unmaskData.size()-1) buf.append(";");
        }
        return buf.toString();
    }
    /**
     * An empty string is always reported as present, so Add never appends a blank entry.
     */
    public boolean hasInUnmaskList( String add){
        return add.length() == 0 || unmaskData.contains(add);
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        JPanel head = new JPanel();
        head.setLayout( new PaneLayout() );
        head.add( unmaskTitle);
        unmaskTitle.setTitle("UnMasking List");
        unmaskTitle.setFontSize(14);
        JScrollPane content = new JScrollPane();
        content.getViewport().add(unmaskList);

        JPanel func = new JPanel ();
        unmaskAdd.setText("Add");
        unmaskRemove.setText("Remove");
        unmaskAdd.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed (ActionEvent e) {
                // Reads the editor's text rather than the selected item, so typed text counts even
                // if it was never committed. Trimming keeps surrounding spaces from creating a
                // distinct entry.
                String item = unmaskCbx.getEditor().getItem().toString().trim();
                if (!hasInUnmaskList(item)){
                    unmaskData.add(item);
                    unmaskList.setListData(unmaskData);
                }
            }
        });
        unmaskRemove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed (ActionEvent e) {
                // -1 means nothing is selected. Remove deletes the first vector entry equal to the
                // selected text.
                if ( unmaskList.getSelectedIndex() != -1 ){
                    String v = unmaskList.getSelectedValue().toString();
                    unmaskData.remove(v);
                    unmaskList.setListData(unmaskData);
                }
            }
        });
        func.add(unmaskCbx);
        unmaskCbx.setEditable(true);
        func.add(unmaskAdd);
        func.add(unmaskRemove);

        this.add(head, BorderLayout.NORTH);
        this.add(content, BorderLayout.CENTER);
        this.add(func, BorderLayout.SOUTH);
    }
    /**
     * Clears the entries; call it before setUnmaskList when loading a new list, because
     * setUnmaskList appends.
     */
    public void reset (){
        unmaskData.clear();
        unmaskList.setListData(unmaskData);
    }
    /**
     * Appends parsed entries to those already held, without a duplicate check; for example, "a;b"
     * after [c] gives [c, a, b].
     */
    public void setUnmaskList( String st ){

        String [] list = st.split(";");
        for (int i=0; i<list.length; i++){
            // "" (an empty list) splits into one empty element, which is not an entry.
            if (list[i].length() > 0) unmaskData.add(list[i]);
        }
        unmaskList.setListData(unmaskData);
    }
    public void setText () {

    }
}
