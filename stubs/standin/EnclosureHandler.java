// Stand-in for the device's enclosure side (commands 0x04xx): SAF-TE/SES units, devices, thresholds, statistics.
package standin;

import java.util.ArrayList;
import java.util.HashMap;

import tool.Tool;

public class EnclosureHandler implements DeviceStandIn.Handler
{
	/** One enclosure device: value in tenths of C, mV or fan RPM/100; thresholds cur low, high, def low, high. */
	static class Dev
	{
		int type,base,amp,status;
		String name;
		int[] thr;
		Dev(int type,String name,int base,int amp,int[] def)
		{
			this.type=type;
			this.name=name;
			this.base=base;
			this.amp=amp;
			if(def!=null)
				thr=new int[]{def[0],def[1],def[0],def[1]};
		}
		int value()
		{
			return base==-1?-1:base+(int)Math.round(amp*Math.sin(System.currentTimeMillis()/4000.0+name.length()));
		}
	}
	static class Unit
	{
		int no,type,channel,id,state;
		ArrayList devs=new ArrayList();
		Unit(int no,int type,int channel,int id)
		{
			this.no=no;
			this.type=type;
			this.channel=channel;
			this.id=id;
		}
		Unit add(Dev d)
		{
			devs.add(d);
			return this;
		}
	}
	/** Statistics counters of one device, advanced with the clock on each read. */
	static class Stats
	{
		long reset=System.currentTimeMillis(),last=reset;
		double read,written,cacheReads,cacheWrites,missReads,missWrites;
		void advance()
		{
			long now=System.currentTimeMillis();
			double dt=(now-last)/1000.0,t=now/1000.0;
			last=now;
			double sectors=(8+5*Math.sin(t/5))*2048*dt,req=(400+150*Math.sin(t/3))*dt,miss=0.2+0.15*Math.sin(t/7);
			read+=sectors*0.6;
			written+=sectors*0.4;
			cacheReads+=req*0.7;
			cacheWrites+=req*0.3;
			missReads+=req*0.7*miss;
			missWrites+=req*0.3*miss;
		}
	}
	DeviceStandIn s;
	HashMap units=new HashMap(),stats=new HashMap();

	public EnclosureHandler(DeviceStandIn s)
	{
		this.s=s;
	}
	/** A cache dirty block count between 0 and total that moves with the clock (page 3/1). */
	public static int dirtyBlocks(int total)
	{
		return (int)(total*(0.35+0.25*Math.sin(System.currentTimeMillis()/5000.0)));
	}
	synchronized ArrayList units(int deviceID)
	{
		ArrayList l=(ArrayList)units.get(new Integer(deviceID));
		if(l==null)
		{
			l=new ArrayList();
			l.add(new Unit(1,2,0,0).add(new Dev(2,"Controller Fan 0",177,3,null)).add(new Dev(2,"Controller Fan 1",175,4,null))
				.add(new Dev(3,"CPU Temperature Sensor",415,10,new int[]{50,900})).add(new Dev(3,"Board1 Temperature Sensor",500,8,new int[]{50,800}))
				.add(new Dev(5,"+3.3V Voltage Sensor",3368,15,new int[]{2900,3600})).add(new Dev(5,"+5V Voltage Sensor",5126,20,new int[]{4500,5500}))
				.add(new Dev(5,"+12V Voltage Sensor",12381,40,new int[]{10800,13200})).add(new Dev(11,"Battery-Backup Battery",-1,0,null)));
			Unit u=new Unit(2,4,0,14).add(new Dev(1,"Power Supply 0",-1,0,null)).add(new Dev(1,"Power Supply 1",-1,0,null))
				.add(new Dev(2,"Cooling Fan 0",52,2,null)).add(new Dev(2,"Cooling Fan 1",53,2,null)).add(new Dev(3,"Temperature Sensor 0",310,10,new int[]{0,550}));
			for(int i=0;i<4;i++)
				u.add(new Dev(17,"Slot "+i,-1,0,null));
			l.add(u);
			l.add(new Unit(3,4,1,14).add(new Dev(1,"Power Supply 0",-1,0,null)).add(new Dev(2,"Cooling Fan 0",51,2,null)).add(new Dev(3,"Temperature Sensor 0",300,10,new int[]{0,550})));
			units.put(new Integer(deviceID),l);
		}
		return l;
	}
	/** Takes a unit out of the enclosure (as if unplugged). */
	public synchronized void removeUnit(int deviceID,int no)
	{
		units(deviceID).remove(unit(deviceID,no));
	}
	synchronized Unit unit(int deviceID,int no)
	{
		ArrayList l=units(deviceID);
		for(int i=0;i<l.size();i++)
			if(((Unit)l.get(i)).no==no)
				return (Unit)l.get(i);
		return null;
	}
	Dev dev(int deviceID,byte[] data) throws DeviceStandIn.Fail
	{
		Unit u=unit(deviceID,Tool.getInt(data,0,4));
		int i=Tool.getInt(data,4,4);
		if(u==null||i<0||i>=u.devs.size())
			throw new DeviceStandIn.Fail(3,0);
		return (Dev)u.devs.get(i);
	}
	synchronized Stats stats(int deviceID)
	{
		Stats st=(Stats)stats.get(new Integer(deviceID));
		if(st==null)
			stats.put(new Integer(deviceID),st=new Stats());
		st.advance();
		return st;
	}
	public synchronized byte[] handle(DeviceStandIn.Conn c,int command,int deviceID,byte[] data) throws DeviceStandIn.Fail
	{
		switch(command)
		{
		case 0x401:
		{
			ArrayList l=units(deviceID);
			byte[] b=new byte[4000];
			Tool.setValue(b,l.size(),0,4);
			int off=4;
			for(int i=0;i<l.size();i++)
			{
				Unit u=(Unit)l.get(i);
				int[] f={u.type,u.channel,u.id,u.state,u.no,u.devs.size()};
				for(int k=0;k<6;k++,off+=4)
					Tool.setValue(b,f[k],off,4);
				for(int j=0;j<u.devs.size();j++,off+=54)
				{
					Dev d=(Dev)u.devs.get(j);
					Tool.setValue(b,u.no,off,4);
					Tool.setValue(b,j,off+4,4);
					Tool.setValue(b,d.type,off+8,4);
					b[off+13]=1;
					if(d.type==2)
						Tool.setValue(b,100,off+18,4);
					byte[] n=d.name.getBytes();
					System.arraycopy(n,0,b,off+22,n.length);
				}
			}
			return Tool.getByte(b,0,off);
		}
		case 0x402:
		{
			Dev d=dev(deviceID,data);
			byte[] b=new byte[52];
			int v=d.value();
			Tool.setValue(b,v,32,4);
			int st=d.status;
			if(d.thr!=null)
			{
				for(int k=0;k<4;k++)
					Tool.setValue(b,d.thr[k],36+4*k,4);
				if(d.thr[1]!=-1&&v>d.thr[1])
					st|=2;
				if(d.thr[0]!=-1&&v<d.thr[0])
					st|=4;
			}
			Tool.setValue(b,st,0,4);
			return b;
		}
		case 0x403:
		{
			int[] r=((ControllerHandler)s.handlers[1]).redundant(deviceID);
			byte[] b=new byte[8];
			Tool.setValue(b,r[0],0,4);
			Tool.setValue(b,r[1],4,4);
			return b;
		}
		case 0x404:
		{
			Unit u=unit(deviceID,Tool.getInt(data,0,4));
			if(u==null)
				throw new DeviceStandIn.Fail(3,0);
			byte[] b=new byte[8];
			Tool.setValue(b,u.type,0,4);
			Tool.setValue(b,u.devs.size(),6,2);
			return b;
		}
		case 0x405:
		{
			Dev d=dev(deviceID,data);
			int lo=Tool.getInt(data,8,4),hi=Tool.getInt(data,12,4);
			if(d.thr==null||lo!=-1&&hi!=-1&&lo>=hi)
				throw new DeviceStandIn.Fail(3,0);
			d.thr[0]=lo;
			d.thr[1]=hi;
			return null;
		}
		case 0x406:
		{
			int page=Tool.getInt(data,0,4);
			Stats st=stats(deviceID);
			byte[] b;
			if(page==2)
			{
				b=new byte[180];
				Tool.setValue(b,(st.last-st.reset)/100,20,4);
				Tool.setValue(b,(long)st.read,28,4);
				Tool.setValue(b,(long)st.written,36,4);
			}
			else if(page==4)
			{
				b=new byte[92];
				double[] f={st.cacheReads,st.cacheWrites,st.missReads,st.missWrites};
				for(int k=0;k<4;k++)
					Tool.setValue(b,(long)f[k],20+4*k,4);
			}
			else
				throw new DeviceStandIn.Fail(3,page);
			Tool.setValue(b,page,0,4);
			Tool.setValue(b,b.length-20,4,4);
			return b;
		}
		case 0x407:
			stats.remove(new Integer(deviceID));
			return null;
		}
		throw new DeviceStandIn.Fail(2,command);
	}
}
