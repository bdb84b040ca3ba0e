package veltevan;

import javax.swing.JInternalFrame;

// An internal frame that can host a panel with its own menu bar (PartitionPanel).
public class InternalDialog extends JInternalFrame {
}
