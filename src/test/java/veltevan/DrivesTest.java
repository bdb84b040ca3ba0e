/*
 * Exercises DummyLD, DummyChannel and schedule operations on a MainFrame logged in to device 1 of
 * a DeviceStandIn, so each call goes to the server and results are read back with update(). Every
 * test gets a fresh server and window from open(), and close() disposes them. Logical drives
 * 0x1A2B3C01 and 0x1A2B3C02 come from the server's data. The tests create and delete drives, add
 * members and spares, and start and abort expansion, parity and rebuild jobs. They also change
 * settings, split and map partitions, set channel options, delete a schedule, and check that
 * refused requests leave the window unchanged.
 */
package veltevan;

import static org.junit.Assert.*;

import jalterix.AgentException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DeviceStandIn;
import standin.DriveHandler;

/** Logical drive, channel and media-scan jobs through a device window logged in to the stand-in. */
public class DrivesTest
{
	DeviceStandIn s;
	MainFrame f;
	DummyDevice dev;

	/** A device window on device 1 of the stand-in, opened as the login dialog's OK opens it. */
	public static MainFrame open(DeviceStandIn s) throws Exception
	{
		((DriveHandler)s.handlers[2]).opMillis=60000;
		DesktopFrame desk=new DesktopFrame();
		LoginDialog dlg=new LoginDialog(desk,"login",false);
		dlg.setVisible(false);
		dlg.ipTxt.sel="127.0.0.1";
		dlg.portTxt.setText(""+s.port);
		dlg.dummyMode=false;
		dlg.deviceId=1;
		dlg.uid=0x1A2B01;
		return desk.addMainFrame(dlg);
	}
	@Before
	public void open() throws Exception
	{
		s=DeviceStandIn.start(0,0);
		f=open(s);
		dev=f.device;
	}
	@After
	public void close()
	{
		// f is still null when open() threw, and in that case only the server is stopped.
		if(f!=null)
			f.dispose();
		s.stop();
	}
	DummyLD ld(int id) throws Exception
	{
		// update() rereads the drive, so the returned DummyLD reflects the device after the last
		// request.
		DummyLD l=dev.getLd(id);
		l.update();
		return l;
	}
	static ArrayList list(Object a,Object b)
	{
		// A null b gives a one-element list; either way the result is a growable ArrayList.
		return new ArrayList(b==null?Arrays.asList(new Object[]{a}):Arrays.asList(new Object[]{a,b}));
	}

	@Test
	public void createAndDelete() throws Exception
	{
		// The server starts with two tasks; mediaScanSchedules deletes one of them.
		assertEquals(2,dev.tasks.size());
		DummyLD n=new DummyLD(0,3,17500,17000,"",0,list(dev.getDrive(1,4,0),dev.getDrive(1,5,0)),dev);
		assertEquals(17000,ld(n.getId()).getSize());
		// Membership shows on both drives: drive 1,4,0 changes from status 1 to 0, and drive 1,5,0
		// carries the new ID. Deleting returns "" and restores status 1.
		assertEquals(0,dev.getDrive(1,4,0).status);
		assertEquals(n.getId(),dev.getDrive(1,5,0).logicalDriveID);
		assertEquals("",n.delMe(true));
		assertNull(dev.getLd(n.getId()));
		assertEquals(1,dev.getDrive(1,4,0).status);
		try {
			// Updating a deleted drive must throw, because the device no longer has it.
			n.update();
			fail("deleted drive still on the device");
		} catch (AgentException e) {
		}
		// force delete drops it from the window only
		dev.getLd(0x1A2B3C02).forceDelMe();
		assertNull(dev.getLd(0x1A2B3C02));
		// The device still reports two partitions for 0x1A2B3C02 after it has left the window.
		assertEquals(2,dev.realDevice.getPartitionAllList(0x1A2B3C02).size());
	}
	@Test
	public void addDrivesAndSpare() throws Exception
	{
		DummyLD l=dev.getLd(0x1A2B3C01);
		// Adding drive 1,4,0 as a member gives 51000. Adding 1,5,0 as a spare then leaves that
		// size, with three partitions, two local spares and status 3 on the spare.
		l.addDisk(list(dev.getDrive(1,4,0),null));
		assertEquals(51000,l.getSize());
		l.addSpareDisk(list(dev.getDrive(1,5,0),null));
		l=ld(0x1A2B3C01);
		assertEquals(51000,l.getSize());
		assertEquals(3,l.getPartition().size());
		assertEquals(2,l.getLocalSpareCount());
		dev.getDrive(1,5,0).update();
		assertEquals(3,dev.getDrive(1,5,0).status);
	}
	@Test
	public void expandRebuildParityAndAbort() throws Exception
	{
		DummyLD l=dev.getLd(0x1A2B3C01);
		// Trace: the expandable size is 500; a running expansion of 200 shows 300, and after the
		// abort it is 500 again.
		l.setExpand(200,true);
		l=ld(0x1A2B3C01);
		assertTrue(l.isExpand()&&l.canAbortOp("expand"));
		assertEquals(300,l.getExpandableSize());
		l.setExpandAbort();
		l=ld(0x1A2B3C01);
		assertFalse(l.isExpand());
		assertEquals(500,l.getExpandableSize());
		// Parity generation stays running until it is aborted, and the abort clears isParity.
		l.setGenerateParityCheck(2,1);
		assertTrue(ld(0x1A2B3C01).isParity());
		l.setGenerateParityCheckAbort();
		assertFalse(ld(0x1A2B3C01).isParity());
		DummyLD r=ld(0x1A2B3C02);
		// Drive 0x1A2B3C02 starts with a failed drive, and aborting its rebuild leaves it in that
		// state.
		assertTrue(r.getStatusString().indexOf(f.getProperty("LogicalDriveStatus_DriveFail"))>=0);
		r.setRebuild();
		assertTrue(ld(0x1A2B3C02).isRebuild());
		r.setRebuildAbort();
		assertTrue(r.getStatusString().indexOf(f.getProperty("LogicalDriveStatus_DriveFail"))>=0);
		assertFalse(ld(0x1A2B3C02).isRebuild());
		// a rebuild left to finish puts the global spare in place of the failed drive
		((DriveHandler)s.handlers[2]).opMillis=100;
		r.setRebuild();
		// The 600 ms sleep is six times the 100 ms job length, so the rebuild has ended before the
		// checks run.
		Thread.sleep(600);
		assertEquals(0,ld(0x1A2B3C02).getStatus());
		dev.getDrive(3,3,0).update();
		assertEquals(0x1A2B3C02,dev.getDrive(3,3,0).logicalDriveID);
	}
	@Test
	public void settingsAndShutdown() throws Exception
	{
		DummyLD l=dev.getLd(0x1A2B3C01);
		l.setName("Renamed");
		l.setPolicy(1);
		l.setAssign(1);
		l=ld(0x1A2B3C01);
		assertEquals("Renamed",l.getName());
		assertEquals(1,l.getPolicy());
		// Policy 1 set through the window reads back as 1, while the device's record holds write
		// policy 2, so the two sides number policies differently.
		assertEquals(2,l.realLD.getWritePolicy());
		assertEquals(1,l.getAssign());
		assertTrue(l.canDoOp("shutdown"));
		// setShutdown returns 0 here; afterwards the drive is offline and shutdown is no longer
		// offered.
		assertEquals(0,l.setShutdown());
		l=ld(0x1A2B3C01);
		assertTrue(l.isOffLine());
		assertFalse(l.canDoOp("shutdown"));
	}
	@Test
	public void partitionsAndMapping() throws Exception
	{
		DummyLD l=dev.getLd(0x1A2B3C01);
		// Trace: splitting partition 0 at 5000 turns its 20000 into 5000 and 15000, leaving 14000
		// untouched; merging partition 2 then gives 15000 plus 14000, which is 29000.
		l.splitPartition(0,5000);
		assertEquals(Arrays.asList(new Long[]{new Long(5000),new Long(15000),new Long(14000)}),ld(0x1A2B3C01).getPartition());
		l.mergePartition(2);
		assertEquals(Arrays.asList(new Long[]{new Long(5000),new Long(29000)}),ld(0x1A2B3C01).getPartition());
		assertTrue(l.setMap(1,0,0,0));
		// A second identical mapping is refused with false.
		assertFalse(l.setMap(1,0,0,0));
		assertTrue(l.getIsMap(0,0,0,1));
		// Partition changes are not allowed while a mapping exists.
		assertFalse(l.canDoOp("partition"));
		// Passing -1 as the first argument removes the mapping set above, leaving the count at 0.
		l.delMap(-1,0,0,0);
		assertEquals(0,l.getMapCount());
	}
	@Test
	public void channelSettings() throws Exception
	{
		DummyChannel h=(DummyChannel)dev.HCs.get(new Integer(0));
		assertEquals("0, 1, ",h.getIdString());
		h.setParity(0);
		h.setTermination(0);
		// Period 0x0b reads back as "33 MHz", and width 0 reads back as "Narrow".
		h.setSyncTransferClock(0x0b);
		h.setTransferWidth(0);
		// IDs from the first array come first and those of the second follow, in the order given:
		// 2, 9, 3.
		h.setScsiId(new int[]{2,9},new int[]{3});
		h.update();
		assertEquals(0,h.getParity());
		assertFalse(h.isTermEnable());
		assertEquals("33 MHz",h.getSyncTransferClockString());
		assertEquals("Narrow",h.getTransferWidthString());
		assertEquals("2, 9, 3, ",h.getIdString());
		// Switching to drive mode means the channel is no longer a host channel.
		h.setChannelMode(DummyChannel.MODE_DRIVE);
		h.update();
		assertFalse(h.isHostChannel());
		DummyChannel d=(DummyChannel)dev.lstmodChannelList.get(1);
		d.setScsiId(new int[]{5},new int[]{4});
		d.update();
		assertEquals("5, 4, ",d.getIdString());
	}
	@Test
	public void mediaScanSchedules() throws Exception
	{
		DummyScheduleDescriptor t=(DummyScheduleDescriptor)dev.tasks.values().iterator().next();
		DummyScheduleMediaScan scan=(DummyScheduleMediaScan)t.getParameter();
		assertEquals(0x1A2B3C01,scan.getLdId());
		assertTrue(scan.getDescription().endsWith("1A2B3C01"));
		t.delMe(true);
		// Deleting one task leaves one task in the window and one schedule on the device.
		assertEquals(1,dev.tasks.size());
		assertEquals(1,dev.realDevice.getMediaScanSchedules().size());
	}
	@Test
	public void refusedRequestsChangeNothing() throws Exception
	{
		try {
			// Drive 1,0,0 is already a member, so creating a drive with it must throw
			// AgentException and add no logical drive.
			new DummyLD(0,2,17500,17000,"",0,list(dev.getDrive(1,0,0),dev.getDrive(1,4,0)),dev);
			fail("a member drive was taken for a new logical drive");
		} catch (AgentException e) {
		}
		assertEquals(2,dev.LDs.size());
		DummyLD l=dev.getLd(0x1A2B3C01);
		try {
			// An expansion of 1000 exceeds the 500 expandable size seen in
			// expandRebuildParityAndAbort. The device refuses it, and the partition list and
			// expansion flag stay as they were.
			l.setExpand(1000,true);
			fail("a refused expansion was taken as started");
		} catch (AgentException e) {
		}
		assertEquals(2,l.getPartition().size());
		assertFalse(ld(0x1A2B3C01).isExpand());
	}
}
