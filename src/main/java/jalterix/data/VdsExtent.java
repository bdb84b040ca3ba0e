/*
 * Models one extent record linking a drive ID and a LUN ID, each copied once from the buffer, with
 * size and use state read by field name.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.Vector;

public class VdsExtent extends EIObject
{
	public static int VDS_EXTENT_SIZE = 44;
	byte[] driveId = new byte[16];
	byte[] lunId = new byte[16];
	public int index;
	long size;
	public VdsDrive drive;
	
	public VdsExtent(byte[] data, VdsSystem root, VdsDrive drive, int index)
	{
		super(data, 95, "vdsExtent.def", root);
		this.index = index;
		this.drive = drive;
		// The drive ID comes from bytes 0 to 15 and the LUN ID from bytes 16 to 31.
		System.arraycopy(data, 0, driveId, 0, driveId.length);
		System.arraycopy(data, 16, lunId, 0, lunId.length);
	}
	
	public boolean equals(Object obj)
	{
		// Two extents are equal when both IDs match byte for byte; obj must be a VdsExtent, or the
		// cast throws ClassCastException.
		VdsExtent ex = (VdsExtent)obj;
		
		return java.util.Arrays.equals(ex.getLunID(), getLunID()) && java.util.Arrays.equals(ex.getDriveID(), getDriveID());
	}
	
	public byte[] getDriveID()
	{
		return driveId;
	}

	public byte[] getLunID()
	{
		return lunId;
	}

	public long getSize()
	{
		return getLongValue("size");
	}
	
	public boolean isUsed()
	{
		return getIntValue("Used") == 1;
	}
	
	public String toString()
	{
		return "Extent";
	}
	
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Long(getSize() >> 20));
		rc.add(new Boolean(isUsed()));
		
		return rc;
	}
}
