/*
 * Describes one scheduled media scan: its mode, priority, target-identifier type and a display
 * label built from text that MainFrame.getProperty looks up. One constructor takes values chosen
 * by a caller, with the target given as an int array; another copies them from a
 * MediaScanScheduleDescriptor. Both then pick which target fields to fill by the identifier type,
 * and the third constructor leaves every field at its default. Getters expose the result, and bit
 * 0 of the mode decides whether the scan runs concurrently.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;

public class DummyScheduleMediaScan
{
	String description;
	int driveId;
	int identifierType;
	int logicalChannelNumber;
	int logicalDriveId;
	int lun;
	int mode=0;
	MainFrame parent;
	int priority=0;
	MediaScanScheduleDescriptor realScheduleDescriptor;
	int slotNumber;
	
	/**
	 * The meaning of destinationLunInfo depends on identifierType: {channel, drive, lun} for 0,
	 * {slot} for 1, {logical drive id} for 0x11; the other types ignore it. parent must be
	 * non-null for every listed type.
	 */
	public DummyScheduleMediaScan(MainFrame parent,int mode,int priority,int identifierType,int[] destinationLunInfo)
	{
		this.identifierType=0;
		logicalChannelNumber=0;
		driveId=0;
		lun=0;
		slotNumber=0;
		logicalDriveId=0;
		
		this.parent=parent;
		this.mode=mode;
		this.priority=priority;
		this.identifierType=identifierType;
		
		dummyMapping(destinationLunInfo);
	}
	
	public DummyScheduleMediaScan(MainFrame parent,MediaScanScheduleDescriptor rsmsd)
	{
		identifierType=0;
		logicalChannelNumber=0;
		driveId=0;
		lun=0;
		slotNumber=0;
		logicalDriveId=0;
		
		this.parent=parent;
		realScheduleDescriptor=rsmsd;
		
		mapping();
	}
	
	public DummyScheduleMediaScan()
	{
		identifierType=0;
		logicalChannelNumber=0;
		driveId=0;
		lun=0;
		slotNumber=0;
		logicalDriveId=0;
	}
	
	private void dummyMapping(int[] destinationLunInfo)
	{
		// For an identifier type not listed here, description stays null and the target fields
		// stay 0.
		switch (identifierType)
		{
			case 0:
				logicalChannelNumber=destinationLunInfo[0];
				driveId=destinationLunInfo[1];
				lun=destinationLunInfo[2];
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_logicalChannelNumber")+
							": "+logicalChannelNumber+", "+parent.getProperty("MediaScan_driveId")+
							": "+driveId+", "+parent.getProperty("MediaScan_lun")+": "+lun;
				break;
			
			case 1:
				slotNumber=destinationLunInfo[0];
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_slotNumber")+
							": "+slotNumber;
				break;
			
			case 0x11:
				logicalDriveId=destinationLunInfo[0];
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_ldId")+
							": "+Integer.toHexString(logicalDriveId).toUpperCase();
				break;
				
			case 0x12:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_spareDrives");
				break;
				
			case 0x19:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_assignDrives");
				break;
			
			case 0x1A:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_eligibleDrives");
				break;

				default:
				break;
		}
	
	}
	
	public String getDescription()
	{
		return description;
	}

	public int getIdentifierType()
	{
		return identifierType;
	}

	/**
	 * Returns true when bit 0 of the mode is clear; mode 2 gives true and mode 3 gives false.
	 */
	public boolean getIsExeConcurrently()
	{
		if ((getMode()&0x0001)==0) // bit 0 clear: execute concurrently
			return true;
		else
			return false;
	}

	public int getLdId()
	{
		return logicalDriveId;
	}

	public int getLogicalChannelNumber()
	{
		return logicalChannelNumber;
	}

	public int getDriveId()
	{
		return driveId;
	}

	public int getMode()
	{
		return mode;
	}

	public int getPriority()
	{
		return priority;
	}

	public int getSlotNum()
	{
		return slotNumber;
	}
	
	/**
	 * Copies mode, priority and identifier type from the descriptor, then fills only the fields
	 * that type uses, building the same labels as dummyMapping().
	 */
	private void mapping()
	{
		mode=realScheduleDescriptor.getMode();
		priority=realScheduleDescriptor.getPriority();
		identifierType=realScheduleDescriptor.getDestinationIdentifierType();
		switch (identifierType)
		{
			case 0:
				logicalChannelNumber=realScheduleDescriptor.getLogicalChannelNumber();
				driveId=realScheduleDescriptor.getDriveId();
				lun=realScheduleDescriptor.getLun();
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_logicalChannelNumber")+
							": "+logicalChannelNumber+", "+parent.getProperty("MediaScan_driveId")+
							": "+driveId+", "+parent.getProperty("MediaScan_lun")+": "+lun;
				break;
			
			case 1:
				slotNumber=realScheduleDescriptor.getSlotNumber();
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_slotNumber")+
							": "+slotNumber;
				break;
			
			case 0x11:
				logicalDriveId=realScheduleDescriptor.getLogicalDriveId();
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_ldId")+
							": "+Integer.toHexString(logicalDriveId).toUpperCase();
				break;
			
			case 0x12:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_spareDrives");
				break;
			
			case 0x19:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_assignDrives");
				break;
				
			case 0x1A:
				description=parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")+
							" - "+parent.getProperty("MediaScan_eligibleDrives");
				break;
							
				default:
				break;
		}
	}

}
