/*
 * Passes each state change event it receives to funTabPane_stateChanged on the LunConfigPane given
 * at construction.
 */
package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LunConfigPane_funTabPane_changeAdapter implements ChangeListener {
    LunConfigPane adaptee;

    public LunConfigPane_funTabPane_changeAdapter(LunConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.funTabPane_stateChanged(e);
    }
}
