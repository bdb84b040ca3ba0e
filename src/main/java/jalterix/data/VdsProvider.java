/*
 * Decodes a provider record once in the constructor into a 16-byte ID from bytes 4 to 19 plus a
 * name and a version string, each cut at the offset and length held in its own pair of fields.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsProvider extends EIObject
{
	byte[] id = new byte[16];
	String name;
	String version;
	
	public VdsProvider(byte[] data, VdsSystem vds)
	{
		super(data, 91, "vdsprovider.def", vds);
		
		System.arraycopy(data, 4, id, 0, id.length);
		name = new String(getByteValue(getIntValue("NameOffset"), getIntValue("NameLength")));
		version = new String(getByteValue(getIntValue("VersionOffset"), getIntValue("VersionLength")));
	}
	
	public byte[] getID()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getVersion()
	{
		return version;
	}
}
