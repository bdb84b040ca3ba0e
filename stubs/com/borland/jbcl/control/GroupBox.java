// Stand-in for the JBCL GroupBox: a panel with a titled border.
package com.borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GroupBox extends JPanel {
    String label = "";

    public GroupBox() {
        setBorder(BorderFactory.createTitledBorder(""));
    }

    public void setLabel(String label) {
        this.label = label;
        setBorder(BorderFactory.createTitledBorder(label));
    }

    public String getLabel() {
        return label;
    }
}
