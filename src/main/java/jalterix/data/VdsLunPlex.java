/*
 * Wraps one 50-byte plex record of a LUN. The 16-byte ID comes from the start of the record.
 * VdsSystem.refresh builds each plex with its LUN and position, then appends one VdsExtent per
 * extent record to extents. The two table rows give the size in whole MiB.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

// Plex of a LUN (fixed record, ID at 0); extents are VdsExtents with their drive set.
public class VdsLunPlex extends EIObject
{
	/**
	 * VdsSystem.records steps through plex list replies in blocks of this size.
	 */
	public static final int VDS_LUN_PLEX_SIZE = 50;
	byte[] id = new byte[16];
	public int index;
	public VdsLun lun;
	public ArrayList extents = new ArrayList();

	public VdsLunPlex(byte[] data, VdsSystem vds, VdsLun lun, int index)
	{
		super(data, 97, "vdsLunPlex.def", vds);
		this.lun = lun;
		this.index = index;
		System.arraycopy(data, 0, id, 0, id.length);
	}

	public byte[] getID()
	{
		return id;
	}

	public String toString()
	{
		return "Plex " + index;
	}

	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		// Shifting right by 20 turns bytes into MiB and drops the remainder: 1073741824 gives
		// 1024, and 1048575 gives 0.
		rc.add(new Long(getLongValue("size") >> 20));
		rc.add(new Integer(getIntValue("status")));
		rc.add(new Integer(getIntValue("Health")));
		rc.add(new Integer(getIntValue("flag")));
		rc.add(new Integer(getIntValue("type")));
		rc.add(new Integer(getIntValue("TransitionState")));
		rc.add(new Integer(getIntValue("RebuildPriority")));
		return rc;
	}

	public Vector toTableVector2()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(new Long(getLongValue("size") >> 20));
		rc.add(new Integer(getIntValue("status")));
		return rc;
	}
}
