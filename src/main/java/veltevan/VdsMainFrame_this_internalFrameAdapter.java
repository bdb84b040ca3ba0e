/*
 * Hands the VDS window's closed event, together with the event itself, to
 * VdsMainFrame.this_internalFrameClosed.
 */
package veltevan;

class VdsMainFrame_this_internalFrameAdapter extends javax.swing.event.InternalFrameAdapter {
  VdsMainFrame adaptee;

  VdsMainFrame_this_internalFrameAdapter(VdsMainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
    adaptee.this_internalFrameClosed(e);
  }
}
