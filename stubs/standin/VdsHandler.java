// Stand-in for the host's VDS service behind the agent (not the real service): hardware and software providers, host HBAs, VDS events (0x03xx).
package standin;

import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tool.Tool;

public class VdsHandler implements DeviceStandIn.Handler
{
	static int ids;
	static class Obj
	{
		byte[] id=new byte[16];
		String name;
		int status=1,health=1,type;
		long size;
		ArrayList exts=new ArrayList();
		Obj(String name,long size)
		{
			this.name=name;
			this.size=size;
			id[0]=0x56;
			Tool.setValue(id,++ids,12,4);
		}
	}
	static class Ext
	{
		Obj drive;
		long size;
		Ext(Obj drive,long size) { this.drive=drive; this.size=size; }
	}
	static class Lun extends Obj
	{
		String unmask="";
		byte[] hint=new byte[51];
		ArrayList plexes=new ArrayList(),active=new ArrayList();
		Lun(String name,int type) { super(name,0); this.type=type; }
	}
	static class Part
	{
		long offset,size;
		int number;
		Part(int number,long offset,long size) { this.number=number; this.offset=offset; this.size=size; }
	}
	static class Disk extends Obj
	{
		int devType=7,style=1;
		ArrayList parts=new ArrayList();
		Disk(String name,long size) { super(name,0); this.size=size; }
	}
	static class Vol extends Obj
	{
		int fs=4;
		Disk disk;
		Part part;
		Obj plex=new Obj("",0);
		Vol(String name,Disk disk,Part part) { super(name,part.size); this.disk=disk; this.part=part; }
	}
	/** Record writer over a .def: fixed part, then strings appended with their offset and length set. */
	static class Rec
	{
		String def;
		byte[] b;
		Rec(String def,int fixed) { this.def=def; b=new byte[fixed]; }
		Rec set(String n,long v)
		{
			DriveHandler.set(b,def,n,v);
			return this;
		}
		Rec id(byte[] id,int off)
		{
			System.arraycopy(id,0,b,off,16);
			return this;
		}
		Rec str(String n,String v)
		{
			int at=b.length;
			b=Arrays.copyOf(b,at+v.length());
			System.arraycopy(v.getBytes(),0,b,at,v.length());
			set(n+"Offset",at);
			return set(n+"Length",v.length());
		}
		byte[] done()
		{
			if(EIObject.getDef(def).containsKey("length"))
				set("length",b.length);
			return b;
		}
	}
	static class VErr extends Exception
	{
		int st;
		VErr(int st) { this.st=st; }
	}
	static final long GB=1L<<30;
	static final int NOT_FOUND=1,NO_SPACE=2,BAD_ARG=3,DENIED=4,EVT_END=358;

	DeviceStandIn s;
	Obj hw=new Obj("HW Provider",0),sub=new Obj("Subsystem 0",0),sw=new Obj("SW Provider",0),pack=new Obj("Basic Pack",0);
	ArrayList drives=new ArrayList(),luns=new ArrayList(),ctrls=new ArrayList(),disks=new ArrayList(),vols=new ArrayList();
	ArrayList events=new ArrayList(),vdsConns=new ArrayList();
	long firstEvt=1;
	int lunNo;
	String[][] hosts={{"host-a","2100001B32A00001","2100001B32A00002"},{"host-b","2100001B32B00001"},{"","2100001B32C00001"}};

	public VdsHandler(DeviceStandIn s)
	{
		this.s=s;
		for(int i=0;i<6;i++)
			drives.add(new Obj("Drive "+i,72*GB));
		ctrls.add(new Obj("Controller A",0));
		ctrls.add(new Obj("Controller B",0));
		Lun l=newLun(11,new Object[]{drives.get(0),drives.get(1)},8*GB,1);
		l.unmask=hosts[0][1];
		l=newLun(13,new Object[]{drives.get(2),drives.get(3)},4*GB,2);
		((Obj)l.plexes.get(1)).status=5;
		l.health=3;
		Disk d=new Disk("Disk 0",80*GB);
		d.parts.add(new Part(1,1<<20,20*GB));
		d.parts.add(new Part(2,(1<<20)+20*GB,10*GB));
		disks.add(d);
		vols.add(new Vol("SYSTEM",d,(Part)d.parts.get(0)));
		vols.add(new Vol("DATA",d,(Part)d.parts.get(1)));
		d=new Disk("Disk 1",16*GB);
		d.style=2;
		d.parts.add(new Part(1,1<<20,8*GB));
		disks.add(d);
		d=new Disk("CD-ROM",0);
		d.devType=2;
		disks.add(d);
		event(1,"VDS service started");
		event(2,"Lun 1 plex 1 failed");
	}
	synchronized void event(int severity,String text)
	{
		byte[] e=new byte[18+text.length()];
		Tool.setValue(e,firstEvt+events.size(),0,8);
		Tool.setValue(e,System.currentTimeMillis()/1000,8,4);
		Tool.setValue(e,severity,12,2);
		Tool.setValue(e,1,14,2);
		Tool.setValue(e,text.length(),16,2);
		System.arraycopy(text.getBytes(),0,e,18,text.length());
		events.add(e);
		s.vdsEvtRange=new long[]{firstEvt,firstEvt+events.size()};
		Object[] all=vdsConns.toArray();
		for(int i=0;i<all.length;i++)
			if(s.conns.contains(all[i]))
				((DeviceStandIn.Conn)all[i]).notify(0x0310,0,e);
	}
	Lun newLun(int type,Object[] ds,long size,int plexCount)
	{
		Lun l=new Lun("Lun "+lunNo++,type);
		for(int p=0;p<plexCount;p++)
		{
			Obj plex=new Obj("",0);
			l.plexes.add(plex);
			plex.type=type;
			if(plexCount==1)
				for(int i=0;i<ds.length;i++)
					plex.exts.add(new Ext((Obj)ds[i],size/ds.length));
			else
				plex.exts.add(new Ext((Obj)ds[p],size));
		}
		l.active.add(ctrls.get(0));
		luns.add(l);
		return l;
	}
	public synchronized byte[] handle(final DeviceStandIn.Conn c,int command,int deviceID,byte[] data) throws DeviceStandIn.Fail
	{
		if(!vdsConns.contains(c))
			vdsConns.add(c);
		switch(command)
		{
		case 0x0300:
			int op=Tool.getInt(data,2,2);
			try {
				return vds(op,data);
			} catch (VErr e) {
				return head(op,e.st,0);
			}
		case 0x0301:
			return null;
		case 0x0302:
			long start=Tool.getLong(data,0,8);
			int max=Tool.getInt(data,8,4);
			if(start>=firstEvt+events.size())
				throw new DeviceStandIn.Fail(EVT_END,0);
			start=Math.max(start,firstEvt);
			byte[] b=new byte[10];
			int n=0;
			for(long i=start;i<firstEvt+events.size()&&n<max;i++,n++)
			{
				byte[] e=(byte[])events.get((int)(i-firstEvt));
				if(b.length+e.length>4000)
					break;
				b=cat(b,e);
			}
			Tool.setValue(b,start,0,8);
			Tool.setValue(b,n,8,2);
			return b;
		case 0x0303:
			new Thread()
			{
				public void run()
				{
					try { Thread.sleep(100); } catch (InterruptedException e) { }
					String[] all={""};
					for(int h=0;h<hosts.length;h++)
						all=(String[])cat(all,Arrays.copyOfRange(hosts[h],1,hosts[h].length));
					c.notify(0x0311,0,hba(all));
					for(int h=0;h<hosts.length-1;h++)
						c.notify(0x0311,0,hba(hosts[h]));
				}
			}.start();
			return null;
		}
		throw new DeviceStandIn.Fail(2,command);
	}
	static byte[] hba(String[] host)
	{
		byte[] b=new byte[4+host[0].length()+8*(host.length-1)];
		Tool.setValue(b,host[0].length(),0,2);
		System.arraycopy(host[0].getBytes(),0,b,2,host[0].length());
		Tool.setValue(b,host.length-1,2+host[0].length(),2);
		for(int i=1;i<host.length;i++)
			Tool.setValue(b,Long.parseUnsignedLong(host[i],16),4+host[0].length()+8*(i-1),8);
		return b;
	}
	static byte[] cat(byte[] a,byte[] b)
	{
		byte[] r=Arrays.copyOf(a,a.length+b.length);
		System.arraycopy(b,0,r,a.length,b.length);
		return r;
	}
	static Object[] cat(Object[] a,Object[] b)
	{
		Object[] r=Arrays.copyOf(a,a.length+b.length);
		System.arraycopy(b,0,r,a.length,b.length);
		return r;
	}
	static byte[] head(int op,int status,int size)
	{
		byte[] b=new byte[12+size];
		Tool.setValue(b,op,2,2);
		Tool.setValue(b,status,4,4);
		return b;
	}
	/** Style A: 2-byte count at 12, records from 14; style B: 4-byte count at 12, records from 16. */
	static byte[] list(int op,List recs,boolean styleA)
	{
		byte[] b=head(op,0,styleA?2:4);
		Tool.setValue(b,recs.size(),12,styleA?2:4);
		for(int i=0;i<recs.size();i++)
			b=cat(b,(byte[])recs.get(i));
		return b;
	}
	static Obj find(List l,byte[] d,int off) throws VErr
	{
		for(int i=0;i<l.size();i++)
			if(Arrays.equals(((Obj)l.get(i)).id,Arrays.copyOfRange(d,off,off+16)))
				return (Obj)l.get(i);
		throw new VErr(NOT_FOUND);
	}
	long used(Obj drive)
	{
		long u=0;
		for(int i=0;i<luns.size();i++)
		{
			Lun l=(Lun)luns.get(i);
			for(int p=0;p<l.plexes.size();p++)
			{
				List ex=((Obj)l.plexes.get(p)).exts;
				for(int e=0;e<ex.size();e++)
					if(((Ext)ex.get(e)).drive==drive)
						u+=((Ext)ex.get(e)).size;
			}
		}
		return u;
	}
	static long size(Obj plex)
	{
		long sz=0;
		for(int e=0;e<plex.exts.size();e++)
			sz+=((Ext)plex.exts.get(e)).size;
		return sz;
	}
	static byte[] extent(Obj drive,Lun lun,long size)
	{
		Rec r=new Rec("vdsExtent.def",44).id(drive.id,0).set("size",size).set("Used",lun==null?0:1);
		if(lun!=null)
			r.id(lun.id,16);
		return r.b;
	}
	List drivesOf(Obj plex)
	{
		ArrayList rc=new ArrayList();
		for(int e=0;e<plex.exts.size();e++)
			if(!rc.contains(((Ext)plex.exts.get(e)).drive))
				rc.add(((Ext)plex.exts.get(e)).drive);
		return rc;
	}
	List driveList(byte[] d,int countOff,int countLen) throws VErr
	{
		ArrayList rc=new ArrayList();
		for(int i=0,n=Tool.getInt(d,countOff,countLen);i<n;i++)
			rc.add(find(drives,d,countOff+countLen+16*i));
		return rc;
	}
	byte[] vds(int op,byte[] d) throws VErr
	{
		ArrayList recs=new ArrayList();
		Lun lun=null;
		if(op>=0x200&&op<0x300)
			lun=(Lun)find(luns,d,36);
		switch(op)
		{
		case 0x091:
			recs.add(new Rec("vdsprovider.def",44).id(hw.id,4).str("Name",hw.name).str("Version","1.0").done());
			return list(op,recs,true);
		case 0x092:
			recs.add(new Rec("vdsSubSystem.def",60).id(sub.id,4).str("FriendlyName",sub.name).str("Identification","SUB-0001")
				.set("status",1).set("Health",1).set("MaxNumberOfControllers",ctrls.size()).set("RebuildPriority",8).done());
			return list(op,recs,true);
		case 0x093:
			for(int i=0;i<drives.size();i++)
			{
				Obj dr=(Obj)drives.get(i);
				recs.add(new Rec("vdsDrive.def",60).id(dr.id,4).set("size",dr.size).str("FriendlyName",dr.name)
					.str("Identification","SN-D"+i).set("status",dr.status).set("Health",dr.health).set("SlotNumber",i).done());
			}
			return list(op,recs,true);
		case 0x094:
			for(int i=0;i<luns.size();i++)
			{
				Lun l=(Lun)luns.get(i);
				recs.add(new Rec("vdsLun.def",74).id(l.id,4).set("LUNSize",size((Obj)l.plexes.get(0))).str("FriendlyName",l.name)
					.str("Identification","SN-"+l.name).str("UnmaskingList",l.unmask).set("type",l.type).set("status",l.status)
					.set("Health",l.health).set("RebuildPriority",Tool.getInt(l.hint,40,2)).done());
			}
			return list(op,recs,true);
		case 0x095:
			Obj drive=find(drives,d,36);
			for(int i=0;i<luns.size();i++)
			{
				Lun l=(Lun)luns.get(i);
				for(int p=0;p<l.plexes.size();p++)
					for(int e=0;e<((Obj)l.plexes.get(p)).exts.size();e++)
					{
						Ext x=(Ext)((Obj)l.plexes.get(p)).exts.get(e);
						if(x.drive==drive)
							recs.add(extent(drive,l,x.size));
					}
			}
			if(drive.size>used(drive))
				recs.add(extent(drive,null,drive.size-used(drive)));
			return list(op,recs,true);
		case 0x096:
			for(int i=0;i<ctrls.size();i++)
			{
				Obj c=(Obj)ctrls.get(i);
				recs.add(new Rec("vdsController.def",46).id(c.id,4).str("FriendlyName",c.name).str("Identification","SN-C"+i)
					.set("status",c.status).set("Health",c.health).set("NumberOfPorts",2).done());
			}
			return list(op,recs,true);
		case 0x097:
			lun=(Lun)find(luns,d,36);
			for(int i=0;i<lun.plexes.size();i++)
			{
				Obj p=(Obj)lun.plexes.get(i);
				recs.add(new Rec("vdsLunPlex.def",50).id(p.id,0).set("size",size(p)).set("type",p.type).set("status",p.status)
					.set("Health",p.health).set("StripeSize",Tool.getInt(lun.hint,36,4)).b);
			}
			return list(op,recs,true);
		case 0x098:
			lun=(Lun)find(luns,d,36);
			Obj plex=find(lun.plexes,d,52);
			for(int e=0;e<plex.exts.size();e++)
				recs.add(extent(((Ext)plex.exts.get(e)).drive,lun,((Ext)plex.exts.get(e)).size));
			return list(op,recs,true);
		case 0x099:
			Obj con=find(ctrls,d,36);
			for(int i=0;i<luns.size();i++)
				if(((Lun)luns.get(i)).active.contains(con))
					recs.add(((Lun)luns.get(i)).id);
			return list(op,recs,true);
		case 0x120:
			int ul=Tool.getInt(d,48,4),n=Tool.getInt(d,52,4),type=Tool.getInt(d,36,2);
			long size=Tool.getLong(d,40,8);
			ArrayList ds=new ArrayList();
			for(int i=0;i<n;i++)
				ds.add(find(drives,d,d.length-16*(n-i)));
			if(n==0||size<=0)
				throw new VErr(BAD_ARG);
			int plexes=type==13&&n>=2?2:1;
			for(int i=0;i<n;i++)
				if(((Obj)ds.get(i)).size-used((Obj)ds.get(i))<(plexes==2?size:size/n))
					throw new VErr(NO_SPACE);
			lun=newLun(type,ds.toArray(),size,plexes);
			lun.unmask=new String(d,56,ul);
			System.arraycopy(d,56+ul,lun.hint,0,Math.min(51,d.length-56-ul-16*n));
			event(1,lun.name+" created");
			return head(op,0,0);
		case 0x200:
			luns.remove(lun);
			event(1,lun.name+" deleted");
			return head(op,0,0);
		case 0x201:
			Lun src=(Lun)find(luns,d,84);
			if(src==lun)
				throw new VErr(BAD_ARG);
			lun.plexes.addAll(src.plexes);
			luns.remove(src);
			event(1,src.name+" added as plex of "+lun.name);
			return head(op,0,0);
		case 0x202:
			plex=find(lun.plexes,d,84);
			if(lun.plexes.size()==1)
				throw new VErr(DENIED);
			lun.plexes.remove(plex);
			event(1,"Plex removed from "+lun.name);
			return head(op,0,0);
		case 0x203:
			List cand=drivesOf((Obj)lun.plexes.get(0));
			List more=driveList(d,52,2);
			long max=0;
			for(int i=0;i<more.size();i++)
				if(!cand.contains(more.get(i)))
					cand.add(more.get(i));
			for(int i=0;i<cand.size();i++)
				max+=((Obj)cand.get(i)).size-used((Obj)cand.get(i));
			byte[] r=head(op,0,8);
			Tool.setValue(r,max,12,8);
			return r;
		case 0x204:
			extend(lun,Tool.getLong(d,52,8),driveList(d,60,2));
			event(1,lun.name+" extended");
			return head(op,0,0);
		case 0x205:
			return cat(head(op,0,0),lun.hint);
		case 0x206:
			System.arraycopy(d,52,lun.hint,0,51);
			event(1,"Hints applied to "+lun.name);
			return head(op,0,0);
		case 0x207:
			lun.status=Tool.getInt(d,52,2);
			event(1,lun.name+" status set to "+lun.status);
			return head(op,0,0);
		case 0x208:
			lun.unmask=new String(d,54,Tool.getInt(d,52,2));
			event(1,lun.name+" unmasking list set");
			return head(op,0,0);
		case 0x209:
			for(int i=0;i<lun.active.size();i++)
				recs.add(((Obj)lun.active.get(i)).id);
			return list(op,recs,true);
		case 0x210:
			int na=Tool.getInt(d,52,2);
			lun.active.clear();
			for(int i=0;i<na;i++)
				lun.active.add(find(ctrls,d,56+16*i));
			event(1,lun.name+" associated with "+na+" controller(s)");
			return head(op,0,0);
		case 0x212:
			long cut=Tool.getLong(d,52,8);
			if(cut<=0||cut>=size((Obj)lun.plexes.get(0)))
				throw new VErr(BAD_ARG);
			for(int p=0;p<lun.plexes.size();p++)
			{
				List ex=((Obj)lun.plexes.get(p)).exts;
				for(long left=cut;left>0;)
				{
					Ext x=(Ext)ex.get(ex.size()-1);
					long t=Math.min(left,x.size);
					x.size-=t;
					left-=t;
					if(x.size==0)
						ex.remove(x);
				}
			}
			event(1,lun.name+" shrunk");
			return head(op,0,0);
		case 0x213:
			lun.status=lun.health=1;
			for(int p=0;p<lun.plexes.size();p++)
				((Obj)lun.plexes.get(p)).status=((Obj)lun.plexes.get(p)).health=1;
			event(1,lun.name+" recovered");
			return head(op,0,0);
		case 0x400:
			recs.add(new Rec("vdsprovider.def",44).id(sw.id,4).str("Name",sw.name).str("Version","1.0").done());
			return list(op,recs,true);
		case 0x401:
			recs.add(new Rec("vdsPack.def",36).id(pack.id,4).str("Name",pack.name).set("PackStatus",1).done());
			return list(op,recs,true);
		case 0x402:
			for(int i=0;i<disks.size();i++)
			{
				Disk k=(Disk)disks.get(i);
				recs.add(new Rec("vdsDisk.def",68).id(k.id,0).set("Status",1).set("Health",1).set("DeviceType",k.devType).set("MediaType",12)
					.set("Size",k.size).set("BytesperSector",512).set("SectorsperTrack",63).set("BusType",8).set("PartitionStyle",k.style).b);
			}
			return list(op,recs,true);
		case 0x403:
			Disk k=(Disk)find(disks,d,36);
			if(!k.parts.isEmpty())
				throw new VErr(DENIED);
			k.style=Tool.getInt(d,52,4);
			event(1,k.name+" converted to style "+k.style);
			return head(op,0,0);
		case 0x404:
			k=(Disk)find(disks,d,36);
			for(int i=0;i<k.parts.size();i++)
			{
				Part p=(Part)k.parts.get(i);
				recs.add(new Rec("vdsPartition.def",28).set("Style",k.style).set("number",p.number).set("offset",p.offset).set("size",p.size).b);
			}
			return list(op,recs,false);
		case 0x406:
			k=(Disk)find(disks,d,36);
			if(d.length==60)
			{
				for(int i=vols.size()-1;i>=0;i--)
					if(((Vol)vols.get(i)).disk==k)
						vols.remove(i);
				k.parts.clear();
				k.style=0;
				event(1,k.name+" cleaned");
				return head(op,0,0);
			}
			Part p=part(k,Tool.getLong(d,52,8));
			k.parts.remove(p);
			for(int i=vols.size()-1;i>=0;i--)
				if(((Vol)vols.get(i)).part==p)
					vols.remove(i);
			event(1,"Partition "+p.number+" of "+k.name+" deleted");
			return head(op,0,0);
		case 0x407:
			k=(Disk)find(disks,d,36);
			p=part(k,Tool.getLong(d,52,8));
			String label=new String(d,76,Tool.getInt(d,72,4));
			Vol v=null;
			for(int i=0;i<vols.size();i++)
				if(((Vol)vols.get(i)).part==p)
					v=(Vol)vols.get(i);
			if(v==null)
				vols.add(v=new Vol(label,k,p));
			v.name=label;
			v.fs=Tool.getInt(d,64,2);
			event(1,"Partition "+p.number+" of "+k.name+" formatted as "+label);
			return head(op,0,0);
		case 0x409:
			for(int i=0;i<vols.size();i++)
			{
				v=(Vol)vols.get(i);
				recs.add(new Rec("vdsVolume.def",60).id(v.id,4).set("Type",10).set("Status",1).set("Health",1).set("size",v.size)
					.set("FileSystemType",v.fs).str("Name",v.name).done());
			}
			return list(op,recs,false);
		case 0x410:
			v=(Vol)find(vols,d,36);
			recs.add(new Rec("vdsVolumePlex.def",48).id(v.plex.id,0).set("type",10).set("status",1).set("Health",1).set("size",v.size)
				.set("NumberOfMembers",1).b);
			return list(op,recs,false);
		}
		throw new VErr(DENIED);
	}
	static Part part(Disk k,long offset) throws VErr
	{
		for(int i=0;i<k.parts.size();i++)
			if(((Part)k.parts.get(i)).offset==offset)
				return (Part)k.parts.get(i);
		throw new VErr(NOT_FOUND);
	}
	/** Adds size bytes to every plex: plex 0 on the given drives (else its own), the others on their own drives. */
	void extend(Lun lun,long size,List given) throws VErr
	{
		HashMap taken=new HashMap();
		ArrayList plan=new ArrayList();
		for(int p=0;p<lun.plexes.size();p++)
		{
			Obj plex=(Obj)lun.plexes.get(p);
			List cand=p==0&&!given.isEmpty()?given:drivesOf(plex);
			long left=size;
			for(int i=0;i<cand.size()&&left>0;i++)
			{
				Obj dr=(Obj)cand.get(i);
				long t0=taken.containsKey(dr)?((Long)taken.get(dr)).longValue():0;
				long t=Math.min(left,dr.size-used(dr)-t0);
				if(t<=0)
					continue;
				taken.put(dr,new Long(t0+t));
				plan.add(new Object[]{plex,new Ext(dr,t)});
				left-=t;
			}
			if(left>0||size<=0)
				throw new VErr(NO_SPACE);
		}
		for(int i=0;i<plan.size();i++)
			((Obj)((Object[])plan.get(i))[0]).exts.add(((Object[])plan.get(i))[1]);
	}
}
