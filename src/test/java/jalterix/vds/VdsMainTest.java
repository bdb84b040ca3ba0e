/*
 * Drives VdsMain against a DeviceStandIn listening on a local port. Each test gets a fresh server
 * and a logged-in VdsMain from login(), and close() shuts both down afterwards. The tests read the
 * loaded hosts, subsystems and events, and change LUN settings, sizes, plexes and controller
 * bindings. They also check byte-wise extent ID comparison, host disk formatting and partitioning,
 * and that a failed load drops its connection. Changes go through VdsSystem or VdsHostSystem, and
 * results are read back only after a refresh or re-init, because objects fetched earlier keep
 * their old state.
 */
package jalterix.vds;

import static org.junit.Assert.*;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsPartition;
import jalterix.data.VdsVolume;
import jalterix.vds.event.VdsEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DeviceStandIn;

public class VdsMainTest
{
	DeviceStandIn s;
	VdsMain vm;
	VdsSystem sys;

	@Before
	public void login() throws Exception
	{
		s = DeviceStandIn.start(0, 0);
		vm = new VdsMain("127.0.0.1", s.port, false);
		// The tests use only the first subsystem; loginLoadsHostsSubsystemsAndEvents asserts that
		// there is exactly one.
		sys = (VdsSystem) vm.vdss.get(0);
	}

	@After
	public void close()
	{
		vm.close();
		s.stop();
	}

	VdsLun lun(int index) throws Exception
	{
		// Refreshing first makes each call return a LUN rebuilt from the device's current state,
		// so tests fetch through this after every change instead of reusing an older VdsLun.
		sys.refresh();
		return sys.getLunByIndex(index);
	}

	ArrayList drives(int a, int b)
	{
		// Copying gives a growable ArrayList rather than the fixed-size view from Arrays.asList;
		// the pair is passed as the drive list of extendLun.
		return new ArrayList(Arrays.asList(new Object[] {sys.getDriveByIndex(a), sys.getDriveByIndex(b)}));
	}

	@Test
	public void loginLoadsHostsSubsystemsAndEvents() throws Exception
	{
		VdsHostSystem host = (VdsHostSystem) vm.vdsHosts.get(0);
		assertEquals(2, host.disks.size());
		assertEquals(2, ((VdsDisk) host.disks.get(0)).partitions.size());
		assertEquals("DATA", ((VdsVolume) host.vols.get(1)).getName());
		assertEquals(1, ((VdsVolume) host.vols.get(0)).plexs.size());
		assertEquals(1, vm.vdss.size());
		assertEquals(6, sys.drives.size());
		assertEquals(2, sys.controllers.size());
		VdsLun lun = (VdsLun) sys.luns.get(1);
		assertEquals(2, lun.plexs.size());
		VdsExtent ex = (VdsExtent) ((VdsLunPlex) lun.plexs.get(0)).extents.get(0);
		assertSame(sys.getDriveByIndex(2), ex.drive);
		assertTrue(sys.getDriveByIndex(0).belongToLun(((VdsLun) sys.luns.get(0)).getID()));
		assertEquals(2, ((jalterix.data.VdsController) sys.controllers.get(0)).luns.size());
		assertEquals(2, vm.initAllEvents().size());
		// Host entries arrive asynchronously, so this polls up to 50 times at 20 ms, about one
		// second, until the third host is present.
		for (int i = 0; i < 50 && vm.hosts.size() < 3; i++)
			Thread.sleep(20);
		assertEquals("host-a", ((VdsHostMachine) vm.hosts.get(0)).getHostName());
		assertEquals(2, ((VdsHostMachine) vm.hosts.get(0)).getPortNumber());
		assertEquals("Unknown Server", ((VdsHostMachine) vm.hosts.get(2)).getHostName());
		assertEquals("2100001B32C00001", ((VdsHostMachine) vm.hosts.get(2)).ports.get(0).toString());

		final List got = new ArrayList();
		// The listener is handed each pushed event List through Observer.update, so the recovery
		// triggered below appears in got without querying the device.
		vm.agent.addEvtListener(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				got.addAll((List) arg);
			}
		});
		sys.recoverLun(lun);
		// Waits up to about one second for the pushed event; the stored event count then goes from
		// 2 to 3.
		for (int i = 0; i < 50 && got.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals("Lun 1 recovered", ((VdsEvent) got.get(0)).text);
		assertEquals(3, vm.initAllEvents().size());
	}

	@Test
	public void lunConfiguration() throws Exception
	{
		VdsLun lun = lun(0);
		sys.setLunStatus(lun, VdsLun.VDS_LS_OFFLINE);
		assertEquals(VdsLun.VDS_LS_OFFLINE, lun(0).getStatus());
		VdsHint h = sys.getLunHints(lun);
		// Writing 0 and 5 into source bytes 40 and 41 makes getRebuildPriority read back 5 once
		// lun(0) has refreshed.
		h.source[40] = 0;
		h.source[41] = 5;
		sys.setLunHints(lun, h);
		assertEquals(5, lun(0).getRebuildPriority());
		lun.setUnMaskString("A;B");
		assertEquals("A;B", lun(0).getUnmaskString());

		// The VdsLun fetched before the unmask change is replaced by a fresh one before the size
		// requests.
		lun = lun(0);
		long max = sys.queryMaxExtendSize(lun, new ArrayList());
		// Trace: two times 72 GiB is 144 GiB, less 8 GiB gives 136 GiB, even though an empty drive
		// list is passed.
		assertEquals(2 * (72L << 30) - (8L << 30), max);
		// Extending by 1 GiB on drives 4 and 5 takes the LUN from 8 GiB to 9 GiB; the shrink below
		// removes 2 GiB, leaving 7 GiB.
		sys.extendLun(lun, 1L << 30, drives(4, 5));
		assertEquals(9L << 30, lun(0).getSize());
		sys.shrinkLun(lun(0), 2L << 30);
		assertEquals(7L << 30, lun(0).getSize());

		sys.recoverLun(lun(1));
		assertEquals(1, lun(1).getHealth());
		// Adding LUN 1 as a plex of LUN 0 folds it in, so the subsystem then lists one LUN and LUN
		// 0 has three plexes.
		sys.addLunPlex(lun(0), lun(1));
		lun = lun(0);
		assertEquals(1, sys.luns.size());
		assertEquals(3, lun.plexs.size());
		// Removing the plex at index 2 takes the count from 3 back to 2.
		sys.removeLunPlex(lun, lun.getLunPlex(2));
		assertEquals(2, lun(0).plexs.size());

		ArrayList active = new ArrayList(), inactive = new ArrayList();
		active.add(sys.getControllerByIndex(1));
		inactive.add(sys.getControllerByIndex(0));
		// Controller 1 becomes active and controller 0 inactive; controller 0 then carries no
		// LUNs, where at login it carried two.
		sys.associateController(lun(0), active, inactive);
		lun = lun(0);
		assertEquals(Arrays.asList(new Object[] {sys.getControllerByIndex(1)}), sys.getActiveControllers(lun));
		assertEquals(0, sys.getControllerByIndex(0).luns.size());

		sys.delLun(lun(0));
		sys.refresh();
		assertEquals(0, sys.luns.size());
		// Deleting the LUN also frees drive 0, which belonged to LUN 0 at login.
		assertFalse(sys.getDriveByIndex(0).hasLun());
		// lun still refers to the deleted LUN, so any change to it must throw VdsException.
		try {
			lun.setUnMaskString("A;B");
			fail();
		} catch (VdsException e) {
		}
	}

	@Test
	public void idsCompareByteForByte()
	{
		byte[] a = new byte[VdsExtent.VDS_EXTENT_SIZE], b = new byte[VdsExtent.VDS_EXTENT_SIZE];
		// The two IDs differ only in byte 16, and both values are above 0x7F and therefore
		// negative as Java bytes; equals must still tell them apart.
		a[16] = (byte) 0x80;
		b[16] = (byte) 0x81;
		VdsExtent ea = new VdsExtent(a, sys, null, 0), eb = new VdsExtent(b, sys, null, 1);
		assertFalse(ea.equals(eb));
		VdsDrive d = sys.getDriveByIndex(0);
		// With ea as the drive's only extent, a lookup by eb's LUN ID can succeed only if one ID
		// is mistaken for the other.
		d.extents.clear();
		d.extents.add(ea);
		assertFalse(d.belongToLun(eb.getLunID()));
		assertNull(d.getExtent(eb.getLunID()));
	}

	@Test(timeout = 10000)
	public void failedLoadClosesTheConnection() throws Exception
	{
		// The handler at index 3 is saved so the wrapper can pass every other command on to it.
		final DeviceStandIn.Handler vds = s.handlers[3];
		s.handlers[3] = new DeviceStandIn.Handler()
		{
			public byte[] handle(DeviceStandIn.Conn c, int command, int deviceID, byte[] data) throws DeviceStandIn.Fail
			{
				// Only command 0x300 is refused, with Fail(3, 0), which makes loading the new
				// VdsMain end in an AgentException.
				if (command == 0x300)
					throw new DeviceStandIn.Fail(3, 0);
				return vds.handle(c, command, deviceID, data);
			}
		};
		try {
			new VdsMain("127.0.0.1", s.port, false);
			fail();
		} catch (jalterix.AgentException e) {
		}
		// The connection opened by login() remains, so one connection is the expected remainder.
		// If the failed VdsMain kept its connection, this loop would run until the 10 second
		// timeout failed the test.
		while (s.conns.size() > 1)
			Thread.sleep(20);
	}

	@Test
	public void hostDiskOperations() throws Exception
	{
		VdsHostSystem host = (VdsHostSystem) vm.vdsHosts.get(0);
		VdsDisk disk = (VdsDisk) host.disks.get(0);
		VdsPartition part = (VdsPartition) disk.partitions.get(1);
		// Formats the first disk's second partition as FAT32 with the label BACKUP; initDisks and
		// initVols then reload both lists so the result can be read.
		host.formatPartition(part, VdsPartition.VDS_FST_FAT32, 1, 1, 0, "BACKUP");
		host.initDisks();
		host.initVols();
		disk = (VdsDisk) host.disks.get(0);
		assertEquals(2, disk.partitions.size());
		assertEquals("BACKUP", ((VdsVolume) host.vols.get(1)).getName());
		assertEquals(VdsPartition.VDS_FST_FAT32, ((VdsVolume) host.vols.get(1)).getRecFileSystemType());

		// After the delete, setDiskPartition rereads this disk's partitions, leaving one.
		host.delPartition((VdsPartition) disk.partitions.get(1), 1, 0);
		host.setDiskPartition(disk);
		assertEquals(1, disk.partitions.size());
		try {
			// The conversion fails on the disk as it stands; after cleanDisk the same call
			// succeeds, and the reloaded disk shows no partitions and the GPT style.
			host.convertDiskStyle(disk, VdsPartition.VDS_PST_GPT);
			fail();
		} catch (VdsException e) {
		}
		host.cleanDisk(disk, 1, 0, 0);
		host.convertDiskStyle(disk, VdsPartition.VDS_PST_GPT);
		host.initDisks();
		disk = (VdsDisk) host.disks.get(0);
		assertEquals(0, disk.partitions.size());
		assertEquals(VdsPartition.VDS_PST_GPT, disk.getPartitionStyle());
	}
}
