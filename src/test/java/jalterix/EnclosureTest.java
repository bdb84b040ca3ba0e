package jalterix;

import static org.junit.Assert.*;

import jalterix.SAFTE.*;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

import standin.DeviceStandIn;
import standin.EnclosureHandler;

public class EnclosureTest
{
	DeviceStandIn s;
	Agent agent;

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
		d.setThreshold(t,10,30);
		assertEquals(30f,t.getCurHighTemperatureThreshold(),0);
		assertEquals(90f,t.getDefHighTemperatureThreshold(),0);
		assertEquals("Temperature over the high threshold",t.getStatusString());
		try {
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
		poll.continued=false;
		t.interrupt();
	}
}
