// Stand-in for the device agent's session commands (0x00xx): login, devices, root agent, event log.
package standin;

import jalterix.message.Message;

import tool.Tool;

public class SessionHandler implements DeviceStandIn.Handler
{
	DeviceStandIn s;

	public SessionHandler(DeviceStandIn s)
	{
		this.s=s;
	}
	/** Codes as in jalterix.Agent. */
	public byte[] handle(DeviceStandIn.Conn c,int command,int deviceID,byte[] data) throws DeviceStandIn.Fail
	{
		byte[] r;
		switch(command)
		{
		case 0x0001:
			c.kind=Tool.getInt(data,0,4);
			c.registered=true;
			return null;
		case 0x0002:
			c.registered=false;
			return null;
		case 0x0003:
			c.deviceID=deviceID;
			c.registered=true;
			r=new byte[16];
			DeviceStandIn.Dev d=s.dev(deviceID);
			long[] range=c.kind==7?s.vdsEvtRange:d==null?new long[2]:new long[]{d.firstIndex,d.firstIndex+d.events.size()};
			Tool.setValue(r,range[0],0,8);
			Tool.setValue(r,range[1],8,8);
			return r;
		case 0x0004:
			r=new byte[4+8*s.devices.size()];
			Tool.setValue(r,s.devices.size(),0,4);
			for(int i=0;i<s.devices.size();i++)
			{
				Tool.setValue(r,((DeviceStandIn.Dev)s.devices.get(i)).id,4+8*i,4);
				Tool.setValue(r,((DeviceStandIn.Dev)s.devices.get(i)).uid,8+8*i,4);
			}
			return r;
		case 0x0005:
			String host="127.0.0.1";
			r=new byte[4+(15+host.length())*s.devices.size()];
			Tool.setValue(r,s.devices.size(),0,4);
			for(int i=0,off=4;i<s.devices.size();i++,off+=15+host.length())
			{
				Tool.setValue(r,s.port,off,4);
				Tool.setValue(r,((DeviceStandIn.Dev)s.devices.get(i)).id,off+4,4);
				Tool.setValue(r,((DeviceStandIn.Dev)s.devices.get(i)).uid,off+8,4);
				Tool.setValue(r,host.length(),off+13,2);
				System.arraycopy(host.getBytes(),0,r,off+15,host.length());
			}
			return r;
		case 0x0006: // CMD_ADD_PRIMARY_IP: accepted, nothing kept
			return null;
		case 0x0007:
			return events(c,data);
		}
		throw new DeviceStandIn.Fail(2,command);
	}
	/** As many records from the start index as max allows and one reply holds. */
	byte[] events(DeviceStandIn.Conn c,byte[] data) throws DeviceStandIn.Fail
	{
		long start=Tool.getLong(data,0,8);
		int max=Tool.getInt(data,8,4),uid=Tool.getInt(data,12,4);
		DeviceStandIn.Dev d=null;
		for(int i=0;i<s.devices.size();i++)
			if(((DeviceStandIn.Dev)s.devices.get(i)).uid==uid)
				d=(DeviceStandIn.Dev)s.devices.get(i);
		if(d==null)
			d=s.dev(c.deviceID);
		if(d==null)
			throw new DeviceStandIn.Fail(3,uid);
		byte[] r=new byte[4096-Message.HEADER];
		int n=0,off=12;
		synchronized(d)
		{
			start=Math.max(start,d.firstIndex);
			for(long i=start;i<d.firstIndex+d.events.size()&&n<max;i++,n++)
			{
				byte[] e=(byte[])d.events.get((int)(i-d.firstIndex));
				if(off+e.length>r.length)
					break;
				System.arraycopy(e,0,r,off,e.length);
				off+=e.length;
			}
		}
		Tool.setValue(r,start,0,8);
		Tool.setValue(r,n,8,4);
		return Tool.getByte(r,0,off);
	}
}
