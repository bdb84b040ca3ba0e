/*
 * Mirrors one hardware-provider subsystem by sending pass-through commands built by CreateVdsCmd
 * and parsing their list replies. refresh rebuilds the drive, LUN and controller lists and links
 * extents to drives and LUNs to controllers. Queries return parsed objects, and mutators only send
 * a command and check its status. Mutators leave the cached lists as they were, so callers must
 * run refresh to see their effect. The constructor sets back-references on the provider and the
 * subsystem and then refreshes, so a new instance is loaded or fails with the exception.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.SubSystem;
import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsProvider;
import jalterix.message.CreateVdsCmd;

import java.util.ArrayList;
import java.util.List;

import tool.Tool;

/**
 * One subsystem of a hardware provider with its drives, LUNs (plexes, extents) and controllers.
 * List replies: 2-byte count at 12, records from 14 (fixed size, or each with its 4-byte length).
 */
public class VdsSystem {
	public VdsProvider hwProvider;
	public SubSystem subs;
	public Agent agent;
	public ArrayList drives = new ArrayList();
	public ArrayList luns = new ArrayList();
	public ArrayList controllers = new ArrayList();
	CreateVdsCmd cmd = new CreateVdsCmd();

	public VdsSystem(VdsProvider hw, SubSystem sub, Agent agent) throws AgentException, VdsException {
		hwProvider = hw;
		subs = sub;
		this.agent = agent;
		hw.vds = this;
		sub.vds = this;
		refresh();
	}

	/**
	 * The reply buffer has a fixed size, given by the caller. Its status is checked by
	 * CreateVdsCmd.checkVDSStatus before the bytes are returned. Mutators ask for 12 bytes, the
	 * status part only, and list queries ask for 2048.
	 */
	byte[] pass(byte[] c, int outSize) throws AgentException, VdsException {
		byte[] out = new byte[outSize];
		agent.ndPassThrough(c, out, 0);
		CreateVdsCmd.checkVDSStatus(out);
		return out;
	}

	/** The records of a list reply; size 0 = each record starts with its own length. */
	static List records(byte[] out, int size) {
		ArrayList rc = new ArrayList();
		// Example with size 0: with a count of 2 and a first length field of 40, the first record
		// is bytes 14 to 53 and the second starts at 54. With size 16, the IDs start at 14, 30, 46
		// and so on.
		int n = Tool.getInt(out, 12, 2), off = 14;
		for (int i = 0; i < n; i++) {
			// A variable-length record's 4-byte length counts the length field itself, because the
			// next record starts len bytes after this one's start.
			int len = size == 0 ? Tool.getInt(out, off, 4) : size;
			rc.add(Tool.getByte(out, off, len));
			off += len;
		}
		return rc;
	}

	/**
	 * Compares 16-byte IDs against the current drives list and returns null when nothing matches,
	 * so an extent on an unknown drive holds a null drive.
	 */
	VdsDrive driveById(byte[] id) {
		for (int i = 0; i < drives.size(); i++)
			if (java.util.Arrays.equals(((VdsDrive) drives.get(i)).getID(), id))
				return (VdsDrive) drives.get(i);
		return null;
	}

	/**
	 * Makes one round trip for the drive list, one per drive for its extents, one for the LUN
	 * list, one per LUN for its plexes, one per plex for its extents, one for the controller list
	 * and one per controller for its LUNs. With 4 drives, 2 LUNs of 2 plexes each and 2
	 * controllers, that is 1+4+1+2+4+1+2 = 15 calls.
	 */
	public void refresh() throws AgentException, VdsException {
		ArrayList nd = new ArrayList(), nl = new ArrayList(), nc = new ArrayList();
		List r = records(pass(cmd.getDrive(hwProvider, subs), 2048), 0);
		for (int i = 0; i < r.size(); i++)
			nd.add(new VdsDrive((byte[]) r.get(i), this, i));
		// drives must be replaced before the plex extents are read, because driveById searches
		// this.drives. luns and controllers are replaced only at the end. If a call throws midway,
		// drives is already new while luns and controllers are still old.
		drives = nd;
		for (int i = 0; i < nd.size(); i++)
			setDriveExtent((VdsDrive) nd.get(i));
		r = records(pass(cmd.getLun(hwProvider, subs), 2048), 0);
		for (int i = 0; i < r.size(); i++) {
			VdsLun lun = new VdsLun((byte[]) r.get(i), this, i);
			nl.add(lun);
			// Plex and extent replies use fixed-size records, while the drive, LUN and controller
			// lists carry per-record lengths.
			List p = records(pass(cmd.getLunPlex(lun), 2048), VdsLunPlex.VDS_LUN_PLEX_SIZE);
			for (int j = 0; j < p.size(); j++) {
				VdsLunPlex plex = new VdsLunPlex((byte[]) p.get(j), this, lun, j);
				lun.plexs.add(plex);
				List e = records(pass(cmd.getLunPlexExtent(plex), 2048), VdsExtent.VDS_EXTENT_SIZE);
				for (int k = 0; k < e.size(); k++) {
					byte[] d = (byte[]) e.get(k);
					// The first 16 bytes of an extent record name its drive, which is looked up
					// among the drives just read.
					plex.extents.add(new VdsExtent(d, this, driveById(Tool.getByte(d, 0, 16)), k));
				}
			}
		}
		r = records(pass(cmd.getController(hwProvider, subs), 2048), 0);
		for (int i = 0; i < r.size(); i++) {
			VdsController con = new VdsController((byte[]) r.get(i), this, i);
			nc.add(con);
			// The associated LUN IDs are matched against nl, the new list, because luns still
			// holds the old one. A repeated ID adds the LUN twice.
			List ids = records(pass(cmd.getAssociateLun(con), 2048), 16);
			for (int j = 0; j < ids.size(); j++)
				for (int k = 0; k < nl.size(); k++)
					if (java.util.Arrays.equals(((VdsLun) nl.get(k)).getID(), (byte[]) ids.get(j)))
						con.luns.add(nl.get(k));
		}
		luns = nl;
		controllers = nc;
	}

	/** Fills drive.extents (0x095). */
	public void setDriveExtent(VdsDrive drive) throws AgentException, VdsException {
		// Clears and refills the drive's own extents list, so calling it again does not duplicate
		// entries.
		List e = records(pass(cmd.getDriveExtent(drive), 2048), VdsExtent.VDS_EXTENT_SIZE);
		drive.extents.clear();
		for (int i = 0; i < e.size(); i++)
			drive.extents.add(new VdsExtent((byte[]) e.get(i), this, drive, i));
	}

	/**
	 * Each index is the object's position in the last reply; the lookup is linear and returns null
	 * when nothing matches.
	 */
	public VdsDrive getDriveByIndex(int index) {
		for (int i = 0; i < drives.size(); i++)
			if (((VdsDrive) drives.get(i)).index == index)
				return (VdsDrive) drives.get(i);
		return null;
	}

	public VdsLun getLunByIndex(int index) {
		for (int i = 0; i < luns.size(); i++)
			if (((VdsLun) luns.get(i)).index == index)
				return (VdsLun) luns.get(i);
		return null;
	}

	public VdsController getControllerByIndex(int index) {
		for (int i = 0; i < controllers.size(); i++)
			if (((VdsController) controllers.get(i)).index == index)
				return (VdsController) controllers.get(i);
		return null;
	}

	/** The controllers active for the LUN (0x209: 2-byte count at 12, controller IDs from 14). */
	public ArrayList getActiveControllers(VdsLun lun) throws AgentException, VdsException {
		// The outer loop runs over controllers, so the result follows the cached controller order,
		// not the reply order. A controller missing from the cache is skipped.
		List ids = records(pass(cmd.queryActiveController(lun), 2048), 16);
		ArrayList rc = new ArrayList();
		for (int i = 0; i < controllers.size(); i++)
			for (int j = 0; j < ids.size(); j++)
				if (java.util.Arrays.equals(((VdsController) controllers.get(i)).getID(), (byte[]) ids.get(j)))
					rc.add(controllers.get(i));
		return rc;
	}

	public void createLun(ArrayList drives, long size, int type, String unmask, byte[] hint) throws AgentException, VdsException {
		pass(cmd.createLun(hwProvider, subs, drives, size, type, unmask, hint), 12);
	}

	public void setLunStatus(VdsLun lun, int status) throws AgentException, VdsException {
		pass(cmd.setLunStatus(lun, status), 12);
	}

	public VdsHint getLunHints(VdsLun lun) throws AgentException, VdsException {
		// The reply carries the status part and then the 51-byte hint block at offset 12. The
		// block is also stored on the LUN as lun.hint.
		byte[] out = pass(cmd.queryLunHints(lun), 12 + VdsHint.VDS_HINT_SIZE);
		lun.hint = new VdsHint(Tool.getByte(out, 12, VdsHint.VDS_HINT_SIZE));
		return lun.hint;
	}

	public void setLunHints(VdsLun lun, VdsHint hint) throws AgentException, VdsException {
		pass(cmd.applyLunHints(lun, hint), 12);
	}

	public void setLunMask(VdsLun lun, String unmask) throws AgentException, VdsException {
		pass(cmd.setLunMask(lun, unmask), 12);
	}

	/** Bytes (8 at 12). */
	public long queryMaxExtendSize(VdsLun lun, ArrayList drives) throws AgentException, VdsException {
		// A 20-byte reply: the 12-byte status part, then the 8-byte size at offset 12.
		return Tool.getLong(pass(cmd.queryMaxLunExtendSize(lun, drives), 20), 12, 8);
	}

	public void extendLun(VdsLun lun, long size, ArrayList drives) throws AgentException, VdsException {
		pass(cmd.lunExtend(lun, size, drives), 12);
	}

	public void shrinkLun(VdsLun lun, long size) throws AgentException, VdsException {
		pass(cmd.lunShrink(lun, size), 12);
	}

	public void addLunPlex(VdsLun target, VdsLun source) throws AgentException, VdsException {
		pass(cmd.addLunPlex(target, source), 12);
	}

	public void removeLunPlex(VdsLun lun, VdsLunPlex plex) throws AgentException, VdsException {
		pass(cmd.removeLunPlex(lun, plex), 12);
	}

	public void recoverLun(VdsLun lun) throws AgentException, VdsException {
		pass(cmd.lunRecover(lun), 12);
	}

	public void associateController(VdsLun lun, ArrayList active, ArrayList inactive) throws AgentException, VdsException {
		pass(cmd.associateController(lun, active, inactive), 12);
	}

	public void delLun(VdsLun lun) throws AgentException, VdsException {
		pass(cmd.delLun(lun), 12);
	}

	public String toString() {
		// Uses the subsystem's friendly name.
		return subs.toString();
	}
}
