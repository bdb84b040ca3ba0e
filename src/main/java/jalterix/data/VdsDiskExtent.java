/*
 * Wraps one disk-extent record that ties a volume and one of its plexes to a region given by
 * offset and size, read by field name through the inherited lookup. The public disk field is not
 * set in this class and stays null until other code sets it.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.Vector;

public class VdsDiskExtent extends EIObject
{
	public static int VDS_DISK_EXTENT_SIZE = 72;
	public int index;
	public VdsVolume vol;
	public VdsVolumePlex plex;
	public VdsDisk disk;
	
	public VdsDiskExtent(byte[] data, VdsHostSystem root, VdsVolume vol, VdsVolumePlex plex, int index)
	{
		super(data, 104, "vdsDiskExtent.def", root);
		this.index = index;
		this.vol = vol;
		this.plex = plex;
	}
	
	public int getMemberIndex()
	{
		return getIntValue("MemberIndex");
	}
	
	public long getOffset()
	{
		return getLongValue("Offset");
	}
	
	public long getSize()
	{
		return getLongValue("Size");
	}
	
	public int getStatus()
	{
		return getIntValue("status");
	}
	
	public int getType()
	{
		return getIntValue("type");
	}
	
	public String toString()
	{
		return "Disk Extent " + index;
	}
	
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		// Offset and size are shifted right by 20, dividing by 1,048,576 and dropping the
		// remainder, so 5,242,880 shows as 5.
		rc.add(new Long(getOffset() >> 20));
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getType()));
		return rc;
	}
}
