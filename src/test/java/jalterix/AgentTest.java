/*
 * Each test runs an Agent against a fresh DeviceStandIn and closes both afterwards. The tests
 * cover login and device listing, root-port device listing, an SSL session, paged event reads,
 * event notification for the current device, and a reply that arrives after an unsolicited
 * notification.
 */
package jalterix;

import static org.junit.Assert.*;

import jalterix.event.Event;
import jalterix.message.Message;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DeviceStandIn;
import tool.Tool;

public class AgentTest
{
	DeviceStandIn s;
	Agent a;

	@Before public void start() throws Exception
	{
		s=DeviceStandIn.start(0,0);
	}
	@After public void stop()
	{
		// a stays null if a test fails before creating its Agent.
		if(a!=null)
			a.close();
		s.stop();
	}
	@Test public void loginListsConfiguredDevices() throws Exception
	{
		a=new Agent("127.0.0.1",s.port,(byte)4,false);
		a.login();
		a.getAllComm();
		assertEquals(2,a.devices.size());
		assertEquals(2,((Device)a.devices.get(1)).deviceID);
		assertEquals(0x1A2B02,((Device)a.devices.get(1)).uid);
	}
	@Test public void rootAgentListsDevices() throws Exception
	{
		a=new Agent("127.0.0.1",s.rootPort,(byte)4,false);
		List l=a.getAllDevices(0);
		DeviceEntry e=(DeviceEntry)l.get(0);
		assertEquals(2,l.size());
		assertEquals(s.port,e.port);
		assertEquals(0x1A2B01,e.uid);
		assertTrue(e.toString().indexOf("IP")>=0&&e.toString().indexOf("device")>=0);
		assertEquals("127.0.0.1",e.toString2());
	}
	@Test public void sslSession() throws Exception
	{
		a=new Agent("127.0.0.1",s.listenSSL(0),(byte)4,true);
		a.login();
		a.getAllComm();
		assertEquals(2,a.devices.size());
	}
	@Test public void eventsArePaged() throws Exception
	{
		for(int i=0;i<200;i++)
			s.event(2,3,17,"Drive 0.1 failure number "+i);
		a=new Agent("127.0.0.1",s.rootPort,(byte)4,false);
		List out=new ArrayList();
		assertEquals(0,a.getEvent(0,1024,out,0x1A2B02));
		assertEquals(203,out.size());
		assertEquals("Drive 0.1 failure number 199",((Event)out.get(202)).evtString);
		out.clear();
		// Asking for 2 events from index 200 gives indexes 200 and 201.
		assertEquals(200,a.getEvent(200,2,out,0x1A2B02));
		assertEquals(201,((Event)out.get(1)).index);
		out.clear();
		// Starting at the event count returns no events.
		assertEquals(203,a.getEvent(203,1024,out,0x1A2B02));
		assertEquals(0,out.size());
	}
	@Test public void eventsOfTheDeviceAreNotified() throws Exception
	{
		a=new Agent("127.0.0.1",s.port,(byte)4,false);
		a.login();
		a.getAllComm();
		a.device=(Device)a.devices.get(0);
		final List got=new ArrayList();
		a.addEvtListener(new Observer()
		{
			public void update(Observable o,Object arg)
			{
				got.addAll((List)arg);
			}
		});
		s.event(2,1,1,"other device");
		// Of the two events, only this one is expected to reach the listener. curEvtIndex then
		// reads 4.
		s.event(1,2,33,0x5A,"LD 5A degraded");
		// Delivery is asynchronous, so the test waits up to 100 × 20 ms = 2 s for the first batch.
		for(int i=0;i<100&&got.size()==0;i++)
			Thread.sleep(20);
		assertEquals(1,got.size());
		Event e=(Event)got.get(0);
		assertEquals("LD 5A degraded",e.evtString);
		assertEquals(0x5A,e.LD_getLDId());
		assertEquals(4,a.curEvtIndex);
	}
	@Test(timeout=10000) public void replyReadWithANotificationIsDelivered() throws Exception
	{
		// A hand-made server reads one request header, then sends a VDS_HBA_NOTIFY message ahead
		// of the reply. It copies 4 bytes from offset 12 of the request header into the reply.
		// send() must pass over the notification and return the reply's data.
		final ServerSocket ss=new ServerSocket(0);
		new Thread()
		{
			public void run()
			{
				try {
					Socket so=ss.accept();
					byte[] head=new byte[Message.HEADER];
					new DataInputStream(so.getInputStream()).readFully(head);
					OutputStream out=new BufferedOutputStream(so.getOutputStream());
					out.write(Message.build(Agent.VDS_HBA_NOTIFY,0,0,0,0,new byte[4]));
					out.write(Message.build(0x1234,1,Tool.getInt(head,12,4),0,0,"reply".getBytes()));
					out.flush();
				} catch (IOException e) {
				}
			}
		}.start();
		a=new Agent("127.0.0.1",ss.getLocalPort(),(byte)4,false);
		assertEquals("reply",new String(a.send(0x1234,1,null).data));
		ss.close();
	}
}
