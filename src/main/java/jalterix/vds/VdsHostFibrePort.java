package jalterix.vds;

// A fibre port (HBA port) of a host, named by its 8-byte WWN.
public class VdsHostFibrePort {
	public byte[] wwn;
	public VdsHostMachine host;

	public VdsHostFibrePort(byte[] wwn, VdsHostMachine host) {
		this.wwn = wwn;
		this.host = host;
	}

	public boolean equals(Object o) {
		return o instanceof VdsHostFibrePort && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < wwn.length; i++)
			b.append(Integer.toHexString((wwn[i] & 0xff) | 0x100).substring(1).toUpperCase());
		return b.toString();
	}
}
