/*
 * Models one partition record of a disk, holding a back reference to that disk and its position
 * index. Number, offset, size, style and flags are read by field name on each call. The constants
 * give names to file-system type and partition-style codes.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.Vector;

public class VdsPartition extends EIObject
{
	public static final int VDS_PARTITION_SIZE = 28;
	
	public static final int VDS_FST_UNKNOWN                = 0x0;
	public static final int VDS_FST_RAW                = 0x00000001;
	public static final int VDS_FST_FAT                = 0x00000002;
	public static final int VDS_FST_FAT32              = 0x00000003;
	public static final int VDS_FST_NTFS               = 0x00000004;
	public static final int VDS_FST_CDFS               = 0x00000005;
	public static final int VDS_FST_UDF                = 0x00000006;
	
	public static final int VDS_PST_UNKNOWN            = 0x0 ;
	public static final int VDS_PST_MBR                =0x00000001;
	public static final int VDS_PST_GPT                = 0x00000002;

	public int index;
	
	public VdsDisk disk;
	
	public VdsPartition(byte[] data, VdsHostSystem root, VdsDisk disk, int index)
	{
		super(data, 101, "vdsPartition.def", root);
		this.index = index;
		this.disk = disk;
	}
	
	public int getFlag()
	{
		return getIntValue("Flags");
	}
	
	public int getNumber()
	{
		return getIntValue("number");
	}
	
	public long getOffset()
	{
		return getLongValue("offset");
	}
	
	public long getSize()
	{
		return getLongValue("size");
	}
	
	public int getStyle()
	{
		return getIntValue("Style");
	}
	
	public String toString()
	{
		return "Partition " + index;
	}
	
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		// Offset and size are shifted right by 20 and the remainder dropped, so an offset of
		// 1,048,576 shows as 1 and anything smaller shows as 0.
		rc.add(new Long(getOffset() >> 20));
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getStyle()));
		rc.add(new Integer(getFlag()));
		
		return rc;
	}
}
