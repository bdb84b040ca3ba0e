package veltevan;

import static org.junit.Assert.*;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.message.SetPageData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.DeviceStandIn;
import tool.Tool;

/** Controller parameters and system functions through Agent -> Device -> DummyParameter, against the stand-in. */
public class ControllerTest
{
	DeviceStandIn s;
	Agent agent;

	Device connect() throws Exception
	{
		if(s==null)
			s=DeviceStandIn.start(0,0);
		agent=new Agent("127.0.0.1",s.port,(byte)4,false);
		agent.login();
		agent.getAllComm();
		Device d=(Device)agent.devices.get(0);
		d.initDevice();
		return d;
	}
	String lastEvent()
	{
		List ev=s.dev(1).events;
		byte[] r=(byte[])ev.get(ev.size()-1);
		return new String(r,30,Tool.getInt(r,28,2));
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
	public void controllerRows() throws Exception
	{
		DummyParameter p=new DummyParameter(connect());
		assertEquals(s.dev(1).name,p.controllerParam.getControllerName());
		assertEquals(Integer.toHexString(s.dev(1).uid),p.controllerParam.getUniqueID());
		assertEquals("256MB(ECC SDRAM)",p.controllerParam.getCacheSize());
		assertEquals(1,p.controllerParam.getWriteBackStatus());
	}
	@Test
	public void communicationSetReadsBack() throws Exception
	{
		Device d=connect();
		String[] lan=(String[])new DummyParameter(d).getNetworkParameter().get(0);
		d.setRs232Termination(1,1);
		d.setRs232Baudrate(1,4);
		d.setNetworkChannel("10.1.2.3","255.0.0.0","10.0.0.1",Integer.parseInt(lan[5]),0);
		assertTrue(lastEvent().startsWith("LAN channel"));
		agent.close();
		DummyParameter p=new DummyParameter(connect());
		int[] com2=(int[])p.getRs232Parameter().get(1);
		assertEquals(1,com2[0]);
		assertEquals(4,com2[1]);
		lan=(String[])p.getNetworkParameter().get(0);
		assertEquals("0",lan[0]);
		assertEquals("10.1.2.3",lan[1]);
		assertEquals("255.0.0.0",lan[2]);
		assertEquals("10.0.0.1",lan[3]);
	}
	@Test
	public void pageDataReadsBack() throws Exception
	{
		Device d=connect();
		SetPageData page=new SetPageData();
		page.setPageNumber(6,1);
		page.addDataBlock(2,0,5);
		page.addDataBlock(3,0,2);
		d.setPageData(page);
		page.clearPageData();
		page.setPageNumber(5,2);
		page.addDataBlock(6L,0x8008,0x8000L);
		d.setPageData(page);
		agent.close();
		d=connect();
		assertEquals(5,d.getPage61().getCurrentHostQueCount());
		assertEquals(2,d.getPage61().getCurrentLuns());
		assertEquals(0x8100,d.getPage52().getCurrentRedundantConMode());
		assertEquals(7000,d.getPageDataValueList(4,1,4).getValueList()[4]);
	}
	@Test
	public void systemFunctionsReachTheDevice() throws Exception
	{
		Device d=connect();
		d.systemFunction.MuteBeeper();
		assertEquals("Beeper muted",lastEvent());
		d.getPeripheralDeviceStatus().refreshData();
		assertEquals(17,d.getRedundantStatus());
		d.failOverController(true);
		d.getPeripheralDeviceStatus().refreshData();
		assertEquals(63,d.getRedundantStatus());
		d.deassertResetController();
		d.getPeripheralDeviceStatus().refreshData();
		assertEquals(17,d.getRedundantStatus());
	}
	@Test
	public void nvramUploadReturnsWhatWasDownloaded() throws Exception
	{
		Device d=connect();
		File in=File.createTempFile("nvram",".bin"),out=File.createTempFile("nvram",".up");
		byte[] b=new byte[9001];
		for(int i=0;i<b.length;i++)
			b[i]=(byte)(i*31);
		Files.write(in.toPath(),b);
		d.saveNVRAM();
		assertEquals(0,d.downloadNVRAM(in));
		assertEquals(0,d.uploadNVRAM(out));
		assertArrayEquals(b,Files.readAllBytes(out.toPath()));
		d.restoreNVRAM();
		d.uploadNVRAM(out);
		assertEquals(6000,out.length());
		in.delete();
		out.delete();
	}
	@Test
	public void refusedSettingsThrow() throws Exception
	{
		Device d=connect();
		try {
			d.setRs232Baudrate(0,12);
			fail();
		} catch (AgentException e) {
			assertEquals(3,e.status);
		}
		try {
			d.setNetworkChannel("10.1.2.3","255.0.0.0","10.0.0.1",-1,0);
			fail();
		} catch (AgentException e) {
		}
		try {
			d.failOverController(false);
			d.failOverController(false);
			fail();
		} catch (AgentException e) {
			assertEquals(3,e.status);
		}
		assertEquals(7,d.getPage21().getCurrentBaudRateIndex(0));
	}
}
