// Stand-in for the JBCL VerticalFlowLayout: lays components top to bottom.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
    int hgap = 5, vgap = 5;
    /**
     * horizontalFill has no setter here, so every component always gets the full width, whereas
     * JBCL's layout lets horizontalFill be turned off.
     */
    boolean verticalFill, horizontalFill = true;

    public void setHgap(int hgap) { this.hgap = hgap; }
    public void setVgap(int vgap) { this.vgap = vgap; }
    public void setVerticalFill(boolean b) { verticalFill = b; }

    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    Dimension size(Container parent, boolean pref) {
        Insets in = parent.getInsets();
        int w = 0, h = 0, n = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            Dimension d = pref ? c.getPreferredSize() : c.getMinimumSize();
            w = Math.max(w, d.width);
            h += d.height + (n++ > 0 ? vgap : 0);
        }
        return new Dimension(w + 2 * hgap + in.left + in.right, h + 2 * vgap + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) { return size(parent, true); }
    public Dimension minimumLayoutSize(Container parent) { return size(parent, false); }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right - 2 * hgap;
        int hAvail = parent.getHeight() - in.top - in.bottom - 2 * vgap;
        int pref = size(parent, true).height - in.top - in.bottom - 2 * vgap;
        Component[] cs = parent.getComponents();
        int vis = 0;
        for (Component c : cs) if (c.isVisible()) vis++;
        // with vertical fill the last component takes the height left over
        int extra = verticalFill && hAvail > pref ? hAvail - pref : 0;
        int y = in.top + vgap;
        for (Component c : cs) {
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            int cw = horizontalFill ? w : Math.min(w, d.width);
            int h = --vis == 0 ? d.height + extra : d.height;
            c.setBounds(in.left + hgap, y, cw, h);
            y += h + vgap;
        }
    }
}
