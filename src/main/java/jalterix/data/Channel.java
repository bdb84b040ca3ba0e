/*
 * Wraps one channel record from a device; EIObject resolves each named field through the
 * channel.def layout, and most methods here read one field. The rest decode fields: mode and link
 * speed codes into text, the SCSI ID bitmap into host ID lists offset by a fibre base, the IP
 * entry into dotted strings and the MAC address into hex. World wide names come from a call to the
 * device, and the two setters pass changes to the device together with this channel.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

import tool.Tool;

public class Channel extends EIObject
{
	
    public static final int MAX=0,MIN=1,DEFAULT=2,CURRENT=3;
    /**
     * FIBER is compared with the channel type in the fibre methods; DRIVE, HOST and RCC hold the
     * same codes that getChannelModeString matches.
     */
    public static int SCSI=0,PCI=1,FIBER=2,PATA=3,SATA=4,Network=17,DRIVE=0,HOST=1,RCC=512;
	public Channel(byte[] source,Device device)
	{
		super(source,DataManager.CHANNELS,"channel.def",device);
	}
    public int getChannelMode()
    {
        return getIntValue("channelmodeflags");
    }
    public String getChannelModeString()
    {
        String mode="";
        // The whole flag word is compared, so any extra bit set, for example 0x2001, falls to
        // "Unknow" rather than "Host".
        switch (getChannelMode())
        {
          case 0x0000:
            mode="Drive";
            break;
          case 0x0001:
            mode="Host";
            break;
          case 0x0200:
            mode="RCC";
            break;
          default:
            mode="Unknow";
            break;
        }
        
        return mode;
    }
    public int getChannelType()
    {
        //0x01 PCI, 0x02 Fibre, 0x03 PATA; 0x04 SATA; 0x05-0x3F --Reserved for definition by this document; 0x40-0xFF --Vendor Unique
        return getIntValue("channeltype");
    }
    public String getCurrentTransferSpeed()
    {
	  	// Codes 5-7, 11-254 and any other unlisted value give an empty string.
	  	int i=getIntValue("CurrentNegotiatedTransferSpeed");
	  	String rc="";
	  	switch(i)
		{
		case 0:
		  rc="Link not detected";
		  break;
		case 1:
		  rc="Link detected - currently negotiating";
		  break;
		case 2:
		  rc="10Mb, half-duplex";
		  break;
		case 3:
		  rc="100Mb, half-duplex";
		  break;
		case 4:
		  rc="1Gb, half-duplex";
		  break;
		
		case 8:
		  rc="10Mb, full-duplex";
		  break;
		case 9:
		  rc="100Mb, full-duplex";
		  break;
		case 10:
		  rc="1Gb, full-duplex";
		  break;
		
		case 255:
		  rc="Link detected but negotiation failed";
		  break;
		default:
		  break;
		}
	  	return rc;
    }
    public int getCurrentXferClock()
    {
        return getIntValue("CurrentSync.TransferPeriod");
    }
    public int getCurrentXferOffset()
    {
        return getIntValue("CurrentSync.TransferOffset");
    }
    public int getCurrentXferWidth()
    {
        return getIntValue("CurrentDataTransferWidthIndex");
    }
    public int getDefaultTagCount()
    {
        return getIntValue("DefaultTagCount");
    }
    public int getDefaultXferClock()
    {
        return getIntValue("DefaultSync.TransferPeriod");
    }
    public int getDefaultXferOffset()
    {
        return getIntValue("DefaultSync.TransferOffset");
    }
    public int getDefaultXferWidth()
    {
        return getIntValue("DefaultDataTransferWidthIndex");
    }
    public int getDriveHostMode()
    {
       // Only bit 0 of the mode flags: 0 for drive side, 1 for host side, matching DRIVE and HOST.
       return getIntValue("channelmodeflags")&0x01;
    }
    public int getDriveId(boolean primary)
    {
        if(primary)
            return getIntValue("PrimaryControllerDrive-sideChannelSCSIID");
        else
            return getIntValue("SecondaryControllerDrive-sideSCSIID");
    }
    public int getFiberHostIDBase()
    {
        if( this.getChannelType()==FIBER)
        {
            // The base is the field shifted right by 5, times 16; a raw 0x40 gives 0x40>>5 = 2 and
            // a base of 32.
            int base=getIntValue("FibreHostChannelIDBase")>>5;
            return base*2*8;
        }
        else return 0;
    }
    public int getFibreConnectionMode()
    {
        return getIntValue("channelmodeflags")&0x2000; //0- loop mode, 1-point mode
    }
    public int[] getHostIdList(boolean primary)
    {
        ArrayList ids=new ArrayList();
        int base=0;
        // The type is masked to its low 6 bits here, but getFiberHostIDBase compares it unmasked,
        // so a type such as 0x42 passes this test and still gets a base of 0.
        if((getChannelType()&0x3F)==FIBER)
        {
            base=this.getFiberHostIDBase();
        }
        // Bytes 0-1 of the bitmap hold the primary controller's IDs and bytes 2-3 the secondary's;
        // each set bit, lowest first, adds ID bit + 8*byte + base. Example: primary bytes 0x05,
        // 0x01 with base 0 give IDs 0, 2 and 8.
        byte[] bitmap=getByteValue("ChannelSCSIIDBitmap");
        int stByte=0;
        if(!primary)stByte=2;
        for(int all=0;all<2;all++)
        {
        	byte one=bitmap[stByte];
			for(int i=0;i<8;i++)
			{
				if((one&0x01)==0x01)
					ids.add(new Integer(i+all*8+base));
				// Shifting a signed byte copies the sign bit in at the top, but after i shifts bit
				// 0 still holds the original bit i, so each of the eight bits is tested once.
				one=(byte )(one>>1);
			}
			stByte++;
        }
        int[] rc=new int[ids.size()];
        for(int i=0;i<ids.size();i++)
            rc[i]=((Integer)ids.get(i)).intValue();
        return rc;
    }
    public long getIDBitmap()
    {
        return getLongValue("ChannelSCSIIDBitmap");
    }
    public long getIDBitmapScan()
    {
        return getLongValue("BitmapofSCSIIDswhicharenottobescannedbyFW");
    }
    public int getIPAssignMechs()
    {
        return getIntValue("SupportedDynamicIPAssignmentMechanisms");
    }
    /**
     * A dynamic mechanism list takes precedence: its one-byte codes are appended to mechList and
     * the dynamically assigned address block is returned. Otherwise the static entry block is
     * returned, and with neither, 12 zero bytes; the lengths and offsets are field values pointing
     * into the raw record.
     */
    public byte[] getIPEntry(ArrayList mechList)
    {
        byte[] rc=null;
        int len=0,off=0;
        if((len=getIntValue("DynamicIPAssignmentMechanismListLength"))>0)
        {
            off=getIntValue("DynamicIPAssignmentMechanismListOffset");
            for(int i=0;i<len;i++)
            	mechList.add(new Integer(Tool.getInt(source,off+i,1)));
            len=getIntValue("Dynamically-assignedIPAddressListLength");
            off=getIntValue("Dynamically-assignedIPAddressListOffset");
            rc=Tool.getByte(source,off,len);
        }
        else
        if((len=getIntValue("StaticIPAddressEntryListLength"))>0)
        {
            off=getIntValue("StaticIPAddressEntryListOffset");
            len=getIntValue("StaticIPAddressEntryListLength");
            rc=Tool.getByte(source,off,len);
        }
        else
        {
            // Twelve bytes cover the address, mask and gateway read at offsets 0, 4 and 8, so each
            // prints as 0.0.0.0.
            rc=new byte[12];
        }
        return rc;
    }
    public String getIPGateString(byte[] IPEntry)
    {
        return toIPFormat(IPEntry,8);
    }
    public String getIPMaskString(byte[] IPEntry)
    {
        return toIPFormat(IPEntry,4);
    }
    public String getIPString(byte[] IPEntry)
    {
        return toIPFormat(IPEntry,0);
    }
    public int getLogicalChannelNumber()
    {
        return getIntValue("logicalchannelnumber");
    }
    public String getMacHexString()
    {
        StringBuffer rc=new StringBuffer();
        byte[] mac=getByteValue("chipmacaddress");
        // Each of the six bytes becomes two hex digits with no separator, so a byte 0x0a gives
        // "0A" and the result is 12 characters long.
        for(int i=0;i<6;i++)
        {
            rc.append(Integer.toHexString((mac[i]&0xf0)>>4));
            rc.append(Integer.toHexString(mac[i]&0x0f));
        }
        return rc.toString().toUpperCase();
    }
    public int getMaxSupportLun()
    {
        return (getIntValue("MaxSupportedSCSILUNperID"));
    }
    public int getMaxSupportSCSIID()
    {
        return (getIntValue("MaxSupportedSCSIID"));
    }
    public int getMaxTagCount()
    {
        return getIntValue("MaximumTagCount");
    }
    public int getMaxXferClock()
    {
        return getIntValue("MaximumSync.TransferPeriod");
    }
    public int getMaxXferOffset()
    {
        return getIntValue("MaximumSync.TransferOffset");
    }
    public int getMaxXferWidth()
    {
        return getIntValue("MaximumDataTransferWidthIndex");
    }
    public int getMinXferClock()
    {
        return getIntValue("MininumSync.TransferPeriod");
    }
    public int getMinXferOffset()
    {
        return getIntValue("MininumSync.TransferOffset");
    }
    public int getMinXferWidth()
    {
        return getIntValue("MinimumDataTransferWidthIndex");
    }
    public int getNetChannelMode()
    {
           return getIntValue("netchannelmodeflags")&0x01;
    }
    public int getPhysicalChannelNumber()
    {
        return getIntValue("physicalchannelnumber");
    }
    public int getSupportTransferSpeed()
    {
        return getIntValue("SupportedTransferSpeed");
    }
	public boolean getTerminatorEnable()
	{
		return (getIntValue("channelmodeflags")&0x02)>0;
	}
    /**
     * Both names come from the first row of the identifier table the device returns for this
     * logical channel: column 1 here, column 2 in getWwpn; any exception or a null table yields an
     * empty string.
     */
    public String getWwnn()
    {
    	String wwnn="";
    	try
		{
			String[][] ids=device.getHostIdentifier(getLogicalChannelNumber(),1);
			if(ids!=null)
				wwnn=ids[0][1];
		}catch(Exception ex)
		{}
        return wwnn;
    }
    public String getWwpn()
    {
    	String wwpn="";
		try
		{
			String[][] ids=device.getHostIdentifier(getLogicalChannelNumber(),1);
			if(ids!=null)
				wwpn=ids[0][2];
		}catch(Exception ex)
		{}
        return wwpn;
    }
	/**
	 * Both setters hand this channel to the device, which applies the change; device errors
	 * propagate as AgentException or EIException.
	 */
	public void setChannelParameter(int index,int mask,int value) throws AgentException ,EIException
    {
        device.setChannelParameter(this,index,mask,value);
    }
	public void setScsiId(int[] pids,int[] sids) throws AgentException ,EIException
    {
         device.setChannelScsiIds(this,pids,sids);
    }
    private String toIPFormat(byte[] IPEntry,int offset)
    {
        if(IPEntry==null||IPEntry.length==0) return "";
        StringBuffer buf=new StringBuffer();
        for(int i=0;i<4;i++)
        {
            buf.append(Integer.toString(IPEntry[i+offset]&0xFF));
            if(i!=3)
              buf.append(".");
        }
        return buf.toString();
    }
    public String toString()
    {
        return "Channel(L:"+this.getLogicalChannelNumber()+",P:"+this.getPhysicalChannelNumber()+",type:"+this.getChannelType()+",mode:"+this.getChannelMode()+")";
    }

}
