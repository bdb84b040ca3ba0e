/*
 * Connects to the agent, turns the software and hardware VDS providers into VdsHostSystem and
 * VdsSystem objects, and keeps the list of host machines and the event history. Provider queries
 * share one reply layout: a status header checked by checkVDSStatus, a 2-byte count at offset 12,
 * and length-prefixed records from offset 14, each bounds-checked by checkRecord. Host machines
 * enter through addHostMachine, which shares this object's lock with initAllEvents, and sortHost
 * keeps them in order. The close method releases both the agent connection and the HBA listener.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.HBAListener;
import jalterix.data.SubSystem;
import jalterix.data.VdsPack;
import jalterix.data.VdsProvider;
import jalterix.message.CreateVdsCmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tool.Tool;

/**
 * Top-level connection. The constructor logs in, registers, starts the HBA listener and loads
 * software providers with their packs and disks, then the hardware providers' subsystems.
 */
public class VdsMain {

	public ArrayList vdss = new ArrayList(); // ArrayList<VdsSystem>

	public ArrayList vdsHosts = new ArrayList(); // ArrayList<VdsHostSystem>

	public Agent agent;

	public ArrayList hosts = new ArrayList(); // ArrayList<VdsHostMachine>

	final byte[] IFTProviderID = { -18, -22, -97, 108, -109, -127, 11, 64,
			-120, 44, 73, -88, 59, 80, -6, 106 };

	final byte[] MSProviderID = { -18, -22, -97, 108, -109, -127, 11, 64, -120,
			44, 73, -88, 59, 80, -8, 98 };

	private HBAListener hbaListener;

	private VdsHostMachine unknownHost;

	public VdsMain(String ip, int port, boolean useSSL) throws IOException,
			AgentException, VdsException {
		agent = new Agent(ip, port, (byte) 7, useSSL);
		try {
			agent.checkVDSSupport();
			agent.login();
			agent.register(0);

			hbaListener = new HBAListener(this, "HBAListener");

			initHostSystem();
			initVdsSystem();
		} catch (Exception e) {
			// The caller gets no object to close, so the connection and the listener are closed here.
			agent.close();
			// hbaListener is still null if the failure happens before it is created, which is why
			// it is tested here.
			if (hbaListener != null)
				hbaListener.close();
			throw e;
		}

	}
	
	
	/**
	 * This is the same bounds test as in VdsHostSystem: a record must have a positive length and
	 * must end no later than buf.length.
	 */
	private static void checkRecord(byte[] buf, int offset, int size, int opCode)
			throws VdsException {
		if (size <= 0 || offset < 0 || size > buf.length - offset) {
			throw new VdsException(opCode, "invalid record length " + size
					+ " at offset " + offset);
		}
	}

	/**
	 * Host names are compared ignoring case, and a name that is already present leaves the list
	 * unchanged. A new host's ports are first removed from unknownHost, so no port is listed under
	 * both hosts, and then the list is re-sorted.
	 */
	public synchronized void addHostMachine(VdsHostMachine host) {
		boolean exist = false;

		for (int i = 0; i < hosts.size(); i++) {
			VdsHostMachine h = (VdsHostMachine) hosts.get(i);
			if (h.getHostName().compareToIgnoreCase(host.getHostName()) == 0) {
				exist = true;
				break;
			}
		}

		if (!exist) {
			if (unknownHost != null) {
				for (int i = 0; i < host.getPortNumber(); i++) {
					VdsHostFibrePort port = (VdsHostFibrePort) host.ports.get(i);
					unknownHost.removePort(port);
				}

			}
			hosts.add(host);
			sortHost();
		}
	}

	public void close() {
		agent.close();
		hbaListener.close();
	}

	public synchronized List initAllEvents() throws AgentException {
		LinkedList evtList = new LinkedList();

		// Reads events starting at agent.earliestEvtIndex until the next read index reaches
		// agent.curEvtIndex, and appends them all to one list.
		long getIndex = agent.earliestEvtIndex;
		int addSize = 0;

		if (getIndex == agent.curEvtIndex) // no evts
			return evtList;

		try {
			while (getIndex < agent.curEvtIndex) {
				long sIndex = agent.getVdsEvent(getIndex, 1024,
						evtList);

				// Before the call, addSize holds the list size, so this line gives the number of
				// events just added, and the next read starts that far past the index the agent
				// returned. Example: if the first call returns 100 and adds 40, the next read
				// starts at 140. If the second call returns 140 and adds 25, the read after that
				// starts at 165.
				addSize = evtList.size() - addSize;

				getIndex = sIndex + addSize;

				addSize = evtList.size();
			}
		} catch (AgentException agE) {
			agE.printStackTrace();

			// status 358 is tolerated; the events read so far are returned
			if (agE.status != 358) {
				throw agE;
			}
		}

		return evtList;
	}

	public void initHostMachine() {
		hosts.clear();
		agent.sendGetAllHbaNotify();
		// The unknown host gets priority 1 so that sortHost keeps it after every priority-0 host.
		unknownHost = new VdsHostMachine("Unknown Server", this);
		unknownHost.setPriority(1);
		hosts.add(unknownHost);
	}

	public void initHostSystem() throws AgentException, VdsException {

		vdsHosts.clear();

		// Requests are 4 bytes, with the opcode as a 2-byte value at offset 2. The per-provider
		// pack query is 20 bytes and adds the provider's 16-byte ID at offset 4.
		byte[] cmd = new byte[4];
		byte[] out = new byte[2048];
		Tool.setValue(cmd, VdsCode.CMD_GET_SW_PROVIDER, 2, 2);
		agent.ndPassThrough(cmd, out, 0);
		CreateVdsCmd.checkVDSStatus(out);

		int count = Tool.getInt(out, 12, 2);
		int size;
		int offset = 14;
		for (int i = 0; i < count; i++) {
			checkRecord(out, offset, 4, VdsCode.CMD_GET_SW_PROVIDER);
			size = Tool.getInt(out, offset, 4);
			checkRecord(out, offset, size, VdsCode.CMD_GET_SW_PROVIDER);
			byte[] data = new byte[size];
			System.arraycopy(out, offset, data, 0, data.length);
			VdsProvider provider = new VdsProvider(data, null);
			offset += size;
			Tool.printHexBytes(provider.getID(), "swProvider ID:");
			System.out.println("provider name:" + provider.getName());
			System.out.println("provider version:" + provider.getVersion());

			cmd = new byte[20];
			byte[] sout = new byte[2048];
			Tool.setValue(cmd, VdsCode.CMD_GET_PACKS, 2, 2);
			System.arraycopy(provider.getID(), 0, cmd, 4, 16);
			agent.ndPassThrough(cmd, sout, 0);
			CreateVdsCmd.checkVDSStatus(sout);

			int scount = Tool.getInt(sout, 12, 2);
			System.out.println("pack count:" + scount);
			int soffset = 14;

			int index = 0;
			ArrayList packs = new ArrayList();
			for (int j = 0; j < scount; j++) {
				checkRecord(sout, soffset, 4, VdsCode.CMD_GET_PACKS);
				int ssize = Tool.getInt(sout, soffset, 4);
				checkRecord(sout, soffset, ssize, VdsCode.CMD_GET_PACKS);
				byte[] sdata = new byte[ssize];
				System.arraycopy(sout, soffset, sdata, 0, sdata.length);
				VdsPack pack = new VdsPack(sdata, null, index);
				Tool.printHexBytes(pack.getID(), "VdsPack ID:");
				soffset += ssize;
				index++;
				packs.add(pack);
			}

			// VdsHostSystem copies the packs, so clearing the list afterwards does not empty the
			// new object.
			VdsHostSystem packSys = new VdsHostSystem(provider, packs, agent);
			vdsHosts.add(packSys);
			packs.clear();
		}

	}

	public void initVdsSystem() throws AgentException, VdsException {
		vdss.clear();

		byte[] cmd = new byte[4];
		byte[] out = new byte[2048];
		Tool.setValue(cmd, VdsCode.CMD_GET_HW_PROVIDER, 2, 2);
		agent.ndPassThrough(cmd, out, 0);
		CreateVdsCmd.checkVDSStatus(out);

		int count = Tool.getInt(out, 12, 2);
		int size;
		int offset = 14;
		for (int i = 0; i < count; i++) {
			checkRecord(out, offset, 4, VdsCode.CMD_GET_HW_PROVIDER);
			size = Tool.getInt(out, offset, 4);
			checkRecord(out, offset, size, VdsCode.CMD_GET_HW_PROVIDER);
			byte[] data = new byte[size];
			System.arraycopy(out, offset, data, 0, data.length);
			VdsProvider provider = new VdsProvider(data, null);
			offset += size;

			cmd = new byte[20];
			byte[] sout = new byte[2048];
			Tool.setValue(cmd, VdsCode.CMD_GET_ALL_SUBSYSTEM, 2, 2);
			System.arraycopy(provider.getID(), 0, cmd, 4, 16);
			agent.ndPassThrough(cmd, sout, 0);
			CreateVdsCmd.checkVDSStatus(sout);

			int scount = Tool.getInt(sout, 12, 2);

			int soffset = 14;

			int index = 0;
			for (int j = 0; j < scount; j++) {
				checkRecord(sout, soffset, 4, VdsCode.CMD_GET_ALL_SUBSYSTEM);
				int ssize = Tool.getInt(sout, soffset, 4);
				checkRecord(sout, soffset, ssize, VdsCode.CMD_GET_ALL_SUBSYSTEM);
				byte[] sdata = new byte[ssize];
				System.arraycopy(sout, soffset, sdata, 0, sdata.length);
				SubSystem sub = new SubSystem(sdata, null, index);
				soffset += ssize;
				index++;
				// Each subsystem becomes its own VdsSystem that shares the provider object and the
				// agent. The index restarts at 0 for each provider.
				VdsSystem vds = new VdsSystem(provider, sub, agent);
				vdss.add(vds);
			}

		}

	}

	/**
	 * Rebuilds hosts as all priority-0 hosts followed by all priority-1 hosts, each group in its
	 * previous order. Hosts with any other priority are not put back.
	 */
	public void sortHost() {
		ArrayList ary0 = new ArrayList();
		ArrayList ary1 = new ArrayList();

		Iterator iter = hosts.iterator();
		while (iter.hasNext()) {
			VdsHostMachine host = (VdsHostMachine) iter.next();
			if (host.getPriority() == 0) {
				ary0.add(host);
			} else if (host.getPriority() == 1) {
				ary1.add(host);
			}
		}

		hosts.clear();
		System.out.println("ary0.size(): " + ary0.size() + ", ary1.size(): "
				+ ary1.size());
		hosts.addAll(ary0);
		hosts.addAll(ary1);
		System.out.println("hosts.size(): " + hosts.size());
	}

	public String toString( ) {
		return "VDS System(" + agent.ip + ")" ;
	}

}
