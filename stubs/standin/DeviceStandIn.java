// Stand-in for the RAID device and its agent (not the real firmware or agent): a plain program
// that listens on loopback, keeps a small device in memory and answers the client's requests.
package standin;

import jalterix.message.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import tool.Tool;

public class DeviceStandIn
{
	/** Answers the requests of one range of command codes; returns the reply data. */
	public interface Handler
	{
		byte[] handle(Conn c,int command,int deviceID,byte[] data) throws Fail;
	}
	/** A refused request: the reply carries this status. */
	public static class Fail extends Exception
	{
		public int status,addStatus;
		public Fail(int status,int addStatus)
		{
			super("status "+status);
			this.status=status;
			this.addStatus=addStatus;
		}
	}
	/** One client connection. */
	public class Conn implements Runnable
	{
		public Socket so;
		public boolean rootAgent;
		/** What the connection logged in as (kind 4 device/root agent, 7 VDS), and its device. */
		public int kind,deviceID;
		public boolean registered;
		OutputStream out;
		Conn(Socket so,boolean rootAgent) throws IOException
		{
			this.so=so;
			this.rootAgent=rootAgent;
			out=so.getOutputStream();
		}
		/** One message a write; a short gap after it so the client reads each on its own. */
		public synchronized void send(byte[] msg)
		{
			try {
				out.write(msg);
				out.flush();
				Thread.sleep(25);
			} catch (Exception e) {
				close();
			}
		}
		public void notify(int code,int deviceID,byte[] data)
		{
			send(Message.build(code,deviceID,0,0,0,data));
		}
		public void close()
		{
			try { so.close(); } catch (IOException e) { }
			synchronized(conns) { conns.remove(this); }
		}
		public void run()
		{
			try {
				DataInputStream in=new DataInputStream(so.getInputStream());
				byte[] head=new byte[Message.HEADER];
				while(true)
				{
					in.readFully(head);
					int len=Tool.getInt(head,0,4);
					byte[] raw=new byte[len];
					System.arraycopy(head,0,raw,0,head.length);
					in.readFully(raw,head.length,len-head.length);
					Message m=new Message(raw);
					byte[] reply;
					int status=0,add=0;
					try {
						reply=handler(m.command).handle(this,m.command,m.deviceID,m.data);
					} catch (Fail f) {
						reply=null;
						status=f.status;
						add=f.addStatus;
					} catch (RuntimeException e) {
						e.printStackTrace();
						reply=null;
						status=1;
					}
					send(Message.build(m.command,m.deviceID,m.seq,status,add,reply));
				}
			} catch (IOException e) {
			}
			close();
		}
	}

	/** Handlers by the high byte of the command code (0x00 session, 0x01 device, ...). */
	public Handler[] handlers=new Handler[256];
	public final List conns=new ArrayList();
	public int port,rootPort,sslPort;
	List servers=new ArrayList();

	Handler handler(int command) throws Fail
	{
		Handler h=handlers[(command>>8)&0xff];
		if(h==null)
			throw new Fail(2,command);
		return h;
	}
	/** Sends a notification to every connection that registered for the device. */
	public void notifyAll(int code,int deviceID,byte[] data)
	{
		Object[] all;
		synchronized(conns) { all=conns.toArray(); }
		for(int i=0;i<all.length;i++)
		{
			Conn c=(Conn)all[i];
			if(c.registered&&(c.deviceID==deviceID||c.rootAgent))
				c.notify(code,deviceID,data);
		}
	}
	void listen(final ServerSocket ss,final boolean rootAgent)
	{
		servers.add(ss);
		Thread t=new Thread("stand-in "+ss.getLocalPort())
		{
			public void run()
			{
				try {
					while(true)
					{
						Conn c=new Conn(ss.accept(),rootAgent);
						synchronized(conns) { conns.add(c); }
						new Thread(c,"stand-in conn").start();
					}
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
	/** Stops listening and drops every connection. */
	public void stop()
	{
		for(int i=0;i<servers.size();i++)
			try { ((ServerSocket)servers.get(i)).close(); } catch (IOException e) { }
		Object[] all;
		synchronized(conns) { all=conns.toArray(); }
		for(int i=0;i<all.length;i++)
			((Conn)all[i]).close();
	}
	/** Starts on loopback; port 0 takes a free port, read back from the fields. */
	public static DeviceStandIn start(int port,int rootPort) throws IOException
	{
		DeviceStandIn s=new DeviceStandIn();
		s.handlers[0x00]=new SessionHandler(s);
		s.handlers[0x01]=new ControllerHandler(s);
		s.handlers[0x02]=new DriveHandler(s);
		s.handlers[0x03]=new VdsHandler(s);
		s.handlers[0x04]=new EnclosureHandler(s);
		InetAddress lo=InetAddress.getLoopbackAddress();
		ServerSocket ss=new ServerSocket(port,50,lo);
		s.port=ss.getLocalPort();
		s.listen(ss,false);
		ss=new ServerSocket(rootPort,50,lo);
		s.rootPort=ss.getLocalPort();
		s.listen(ss,true);
		return s;
	}
	public static void main(String[] args) throws Exception
	{
		int port=58632,rootPort=58699;
		for(int i=0;i+1<args.length;i+=2)
		{
			if(args[i].equals("--port")) port=Integer.parseInt(args[i+1]);
			if(args[i].equals("--root-port")) rootPort=Integer.parseInt(args[i+1]);
		}
		DeviceStandIn s=start(port,rootPort);
		System.out.println("device stand-in on 127.0.0.1 ports "+s.port+" (agent), "+s.rootPort+" (root agent)");
		Thread.currentThread().join();
	}
}
