/*
 * Converts LUN status names and codes both ways using two parallel arrays, where index i pairs
 * LUN_NAMES[i] with LUN_VALUES[i].
 */
package veltevan.vds;

import java.util.Vector;

import veltevan.DesktopFrame;

// Status names of VDS objects for the panes (kind 2 = LUN: VDS_LS_* values).
public class VdsStatus {
    static final String[] LUN_NAMES = {"Unknown", "Online", "Not Ready", "Offline", "Failed"};
    static final int[] LUN_VALUES = {0, 1, 2, 4, 5};
    DesktopFrame desk;

    public VdsStatus(DesktopFrame desk) {
        this.desk = desk;
    }

    /**
     * The kind argument is ignored; the LUN names are returned whatever its value.
     */
    public Vector getStatusStringItems(int kind) {
        Vector rc = new Vector();
        for (int i = 0; i < LUN_NAMES.length; i++)
            rc.add(LUN_NAMES[i]);
        return rc;
    }

    public String getStatusString(int value) {
        for (int i = 0; i < LUN_VALUES.length; i++)
            if (LUN_VALUES[i] == value)
                return LUN_NAMES[i];
        // A code with no entry, such as 3, gives "Unknown". In the other direction, an unknown
        // name gives 0.
        return LUN_NAMES[0];
    }

    public int getStatusValue(String name) {
        for (int i = 0; i < LUN_NAMES.length; i++)
            if (LUN_NAMES[i].equals(name))
                return LUN_VALUES[i];
        return 0;
    }
}
