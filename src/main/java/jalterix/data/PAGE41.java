/*
 * Reads the disk array settings of controller page 4/1 by field name from page41.def: the mode
 * word, the default and current rebuild priority indexes, the write-verify mode and the drive
 * response timeout.
 */
package jalterix.data;

import jalterix.Device;

/** Controller page 4/1: disk array parameters. */
public class PAGE41 extends EIObject
{
	public PAGE41(byte[] source,Device device)
	{
		super(source,DataManager.PAGE41,"page41.def",device);
	}
	public long getMode()
	{
		return getLongValue("Mode");
	}
	public int getDefaultRebuildPriIndex()
	{
		return getIntValue("DefaultRebuildPriIndex");
	}
	public int getCurrentRebuildPriIndex()
	{
		return getIntValue("CurrentRebuildPriIndex");
	}
	public int getWriteVeriMode()
	{
		return getIntValue("WriteVerifyMode");
	}
	public int getMaximumDriveResponseTimeout()
	{
		return getIntValue("MaximumDriveResponseTimeout");
	}
}
