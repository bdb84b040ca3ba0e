/*
 * Passes ancestor added and removed events to this_ancestorAdded and this_ancestorRemoved on the
 * PartitionPanel. Ancestor moves are ignored, because ancestorMoved has an empty body.
 */
package veltevan.partition;

import java.awt.event.*;
import javax.swing.event.*;

class PartitionPanel_this_ancestorAdapter implements AncestorListener {
  PartitionPanel adaptee;

  PartitionPanel_this_ancestorAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }
  public void ancestorRemoved(AncestorEvent e) {
    adaptee.this_ancestorRemoved(e);
  }
  public void ancestorMoved(AncestorEvent e) {
  }
}
