/*
 * Models one drive record. The name, identification string and size are decoded once in the
 * constructor and cached, while status, health, flags, bus and slot numbers are read by field name
 * on each call. The extents list links the drive to its extents; belongToLun, getExtent and hasLun
 * scan it, and setExtents asks the inherited vds object to fill it. Flag names and values are
 * mapped both ways for the single hot-spare flag.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class VdsDrive extends EIObject
{
	public static final int VDS_DRF_HOTSPARE = 0x00000001;

	public ArrayList extents;
	long size;
	public int index;

	byte[] id = new byte[16];
	String friendlyName;
	String identification;
	
	public VdsDrive(byte[] data, VdsSystem root, int index) 
	{
		super(data, 93, "vdsDrive.def", root);
		extents = new ArrayList();
		this.index = index;
		System.arraycopy(data, 4, id, 0, id.length);
		// Each string is cut out of the record at the offset and length stored in its own pair of
		// fields, and decoded with the platform default charset.
		friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
		// The size comes straight from the 8 bytes at offset 20 instead of from a named field, and
		// getSize returns this cached value.
		size = Tool.getLong(data, 20, 8);
	}
	
	public boolean belongToLun(byte[] lunId)
	{
		boolean rc = false;
		
		for(Iterator i = extents.iterator(); i.hasNext();)
		{
			VdsExtent ex = (VdsExtent)i.next();
			// IDs are compared byte for byte, because byte[] equals only compares identity.
			if(java.util.Arrays.equals(ex.getLunID(), lunId))
			{
				rc = true;
				break;
			}
		}
		
		return rc;
	}
	
	public Vector getAvailableFlag()
	{
		Vector rc = new Vector();
		rc.add("VDS_DRF_HOTSPARE");
		return rc;
	}

	public int getBusNumber()
	{
		return getIntValue("InternalBusNumber");
	}

	// get extent on the lun with lunId
	public VdsExtent getExtent(byte[] lunId)
	{
		// Returns the first extent whose LUN ID matches, or null when none does or the list is
		// empty.
		VdsExtent rc = null;
		for(Iterator i = extents.iterator(); i.hasNext();)
		{
			VdsExtent ex = (VdsExtent)i.next();
			if(java.util.Arrays.equals(ex.getLunID(), lunId))
			{
				rc = ex;
				break;
			}
		}
		return rc;
	}

	public int getFlag()
	{
		return getIntValue("flag");
	}

	public String getFlagStringByValue(int flag)
	{
		String rc = null;

		// Only the exact value 1 maps to a name; any other value gives null, including 1 combined
		// with other bits, such as 3.
		switch(flag)
		{
			case VDS_DRF_HOTSPARE: rc = "VDS_DRF_HOTSPARE"; break;
		}

		return rc;
	}

	public int getFlagValueByString(String flag)
	{
		// Unknown names give 0, and a null name throws NullPointerException from equals.
		int rc = 0;

		if(flag.equals("VDS_DRF_HOTSPARE"))
		{
			rc = VDS_DRF_HOTSPARE;
		}

		return rc;
	}

	public int getHealth()
	{
		return getIntValue("Health");
	}

	public byte[] getID()
	{
		return id;
	}

	public String getIdentification()
	{
		return identification;
	}

	public String getName()
	{
		return friendlyName;
	}

	public long getSize()
	{
		return size;
	}

	public int getSlotNumber()
	{
		return getIntValue("SlotNumber");
	}

	public int getStatus()
	{
		return getIntValue("status");
	}

	public boolean hasLun()
	{
		boolean rc = false;

		// Gives true once any extent has a nonzero byte in its 16-byte LUN ID; an empty list or
		// all-zero IDs give false. The break leaves only the inner loop, but rc stays true.
		for(Iterator i = extents.iterator(); i.hasNext();)
		{
			VdsExtent ex = (VdsExtent)i.next();
			byte[] lunId = ex.getLunID();
			for(int j = 0; j < 16; j++)
			{
				if(lunId[j] != 0x00)
				{
					rc = true;
					break;
				}
			}
		}

		return rc;
	}

	public void setExtents()
	{
		try
		{
			// Any exception is printed and dropped, so the caller cannot tell whether the extents
			// were loaded.
			vds.setDriveExtent(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String toString()
	{
		return "Drive " + index;
	}

	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(getName());
		rc.add(getIdentification());
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getHealth()));
		rc.add(new Integer(getFlag()));
		rc.add(new Integer(getBusNumber()));
		rc.add(new Integer(getSlotNumber()));
		return rc;
	}

	public Vector toTableVector2()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getStatus()));
		return rc;
	}

	public Vector toTableVector3()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(new Long(getSize() >> 20));
		return rc;
	}
}
