/*
 * Reads the redundant controller mode and the channel type used between the controllers from
 * controller page 5/2, as named in page52.def.
 */
package jalterix.data;

import jalterix.Device;

/** Controller page 5/2: redundant controller parameters. */
public class PAGE52 extends EIObject
{
	public PAGE52(byte[] source,Device device)
	{
		super(source,DataManager.PAGE52,"page52.def",device);
	}
	public int getCurrentRedundantConMode()
	{
		return getIntValue("CurrentRedundantConMode");
	}
	public int getCurrentRedundantConRccChannelType()
	{
		return getIntValue("CurrentRedundantConRccChannelType");
	}
}
