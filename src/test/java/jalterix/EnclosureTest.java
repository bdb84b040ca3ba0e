package jalterix;

import static org.junit.Assert.*;

import jalterix.SAFTE.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import standin.DeviceStandIn;
import standin.EnclosureHandler;
import tool.Tool;

public class EnclosureTest
{
	DeviceStandIn s;
	Agent agent;

	/**
	 * Sets s and agent for tearDown, so each test calls it exactly once.
	 */
	Device connect() throws Exception
	{
		s=DeviceStandIn.start(0,0);
		agent=new Agent("127.0.0.1",s.port,(byte)4,false);
		agent.login();
		agent.getAllComm();
		Device d=(Device)agent.devices.get(0);
		d.initAllSAFTEDevices();
		return d;
	}
	/**
	 * SAFTEDevices maps each unit to an ArrayList of its devices. The search returns the first
	 * device with an equal name, or null when none matches.
	 */
	SAFTEDevice find(Device d,String name)
	{
		for(Iterator u=d.SAFTEDevices.values().iterator();u.hasNext();)
			for(Iterator i=((ArrayList)u.next()).iterator();i.hasNext();)
			{
				SAFTEDevice dev=(SAFTEDevice)i.next();
				if(dev.deviceString.equals(name))
					return dev;
			}
		return null;
	}
	@After
	public void tearDown()
	{
		if(agent!=null)
			agent.close();
		// s is still null if the test never reached connect().
		if(s!=null)
			s.stop();
	}
	@Test
	public void systemInformation() throws Exception
	{
		Device d=connect();
		SAFTEUnit ctl=(SAFTEUnit)d.SAFTEDevices.keySet().iterator().next();
		assertEquals(2,ctl.typeCode);
		assertEquals(3,d.SAFTEDevices.size());
		Fan fan=(Fan)find(d,"Controller Fan 0");
		d.getDeviceStatus(fan);
		assertEquals("Fan functioning normally",fan.getStatusString());
		assertTrue(fan.getRPM()>10000);
		VoltageSensor v=(VoltageSensor)find(d,"+5V Voltage Sensor");
		d.getDeviceStatus(v);
		assertEquals("Voltage within acceptable range",v.getStatusString());
		assertTrue(v.getDeviceValueString().endsWith(" V"));
	}
	@Test
	public void thresholdWriteReadsBack() throws Exception
	{
		Device d=connect();
		TemperatureSensor t=(TemperatureSensor)find(d,"CPU Temperature Sensor");
		// Setting the high threshold to 30 puts it below the sensor's reading, so the status turns
		// to over-high while the default high of 90 stays unchanged.
		d.setThreshold(t,10,30);
		assertEquals(30f,t.getCurHighTemperatureThreshold(),0);
		assertEquals(90f,t.getDefHighTemperatureThreshold(),0);
		assertEquals("Temperature over the high threshold",t.getStatusString());
		try {
			// A low threshold above the high one must throw AgentException and leave the stored
			// low at 10.
			d.setThreshold(t,40,20);
			fail();
		} catch (AgentException e) {
			assertEquals(10f,t.getCurLowTemperatureThreshold(),0);
		}
	}
	@Test
	public void sesPollSurvivesUnitRemoval() throws Exception
	{
		Device d=connect();
		agent.device=d;
		((EnclosureHandler)s.handlers[4]).removeUnit(d.deviceID,2);
		SESPollThread poll=new SESPollThread(agent);
		Thread t=new Thread(poll);
		t.start();
		Thread.sleep(1000);
		assertTrue(t.isAlive());
		assertEquals(2,d.SAFTEDevices.size());
		// Both steps are needed to stop the poll: the flag ends its loop and the interrupt wakes
		// it from any sleep.
		poll.continued=false;
		t.interrupt();
	}
	@Test
	public void sesPollCountsUnitsAfterARemovedOne() throws Exception
	{
		Device d=connect();
		agent.device=d;
		final DeviceStandIn.Handler enc=s.handlers[4];
		// Wraps the enclosure handler so that, for command 0x404 with 2 as the first data int,
		// byte 4 of the reply is set to 1. Every other request is answered unchanged.
		s.handlers[4]=new DeviceStandIn.Handler()
		{
			public byte[] handle(DeviceStandIn.Conn c,int command,int deviceID,byte[] data) throws DeviceStandIn.Fail
			{
				byte[] b=enc.handle(c,command,deviceID,data);
				if(command==0x404&&Tool.getInt(data,0,4)==2)
					b[4]=1;
				return b;
			}
		};
		final CountDownLatch changed=new CountDownLatch(1);
		agent.handler=new Agent.Handler()
		{
			public void notifyCall(int code,int arg1,int arg2)
			{
				if(code==65537)
					changed.countDown();
			}
		};
		SESPollThread poll=new SESPollThread(agent);
		Thread t=new Thread(poll);
		t.start();
		// The poll must report code 65537 within 5 seconds, and the map must then hold 2 units.
		boolean got=changed.await(5,TimeUnit.SECONDS);
		poll.continued=false;
		t.interrupt();
		assertTrue(got);
		assertEquals(2,d.SAFTEDevices.size());
	}
}
