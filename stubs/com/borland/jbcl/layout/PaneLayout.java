// Stand-in for the JBCL PaneLayout: every component fills the container.
package com.borland.jbcl.layout;

import java.awt.BorderLayout;

public class PaneLayout extends BorderLayout {
    public void addLayoutComponent(java.awt.Component comp, Object constraints) {
        super.addLayoutComponent(comp, BorderLayout.CENTER);
    }
}
