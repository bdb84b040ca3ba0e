/*
 * Holds the disks and volumes of one software provider across its packs, and loads them from the
 * agent when the object is built. The constructor stores its inputs, links the provider back to
 * this object, and then runs initDisks followed by initVols. Each kept disk gets its partitions
 * from setDiskPartition, and each volume gets its plexes from setVolumePlex. Every request is
 * built by the shared CreateVdsCmd, sent through agent.ndPassThrough, and passed to checkVDSStatus
 * before any reply bytes are read.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.VdsDisk;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.data.VdsProvider;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.message.CreateVdsCmd;

import java.util.ArrayList;

import tool.Tool;

public class VdsHostSystem {

	public Agent agent;

	public VdsProvider swProvider;

	public ArrayList packs = new ArrayList();

	public ArrayList disks;

	public ArrayList vols;

	CreateVdsCmd cmd;

	public VdsHostSystem(VdsProvider swProvider, ArrayList packs, Agent agent)
			throws AgentException, VdsException {
		disks = new ArrayList();
		vols = new ArrayList();

		this.agent = agent;

		this.swProvider = swProvider;
		// The packs are added to this object's own list. This matters because VdsMain clears the
		// list it passes in right after construction.
		this.packs.addAll(packs);

		swProvider.hostSys = this;

		cmd = new CreateVdsCmd();

		// Disks are loaded before volumes. Both methods clear their list first, so either one can
		// be called again to refresh.
		initDisks();
		initVols();
	}

	/**
	 * Accepts a record only if it has a positive length and lies wholly inside buf. Writing the
	 * test as size > buf.length - offset avoids int overflow of offset + size. Example: for a
	 * 2048-byte reply at offset 16, a size of 2040 fails because 2040 > 2032. A zero size is
	 * refused because the parsing loop would then never advance.
	 */
	private static void checkRecord(byte[] buf, int offset, int size, int opCode)
			throws VdsException {
		if (size <= 0 || offset < 0 || size > buf.length - offset) {
			throw new VdsException(opCode, "invalid record length " + size
					+ " at offset " + offset);
		}
	}

	public void cleanDisk(VdsDisk disk, int force, int forceOEM, int full)
			throws AgentException, VdsException {
		// Only a 12-byte reply is read, so this method and the other change methods return nothing
		// beyond the status check.
		byte[] out = new byte[12];
		agent.ndPassThrough(cmd.cleanDisk(disk, force, forceOEM, full), out, 0);
		cmd.checkVDSStatus(out);
	}

	public void convertDiskStyle(VdsDisk disk, int style) throws AgentException,
			VdsException {
		byte[] out = new byte[12];
		agent.ndPassThrough(cmd.convertDiskStyle(disk, style), out, 0);
		cmd.checkVDSStatus(out);
	}

	public void delPartition(VdsPartition part, int force, int forceP)
			throws AgentException, VdsException {
		byte[] out = new byte[12];
		agent.ndPassThrough(cmd.delPartition(part, force, forceP), out, 0);
		cmd.checkVDSStatus(out);
	}

	public void formatPartition(VdsPartition part, int type, int force,
			int quick, int enableCompress, String label) throws AgentException,
			VdsException {
		byte[] out = new byte[12];
		agent.ndPassThrough(cmd.formatPartition(part, type, force, quick,
				enableCompress, label), out, 0);
		cmd.checkVDSStatus(out);
	}

	public void initDisks() throws AgentException, VdsException {
		disks.clear();
		for (int p = 0; p < packs.size(); p++) {
			VdsPack pack = (VdsPack) packs.get(p);
			byte[] out = new byte[2048];
			agent.ndPassThrough(cmd.getDisk(swProvider, pack), out, 0);
			cmd.checkVDSStatus(out);

			// A disk reply has a 2-byte count at offset 12 and fixed-size records from offset 14,
			// so record i starts at 14 + i * VDS_DISK_SIZE.
			int count = Tool.getInt(out, 12, 2);
			System.out.println("disk count:" + count);
			int offset = 14;
			// The index counts every record, including those dropped below, and restarts at 0 for
			// each pack.
			int index = 0;
			int size = VdsDisk.VDS_DISK_SIZE;

			for (int i = 0; i < count; i++) {
				checkRecord(out, offset, size, VdsCode.CMD_GET_DISKS);
				byte[] data = new byte[size];
				System.arraycopy(out, offset, data, 0, data.length);
				VdsDisk disk = new VdsDisk(data, this, pack, index);
				offset += size;
				index++;
				Tool.printHexBytes(disk.getID(), "disk ID:");
				System.out.println("disk size:" + disk.getSize());
				System.out.println("disk type:" + disk.getDeviceType());

				// Only FILE_DEVICE_DISK records are kept and get a partition query. Other devices
				// are parsed and then discarded.
				if (disk.getDeviceType() == VdsDisk.FILE_DEVICE_DISK) {
					disks.add(disk);
					setDiskPartition(disk);
				}
			}
		}

	}

	public void initVols() throws AgentException, VdsException {
		vols.clear();
		for (int p = 0; p < packs.size(); p++) {
			VdsPack pack = (VdsPack) packs.get(p);
			byte[] out = new byte[2048];
			agent.ndPassThrough(cmd.getVolume(swProvider, pack), out, 0);
			cmd.checkVDSStatus(out);

			// A volume reply has a 4-byte count at offset 12 and records from offset 16, and the
			// first 4 bytes of each record give its length. So the length field is bounds-checked
			// before it is read, and the whole record is checked after. Example: lengths of 120
			// and 96 put the records at offsets 16 and 136, which leaves the offset at 232.
			int count = Tool.getInt(out, 12, 4);
			System.out.println("vol count:" + count);
			int offset = 16;
			int index = 0;
			for (int i = 0; i < count; i++) {
				checkRecord(out, offset, 4, VdsCode.CMD_GET_VOLUME);
				int size = Tool.getInt(out, offset, 4);
				checkRecord(out, offset, size, VdsCode.CMD_GET_VOLUME);
				byte[] data = new byte[size];
				System.arraycopy(out, offset, data, 0, data.length);
				VdsVolume vol = new VdsVolume(data, this, pack, index);
				offset += size;
				index++;
				Tool.printHexBytes(vol.getID(), "vol ID:");
				System.out.println("vol name:" + vol.getName());
				System.out.println("vol size:" + vol.getSize());
				System.out.println("vol type:" + vol.getType());
				vols.add(vol);
				
				setVolumePlex(vol);
			}

		}

	}

	public void setDiskPartition(VdsDisk disk) throws AgentException,
			VdsException {
		byte[] out = new byte[1024];
		agent.ndPassThrough(cmd.getPartition(disk), out, 0);
		cmd.checkVDSStatus(out);

		// Clearing first means a repeated call replaces the disk's partitions instead of appending
		// to them. The reply has a 4-byte count at offset 12 and fixed-size records from offset
		// 16.
		disk.partitions.clear();
		int count = Tool.getInt(out, 12, 4);

		int offset = 16;
		int size = VdsPartition.VDS_PARTITION_SIZE;

		int index = 0;

		for (int i = 0; i < count; i++) {
			checkRecord(out, offset, size, VdsCode.CMD_GET_PARTITIONS);
			byte[] data = new byte[size];
			System.arraycopy(out, offset, data, 0, data.length);
			VdsPartition part = new VdsPartition(data, this, disk, index);

			System.out.println("part offset:" + part.getOffset());
			System.out.println("part size:" + part.getSize());
			System.out.println("part style:" + part.getStyle());

			offset += size;
			index++;

			disk.partitions.add(part);

		}
	}
	
	public void setVolumePlex(VdsVolume vol)throws AgentException,VdsException
	{
	    byte[] out = new byte[1024];
        agent.ndPassThrough(cmd.getVolumePlex(vol), out, 0);
        cmd.checkVDSStatus(out);

        // As with partitions, the plex list is cleared and then refilled from fixed-size records
        // that follow a 4-byte count at offset 12.
        vol.plexs.clear();
        int count = Tool.getInt(out, 12, 4);

        int offset = 16;
        int size = VdsVolumePlex.VDS_VOLUME_PLEX_SIZE;

        int index = 0;

        for (int i = 0; i < count; i++) {
            checkRecord(out, offset, size, VdsCode.CMD_GET_VOLUME_PLEX);
            byte[] data = new byte[size];
            System.arraycopy(out, offset, data, 0, data.length);
            VdsVolumePlex plex= new VdsVolumePlex(data, this, vol, index);

            System.out.println("vol plex id:" + plex.getID());
            System.out.println("vol plex size:" + plex.getSize());
           
            offset += size;
            index++;

            vol.plexs.add(plex);

        }
	}
	
	
}
