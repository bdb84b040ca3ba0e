/*
 * Models one pack record whose ID and name are decoded once in the constructor, with status and
 * flags read by field name. The disks and vols lists start empty, and nothing in this class adds
 * to them.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsPack extends EIObject
{
	byte[] id = new byte[16];
	String name;
	public int index;
	public ArrayList disks;
	public ArrayList vols;

	public VdsPack(byte[] data, VdsHostSystem root, int index)
	{
		super(data, 99, "vdsPack.def", root);
		disks = new ArrayList();
		vols = new ArrayList();
		this.index = index;
		System.arraycopy(data, 4, id, 0, id.length);
		name = new String(getByteValue(getIntValue("NameOffset"), getIntValue("NameLength")));
	}

	public int getFlag()
	{
		return getIntValue("PackFlags");
	}

	public byte[] getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getStatus()
	{
		return getIntValue("PackStatus");
	}

	public String toString()
	{
		return "Pack " + index;
	}

	public Vector toTableVector()
	{
		Vector rc = new Vector();

		// Unlike the other record rows, this one has no index column and starts with the name.
		rc.add(name);
		rc.add(new Integer(getStatus()));
		rc.add(new Integer(getFlag()));

		return rc;
	}
}
