/*
 * Reads the cache mode word of controller page 3/1, as laid out in page31.def.
 */
package jalterix.data;

import jalterix.Device;

/** Controller page 3/1: cache. */
public class PAGE31 extends EIObject
{
	public PAGE31(byte[] source,Device device)
	{
		super(source,DataManager.PAGE31,"page31.def",device);
	}
	public long getMode()
	{
		return getLongValue("Mode");
	}
}
