/*
 * Wraps one subsystem record of a hardware provider. The constructor copies the 16-byte ID and
 * extracts two strings whose offsets and lengths are stored inside the same record. toString and
 * toTableVector then expose it to trees and tables. The record is tied to a VdsSystem rather than
 * a Device, so device stays null.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.Vector;

// Storage subsystem record of a hardware provider (length-prefixed, ID at 4).
public class SubSystem extends EIObject
{
	byte[] id = new byte[16];
	public int index;
	String friendlyName;
	String identification;

	public SubSystem(byte[] data, VdsSystem vds, int index)
	{
		super(data, 92, "vdsSubSystem.def", vds);
		this.index = index;
		// Bytes 4 to 19 are the ID, and the 4-byte length prefix comes before them.
		System.arraycopy(data, 4, id, 0, id.length);
		// The offset and length fields point back into this same record; getByteValue cuts that
		// span out and decodes it with the default charset.
		friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
	}

	public byte[] getID()
	{
		return id;
	}

	public String toString()
	{
		return friendlyName;
	}

	/**
	 * Builds nine columns in a fixed order: name, identification, status, health, flags, bus,
	 * slot, controller count and rebuild priority. Field names must match the .def exactly,
	 * including lower-case "status" and "flag".
	 */
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(friendlyName);
		rc.add(identification);
		rc.add(new Integer(getIntValue("status")));
		rc.add(new Integer(getIntValue("Health")));
		rc.add(new Integer(getIntValue("flag")));
		rc.add(new Integer(getIntValue("BusNumber")));
		rc.add(new Integer(getIntValue("SlotNumber")));
		rc.add(new Integer(getIntValue("MaxNumberOfControllers")));
		rc.add(new Integer(getIntValue("RebuildPriority")));
		return rc;
	}
}
