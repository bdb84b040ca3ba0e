package jalterix;

import jalterix.event.Event;
import jalterix.message.Message;
import jalterix.vds.event.VdsEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tool.Tool;

/**
 * One session with an agent: kind 4 for a device or root agent, 7 for VDS. Each request is a
 * Message (see Message.build) answered by one reply with the same sequence number.
 */
public class Agent
{
	/** Told of link-down (902) and enclosure changes (65537). */
	public interface Handler
	{
		void notifyCall(int code,int arg1,int arg2);
	}
	public boolean useSSL;
	public volatile boolean IO_DOWN;
	public Device device;
	public ArrayList devices=new ArrayList();
	public String ip;
	public int port;
	public byte kind;
	public long earliestEvtIndex,curEvtIndex;
	public Observable evtObservable=new Observable()
	{
		public void notifyObservers(Object arg)
		{
			setChanged();
			super.notifyObservers(arg);
		}
	};
	public Handler handler;
	/** Session commands (0x00xx) and the device event notification. */
	public static final int CMD_LOGIN=0x0001,CMD_LOGOUT=0x0002,CMD_REGISTER=0x0003,CMD_GET_ALL_COMM=0x0004,
		CMD_GET_ALL_DEVICES=0x0005,CMD_ADD_PRIMARY_IP=0x0006,CMD_GET_EVENT=0x0007,NOTIFY_EVENT=0x0001;
	IOService io;
	int seq;

	public Agent(String ip,int port,byte kind,boolean ssl) throws IOException
	{
		this.ip=ip;
		this.port=port;
		this.kind=kind;
		this.useSSL=ssl;
		io=new IOService(this,ip,port);
	}
	/** Sends one request and returns the reply; a non-zero reply status is thrown. */
	public Message send(int command,int deviceID,byte[] data) throws AgentException
	{
		Message m;
		synchronized(this)
		{
			if(++seq==0)
				seq=1;
			m=io.sendAndReceive(Message.build(command,deviceID,seq,0,0,data));
		}
		if(m.status!=0)
			throw new AgentException(m.status,m.addStatus);
		return m;
	}
	public void close()
	{
		io.close();
	}
	/** VDS agent commands (0x03xx); VDS event and HBA notification codes. */
	static final int VDS_PASS_THROUGH=0x0300,VDS_CHECK_SUPPORT=0x0301,VDS_GET_EVENT=0x0302,VDS_GET_ALL_HBA=0x0303;
	public static final int VDS_EVENT_NOTIFY=0x0310,VDS_HBA_NOTIFY=0x0311;
	public HBAListener hbaListener;
	/** Fails with status 371 or 348 where the agent has no VDS service. */
	public void checkVDSSupport() throws AgentException
	{
		send(VDS_CHECK_SUPPORT,0,null);
	}
	/** Data: kind (4). The agent then sends this session the notifications of all its devices. */
	public void login() throws AgentException
	{
		send(CMD_LOGIN,0,Device.ints(new int[]{kind}));
	}
	public void logout() throws AgentException
	{
		send(CMD_LOGOUT,0,null);
	}
	/** Notifications of this device only (0: all); reply: earliest (8) and next (8) event index. */
	public void register(int deviceID) throws AgentException
	{
		Message m=send(CMD_REGISTER,deviceID,null);
		earliestEvtIndex=Tool.getLong(m.data,0,8);
		curEvtIndex=Tool.getLong(m.data,8,8);
	}
	/** Reply: count (4), then per device its id (4) and uid (4). */
	public void getAllComm() throws AgentException
	{
		Message m=send(CMD_GET_ALL_COMM,0,null);
		devices.clear();
		int n=Tool.getInt(m.data,0,4);
		for(int i=0;i<n;i++)
			devices.add(new Device(this,Tool.getInt(m.data,4+8*i,4),Tool.getInt(m.data,8+8*i,4)));
	}
	/**
	 * The devices behind a root agent, as DeviceEntry. Reply: count (4), then per device port (4),
	 * id (4), uid (4), ssl (1), host (string).
	 */
	public ArrayList getAllDevices(int type) throws AgentException
	{
		byte[] b=send(CMD_GET_ALL_DEVICES,0,Device.ints(new int[]{type})).data;
		ArrayList rc=new ArrayList();
		int n=Tool.getInt(b,0,4),off=4;
		for(int i=0;i<n;i++)
		{
			int len=Tool.getInt(b,off+13,2);
			rc.add(new DeviceEntry(new String(b,off+15,len),Tool.getInt(b,off,4),Tool.getInt(b,off+4,4),
				Tool.getInt(b,off+8,4),b[off+12]!=0));
			off+=15+len;
		}
		return rc;
	}
	/** Data: port (4), host (string). */
	public void addPrimaryIP(String ip,int port) throws AgentException
	{
		ByteArrayOutputStream d=new ByteArrayOutputStream();
		d.writeBytes(Device.ints(new int[]{port}));
		d.writeBytes(Device.str(ip));
		send(CMD_ADD_PRIMARY_IP,0,d.toByteArray());
	}
	/**
	 * Appends up to max events of the device with this uid, from index start on, to out; returns the
	 * index of the first one (the earliest kept when start is older). Asks page by page, as many
	 * records as fit one reply: request start (8), max (4), uid (4); reply first index (8), count (4),
	 * records (see Event).
	 */
	public long getEvent(long start,int max,List out,int uid) throws AgentException
	{
		long first=start;
		for(int got=0;got<max;)
		{
			byte[] d=new byte[16];
			Tool.setValue(d,start,0,8);
			Tool.setValue(d,max-got,8,4);
			Tool.setValue(d,uid,12,4);
			byte[] b=send(CMD_GET_EVENT,0,d).data;
			int n=Tool.getInt(b,8,4);
			if(n==0)
				break;
			if(got==0)
				first=Tool.getLong(b,0,8);
			for(int i=0,off=12;i<n;i++)
			{
				Event e=new Event(b,off);
				out.add(e);
				off+=e.length;
				start=e.index+1;
			}
			got+=n;
		}
		return first;
	}
	/** Every event of the device from start on, page by page until a page adds nothing. */
	public ArrayList getAllEvents(long start,int uid) throws AgentException
	{
		ArrayList evts=new ArrayList();
		for(int n=-1;evts.size()!=n;)
		{
			n=evts.size();
			start=getEvent(start,1024,evts,uid)+evts.size()-n;
		}
		return evts;
	}
	/** Request start (8), max (4); reply first index (8), count (2), VdsEvent records. */
	public long getVdsEvent(long start,int max,List out) throws AgentException
	{
		byte[] req=new byte[12];
		Tool.setValue(req,start,0,8);
		Tool.setValue(req,max,8,4);
		byte[] d=send(VDS_GET_EVENT,0,req).data;
		int n=Tool.getInt(d,8,2);
		for(int i=0,off=10;i<n;i++)
		{
			VdsEvent e=new VdsEvent(d,off);
			out.add(e);
			off+=e.size;
		}
		return Tool.getLong(d,0,8);
	}
	public void ndPassThrough(byte[] cmd,byte[] out,int flag) throws AgentException
	{
		byte[] d=send(VDS_PASS_THROUGH,0,cmd).data;
		System.arraycopy(d,0,out,0,Math.min(d.length,out.length));
	}
	/** The HBA notifications follow the reply. */
	public void sendGetAllHbaNotify()
	{
		try {
			send(VDS_GET_ALL_HBA,0,null);
		} catch (AgentException e) {
			e.printStackTrace();
		}
	}
	/** Makes the VdsEvent of a VDS notification (0x03xx) for evtObservable, or null; HBA data goes to hbaListener. */
	Object vdsNotify(Message m)
	{
		if(m.command==VDS_EVENT_NOTIFY)
		{
			VdsEvent e=new VdsEvent(m.data,0);
			curEvtIndex=e.index+1;
			return e;
		}
		if(m.command==VDS_HBA_NOTIFY&&hbaListener!=null)
			hbaListener.hbaNotify(m.data);
		return null;
	}
	public void addEvtListener(Observer o)
	{
		evtObservable.addObserver(o);
	}
	public void removeAllEvtListener()
	{
		evtObservable.deleteObservers();
	}
}
