/*
 * Builds a reusable, non-modal dialog of check boxes and two time fields that edits whichever
 * EventFilter setEventFilter hands it. Each check-box group maps to a bit mask, with box i as bit
 * i. showFilter loads masks and times into the controls. OK reads them back, writes them into the
 * filter and asks it to re-apply its view. Default resets the filter itself and reloads the
 * controls; Cancel only hides. The three adapter classes at the end route button clicks to the
 * handlers.
 */
package veltevan.message;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.DesktopFrame;
import veltevan.MainFrame;

// The event-filter editor (desk.evtOp): shows and changes an EventFilter's column, severity, type and time filters.
public class EventFilterDialog extends JDialog {
    /**
     * Used both to show and to parse the time bounds, and quoted in the time group's title and in
     * the parse error message.
     */
    static final String TIME_FORMAT="yyyy-MM-dd HH:mm:ss";
    DesktopFrame desk;
    /**
     * Set by setEventFilter; OK and Default act on it, so it must be set before either is pressed.
     */
    EventFilter filter;
    /** Bit i of the column, severity and type masks. */
    JCheckBox[] columns;
    /**
     * Three boxes, bits 0 to 2: Information, Warning, Error.
     */
    JCheckBox[] severities;
    JCheckBox[] types;
    JTextField fromTxt=new JTextField(16);
    JTextField toTxt=new JTextField(16);
    JButton okBut=new JButton();
    JButton defaultBut=new JButton();
    JButton cancelBut=new JButton();

    public EventFilterDialog(DesktopFrame desk) {
        // Non-modal, so the owner stays usable while the editor is open.
        super(desk,desk.getProperty("eventFilterDialogTitle"),false);
        this.desk=desk;
        // The boxes are built before jbInit, which lays them out.
        columns=boxes(new String[]{"eventFilterDialogColumnIndex","eventFilterDialogColumnSeverity",
                "eventFilterDialogColumnType","eventFilterDialogColumnTime"});
        severities=boxes(new String[]{"eventFilterDialogSeverityInformation","eventFilterDialogSeverityWarning",
                "eventFilterDialogSeverityError"});
        types=boxes(new String[]{"eventFilterDialogTypeController","eventFilterDialogTypeDrive",
                "eventFilterDialogTypeChannel","eventFilterDialogTypeLogicalDrive","eventFilterDialogTypeSystem"});
        try {
            // A layout failure is only printed, and construction goes on.
            jbInit();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** One check box per key, labelled with the key's text. */
    JCheckBox[] boxes(String[] keys) {
        JCheckBox[] rc=new JCheckBox[keys.length];
        for(int i=0;i<keys.length;i++)
            rc[i]=new JCheckBox(desk.getProperty(keys[i]));
        return rc;
    }
    static JPanel group(String title,JCheckBox[] b) {
        // One column with as many rows as there are boxes.
        JPanel p=new JPanel(new GridLayout(0,1));
        p.setBorder(BorderFactory.createTitledBorder(title));
        p.setBackground(MainFrame.secondBackground);
        for(int i=0;i<b.length;i++) {
            b[i].setBackground(MainFrame.secondBackground);
            p.add(b[i]);
        }
        return p;
    }
    void jbInit() throws Exception {
        // The three groups sit side by side with 5-pixel gaps.
        JPanel groups=new JPanel(new GridLayout(1,3,5,5));
        groups.setBackground(MainFrame.secondBackground);
        groups.add(group(desk.getProperty("eventFilterDialogColumnsGroup"),columns));
        groups.add(group(desk.getProperty("eventFilterDialogSeverityGroup"),severities));
        groups.add(group(desk.getProperty("eventFilterDialogTypeGroup"),types));
        JPanel time=new JPanel(new GridLayout(2,2));
        time.setBorder(BorderFactory.createTitledBorder(desk.getProperty("eventFilterDialogTimeGroup")+" ("+TIME_FORMAT+", "
                +desk.getProperty("eventFilterDialogTimeBlank")+")"));
        time.setBackground(MainFrame.secondBackground);
        time.add(new JLabel(desk.getProperty("eventFilterDialogFrom")));
        time.add(fromTxt);
        time.add(new JLabel(desk.getProperty("eventFilterDialogTo")));
        time.add(toTxt);
        JPanel buts=new JPanel();
        buts.setBackground(MainFrame.secondBackground);
        okBut.setText(desk.getProperty("eventFilterDialogOkButton"));
        defaultBut.setText(desk.getProperty("eventFilterDialogDefaultButton"));
        cancelBut.setText(desk.getProperty("eventFilterDialogCancelButton"));
        okBut.setBackground(MainFrame.buttonColor);
        defaultBut.setBackground(MainFrame.buttonColor);
        cancelBut.setBackground(MainFrame.buttonColor);
        okBut.addActionListener(new EventFilterDialog_okBut_actionAdapter(this));
        defaultBut.addActionListener(new EventFilterDialog_defaultBut_actionAdapter(this));
        cancelBut.addActionListener(new EventFilterDialog_cancelBut_actionAdapter(this));
        buts.add(okBut);
        buts.add(defaultBut);
        buts.add(cancelBut);
        getContentPane().setBackground(MainFrame.secondBackground);
        getContentPane().add(groups,BorderLayout.NORTH);
        getContentPane().add(time,BorderLayout.CENTER);
        getContentPane().add(buts,BorderLayout.SOUTH);
    }
    /** Opens the editor on this view's filters. */
    public void setEventFilter(EventFilter f) {
        filter=f;
        showFilter(f);
        setLocationRelativeTo(desk);
        // setVisible returns at once for this non-modal dialog; the result arrives later through
        // OK.
        setVisible(true);
    }
    void showFilter(EventFilter f) {
        setMask(columns,f.getColumnFilter());
        setMask(severities,f.getSeverityFilter());
        setMask(types,f.getTypeFilter());
        Date[] t=f.getTimeFilter();
        SimpleDateFormat sdf=new SimpleDateFormat(TIME_FORMAT);
        // A null array or a null bound shows as an empty field, which parse turns back into null.
        fromTxt.setText(t==null||t[0]==null?"":sdf.format(t[0]));
        toTxt.setText(t==null||t[1]==null?"":sdf.format(t[1]));
    }
    static void setMask(JCheckBox[] b,int mask) {
        for(int i=0;i<b.length;i++)
            b[i].setSelected((mask&(1<<i))!=0);
    }
    static int getMask(JCheckBox[] b) {
        int rc=0;
        for(int i=0;i<b.length;i++)
            if(b[i].isSelected())
                rc|=1<<i;
        return rc;
    }
    static Date parse(String s) throws java.text.ParseException {
        // Blank or spaces-only text means no bound and gives null; any other text is trimmed and
        // must match TIME_FORMAT.
        return s.trim().length()==0?null:new SimpleDateFormat(TIME_FORMAT).parse(s.trim());
    }
    void okBut_actionPerformed(ActionEvent e) {
        Date[] t;
        try {
            // Both fields are parsed before anything is written, so a bad entry leaves the filter
            // untouched and the dialog open.
            t=new Date[]{parse(fromTxt.getText()),parse(toTxt.getText())};
        } catch (java.text.ParseException ex) {
            JOptionPane.showMessageDialog(this,desk.getProperty("eventFilterDialogTimeFormat")+" "+TIME_FORMAT,
                    desk.getProperty("eventFilterDialogTitle"),JOptionPane.ERROR_MESSAGE);
            return;
        }
        filter.setColumnFilter(getMask(columns));
        filter.setSeverityFilter(getMask(severities));
        filter.setTypeFilter(getMask(types));
        filter.setTimeFilter(t);
        // The view is told to apply the new filters; the dialog is hidden, not disposed, so it can
        // be reused.
        filter.applyView();
        setVisible(false);
    }
    void defaultBut_actionPerformed(ActionEvent e) {
        // The filter itself changes here, before OK, so pressing Cancel afterwards does not bring
        // the old settings back.
        filter.defaultFilter();
        filter.defaultColumn();
        showFilter(filter);
    }
    void cancelBut_actionPerformed(ActionEvent e) {
        // Edits in the controls are dropped: the next setEventFilter reloads them from the filter.
        setVisible(false);
    }
}

/**
 * Each adapter below forwards one button's click to the matching handler in the dialog.
 */
class EventFilterDialog_okBut_actionAdapter implements java.awt.event.ActionListener {
    EventFilterDialog adaptee;

    EventFilterDialog_okBut_actionAdapter(EventFilterDialog adaptee) {
        this.adaptee=adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.okBut_actionPerformed(e);
    }
}

class EventFilterDialog_defaultBut_actionAdapter implements java.awt.event.ActionListener {
    EventFilterDialog adaptee;

    EventFilterDialog_defaultBut_actionAdapter(EventFilterDialog adaptee) {
        this.adaptee=adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.defaultBut_actionPerformed(e);
    }
}

class EventFilterDialog_cancelBut_actionAdapter implements java.awt.event.ActionListener {
    EventFilterDialog adaptee;

    EventFilterDialog_cancelBut_actionAdapter(EventFilterDialog adaptee) {
        this.adaptee=adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelBut_actionPerformed(e);
    }
}
