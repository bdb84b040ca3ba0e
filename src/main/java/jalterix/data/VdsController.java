/*
 * Wraps one controller record of a subsystem. The 16-byte ID is copied from byte 4 and two strings
 * are cut out by the offset and length fields inside the record. VdsSystem.refresh fills luns by
 * matching the controller's associated LUN IDs against the LUNs it has just read.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

// Controller of a storage subsystem (length-prefixed, ID at 4) with the LUNs associated to it.
public class VdsController extends EIObject
{
	byte[] id = new byte[16];
	public int index;
	public ArrayList luns = new ArrayList();
	String friendlyName;
	String identification;

	public VdsController(byte[] data, VdsSystem vds, int index)
	{
		super(data, 96, "vdsController.def", vds);
		this.index = index;
		// The ID sits after the 4-byte length prefix, at bytes 4 to 19.
		System.arraycopy(data, 4, id, 0, id.length);
		friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
	}

	public byte[] getID()
	{
		return id;
	}

	public String toString()
	{
		return "Controller " + index;
	}

	/**
	 * A four-column row: name, identification, status and health.
	 */
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(friendlyName);
		rc.add(identification);
		rc.add(new Integer(getIntValue("status")));
		rc.add(new Integer(getIntValue("Health")));
		return rc;
	}

	/**
	 * A shorter three-column row that starts with the controller's position in the reply.
	 */
	public Vector toTableVector2()
	{
		Vector rc = new Vector();
		rc.add(new Integer(index));
		rc.add(friendlyName);
		rc.add(new Integer(getIntValue("status")));
		return rc;
	}
}
