/*
 * Gives named access to one physical drive record: its channel, id, LUN, size, status, owning
 * logical drive and disk state, each read by name from physicalDrive.def. A misspelled name throws
 * IllegalArgumentException.
 */
package jalterix.data;

import jalterix.Device;

/** A physical drive record (physicalDrive.def); size in MB, status 0 member, 1 free, 2 failed, 3 spare. */
public class PhysicalDrive extends EIObject
{
	public PhysicalDrive(byte[] source,Device device)
	{
		super(source,DataManager.DISKS,"physicalDrive.def",device);
	}
	public int getChannel()
	{
		return getIntValue("Channel");
	}
	public int getId()
	{
		return getIntValue("ID");
	}
	public int getLun()
	{
		return getIntValue("Lun");
	}
	public long getSize()
	{
		return getLongValue("Size");
	}
	public int getStatus()
	{
		return getIntValue("Status");
	}
	public int getLogicalDriveID()
	{
		return getIntValue("LogicalDriveID");
	}
	public int getDiskState()
	{
		return getIntValue("DiskState");
	}
}
