/*
 * Models one LUN record. Its ID, friendly name, identification string and unmasking string are
 * decoded once in the constructor, while size, status, health, type and other values are read by
 * field name on each call. The public drives and plexs lists start empty, nothing in this class
 * adds to them, and getLunPlex searches plexs. setUnMaskString sends a new mask through the
 * inherited vds object before it updates the cached copy. The JLabel fields and rectangle
 * coordinates start as null and -1.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.vds.VdsException;
import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

public class VdsLun extends EIObject
{
	public static int VDS_LT_UNKNOWN = 0x00000000;
	public static int VDS_LT_DEFAULT = 0x00000001;
	public static int VDS_LT_FAULT_TOLERANT = 0x00000002;
	public static int VDS_LT_NON_FAULT_TOLERANT = 0x00000003;
	
	public static int VDS_LT_SIMPLE = 0x0000000a;
	public static int VDS_LT_SPAN = 0x0000000b;
	public static int VDS_LT_STRIPE = 0x0000000c;
	public static int VDS_LT_MIRROR = 0x0000000d;
	public static int VDS_LT_PARITY = 0x0000000e;
	
	public static int VDS_LS_UNKNOWN = 0x00000000;
	public static int VDS_LS_ONLINE = 0x00000001;
	public static int VDS_LS_NOT_READY = 0x00000002;
	public static int VDS_LS_OFFLINE = 0x00000004;
	public static int VDS_LS_FAILED = 0x00000005;
	
	byte[] id = new byte[16];
	public int index;
	String friendlyName;
	String identification;
	String unMaskString;
	public ArrayList drives;
	public ArrayList plexs = new ArrayList();
	public VdsHint hint;
	
	public JLabel mapIcon = null;
	public JLabel mapLabel = null;
	public int rectX = -1, rectY = -1;
	
	public VdsLun(byte[] data, VdsSystem root, int index)
	{
		super(data, 94, "vdsLun.def", root);
		drives = new ArrayList();
		
		this.index = index;
		// The 16-byte ID sits at bytes 4 to 19 of the record.
		System.arraycopy(data, 4, id, 0, id.length);
		// Each string is taken from the offset and length held in its own pair of fields, and
		// decoded with the platform default charset. getUnmaskString returns the value cached here
		// until setUnMaskString succeeds.
		friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
		unMaskString = new String(getByteValue(getIntValue("UnmaskingListOffset"), getIntValue("UnmaskingListLength")));
	}
	
	
	public int getFlag()
	{
		return getIntValue("flag");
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
	
	public VdsLunPlex getLunPlex(int index)
	{
		// Matches on each plex's own index field, not on its position in the list, and returns the
		// first match, or null.
		VdsLunPlex rc = null;
		
		for(Iterator i = plexs.iterator(); i.hasNext();)
		{
			VdsLunPlex plex = (VdsLunPlex)i.next();
			
			if(plex.index == index)
			{
				rc = plex;
				break;
			}
		}
		
		return rc;
	}
	
	public String getName()
	{
		return friendlyName;
	}
	
	public int getRebuildPriority()
	{
		return getIntValue("RebuildPriority");
	}
	
	public long getSize()
	{
		return getLongValue("LUNSize");
	}
	
	public int getStatus()
	{
		return getIntValue("status");
	}
	
	public int getTransitionState()
	{
		return getIntValue("TransitionState");

	}
	
	public int getType()
	{
		return getIntValue("type");
	}
	
	public String getUnmaskString()
	{
		return unMaskString;
	}
	
	/**
	 * The cached string changes only after setLunMask returns. On an AgentException or
	 * VdsException it keeps its old value, and the exception goes to the caller.
	 */
	public void setUnMaskString(String unMask) throws AgentException, VdsException
	{
		vds.setLunMask(this, unMask);
		this.unMaskString = unMask;
	}
	
	public String toString()
	{
		return "Lun " + index;
	}
	
	
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(friendlyName);
		rc.add(identification);
		// The size is shifted right by 20, so 10,485,760 shows as 10.
		rc.add(new Long(getSize() >> 20));
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getHealth()));
		rc.add(new Integer(getFlag()));
		rc.add(new Integer(getType()));
		rc.add(new Integer(getTransitionState()));
		rc.add(new Integer(getRebuildPriority()));
		
		return rc;
	}
}
