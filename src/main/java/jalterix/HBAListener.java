package jalterix;

import jalterix.vds.VdsHostFibrePort;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsMain;

import java.util.LinkedList;

import tool.Tool;

/**
 * Builds the host list of a VDS session from HBA notifications (agent.hbaListener): data is the
 * host name (2-byte length, ASCII; empty = ports of no known host), a 2-byte port count, 8-byte WWNs.
 */
public class HBAListener extends Thread
{
	VdsMain vds;
	LinkedList queue = new LinkedList();

	public HBAListener(VdsMain vds, String threadName)
	{
		super(threadName);
		this.vds = vds;
		setDaemon(true);
		vds.agent.hbaListener = this;
		vds.initHostMachine();
		start();
	}

	public synchronized void hbaNotify(byte[] data)
	{
		queue.add(data);
		notify();
	}

	public void close()
	{
		interrupt();
	}

	public void run()
	{
		try {
			while (true) {
				byte[] data;
				synchronized (this) {
					while (queue.isEmpty())
						wait();
					data = (byte[]) queue.removeFirst();
				}
				int len = Tool.getInt(data, 0, 2);
				String name = new String(data, 2, len);
				VdsHostMachine host = null;
				if (name.length() == 0) {
					for (int i = 0; i < vds.hosts.size(); i++)
						if (((VdsHostMachine) vds.hosts.get(i)).getPriority() == 1)
							host = (VdsHostMachine) vds.hosts.get(i);
				} else
					host = new VdsHostMachine(name, vds);
				if (host == null)
					continue;
				int n = Tool.getInt(data, 2 + len, 2);
				for (int i = 0; i < n; i++) {
					VdsHostFibrePort port = new VdsHostFibrePort(Tool.getByte(data, 4 + len + i * 8, 8), host);
					if (!host.ports.contains(port))
						host.ports.add(port);
				}
				if (name.length() != 0)
					vds.addHostMachine(host);
			}
		} catch (InterruptedException e) {
		}
	}
}
