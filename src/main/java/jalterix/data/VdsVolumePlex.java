/*
 * Wraps one 48-byte plex record of a host volume, tied to its VdsHostSystem and VdsVolume. The
 * 16-byte ID comes from bytes 0 to 15. getSize returns the raw size field, with no MiB shift.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

// Plex of a host volume (fixed 48-byte record, ID at 0).
public class VdsVolumePlex extends EIObject
{
	public static final int VDS_VOLUME_PLEX_SIZE = 48;
	byte[] id = new byte[16];
	public int index;
	public VdsVolume vol;

	public VdsVolumePlex(byte[] data, VdsHostSystem hostSys, VdsVolume vol, int index)
	{
		super(data, 103, "vdsVolumePlex.def", hostSys);
		this.vol = vol;
		this.index = index;
		System.arraycopy(data, 0, id, 0, id.length);
	}

	public byte[] getID()
	{
		return id;
	}

	public long getSize()
	{
		return getLongValue("size");
	}
}
