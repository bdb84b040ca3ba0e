/*
 * Keeps a host machine's name, priority and list of fibre ports. The port count is the list size.
 * Ports are removed by equality, which VdsHostFibrePort bases on the hex text of the WWN.
 */
package jalterix.vds;

import java.util.ArrayList;

// A host machine seen through HBA notifications, with its fibre ports.
public class VdsHostMachine {
	String name;
	VdsMain vds;
	int priority;
	public ArrayList ports = new ArrayList();

	public VdsHostMachine(String name, VdsMain vds) {
		this.name = name;
		this.vds = vds;
	}

	public String getHostName() {
		return name;
	}

	public int getPortNumber() {
		return ports.size();
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void removePort(VdsHostFibrePort port) {
		// Removes the first port with the same WWN, even if it is a different object; nothing
		// happens when none matches.
		ports.remove(port);
	}
}
