// Stand-in for the device's channels, drives, logical drives, partitions and media-scan schedules (0x02xx).
package standin;

import jalterix.Device;
import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tool.Tool;

public class DriveHandler implements DeviceStandIn.Handler
{
	/** Milliseconds a rebuild, parity regeneration or expansion runs before it completes. */
	public long opMillis=3000;
	DeviceStandIn s;
	Map devs=new HashMap();
	Timer timer=new Timer("stand-in drive jobs",true);

	/** One logical drive: its record, partitions (long[]{start, size}) and pending expansion per drive. */
	static class LD
	{
		byte[] rec=new byte[64];
		List parts=new ArrayList();
		long pendingExpand;
	}
	/** The drive side of one device. */
	public static class State
	{
		public List channels=new ArrayList(),disks=new ArrayList(),lds=new ArrayList(),schedules=new ArrayList();
		int nextLd=0x1A2B3C03,nextSchedule=3;
	}

	public DriveHandler(DeviceStandIn s)
	{
		this.s=s;
	}
	/** {offset, length} of a field of a .def record. */
	static int[] field(String def,String field)
	{
		return (int[])EIObject.getDef(def).get(field);
	}
	static void set(byte[] r,String def,String field,long v)
	{
		int[] f=field(def,field);
		Tool.setValue(r,v,f[0],f[1]);
	}
	static long get(byte[] r,String def,String field)
	{
		int[] f=field(def,field);
		return Tool.getLong(r,f[0],f[1]);
	}
	static void ch(byte[] r,String field,long v)
	{
		set(r,"channel.def",field,v);
	}
	static void ld(LD l,String field,long v)
	{
		set(l.rec,"logicalDrive.def",field,v);
	}
	static long ld(LD l,String field)
	{
		return get(l.rec,"logicalDrive.def",field);
	}
	static long pd(byte[] r,String field)
	{
		return get(r,"physicalDrive.def",field);
	}
	static byte[] channel(int lch,int type,int mode,int period,int minPeriod,int width)
	{
		byte[] r=new byte[88];
		ch(r,"logicalchannelnumber",lch);
		ch(r,"physicalchannelnumber",lch);
		ch(r,"channeltype",type);
		ch(r,"channelmodeflags",mode);
		ch(r,"CurrentSync.TransferPeriod",period);
		ch(r,"DefaultSync.TransferPeriod",period);
		ch(r,"MininumSync.TransferPeriod",minPeriod);
		ch(r,"MaximumSync.TransferPeriod",0x64);
		ch(r,"CurrentSync.TransferOffset",16);
		ch(r,"DefaultSync.TransferOffset",16);
		ch(r,"MaximumSync.TransferOffset",32);
		ch(r,"CurrentDataTransferWidthIndex",width);
		ch(r,"DefaultDataTransferWidthIndex",width);
		ch(r,"MaximumDataTransferWidthIndex",1);
		ch(r,"MaxSupportedSCSIID",15);
		ch(r,"MaxSupportedSCSILUNperID",8);
		ch(r,"DefaultTagCount",32);
		ch(r,"MaximumTagCount",128);
		return r;
	}
	/** A network channel: static address, or (dhcp) one assigned by DHCP (mechanism 1). */
	static byte[] lan(int lch,boolean dhcp,int[] ipMaskGw)
	{
		byte[] r=channel(lch,17,0,0,0,0);
		ch(r,"SupportedDynamicIPAssignmentMechanisms",7);
		ch(r,"CurrentNegotiatedTransferSpeed",9);
		ch(r,"chipmacaddress",0x00D023000000L+lch);
		ch(r,"StaticIPAddressEntryListOffset",60);
		ch(r,"DynamicIPAssignmentMechanismListOffset",72);
		ch(r,"Dynamically-assignedIPAddressListOffset",76);
		String list=dhcp?"Dynamically-assignedIPAddressList":"StaticIPAddressEntryList";
		ch(r,dhcp?"Dynamically-assignedIPAddressListLength":"StaticIPAddressEntryListLength",12);
		if(dhcp)
		{
			ch(r,"DynamicIPAssignmentMechanismListLength",1);
			ch(r,"DynamicIPAssignmentMechanismList",0x01000000L);
		}
		int off=field("channel.def",list)[0];
		for(int i=0;i<3;i++)
			Tool.setValue(r,ipMaskGw[i],off+i*4,4);
		return r;
	}
	static byte[] disk(int ch,int id,int status,int ldId,long size)
	{
		byte[] r=new byte[24];
		String d="physicalDrive.def";
		set(r,d,"Channel",ch);
		set(r,d,"ID",id);
		set(r,d,"Status",status);
		set(r,d,"LogicalDriveID",ldId);
		set(r,d,"Size",size);
		return r;
	}
	static LD newLd(int id,int raid,int status,long size,long expandable,int spares,int drives,String name,int ctl,long[] parts)
	{
		LD l=new LD();
		ld(l,"LogicalDriveID",id);
		ld(l,"RaidLevel",raid);
		ld(l,"Status",status);
		ld(l,"LogicalDriveSize",size);
		ld(l,"SizeToBeSize",size);
		ld(l,"ExpandableSize",expandable);
		ld(l,"SpareDriveCount",spares);
		ld(l,"DriveCount",drives);
		ld(l,"AssignController",ctl);
		System.arraycopy(name.getBytes(),0,l.rec,field("logicalDrive.def","LogicalDriveName")[0],name.length());
		long start=0;
		for(int i=0;i<parts.length;i++)
		{
			l.parts.add(new long[]{start,parts[i]});
			start+=parts[i];
		}
		return l;
	}
	static byte[] schedule(int index,int mode,int priority,int type,int lch,int id,int ldId)
	{
		byte[] r=new byte[16];
		String d="mediaScanSchedule.def";
		set(r,d,"ScheduleIndex",index);
		set(r,d,"Mode",mode);
		set(r,d,"Priority",priority);
		set(r,d,"DestinationIdentifierType",type);
		set(r,d,"LogicalChannelNumber",lch);
		set(r,d,"DriveId",id);
		set(r,d,"LogicalDriveId",ldId);
		return r;
	}
	static int ip(int a,int b,int c,int d)
	{
		return a<<24|b<<16|c<<8|d;
	}
	/** The drive side of a device, built on first use: SCSI host/drive, fibre host, SATA drive and two LAN channels;
	 *  a RAID 5 (with a local spare) and a degraded RAID 1, free drives, a global spare and two media-scan schedules. */
	public synchronized State state(int deviceID)
	{
		State st=(State)devs.get(new Integer(deviceID));
		if(st==null)
		{
			st=new State();
			byte[] c=channel(0,0,0x7,0x0c,0x0a,1);
			ch(c,"ChannelSCSIIDBitmap",0x0100020000000000L);
			st.channels.add(c);
			c=channel(1,0,0x6,0x0a,0x0a,1);
			ch(c,"PrimaryControllerDrive-sideChannelSCSIID",7);
			ch(c,"SecondaryControllerDrive-sideSCSIID",6);
			st.channels.add(c);
			c=channel(2,2,0x1,0x10,0x10,0);
			ch(c,"ChannelSCSIIDBitmap",0x0300040000000000L);
			ch(c,"FibreHostChannelIDBase",0xE0);
			st.channels.add(c);
			c=channel(3,4,0x0,0x15,0x15,0);
			ch(c,"PrimaryControllerDrive-sideChannelSCSIID",0x7f);
			ch(c,"SecondaryControllerDrive-sideSCSIID",0x7f);
			st.channels.add(c);
			st.channels.add(lan(4,false,new int[]{ip(192,168,0,20),ip(255,255,255,0),ip(192,168,0,1)}));
			st.channels.add(lan(5,true,new int[]{ip(192,168,0,21),ip(255,255,255,0),ip(192,168,0,1)}));
			int ld1=0x1A2B3C01,ld2=0x1A2B3C02;
			for(int i=0;i<3;i++)
				st.disks.add(disk(1,i,0,ld1,17500));
			st.disks.add(disk(1,3,3,ld1,17500));
			st.disks.add(disk(1,4,1,0,17500));
			st.disks.add(disk(1,5,1,0,17500));
			st.disks.add(disk(3,0,0,ld2,76000));
			st.disks.add(disk(3,1,2,ld2,76000));
			st.disks.add(disk(3,2,1,0,76000));
			st.disks.add(disk(3,3,3,0,76000));
			st.lds.add(newLd(ld1,6,0,34000,500,1,4,"Data",0,new long[]{20000,14000}));
			st.lds.add(newLd(ld2,3,3,70000,6000,0,2,"Backup",1,new long[]{40000,30000}));
			st.schedules.add(schedule(1,0,2,0x11,0,0,ld1));
			st.schedules.add(schedule(2,1,1,0,1,4,0));
			devs.put(new Integer(deviceID),st);
		}
		return st;
	}
	static int in(byte[] d,int i)
	{
		return Tool.getInt(d,i*4,4);
	}
	byte[] channel(State st,int lch) throws DeviceStandIn.Fail
	{
		for(int i=0;i<st.channels.size();i++)
			if(get((byte[])st.channels.get(i),"channel.def","logicalchannelnumber")==lch)
				return (byte[])st.channels.get(i);
		throw new DeviceStandIn.Fail(3,lch);
	}
	/** The record of one channel (by logical number) for other handlers, e.g. LAN settings. */
	public byte[] channel(int deviceID,int lch) throws DeviceStandIn.Fail
	{
		return channel(state(deviceID),lch);
	}
	byte[] disk(State st,int key) throws DeviceStandIn.Fail
	{
		for(int i=0;i<st.disks.size();i++)
		{
			byte[] r=(byte[])st.disks.get(i);
			if((pd(r,"Channel")<<16|pd(r,"ID")<<8|pd(r,"Lun"))==key)
				return r;
		}
		throw new DeviceStandIn.Fail(4,key);
	}
	LD ld(State st,int id) throws DeviceStandIn.Fail
	{
		for(int i=0;i<st.lds.size();i++)
			if(ld((LD)st.lds.get(i),"LogicalDriveID")==id)
				return (LD)st.lds.get(i);
		throw new DeviceStandIn.Fail(5,id);
	}
	/** The drives of a request (channel, id, lun ints from index i), each free (status 1). */
	List drives(State st,byte[] d,int i,int n) throws DeviceStandIn.Fail
	{
		List rc=new ArrayList();
		for(int k=0;k<n;k++)
		{
			byte[] r=disk(st,in(d,i+k*3)<<16|in(d,i+k*3+1)<<8|in(d,i+k*3+2));
			if(pd(r,"Status")!=1)
				throw new DeviceStandIn.Fail(6,k);
			rc.add(r);
		}
		return rc;
	}
	static long dataSize(int raid,int dataDrives,long perDrive)
	{
		switch(raid)
		{
			case 3: return dataDrives/2*perDrive;
			case 4: case 5: case 6: return (dataDrives-1)*perDrive;
			default: return dataDrives*perDrive;
		}
	}
	int members(State st,int id)
	{
		int n=0;
		for(int i=0;i<st.disks.size();i++)
		{
			byte[] r=(byte[])st.disks.get(i);
			if(pd(r,"LogicalDriveID")==id&&pd(r,"Status")==0)
				n++;
		}
		return n;
	}
	void grow(LD l,long by)
	{
		long size=ld(l,"LogicalDriveSize");
		l.parts.add(new long[]{size,by});
		ld(l,"LogicalDriveSize",size+by);
		ld(l,"SizeToBeSize",size+by);
	}
	void event(int deviceID,LD l,String text)
	{
		s.event(deviceID,1,33,(int)ld(l,"LogicalDriveID"),"LD "+Long.toHexString(ld(l,"LogicalDriveID")).toUpperCase()+": "+text);
	}
	/** Finishes a running job of the drive after opMillis, if its state bit is still set then. */
	void later(final int deviceID,final State st,final LD l,final int bit,final String done)
	{
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				synchronized(st)
				{
					if(bit!=0?(ld(l,"State")&bit)==0:(ld(l,"Status")&7)!=1&&(ld(l,"Status")&7)!=2)
						return;
					if(bit==2)
					{
						ld(l,"State",ld(l,"State")&~2);
						grow(l,ld(l,"SizeToBeSize")-ld(l,"LogicalDriveSize"));
						l.pendingExpand=0;
					}
					else if(bit==1&&(ld(l,"Status")&7)==3)
					{
						// the degraded drive's failed member is replaced by a spare
						int id=(int)ld(l,"LogicalDriveID");
						for(int i=0;i<st.disks.size();i++)
						{
							byte[] r=(byte[])st.disks.get(i);
							if(pd(r,"LogicalDriveID")==id&&pd(r,"Status")==2)
								set(r,"physicalDrive.def","LogicalDriveID",0);
						}
						for(int i=0;i<st.disks.size();i++)
						{
							byte[] r=(byte[])st.disks.get(i);
							if(pd(r,"Status")==3&&(pd(r,"LogicalDriveID")==id||pd(r,"LogicalDriveID")==0))
							{
								set(r,"physicalDrive.def","Status",0);
								set(r,"physicalDrive.def","LogicalDriveID",id);
								break;
							}
						}
						ld(l,"State",ld(l,"State")&~1);
						ld(l,"Status",ld(l,"Status")&~7);
					}
					else if(bit==1)
						ld(l,"State",ld(l,"State")&~1);
					else
						ld(l,"Status",ld(l,"Status")&~7);
					event(deviceID,l,done);
				}
			}
		},opMillis);
	}
	public byte[] handle(DeviceStandIn.Conn c,int command,int deviceID,byte[] d) throws DeviceStandIn.Fail
	{
		State st=state(deviceID);
		synchronized(st)
		{
			if(command>=Device.CMD_GET_CHANNELS&&command<=Device.CMD_GET_SCHEDULES)
			{
				List l=new ArrayList();
				List all=command==Device.CMD_GET_CHANNELS?st.channels:command==Device.CMD_GET_DISKS?st.disks:command==Device.CMD_GET_LDS?st.lds:st.schedules;
				int size=Device.RECORD_SIZE[command-Device.CMD_GET_CHANNELS],start=in(d,0),n=Math.max(0,Math.min(in(d,1),all.size()-start));
				byte[] rc=new byte[8+n*size];
				Tool.setValue(rc,all.size(),0,4);
				Tool.setValue(rc,n,4,4);
				for(int i=0;i<n;i++)
				{
					Object o=all.get(start+i);
					System.arraycopy(o instanceof LD?((LD)o).rec:(byte[])o,0,rc,8+i*size,size);
				}
				return rc;
			}
			if(command>=Device.CMD_LD_ADD_DISKS)
				return ldOp(st,command,deviceID,ld(st,in(d,0)),in(d,1),in(d,2),d);
			switch(command)
			{
				case 0x205: // CMD_GET_RECORD: type, key
					switch(in(d,0))
					{
						case 10: return channel(st,in(d,1));
						case 11: return disk(st,in(d,1));
						case 12: return ld(st,in(d,1)).rec;
						default:
							for(int i=0;i<st.schedules.size();i++)
								if(get((byte[])st.schedules.get(i),"mediaScanSchedule.def","ScheduleIndex")==in(d,1))
									return (byte[])st.schedules.get(i);
							throw new DeviceStandIn.Fail(7,in(d,1));
					}
				case 0x206: // CMD_GET_DEVICE_LIST: channel, id, logical drive
				{
					LD l=ld(st,in(d,2));
					List rows=new ArrayList();
					for(int i=0;i<st.disks.size();i++)
					{
						byte[] r=(byte[])st.disks.get(i);
						if(pd(r,"LogicalDriveID")==in(d,2))
							rows.add(r);
					}
					boolean jbod=ld(l,"RaidLevel")==1&&rows.size()==1;
					int[] v=new int[1+rows.size()*4];
					v[0]=rows.size();
					for(int i=0;i<rows.size();i++)
					{
						byte[] r=(byte[])rows.get(i);
						v[1+i*4]=(int)pd(r,"Channel");
						v[2+i*4]=(int)pd(r,"ID");
						v[3+i*4]=(int)pd(r,"Lun");
						v[4+i*4]=jbod?0xfe:0;
					}
					return Device.ints(v);
				}
				case 0x207: // CMD_GET_PARTITIONS: logical drive
				{
					LD l=ld(st,in(d,0));
					byte[] rc=new byte[4+l.parts.size()*16];
					Tool.setValue(rc,l.parts.size(),0,4);
					for(int i=0;i<l.parts.size();i++)
					{
						long[] p=(long[])l.parts.get(i);
						Tool.setValue(rc,p[0],4+i*16,8);
						Tool.setValue(rc,p[1],12+i*16,8);
					}
					return rc;
				}
				case 0x208: // CMD_CREATE_LD: raid, stripe, flags, policy, controller, size per drive, spares, 0, n, drives
				{
					int raid=in(d,0),spares=in(d,6),n=in(d,8);
					List drv=drives(st,d,9,n);
					long min=Long.MAX_VALUE,per=in(d,5);
					for(int i=0;i<n;i++)
						min=Math.min(min,pd((byte[])drv.get(i),"Size"));
					if(n-spares<1||per>min)
						throw new DeviceStandIn.Fail(8,0);
					long size=dataSize(raid,n-spares,per);
					LD l=newLd(st.nextLd++,raid,(in(d,2)&8)!=0?2:0,size,min-per,spares,n,"",in(d,4),new long[]{size});
					ld(l,"WritePolicy",in(d,3));
					ld(l,"StripeSizeIndex",in(d,1));
					for(int i=0;i<n;i++)
					{
						byte[] r=(byte[])drv.get(i);
						set(r,"physicalDrive.def","Status",i<n-spares?0:3);
						set(r,"physicalDrive.def","LogicalDriveID",ld(l,"LogicalDriveID"));
					}
					st.lds.add(l);
					event(deviceID,l,"created, RAID code "+raid+", "+size+" MB");
					if((in(d,2)&8)!=0)
						later(deviceID,st,l,0,"initialization completed");
					return l.rec;
				}
				case 0x209: // CMD_DELETE_LD
				{
					LD l=ld(st,in(d,0));
					for(int i=0;i<st.disks.size();i++)
					{
						byte[] r=(byte[])st.disks.get(i);
						if(pd(r,"LogicalDriveID")==in(d,0))
						{
							set(r,"physicalDrive.def","LogicalDriveID",0);
							if(pd(r,"Status")!=2)
								set(r,"physicalDrive.def","Status",1);
						}
					}
					st.lds.remove(l);
					event(deviceID,l,"deleted");
					return null;
				}
				case 0x20a: // CMD_SET_CHANNEL_PARAM: channel, index, mask, value
				{
					byte[] r=channel(st,in(d,0));
					String[] names={"channelmodeflags","CurrentSync.TransferPeriod","CurrentSync.TransferOffset","CurrentDataTransferWidthIndex"};
					int k=in(d,1)==1?0:in(d,1)-14;
					if(k<0||k>3)
						throw new DeviceStandIn.Fail(9,in(d,1));
					long mask=in(d,2)==0?-1:in(d,2),v=get(r,"channel.def",names[k]);
					ch(r,names[k],v&~mask|in(d,3)&mask);
					s.event(deviceID,1,18,0,"Channel "+in(d,0)+": "+names[k]+" set to 0x"+Long.toHexString(get(r,"channel.def",names[k])));
					return null;
				}
				case 0x20b: // CMD_SET_SCSI_IDS: channel, n, primary ids, n, secondary ids
				{
					byte[] r=channel(st,in(d,0));
					int np=in(d,1),ns=in(d,2+np);
					if((get(r,"channel.def","channelmodeflags")&1)==1)
					{
						long bits=0;
						// bytes 0-1 primary, 2-3 secondary; bit i of byte k is id i+8k (above the fibre id base)
						for(int i=0;i<np;i++)
							bits|=1L<<(7-in(d,2+i)%16/8)*8+in(d,2+i)%8;
						for(int i=0;i<ns;i++)
							bits|=1L<<(5-in(d,3+np+i)%16/8)*8+in(d,3+np+i)%8;
						ch(r,"ChannelSCSIIDBitmap",bits);
					}
					else
					{
						if(np>0)
							ch(r,"PrimaryControllerDrive-sideChannelSCSIID",in(d,2));
						if(ns>0)
							ch(r,"SecondaryControllerDrive-sideSCSIID",in(d,3+np));
					}
					s.event(deviceID,1,18,0,"Channel "+in(d,0)+": SCSI IDs changed");
					return null;
				}
				case 0x20c: // CMD_DELETE_SCHEDULE: index
					for(int i=0;i<st.schedules.size();i++)
						if(get((byte[])st.schedules.get(i),"mediaScanSchedule.def","ScheduleIndex")==in(d,0))
						{
							st.schedules.remove(i);
							s.event(deviceID,1,17,0,"Media scan schedule "+in(d,0)+" deleted");
							return null;
						}
					throw new DeviceStandIn.Fail(7,in(d,0));
			}
			throw new DeviceStandIn.Fail(2,command);
		}
	}
	/** A request on one logical drive: a and b its two int arguments, d the whole request. */
	byte[] ldOp(State st,int command,int deviceID,LD l,int a,int b,byte[] d) throws DeviceStandIn.Fail
	{
		long state=ld(l,"State"),status=ld(l,"Status");
		switch(command)
		{
			case 0x210: // CMD_LD_ADD_DISKS: n, 0, drives
			case 0x211: // CMD_LD_ADD_SPARES
			{
				List drv=drives(st,d,3,a);
				for(int i=0;i<a;i++)
				{
					set((byte[])drv.get(i),"physicalDrive.def","Status",command==0x210?0:3);
					set((byte[])drv.get(i),"physicalDrive.def","LogicalDriveID",ld(l,"LogicalDriveID"));
				}
				ld(l,"DriveCount",ld(l,"DriveCount")+a);
				if(command==0x211)
				{
					ld(l,"SpareDriveCount",ld(l,"SpareDriveCount")+a);
					event(deviceID,l,a+" spare drive(s) added");
				}
				else
				{
					int raid=(int)ld(l,"RaidLevel"),m=members(st,(int)ld(l,"LogicalDriveID"));
					long per=pd((byte[])drv.get(0),"Size")-ld(l,"ExpandableSize");
					for(int i=0;i<st.disks.size();i++)
					{
						byte[] r=(byte[])st.disks.get(i);
						if(pd(r,"LogicalDriveID")==ld(l,"LogicalDriveID")&&pd(r,"Status")==0&&!drv.contains(r))
							per=pd(r,"Size")-ld(l,"ExpandableSize");
					}
					grow(l,dataSize(raid,m,per)-ld(l,"LogicalDriveSize"));
					event(deviceID,l,a+" drive(s) added");
				}
				return null;
			}
			case 0x212: // CMD_LD_ASSIGN: controller
				ld(l,"AssignController",a);
				event(deviceID,l,"assigned to the "+(a==0?"primary":"secondary")+" controller");
				return null;
			case 0x213: // CMD_LD_EXPAND: size per drive, online
				if((state&2)!=0||a<=0||a>ld(l,"ExpandableSize"))
					throw new DeviceStandIn.Fail(10,a);
				l.pendingExpand=a;
				ld(l,"ExpandableSize",ld(l,"ExpandableSize")-a);
				ld(l,"SizeToBeSize",ld(l,"LogicalDriveSize")+dataSize((int)ld(l,"RaidLevel"),members(st,(int)ld(l,"LogicalDriveID")),a));
				ld(l,"State",state|2);
				event(deviceID,l,"expansion started ("+(b!=0?"online":"offline")+")");
				later(deviceID,st,l,2,"expansion completed");
				return null;
			case 0x214: // CMD_LD_EXPAND_ABORT
				if((state&2)==0)
					throw new DeviceStandIn.Fail(11,0);
				ld(l,"State",state&~2);
				ld(l,"SizeToBeSize",ld(l,"LogicalDriveSize"));
				ld(l,"ExpandableSize",ld(l,"ExpandableSize")+l.pendingExpand);
				l.pendingExpand=0;
				event(deviceID,l,"expansion aborted");
				return null;
			case 0x215: // CMD_LD_PARITY: mode | target << 3
				if((status&0x87)!=0||(state&1)!=0)
					throw new DeviceStandIn.Fail(12,(int)status);
				ld(l,"State",state|1);
				event(deviceID,l,"parity regeneration started (mode "+(a&7)+", target "+(a>>3)+")");
				later(deviceID,st,l,1,"parity regeneration completed");
				return null;
			case 0x216: // CMD_LD_PARITY_ABORT
			case 0x21b: // CMD_LD_REBUILD_ABORT
				if((state&1)==0&&(status&7)!=1)
					throw new DeviceStandIn.Fail(11,0);
				ld(l,"State",state&~1);
				if((status&7)==1)
					ld(l,"Status",status&~7);
				event(deviceID,l,command==0x216?"parity regeneration aborted":"rebuild aborted");
				return null;
			case 0x217: // CMD_LD_NAME: string
			{
				int n=Math.min(Tool.getInt(d,12,2),27);
				ld(l,"LogicalDriveName",0);
				System.arraycopy(d,14,l.rec,field("logicalDrive.def","LogicalDriveName")[0],n);
				event(deviceID,l,"renamed to "+new String(d,14,n));
				return null;
			}
			case 0x218: // CMD_LD_WRITE_POLICY
				ld(l,"WritePolicy",a);
				event(deviceID,l,"write policy set to "+a);
				return null;
			case 0x219: // CMD_LD_SET_PARTITION: n, 0, {start, size} * n
			{
				List parts=new ArrayList();
				long sum=0;
				for(int i=0;i<a;i++)
				{
					long[] p={Tool.getLong(d,12+i*16,8),Tool.getLong(d,20+i*16,8)};
					sum+=p[1];
					parts.add(p);
				}
				if(a<1||sum>ld(l,"LogicalDriveSize"))
					throw new DeviceStandIn.Fail(13,a);
				l.parts=parts;
				event(deviceID,l,"partitions changed, "+a+" now");
				return null;
			}
			case 0x21a: // CMD_LD_REBUILD
				if((state&1)!=0||(status&7)==1)
					throw new DeviceStandIn.Fail(12,(int)status);
				if((status&7)==3)
					ld(l,"State",state|1);
				else
					ld(l,"Status",status&~7|1);
				event(deviceID,l,"rebuild started");
				later(deviceID,st,l,(status&7)==3?1:0,"rebuild completed");
				return null;
			case 0x21c: // CMD_LD_SHUTDOWN
				ld(l,"Status",status|0x80);
				event(deviceID,l,"shut down");
				return Device.ints(new int[]{0});
		}
		throw new DeviceStandIn.Fail(2,command);
	}
}
