/*
 * Gives named access to one media-scan schedule entry. Each getter reads one field by name from
 * mediaScanSchedule.def, so a name that the resource lacks throws IllegalArgumentException.
 */
package jalterix.data;

import jalterix.Device;

/** A media-scan schedule record (mediaScanSchedule.def). */
public class MediaScanScheduleDescriptor extends EIObject
{
	public MediaScanScheduleDescriptor(byte[] source,Device device)
	{
		super(source,15,"mediaScanSchedule.def",device);
	}
	public int getScheduleIndex()
	{
		return getIntValue("ScheduleIndex");
	}
	public int getMode()
	{
		return getIntValue("Mode");
	}
	public int getPriority()
	{
		return getIntValue("Priority");
	}
	public int getDestinationIdentifierType()
	{
		return getIntValue("DestinationIdentifierType");
	}
	public int getLogicalChannelNumber()
	{
		return getIntValue("LogicalChannelNumber");
	}
	public int getDriveId()
	{
		return getIntValue("DriveId");
	}
	public int getLun()
	{
		return getIntValue("Lun");
	}
	public int getSlotNumber()
	{
		return getIntValue("SlotNumber");
	}
	public int getLogicalDriveId()
	{
		return getIntValue("LogicalDriveId");
	}
}
