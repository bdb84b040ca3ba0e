/*
 * Forwards every mouse click on the LUN table to LunConfigPane.lunTable_mouseClicked, which
 * handles it.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LunConfigPane_lunTable_mouseAdapter extends MouseAdapter {
    LunConfigPane adaptee;

    LunConfigPane_lunTable_mouseAdapter(LunConfigPane adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.lunTable_mouseClicked(e);
    }
}
