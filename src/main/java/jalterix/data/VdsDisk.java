/*
 * Models one disk record decoded from a byte buffer, with most values read by field name through
 * the inherited getIntValue and getLongValue lookups. The 16-byte ID is copied once from the start
 * of the buffer, while the owning pack and the position index come from the caller. The partitions
 * list starts empty, and nothing in this class adds to it. toTableVector turns the record into one
 * row of eight columns.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsDisk extends EIObject
{
	public static int VDS_DISK_SIZE = 68;
	
	public static final int VDSBusTypeUnknown = 0;
	public static final int VDSBusTypeScsi = 1 ;
	public static final int VDSBusTypeAtapi = 2 ;
	public static final int VDSBusTypeAta = 3;
	public static final int VDSBusType1394 = 4;
	public static final int VDSBusTypeSsa = 5;
	public static final int VDSBusTypeFibre = 6;
	public static final int VDSBusTypeUsb = 7;
	public static final int VDSBusTypeRAID = 8;
	public static final int VDSBusTypeMaxReserved = 127;
	
	public static final int FILE_DEVICE_CDROM                = 0x00000002;
	public static final int FILE_DEVICE_DISK                  = 0x00000007;
	public static final int FILE_DEVICE_DVD                  = 0x00000033;
	
	/**
	 * Filled from bytes 0 to 15 of the record in the constructor; getID returns this array itself,
	 * not a copy.
	 */
	byte[] id = new byte[16];
	public int index;
	public VdsPack pack;	
	public ArrayList partitions = new ArrayList();
	
	public VdsDisk(byte[] data, VdsHostSystem root, VdsPack pack, int index)
	{
		super(data, 100, "vdsDisk.def", root);
		this.index = index;
		this.pack = pack;
		System.arraycopy(data, 0, id, 0, id.length);
	}
	
	public int getBusType()
	{
		return getIntValue("BusType");
	}
	
	public int getBytePerSector()
	{
		return getIntValue("BytesperSector");
	}
	
	public int getDeviceType()
	{
		return getIntValue("DeviceType");
	}

	public int getFlag()
	{
		return getIntValue("Flags");
	}
	
	public int getHealth()
	{
		return getIntValue("Health");
	}
	
	public byte[] getID()
	{
		return id;
	}
	
	public int getMediaType()
	{
		return getIntValue("MediaType");
	}
	
	public int getPartitionStyle()
	{
		return getIntValue("PartitionStyle");
	}
	
	public int getSectorPerTrack()
	{
		return getIntValue("SectorsperTrack");
	}
	
	public long getSize()
	{
		return getLongValue("Size");
	}
	
	public int getStatus()
	{
		return getIntValue("Status");
	}
	
	public String toString()
	{
		return "Disk " + index;
	}
	
	/**
	 * Column order is index, device type, size, status, flags, bytes per sector in units of 1024,
	 * sectors per track and bus type; callers reading the row by position depend on this order.
	 */
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(new Integer(getDeviceType()));
		rc.add(new Long(getSize()));
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getFlag()));
		// Shifting right by 10 divides by 1024 and drops the remainder, so 4096 gives 4 and any
		// value under 1024 gives 0.
		rc.add(new Integer(getBytePerSector() >> 10));
		rc.add(new Integer(getSectorPerTrack()));
		rc.add(new Integer(getBusType()));
		
		return rc;
	}
}
