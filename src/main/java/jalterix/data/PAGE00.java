/*
 * Reads the ECC setting from controller page 0/0, using the layout in page00.def.
 */
package jalterix.data;

import jalterix.Device;

/** Controller page 0/0: memory options. */
public class PAGE00 extends EIObject
{
	public PAGE00(byte[] source,Device device)
	{
		super(source,DataManager.PAGE00,"page00.def",device);
	}
	public int getECCFun()
	{
		return getIntValue("ECCFunction");
	}
}
