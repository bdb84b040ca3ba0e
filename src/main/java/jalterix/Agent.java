package jalterix;

import jalterix.message.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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
	public void checkVDSSupport() throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void login() throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void logout() throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void register(int mask) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void getAllComm() throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public ArrayList getAllDevices(int type) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void addPrimaryIP(String ip,int port) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public long getEvent(long start,int max,List out,int uid) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public long getVdsEvent(long start,int max,List out) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void ndPassThrough(byte[] cmd,byte[] out,int flag) throws AgentException
	{
		throw new UnsupportedOperationException("not yet");
	}
	public void sendGetAllHbaNotify()
	{
		throw new UnsupportedOperationException("not yet");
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
