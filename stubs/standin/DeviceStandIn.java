// Stand-in for the RAID device and its agent (not the real firmware or agent): a plain program
// that listens on loopback, keeps a small device in memory and answers the client's requests.
package standin;

import jalterix.message.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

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
		/** One message a write. */
		public synchronized void send(byte[] msg)
		{
			try {
				out.write(msg);
				out.flush();
			} catch (IOException e) {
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

	/** One device behind the agent, from devices.properties, with its event log. */
	public static class Dev
	{
		public int id,uid;
		public String name;
		/** Event records (layout in jalterix.event.Event); the first has index firstIndex. */
		public List events=new ArrayList();
		public long firstIndex;
	}
	/** The devices, in the order of the config file. */
	public List devices=new ArrayList();

	public Dev dev(int id)
	{
		for(int i=0;i<devices.size();i++)
			if(((Dev)devices.get(i)).id==id)
				return (Dev)devices.get(i);
		return null;
	}
	/** Reads the device list: devices=1,2 and per id <id>.uid (hex) and <id>.name. */
	void config(InputStream in) throws IOException
	{
		Properties p=new Properties();
		p.load(in);
		in.close();
		String[] ids=p.getProperty("devices").split(",");
		for(int i=0;i<ids.length;i++)
		{
			Dev d=new Dev();
			d.id=Integer.parseInt(ids[i].trim());
			d.uid=Integer.parseInt(p.getProperty(d.id+".uid"),16);
			d.name=p.getProperty(d.id+".name");
			devices.add(d);
		}
	}
	/** Records an event in the device's log and notifies (code 1) the connections registered for it. */
	public void event(int deviceID,int severity,int type,String text)
	{
		event(deviceID,severity,type,0,text);
	}
	/** objId: the logical drive id for type 33 events. */
	public void event(int deviceID,int severity,int type,int objId,String text)
	{
		Dev d=dev(deviceID);
		byte[] r=new byte[30+text.length()];
		synchronized(d)
		{
			Tool.setValue(r,d.firstIndex+d.events.size(),0,8);
			Tool.setValue(r,severity,8,4);
			Tool.setValue(r,type,12,4);
			Tool.setValue(r,System.currentTimeMillis(),16,8);
			Tool.setValue(r,objId,24,4);
			Tool.setValue(r,text.length(),28,2);
			System.arraycopy(text.getBytes(),0,r,30,text.length());
			d.events.add(r);
		}
		notifyAll(1,deviceID,r);
	}

	/** Handlers by the high byte of the command code (0x00 session, 0x01 device, ...). */
	public Handler[] handlers=new Handler[256];
	public final List conns=new ArrayList();
	public int port,rootPort,sslPort;
	List servers=new ArrayList();
	/** Earliest and next VDS event index, given to a VDS session (kind 7) by register. */
	public long[] vdsEvtRange=new long[2];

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
			if(c.registered&&(c.deviceID==deviceID||c.deviceID==0||c.rootAgent))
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
	/**
	 * Also listens with TLS for device sessions (test certificate server.p12; the client must show a
	 * certificate of the test CA jalterix/rootca.pem); port 0 takes a free port.
	 */
	public int listenSSL(int port) throws Exception
	{
		KeyStore ks=KeyStore.getInstance("PKCS12");
		ks.load(DeviceStandIn.class.getResourceAsStream("server.p12"),"password".toCharArray());
		KeyManagerFactory kmf=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks,"password".toCharArray());
		KeyStore ts=KeyStore.getInstance("PKCS12");
		ts.load(null,null);
		ts.setCertificateEntry("ca",CertificateFactory.getInstance("X.509").generateCertificate(DeviceStandIn.class.getResourceAsStream("/jalterix/rootca.pem")));
		TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext ctx=SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(),tmf.getTrustManagers(),null);
		SSLServerSocket ss=(SSLServerSocket)ctx.getServerSocketFactory().createServerSocket(port,50,InetAddress.getLoopbackAddress());
		ss.setNeedClientAuth(true);
		sslPort=ss.getLocalPort();
		listen(ss,false);
		return sslPort;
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
		return start(port,rootPort,null);
	}
	/** config: a devices.properties file, or null for the one beside this class. */
	public static DeviceStandIn start(int port,int rootPort,String config) throws IOException
	{
		DeviceStandIn s=new DeviceStandIn();
		s.config(config==null?DeviceStandIn.class.getResourceAsStream("devices.properties"):new FileInputStream(config));
		s.handlers[0x00]=new SessionHandler(s);
		s.handlers[0x01]=new ControllerHandler(s);
		s.handlers[0x02]=new DriveHandler(s);
		s.handlers[0x03]=new VdsHandler(s);
		s.handlers[0x04]=new EnclosureHandler(s);
		InetAddress lo=InetAddress.getLoopbackAddress();
		for(int i=0;i<s.devices.size();i++)
		{
			int id=((Dev)s.devices.get(i)).id;
			s.event(id,1,1,"Controller Initialization Completed");
			s.event(id,1,18,"Host Channel 0 Link Up");
			s.event(id,2,63,"Power Supply 1 Not Present");
		}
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
		int port=58632,rootPort=58699,sslPort=58630;
		String config=null;
		for(int i=0;i+1<args.length;i+=2)
		{
			if(args[i].equals("--port")) port=Integer.parseInt(args[i+1]);
			if(args[i].equals("--root-port")) rootPort=Integer.parseInt(args[i+1]);
			if(args[i].equals("--ssl-port")) sslPort=Integer.parseInt(args[i+1]);
			if(args[i].equals("--config")) config=args[i+1];
		}
		DeviceStandIn s=start(port,rootPort,config);
		s.listenSSL(sslPort);
		System.out.println("device stand-in on 127.0.0.1 ports "+s.port+" (agent), "+s.rootPort+" (root agent), "+s.sslPort+" (agent, TLS)");
		Thread.currentThread().join();
	}
}
