/*
 * Models one volume record within a pack. The ID and name are decoded once in the constructor,
 * while size, type, status, flags, health and transition state are read by field name on each
 * call. The plexs list starts empty, and nothing in this class adds to it. toTableVector returns
 * these values as one row.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsVolume extends EIObject
{
	public static final int VDS_VT_UNKNOWN	= 0x00000000;	
	public static final int VDS_VT_SIMPLE	= 0x0000000a;	
	public static final int VDS_VT_SPAN	= 0x0000000b;	
	public static final int VDS_VT_STRIPE	= 0x0000000c;	
	public static final int VDS_VT_MIRROR	= 0x0000000d;	
	public static final int VDS_VT_PARITY	= 0x0000000e;

	byte[] id = new byte[16];
	String name;
	public ArrayList plexs = new ArrayList();
	public int index;
	public VdsPack pack;
	
	public VdsVolume(byte[] data, VdsHostSystem root, VdsPack pack, int index)
	{
		super(data, 102, "vdsVolume.def", root);
		this.index = index;
		this.pack = pack;
		// The 16-byte ID sits at bytes 4 to 19; the name is cut at NameOffset and NameLength and
		// decoded with the platform default charset.
		System.arraycopy(data, 4, id, 0, id.length);
		name = new String(getByteValue(getIntValue("NameOffset"), getIntValue("NameLength")));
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
	
	public String getName()
	{
		return name;
	}
	
	public int getRecFileSystemType()
	{
		return getIntValue("FileSystemType");
	}
	
	public long getSize()
	{
		return getLongValue("size");
	}
	
	public int getStatus()
	{
		return getIntValue("Status");
	}
	
	public int getTransitionState()
	{
		return getIntValue("TransitionState");
	}
	
	public int getType()
	{
		return getIntValue("Type");
	}
	
	public String toString()
	{
		return "Volume " + index;
	}
	
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(name);
		// The size is shifted right by 20, so 2,147,483,648 shows as 2048.
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getType()));
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getFlag()));
		rc.add(new Integer(getHealth()));
		rc.add(new Integer(getTransitionState()));
		
		return rc;
	}
}
