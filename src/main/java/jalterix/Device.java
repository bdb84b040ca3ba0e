package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.*;
import jalterix.message.SetPageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tool.Tool;

/** One device behind an agent session: its records and the requests that read and change them. */
public class Device
{
	public Agent agent;
	public int deviceID,uid;
	public DataManager dataManager=new DataManager();
	public SystemFunction systemFunction=new SystemFunction(this);
	public Map SAFTEDevices=new HashMap();

	public Device(Agent agent,int deviceID,int uid)
	{
		this.agent=agent;
		this.deviceID=deviceID;
		this.uid=uid;
	}

	/** Loads the device's records: controller, then drives and channels, then the enclosure. */
	public void initDevice() throws AgentException
	{
		initController();
		initDrives();
		initAllSAFTEDevices();
	}

	// ---- controller
	/** Controller commands (0x01xx). */
	public static final int CMD_GET_CONTROLLER=0x0101,CMD_GET_TIME=0x0102,CMD_GET_PAGE=0x0103,CMD_SET_PAGE=0x0104,
		CMD_GET_VALUE_LIST=0x0105,CMD_SET_RS232_TERM=0x0106,CMD_SET_RS232_BAUD=0x0107,
		CMD_SET_NETWORK=0x0109,CMD_GET_HOST_ID=0x010a,CMD_MUTE_BEEPER=0x010b,CMD_RESET_SHUTDOWN=0x010c,
		CMD_RESET=0x010d,CMD_FAIL_OVER=0x010e,CMD_DEASSERT=0x010f,CMD_DOWNLOAD=0x0110,CMD_UPLOAD_NVRAM=0x0111,
		CMD_SAVE_NVRAM=0x0112,CMD_RESTORE_NVRAM=0x0113;
	/** Download kinds of CMD_DOWNLOAD; a file goes in chunks of at most CHUNK bytes (one message <= 4096). */
	public static final int FIRMWARE=0,BOOT_RECORD=1,NVRAM=2,CHUNK=4000;
	/** page, sub-page, DataManager key of the controller pages. */
	static final int[][] PAGES={{0,0,DataManager.PAGE00},{2,1,DataManager.PAGE21},{3,1,DataManager.PAGE31},
		{4,1,DataManager.PAGE41},{5,2,DataManager.PAGE52},{6,1,DataManager.PAGE61}};
	String controllerName,cpuType,fwVersion,brVersion;
	int cacheSize,memoryType,serialNum;
	long controllerUID;

	/** One request to this device; the reply's data. */
	public byte[] ask(int command,byte[] data) throws AgentException
	{
		return agent.send(command,deviceID,data).data;
	}
	/** A string (2-byte length, ASCII) at off[0]; advances off[0]. */
	public static String str(byte[] b,int[] off)
	{
		int len=Tool.getInt(b,off[0],2);
		String s=new String(b,off[0]+2,len);
		off[0]+=2+len;
		return s;
	}
	/** Identity (names, versions, cache, serial, uid): 4 strings, then cache MB (4), memory type (4), serial (4), uid (8). */
	void initController() throws AgentException
	{
		byte[] b=ask(CMD_GET_CONTROLLER,null);
		int[] off={0};
		controllerName=str(b,off);
		cpuType=str(b,off);
		fwVersion=str(b,off);
		brVersion=str(b,off);
		cacheSize=Tool.getInt(b,off[0],4);
		memoryType=Tool.getInt(b,off[0]+4,4);
		serialNum=Tool.getInt(b,off[0]+8,4);
		controllerUID=Tool.getLong(b,off[0]+12,8);
		initControllerPagesData(PAGES);
	}
	public String getControllerName(){ return controllerName; }
	public String getCPUType(){ return cpuType; }
	public String getFWVersion(){ return fwVersion; }
	public String getBRVersion(){ return brVersion; }
	public int getCachesize(){ return cacheSize; }
	public int getMemoryType(){ return memoryType; }
	public int getSerialNum(){ return serialNum; }
	public long getUID(){ return controllerUID; }
	/** The controller clock: seconds (8), zone in quarter hours (4). */
	public Vector getTime() throws AgentException
	{
		byte[] b=ask(CMD_GET_TIME,null);
		Vector v=new Vector();
		v.add(new Long(Tool.getLong(b,0,8)));
		v.add(new Integer(Tool.getInt(b,8,4)));
		return v;
	}
	public PAGE00 getPage00(){ return (PAGE00)dataManager.getEIObject(DataManager.PAGE00); }
	public PAGE21 getPage21(){ return (PAGE21)dataManager.getEIObject(DataManager.PAGE21); }
	public PAGE31 getPage31(){ return (PAGE31)dataManager.getEIObject(DataManager.PAGE31); }
	public PAGE41 getPage41(){ return (PAGE41)dataManager.getEIObject(DataManager.PAGE41); }
	public PAGE52 getPage52(){ return (PAGE52)dataManager.getEIObject(DataManager.PAGE52); }
	public PAGE61 getPage61(){ return (PAGE61)dataManager.getEIObject(DataManager.PAGE61); }
	static int pageKey(int page,int sub)
	{
		for(int i=0;i<PAGES.length;i++)
			if(PAGES[i][0]==page&&PAGES[i][1]==sub)
				return PAGES[i][2];
		return 0;
	}
	/** Keeps a page record read from the device. */
	void putPage(int key,byte[] b)
	{
		EIObject o=key==DataManager.PAGE00?new PAGE00(b,this):key==DataManager.PAGE21?new PAGE21(b,this):
			key==DataManager.PAGE31?new PAGE31(b,this):key==DataManager.PAGE41?new PAGE41(b,this):
			key==DataManager.PAGE52?new PAGE52(b,this):new PAGE61(b,this);
		dataManager.addData(key,o);
	}
	public int getPageSize(int page,int sub)
	{
		return dataManager.getEIObject(pageKey(page,sub)).source.length;
	}
	/** Reads the pages again; each row {page, sub-page, ...}. */
	public void initControllerPagesData(int[][] pages) throws AgentException
	{
		for(int i=0;i<pages.length;i++)
			putPage(pageKey(pages[i][0],pages[i][1]),ask(CMD_GET_PAGE,ints(new int[]{pages[i][0],pages[i][1]})));
	}
	/** The values a page field takes: count (4), values (4 each). */
	public ValidValueList getPageDataValueList(int page,int sub,int field) throws AgentException
	{
		byte[] b=ask(CMD_GET_VALUE_LIST,ints(new int[]{page,sub,field}));
		int[] v=new int[Tool.getInt(b,0,4)];
		for(int i=0;i<v.length;i++)
			v[i]=Tool.getInt(b,4+4*i,4);
		return new ValidValueList(v);
	}
	/** Writes the blocks; the reply is the page as it is now. */
	public void setPageData(SetPageData data) throws AgentException,EIException
	{
		byte[] b=data.toBytes();
		putPage(pageKey(Tool.getInt(b,0,4),Tool.getInt(b,4,4)),ask(CMD_SET_PAGE,b));
	}
	public void setRs232Termination(int port,int emulation) throws AgentException,EIException
	{
		putPage(DataManager.PAGE21,ask(CMD_SET_RS232_TERM,ints(new int[]{port,emulation})));
	}
	public void setRs232Baudrate(int port,int rateIndex) throws AgentException,EIException
	{
		putPage(DataManager.PAGE21,ask(CMD_SET_RS232_BAUD,ints(new int[]{port,rateIndex})));
	}
	/** The network (LAN) channels among the channels initDrives() loaded. */
	public Channel[] getNetworkChannel()
	{
		ArrayList rc=new ArrayList(),all=dataManager.getEIObjects(DataManager.CHANNELS);
		for(int i=0;i<all.size();i++)
			if(((Channel)all.get(i)).getChannelType()==Channel.Network)
				rc.add(all.get(i));
		return (Channel[])rc.toArray(new Channel[rc.size()]);
	}
	/**
	 * ip, mask, gateway (strings), physical channel (4), type (4: 0 static, 1 DHCP, 2 BOOTP, 3 RARP,
	 * 4 none); the reply is the channel's record, which replaces the kept one's bytes.
	 */
	public void setNetworkChannel(String ip,String mask,String gateway,int phyCh,int type) throws AgentException,EIException
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.writeBytes(str(ip));
		out.writeBytes(str(mask));
		out.writeBytes(str(gateway));
		out.writeBytes(ints(new int[]{phyCh,type}));
		byte[] b=ask(CMD_SET_NETWORK,out.toByteArray());
		Channel[] lans=getNetworkChannel();
		for(int i=0;i<lans.length;i++)
			if(lans[i].getPhysicalChannelNumber()==phyCh)
				lans[i].source=b;
	}
	/** Rows {index, WWNN, WWPN}: count (4), then 3 strings a row. */
	public String[][] getHostIdentifier(int logicalChannel,int kind) throws AgentException,EIException
	{
		byte[] b=ask(CMD_GET_HOST_ID,ints(new int[]{logicalChannel,kind}));
		String[][] rc=new String[Tool.getInt(b,0,4)][3];
		int[] off={4};
		for(int i=0;i<rc.length;i++)
			for(int j=0;j<3;j++)
				rc[i][j]=str(b,off);
		return rc;
	}
	/** From the peripheral device status record, as getPeripheralDeviceStatus() last read it. */
	public int getRedundantCfg()
	{
		return dataManager.getEIObject(DataManager.PERIPHERAL_DEVICE_STATUS).getIntValue("RedundantConfiguration");
	}
	/** 17/18 fail over possible, 63 waiting for de-assert. */
	public int getRedundantStatus()
	{
		return dataManager.getEIObject(DataManager.PERIPHERAL_DEVICE_STATUS).getIntValue("RedundantStatus");
	}
	public void resetController() throws AgentException
	{
		ask(CMD_RESET,null);
	}
	public void failOverController(boolean primary) throws AgentException
	{
		ask(CMD_FAIL_OVER,ints(new int[]{primary?1:0}));
	}
	public void deassertResetController() throws AgentException
	{
		ask(CMD_DEASSERT,null);
	}
	/** Sends a file in chunks: kind (4), offset (4), total (4), bytes; the last reply holds the result (4). */
	int download(int kind,File f) throws AgentException,IOException
	{
		byte[] b=Files.readAllBytes(f.toPath());
		byte[] r=null;
		for(int off=0;off==0||off<b.length;off+=CHUNK)
		{
			int len=Math.min(CHUNK,b.length-off);
			byte[] d=new byte[12+len];
			System.arraycopy(ints(new int[]{kind,off,b.length}),0,d,0,12);
			System.arraycopy(b,off,d,12,len);
			r=ask(CMD_DOWNLOAD,d);
		}
		return Tool.getInt(r,0,4);
	}
	public int downloadFirmware(File fw) throws AgentException,IOException
	{
		return download(FIRMWARE,fw);
	}
	public int downloadFirmwareBootRecord(File fw,File br) throws AgentException,IOException
	{
		download(FIRMWARE,fw);
		return download(BOOT_RECORD,br);
	}
	public int downloadNVRAM(File nvram) throws AgentException,IOException
	{
		return download(NVRAM,nvram);
	}
	/** Asks chunk by chunk from offset (4); reply total (4), bytes. */
	public int uploadNVRAM(File nvram) throws AgentException,IOException
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		int total;
		do
		{
			byte[] r=ask(CMD_UPLOAD_NVRAM,ints(new int[]{out.size()}));
			total=Tool.getInt(r,0,4);
			out.write(r,4,r.length-4);
		}
		while(out.size()<total);
		Files.write(nvram.toPath(),out.toByteArray());
		return 0;
	}
	public int saveNVRAM() throws AgentException
	{
		return Tool.getInt(ask(CMD_SAVE_NVRAM,null),0,4);
	}
	public int restoreNVRAM() throws AgentException
	{
		return Tool.getInt(ask(CMD_RESTORE_NVRAM,null),0,4);
	}

	// ---- drives, logical drives, channels, schedules
	public static final int CMD_GET_CHANNELS=0x201,CMD_GET_DISKS=0x202,CMD_GET_LDS=0x203,CMD_GET_SCHEDULES=0x204,
		CMD_GET_RECORD=0x205,CMD_GET_DEVICE_LIST=0x206,CMD_GET_PARTITIONS=0x207,CMD_CREATE_LD=0x208,CMD_DELETE_LD=0x209,
		CMD_SET_CHANNEL_PARAM=0x20a,CMD_SET_SCSI_IDS=0x20b,CMD_DELETE_SCHEDULE=0x20c,
		CMD_LD_ADD_DISKS=0x210,CMD_LD_ADD_SPARES=0x211,CMD_LD_ASSIGN=0x212,CMD_LD_EXPAND=0x213,CMD_LD_EXPAND_ABORT=0x214,
		CMD_LD_PARITY=0x215,CMD_LD_PARITY_ABORT=0x216,CMD_LD_NAME=0x217,CMD_LD_WRITE_POLICY=0x218,
		CMD_LD_SET_PARTITION=0x219,CMD_LD_REBUILD=0x21a,CMD_LD_REBUILD_ABORT=0x21b,CMD_LD_SHUTDOWN=0x21c;
	/** Record sizes of the lists CMD_GET_CHANNELS .. CMD_GET_SCHEDULES. */
	public static final int[] RECORD_SIZE={88,24,64,16};
	public static byte[] ints(int[] v)
	{
		byte[] b=new byte[v.length*4];
		for(int i=0;i<v.length;i++)
			Tool.setValue(b,v[i],i*4,4);
		return b;
	}
	/** A 2-byte length, then the ASCII bytes. */
	public static byte[] str(String s)
	{
		byte[] b=new byte[2+s.length()];
		Tool.setValue(b,s.length(),0,2);
		System.arraycopy(s.getBytes(),0,b,2,s.length());
		return b;
	}
	/** channel, id, lun of each PhysicalDrive, as ints. */
	public static byte[] driveKeys(ArrayList drives)
	{
		int[] v=new int[drives.size()*3];
		for(int i=0;i<drives.size();i++)
		{
			PhysicalDrive d=(PhysicalDrive)drives.get(i);
			v[i*3]=d.getChannel();
			v[i*3+1]=d.getId();
			v[i*3+2]=d.getLun();
		}
		return ints(v);
	}
	EIObject newRecord(int type,byte[] b)
	{
		switch(type)
		{
			case 10: return new Channel(b,this);
			case 11: return new PhysicalDrive(b,this);
			case 12: return new LogicalDrive(b,this);
			default: return new MediaScanScheduleDescriptor(b,this);
		}
	}
	/** Every record of a list, read in pages (start, count) so that each reply fits one message. */
	ArrayList getRecords(int command) throws AgentException
	{
		int size=RECORD_SIZE[command-CMD_GET_CHANNELS],total;
		ArrayList rc=new ArrayList();
		do {
			byte[] d=ask(command,ints(new int[]{rc.size(),4000/size}));
			total=Tool.getInt(d,0,4);
			int n=Tool.getInt(d,4,4);
			for(int i=0;i<n;i++)
				rc.add(newRecord(command-CMD_GET_CHANNELS+DataManager.CHANNELS,Tool.getByte(d,8+i*size,size)));
			if(n==0)
				break;
		} while(rc.size()<total);
		return rc;
	}
	public void initDrives() throws AgentException
	{
		dataManager.addData(DataManager.CHANNELS,getRecords(CMD_GET_CHANNELS));
		dataManager.addData(DataManager.DISKS,getRecords(CMD_GET_DISKS));
		dataManager.addData(DataManager.LOGICAL_DRIVES,getRecords(CMD_GET_LDS));
	}
	/** Reads a channel, drive, logical drive or schedule record again, in place. */
	public void refreshEIObjectData(EIObject o) throws AgentException,EIException
	{
		int key;
		if(o instanceof Channel)
			key=((Channel)o).getLogicalChannelNumber();
		else if(o instanceof PhysicalDrive)
			key=((PhysicalDrive)o).getChannel()<<16|((PhysicalDrive)o).getId()<<8|((PhysicalDrive)o).getLun();
		else if(o instanceof LogicalDrive)
			key=((LogicalDrive)o).getId();
		else if(o instanceof MediaScanScheduleDescriptor)
			key=((MediaScanScheduleDescriptor)o).getScheduleIndex();
		else
			throw new EIException("no refresh for record type "+o.type);
		byte[] d=ask(CMD_GET_RECORD,ints(new int[]{o.type,key}));
		System.arraycopy(d,0,o.source,0,Math.min(d.length,o.source.length));
	}
	/** index 1 mode flags, 15 sync transfer period, 16 offset, 17 transfer width; mask 0 = whole field. */
	public void setChannelParameter(Channel ch,int index,int mask,int value) throws AgentException,EIException
	{
		ask(CMD_SET_CHANNEL_PARAM,ints(new int[]{ch.getLogicalChannelNumber(),index,mask,value}));
	}
	public void setChannelScsiIds(Channel ch,int[] pids,int[] sids) throws AgentException,EIException
	{
		int[] v=new int[3+pids.length+sids.length];
		v[0]=ch.getLogicalChannelNumber();
		v[1]=pids.length;
		System.arraycopy(pids,0,v,2,pids.length);
		v[2+pids.length]=sids.length;
		System.arraycopy(sids,0,v,3+pids.length,sids.length);
		ask(CMD_SET_SCSI_IDS,ints(v));
	}
	/** Rows {channel, id, lun, type} of the drives behind a logical drive; type 0xfe a JBOD drive. */
	public int[][] getSCSIDriveDeviceList(int ch,int id,int ld) throws AgentException,EIException
	{
		byte[] d=ask(CMD_GET_DEVICE_LIST,ints(new int[]{ch,id,ld}));
		int[][] rc=new int[Tool.getInt(d,0,4)][4];
		for(int i=0;i<rc.length;i++)
			for(int j=0;j<4;j++)
				rc[i][j]=Tool.getInt(d,4+i*16+j*4,4);
		return rc;
	}
	/** Vector {Long start, Long size} (MB) per partition of a logical drive. */
	public List getPartitionAllList(int ld) throws AgentException,EIException
	{
		byte[] d=ask(CMD_GET_PARTITIONS,ints(new int[]{ld}));
		ArrayList rc=new ArrayList();
		for(int i=0;i<Tool.getInt(d,0,4);i++)
		{
			Vector v=new Vector();
			v.add(new Long(Tool.getLong(d,4+i*16,8)));
			v.add(new Long(Tool.getLong(d,12+i*16,8)));
			rc.add(v);
		}
		return rc;
	}
	public LogicalDrive createAndGetLogicalDrive(int raid,int stripeIdx,boolean b1,boolean spare,boolean b2,boolean init,int writePolicy,int controller,long size,ArrayList drives,int spareCount,int x) throws AgentException,EIException
	{
		int flags=(b1?1:0)|(spare?2:0)|(b2?4:0)|(init?8:0);
		byte[] head=ints(new int[]{raid,stripeIdx,flags,writePolicy,controller,(int)size,spareCount,x,drives.size()}),keys=driveKeys(drives);
		byte[] b=new byte[head.length+keys.length];
		System.arraycopy(head,0,b,0,head.length);
		System.arraycopy(keys,0,b,head.length,keys.length);
		LogicalDrive ld=new LogicalDrive(ask(CMD_CREATE_LD,b),this);
		if(dataManager.getEIObjects(DataManager.LOGICAL_DRIVES)!=null)
			dataManager.getEIObjects(DataManager.LOGICAL_DRIVES).add(ld);
		return ld;
	}
	public void deleteLogicalDrive(LogicalDrive ld) throws AgentException,EIException
	{
		ask(CMD_DELETE_LD,ints(new int[]{ld.getId()}));
		if(dataManager.getEIObjects(DataManager.LOGICAL_DRIVES)!=null)
			dataManager.getEIObjects(DataManager.LOGICAL_DRIVES).remove(ld);
	}
	public ArrayList getMediaScanSchedules() throws AgentException,EIException
	{
		return getRecords(CMD_GET_SCHEDULES);
	}
	public void deleteMediaScanSchedule(MediaScanScheduleDescriptor d) throws AgentException,EIException
	{
		ask(CMD_DELETE_SCHEDULE,ints(new int[]{d.getScheduleIndex()}));
	}

	// ---- enclosure and statistics
	/** Enclosure and statistics commands (0x04xx). */
	public static final int CMD_GET_ENCLOSURE_UNITS=0x401,CMD_GET_DEVICE_STATUS=0x402,CMD_GET_PERIPHERAL_STATUS=0x403,
		CMD_GET_UNIT_CONFIGURATION=0x404,CMD_SET_THRESHOLD=0x405,CMD_GET_STATISTICS=0x406,CMD_RESET_STATISTICS=0x407;
	/** Reads every enclosure unit and its devices into SAFTEDevices (unit -> ArrayList of SAFTEDevice). */
	public void initAllSAFTEDevices() throws AgentException
	{
		byte[] d=ask(CMD_GET_ENCLOSURE_UNITS,null);
		Map map=new java.util.LinkedHashMap();
		int off=4;
		for(int i=Tool.getInt(d,0,4);i>0;i--)
		{
			jalterix.SAFTE.SAFTEUnit u=new jalterix.SAFTE.SAFTEUnit();
			u.typeCode=Tool.getInt(d,off,4);
			u.channelNum=Tool.getInt(d,off+4,4);
			u.deviceID=Tool.getInt(d,off+8,4);
			u.controllerState=Tool.getInt(d,off+12,4);
			u.descriptor=Tool.getByte(d,off+16,4);
			ArrayList devs=new ArrayList();
			int n=Tool.getInt(d,off+20,4);
			for(off+=24;n>0;n--,off+=54)
			{
				SAFTEDevice dev=new SAFTEDevice(Tool.getByte(d,off+8,46),Tool.getByte(d,off,8),u);
				dev.parseFields();
				if(dev.typeCode==2)
					dev=new jalterix.SAFTE.Fan(dev);
				else if(dev.typeCode==3)
					dev=new jalterix.SAFTE.TemperatureSensor(dev);
				else if(dev.typeCode==5)
					dev=new jalterix.SAFTE.VoltageSensor(dev);
				else if(dev.typeCode==11)
					dev=new jalterix.SAFTE.Battery(dev);
				devs.add(dev);
			}
			map.put(u,devs);
		}
		SAFTEDevices=map;
	}
	/** Reads the device's status, value and thresholds into it. */
	public void getDeviceStatus(SAFTEDevice d) throws AgentException,EIException
	{
		d.parseStatus(ask(CMD_GET_DEVICE_STATUS,d.descriptor));
	}
	/** Writes a sensor's low and high thresholds (C or V, -1 disables) and reads the device back. */
	public void setThreshold(SAFTEDevice dev,float low,float high) throws AgentException,EIException
	{
		int unit=dev.typeCode==5?1000:10;
		byte[] b=new byte[16];
		System.arraycopy(dev.descriptor,0,b,0,8);
		Tool.setValue(b,low==-1?-1:Math.round(low*unit),8,4);
		Tool.setValue(b,high==-1?-1:Math.round(high*unit),12,4);
		ask(CMD_SET_THRESHOLD,b);
		getDeviceStatus(dev);
	}
	/** The peripheral device status record (redundant controller state); refreshData reads it again. */
	public EIObject getPeripheralDeviceStatus() throws AgentException,EIException
	{
		EIObject o=dataManager.getEIObject(DataManager.PERIPHERAL_DEVICE_STATUS);
		if(o==null)
		{
			o=new EIObject(new byte[8],DataManager.PERIPHERAL_DEVICE_STATUS,"peripheralDeviceStatus.def",this)
			{
				public void refreshData() throws AgentException,EIException
				{
					source=ask(CMD_GET_PERIPHERAL_STATUS,null);
				}
			};
			o.refreshData();
			dataManager.addData(DataManager.PERIPHERAL_DEVICE_STATUS,o);
		}
		return o;
	}
	/** An enclosure unit's configuration; bytes 4-5 non-zero when the unit changed. */
	public void getLogicalUnitConfiguration(byte[] descriptor,byte[] out) throws AgentException,EIException
	{
		byte[] d=ask(CMD_GET_UNIT_CONFIGURATION,descriptor);
		System.arraycopy(d,0,out,0,Math.min(d.length,out.length));
	}
	/** Reads a statistics page (20-byte header, then the page's record) into out. */
	public void getStatistics(int page,byte b1,byte b2,byte[] targetQualifier,byte[] dataQualifier,byte[] out) throws AgentException,EIException
	{
		byte[] b=new byte[22];
		Tool.setValue(b,page,0,4);
		b[4]=b1;
		b[5]=b2;
		System.arraycopy(targetQualifier,0,b,6,8);
		System.arraycopy(dataQualifier,0,b,14,8);
		byte[] d=ask(CMD_GET_STATISTICS,b);
		System.arraycopy(d,0,out,0,Math.min(d.length,out.length));
	}
	public void setResetStatistics(int a,int b) throws AgentException,EIException
	{
		ask(CMD_RESET_STATISTICS,ints(new int[]{a,b}));
	}
}
