/*
 * Opens a plain or SSL socket to the given address and starts three background threads on it: a
 * receiver that cuts the incoming byte stream into length-prefixed messages, a notifier run by
 * NotifyHandleThread, and an SESPollThread. The receiver is a second IOService built with the
 * shared input stream and two synchronized lists; it puts messages whose bytes 12-15 are zero in
 * the notification list and all others in the reply list. Callers write requests through onlySend
 * or sendAndReceive, and sendAndReceive takes the oldest entry from the reply list. When the
 * stream ends or fails, the receiver sets agent.IO_DOWN, and while it stays set both send methods
 * throw AgentException 902.
 */
package jalterix;

import COM.claymoresystems.ptls.SSLContext;
import COM.claymoresystems.ptls.SSLSocket;

import jalterix.message.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tool.Tool;

public class IOService implements Runnable
{       
    Socket so;
	BufferedInputStream in;
	BufferedOutputStream out;
    Agent agent;
    NotifyHandleThread notifyObj;
	Thread notifyThread;
    SESPollThread sesObj;
    Thread sesThread;
	/**
	 * Notification messages split off by the receiver thread and consumed by NotifyHandleThread;
	 * the receiver instance and the notifier must hold this same list object.
	 */
	List notifyBuf;
	/**
	 * Reply messages in arrival order; sendAndReceive removes the oldest one as the answer to its
	 * request.
	 */
	List  recBuf;
	Thread recThread;
    private final String root = "rootca.pem";
    private final String random = "random.pem";
    private final String keyfile = "client.pem";
    /**
     * Used as the key file password only when the system property jalterix.keyPassword is not set.
     */
    private final String password = "password";
    


	/**
	 * Builds the receiver instance: only the input stream and the two lists are set, so the
	 * socket, output and thread fields stay null and only run() can be used on it.
	 */
	public IOService(Agent agent, BufferedInputStream in,List recBuf,List notifyBuf)
	{
        this.in = in;
        this.agent=agent;
		this.recBuf=recBuf;
		this.notifyBuf=notifyBuf;
	}
	public IOService(Agent agent,String IP, int port) throws IOException
	{
		if(agent.useSSL)
        {  
            System.out.println("use ssl");
            SSLContext ctx = new SSLContext();
            try {
				ctx.loadRootCertificates(IOService.class.getResource(root).openStream());
	            ctx.loadEAYKeyFile(IOService.class.getResource(keyfile).openStream(), System.getProperty("jalterix.keyPassword", password));
			} catch (Exception e) {
                    e.printStackTrace();
				// Any failure loading the certificate or key resources surfaces as a bare
				// IOException, so no socket is opened.
				throw new java.io.IOException();
                                      
			}             
            try{            
             // The fixed port is tried first; if connecting there throws, the port passed in is
             // used instead.
             so = new SSLSocket(ctx, IP, 58630);
            }
            catch(Exception ex)
            {
            	so = new SSLSocket(ctx, IP, port);
            }
        }
        else
        {
            System.out.println("not ssl");
			so=new Socket(IP, port);
        }
        
		this.agent=agent;
        in=new BufferedInputStream(so.getInputStream());
        out=new BufferedOutputStream(so.getOutputStream());
		// Synchronized wrappers because the receiver thread adds while the notifier and
		// sendAndReceive read and remove.
		recBuf=Collections.synchronizedList(new LinkedList());
		notifyBuf=Collections.synchronizedList(new LinkedList());
		recThread = new Thread(new IOService(agent,in,recBuf,notifyBuf),"receiver");
		notifyObj = new NotifyHandleThread(agent,notifyBuf,agent.evtObservable);
		notifyThread = new Thread(notifyObj,"notifier");
        sesObj= new SESPollThread(agent);
        sesThread=new Thread(sesObj);
		// The threads start only after the streams and lists exist, since each uses them at once.
		recThread.start();
		notifyThread.start();
        sesThread.start();
	}
    
	public void close()
	{
		
		try {
			out.close();
			in.close();
			// The receiver thread is not interrupted here; its loop ends through its read failing
			// once the stream and socket are closed.
			notifyThread.interrupt();
            sesObj.continued=false;
			so.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public boolean isNotifyData(byte[] data)
	{
		// Bytes 12-15 of the header hold zero for unsolicited notifications; any other value marks
		// a reply.
		return Tool.getInt(data,12,4)==0;
	}
	/**
	 * Synchronized with sendAndReceive so the bytes of two messages never interleave on the
	 * stream; no reply is awaited.
	 */
	public synchronized void onlySend(byte[] data) throws AgentException
	{
		if (agent.IO_DOWN)
			throw new AgentException(902,0);
		try {
			out.write(data);
			out.flush();
		} catch (IOException e)
		{
			throw new AgentException(902,0);
		}
	}
	public void run()
	{
		int len=-1,n;
		byte[] b=new byte[4096];
		byte[] buf=new byte[0];
		try{
		// The stream is cut into messages by the length in bytes 0-3 of each header: one read()
		// may hold several messages, or part of one.
		while ((len=in.read(b))!=-1)
		{
			byte[] more=new byte[buf.length+len];
			System.arraycopy(buf,0,more,0,buf.length);
			System.arraycopy(b,0,more,buf.length,len);
			buf=more;
			// Example: 10 bytes held and the header says 24, so nothing is cut; after a 20-byte
			// read 30 are held, 24 are cut off as one message and 6 wait for the rest.
			while (buf.length>=4 && (n=Tool.getInt(buf,0,4))<=buf.length)
			{
				byte[] data=Tool.getByte(buf,0,n);
				buf=Tool.shiftByte(buf,n);
				if (isNotifyData(data))
					notifyBuf.add(data);
				else recBuf.add(data);
			}
		}
		}
		catch(Exception ex)
		{
		
        }
        // Reached on end of stream or on any exception, which the catch above swallows.
        System.out.println("IOService stop");
        agent.IO_DOWN=true;
        if(agent.handler!=null)
            agent.handler.notifyCall(902,0,0);
	}
	/**
	 * Holding this lock for the whole exchange keeps one request in flight per connection, so the
	 * oldest reply is taken as the answer to it.
	 */
	public synchronized Message sendAndReceive(byte[] data) throws AgentException
	{
		if (agent.IO_DOWN)
			throw new AgentException(902,0);
		byte[] mes=null;
		boolean got=false;
		try {
			out.write(data);
			out.flush();
			while (!got)
			{
				// Checked on each pass so a connection that drops while waiting ends the wait with
				// 902 instead of polling forever.
				if (agent.IO_DOWN)
					throw new AgentException(902,0);
				if (recBuf.size()==0)
				{
					// Polls every 5 ms; an interrupt during the sleep becomes AgentException 901.
					Thread.currentThread().sleep(5);
					continue;
				}
				else 
				{
					mes=(byte[])recBuf.get(0);
					// remove(Object) on a byte array matches by identity, so exactly the entry
					// just read is taken out.
					recBuf.remove(mes);
					got=true;
				}
			}
		} catch (IOException e)
		{
			throw new AgentException(902,0);
		} catch (InterruptedException e)
		{
			throw new AgentException(901,0);
		}
		return new Message(mes);
	}
}
