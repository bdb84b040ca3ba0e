// Stand-in for the device's controller side (commands 0x01xx as in jalterix.Device): identity, clock,
// parameter pages, RS-232/LAN settings, system functions, firmware and NVRAM transfers.
package standin;

import jalterix.Device;

import java.util.HashMap;
import java.util.TimeZone;

import tool.Tool;

public class ControllerHandler implements DeviceStandIn.Handler
{
	/** One controller's state. Pages keep 4-byte fields: field n of a page is at offset 4n. */
	static class Ctl
	{
		DeviceStandIn.Dev dev;
		HashMap pages=new HashMap();
		int[] redundant={5,17};
		byte[] nvram=new byte[6000],drivesNvram,firmware,bootRecord;
		byte[][] incoming=new byte[3][];
	}
	static final String[] KINDS={"Firmware","Boot record","NVRAM"};
	static final int[] TIMEOUTS={500,1000,2000,4000,7000,10000,30000};
	DeviceStandIn s;
	HashMap ctls=new HashMap();

	public ControllerHandler(DeviceStandIn s)
	{
		this.s=s;
		for(int i=0;i<s.devices.size();i++)
		{
			Ctl c=new Ctl();
			c.dev=(DeviceStandIn.Dev)s.devices.get(i);
			page(c,0,0,4,new String[]{"ECCFunction"},new int[]{1});
			page(c,2,1,28,new String[]{"Rs232Count","MinBaudRateIndex","MaxBaudRateIndex","CurrentBaudRateIndex0","Mode0",
				"CurrentBaudRateIndex1","Mode1"},new int[]{2,3,7,7,1,6,0});
			page(c,3,1,24,new String[]{"Mode","TotalNumberofCacheBlocks"},new int[]{0x0101,2000});
			page(c,4,1,20,new String[]{"Mode","DefaultRebuildPriIndex","CurrentRebuildPriIndex","WriteVerifyMode",
				"MaximumDriveResponseTimeout"},new int[]{0x10001,1,1,2,7000});
			page(c,5,2,32,new String[]{"CurrentRedundantConMode","CurrentRedundantConRccChannelType"},new int[]{0x0108,1});
			page(c,6,1,24,new String[]{"MinHostQueCount","MaxHostQueCount","CurrentHostQueCount","CurrentLuns","MinLuns",
				"MaxLuns"},new int[]{0,11,9,4,1,6});
			for(int j=0;j<c.nvram.length;j++)
				c.nvram[j]=(byte)(j*7+c.dev.id);
			c.drivesNvram=c.nvram.clone();
			ctls.put(new Integer(c.dev.id),c);
		}
	}
	static void page(Ctl c,int page,int sub,int size,String[] names,int[] values)
	{
		byte[] b=new byte[size];
		for(int i=0;i<names.length;i++)
			DriveHandler.set(b,"page"+page+sub+".def",names[i],values[i]);
		c.pages.put(page+"."+sub,b);
	}
	Ctl ctl(int deviceID) throws DeviceStandIn.Fail
	{
		Ctl c=(Ctl)ctls.get(new Integer(deviceID));
		if(c==null)
			throw new DeviceStandIn.Fail(3,deviceID);
		return c;
	}
	byte[] page(Ctl c,int page,int sub) throws DeviceStandIn.Fail
	{
		byte[] b=(byte[])c.pages.get(page+"."+sub);
		if(b==null)
			throw new DeviceStandIn.Fail(3,page<<8|sub);
		if(page==3)
			DriveHandler.set(b,"page31.def","NumberofDirtyCacheBlocks",EnclosureHandler.dirtyBlocks(2000));
		return b;
	}
	/** {configuration, status} of the redundant controller pair (read by EnclosureHandler 0x0403). */
	public int[] redundant(int deviceID)
	{
		Ctl c=(Ctl)ctls.get(new Integer(deviceID));
		return c==null?new int[2]:c.redundant;
	}
	static byte[] strs(String[] v)
	{
		byte[] b=new byte[0];
		for(int i=0;i<v.length;i++)
			b=VdsHandler.cat(b,Device.str(v[i]));
		return b;
	}
	static byte[] ip(String a) throws DeviceStandIn.Fail
	{
		String[] p=a.trim().split("\\.");
		if(p.length!=4)
			throw new DeviceStandIn.Fail(3,0);
		byte[] b=new byte[4];
		for(int i=0;i<4;i++)
			b[i]=(byte)Integer.parseInt(p[i]);
		return b;
	}
	void event(Ctl c,String text)
	{
		s.event(c.dev.id,1,1,text);
	}
	public byte[] handle(DeviceStandIn.Conn conn,int command,int deviceID,byte[] data) throws DeviceStandIn.Fail
	{
		Ctl c=ctl(deviceID);
		synchronized(c)
		{
			return handle(c,command,data);
		}
	}
	byte[] handle(Ctl c,int command,byte[] data) throws DeviceStandIn.Fail
	{
		int a=data!=null&&data.length>=4?Tool.getInt(data,0,4):0,b=data!=null&&data.length>=8?Tool.getInt(data,4,4):0;
		switch(command)
		{
		case 0x0101:
			byte[] r=strs(new String[]{c.dev.name,"PPC750","3.31G","1.31H"});
			byte[] t=new byte[20];
			Tool.setValue(t,256,0,4);
			Tool.setValue(t,3,4,4);
			Tool.setValue(t,0x5000+c.dev.id,8,4);
			Tool.setValue(t,c.dev.uid,12,8);
			return VdsHandler.cat(r,t);
		case 0x0102:
			long now=System.currentTimeMillis();
			r=new byte[12];
			Tool.setValue(r,now/1000,0,8);
			Tool.setValue(r,TimeZone.getDefault().getOffset(now)/900000,8,4);
			return r;
		case 0x0103:
			return page(c,a,b);
		case 0x0104:
			r=page(c,a,b);
			for(int i=0;i<Tool.getInt(data,8,4);i++)
			{
				int field=Tool.getInt(data,12+16*i,4),mask=Tool.getInt(data,16+16*i,4);
				long value=Tool.getLong(data,20+16*i,8);
				if(4*field+4>r.length)
					throw new DeviceStandIn.Fail(3,field);
				long old=Tool.getLong(r,4*field,4);
				Tool.setValue(r,mask==0?value:(old&~mask)|(value&mask),4*field,4);
				event(c,"Controller parameter page "+a+"/"+b+" field "+field+" changed to 0x"+Long.toHexString(Tool.getLong(r,4*field,4)));
			}
			return r;
		case 0x0105:
			if(a!=4||b!=1||Tool.getInt(data,8,4)!=4)
				throw new DeviceStandIn.Fail(3,0);
			return VdsHandler.cat(Device.ints(new int[]{TIMEOUTS.length}),Device.ints(TIMEOUTS));
		case 0x0106:
		case 0x0107:
			r=page(c,2,1);
			if(a<0||a>=Tool.getInt(r,0,4))
				throw new DeviceStandIn.Fail(3,a);
			if(command==0x0106)
				DriveHandler.set(r,"page21.def","Mode"+a,(Tool.getInt(r,16+8*a,4)&~1)|(b&1));
			else if(b<Tool.getInt(r,4,4)||b>Tool.getInt(r,8,4))
				throw new DeviceStandIn.Fail(3,b);
			else
				DriveHandler.set(r,"page21.def","CurrentBaudRateIndex"+a,b);
			event(c,"COM "+(a+1)+(command==0x0106?" terminal emulation "+(b==0?"disabled":"enabled"):" baud rate "+(300<<b)));
			return r;
		case 0x0109:
			return setNetwork(c,data);
		case 0x010a:
			String wwn=Long.toHexString(0x1000000000L|c.dev.uid|(long)a<<48);
			return VdsHandler.cat(Device.ints(new int[]{2}),strs(new String[]{"0","20"+wwn,"21"+wwn,"1","20"+wwn,"22"+wwn}));
		case 0x010b:
			event(c,"Beeper muted");
			return null;
		case 0x010c:
			if(a!=2&&a!=3)
				throw new DeviceStandIn.Fail(3,a);
			event(c,a==2?"Controller reset":"Controller shut down");
			return null;
		case 0x010d:
			event(c,"Controller reset");
			return null;
		case 0x010e:
			if(c.redundant[1]!=17&&c.redundant[1]!=18)
				throw new DeviceStandIn.Fail(3,c.redundant[1]);
			c.redundant[1]=63;
			event(c,(a!=0?"Primary":"Secondary")+" controller failed over");
			return null;
		case 0x010f:
			if(c.redundant[1]!=63)
				throw new DeviceStandIn.Fail(3,c.redundant[1]);
			c.redundant[1]=17;
			event(c,"Controller reset de-asserted");
			return null;
		case 0x0110:
			return download(c,data);
		case 0x0111:
			int len=Math.max(0,Math.min(4000,c.nvram.length-a));
			r=new byte[4+len];
			Tool.setValue(r,c.nvram.length,0,4);
			System.arraycopy(c.nvram,a,r,4,len);
			return r;
		case 0x0112:
			c.drivesNvram=c.nvram.clone();
			event(c,"NVRAM saved to drives");
			return new byte[4];
		case 0x0113:
			c.nvram=c.drivesNvram.clone();
			event(c,"NVRAM restored from drives");
			return new byte[4];
		}
		throw new DeviceStandIn.Fail(2,command);
	}
	/** ip, mask, gateway, physical channel, type (0 static, 1 DHCP, 2 BOOTP, 3 RARP, 4 none): edits the channel record. */
	byte[] setNetwork(Ctl c,byte[] data) throws DeviceStandIn.Fail
	{
		int[] off={0};
		byte[] addr=VdsHandler.cat(VdsHandler.cat(ip(Device.str(data,off)),ip(Device.str(data,off))),ip(Device.str(data,off)));
		int ch=Tool.getInt(data,off[0],4),type=Tool.getInt(data,off[0]+4,4);
		if(type<0||type>4)
			throw new DeviceStandIn.Fail(3,type);
		byte[] r=((DriveHandler)s.handlers[2]).channel(c.dev.id,ch);
		synchronized(r)
		{
			boolean dyn=type>=1&&type<=3;
			if(type==4)
				addr=new byte[12];
			DriveHandler.set(r,"channel.def","StaticIPAddressEntryListOffset",60);
			DriveHandler.set(r,"channel.def","StaticIPAddressEntryListLength",dyn?0:12);
			DriveHandler.set(r,"channel.def","DynamicIPAssignmentMechanismListOffset",72);
			DriveHandler.set(r,"channel.def","DynamicIPAssignmentMechanismListLength",dyn?1:0);
			DriveHandler.set(r,"channel.def","Dynamically-assignedIPAddressListOffset",76);
			DriveHandler.set(r,"channel.def","Dynamically-assignedIPAddressListLength",dyn?12:0);
			r[72]=(byte)type;
			System.arraycopy(addr,0,r,dyn?76:60,12);
		}
		event(c,"LAN channel "+ch+" set to "+(new String[]{"static","DHCP","BOOTP","RARP","none"})[type]+" "+(addr[0]&0xff)+"."+(addr[1]&0xff)+"."+(addr[2]&0xff)+"."+(addr[3]&0xff));
		return r.clone();
	}
	/** kind (0 firmware, 1 boot record, 2 NVRAM), offset, total, bytes; the last chunk completes it. Result: 0. */
	byte[] download(Ctl c,byte[] data) throws DeviceStandIn.Fail
	{
		int kind=Tool.getInt(data,0,4),off=Tool.getInt(data,4,4),total=Tool.getInt(data,8,4),len=data.length-12;
		if(kind<0||kind>2||off+len>total||off>0&&(c.incoming[kind]==null||c.incoming[kind].length!=total))
			throw new DeviceStandIn.Fail(3,kind);
		if(off==0)
			c.incoming[kind]=new byte[total];
		System.arraycopy(data,12,c.incoming[kind],off,len);
		if(off+len==total)
		{
			if(kind==0)
				c.firmware=c.incoming[0];
			else if(kind==1)
				c.bootRecord=c.incoming[1];
			else
				c.nvram=c.incoming[2];
			c.incoming[kind]=null;
			event(c,KINDS[kind]+" downloaded ("+total+" bytes)");
		}
		return new byte[4];
	}
}
