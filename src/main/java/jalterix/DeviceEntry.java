package jalterix;

// One device reachable through an agent: its host, port, id and uid, as listed in the login dialog.
public class DeviceEntry
{
	public String ip;
	public int port,deviceID,uid;
	public boolean useSSL;

	public DeviceEntry(String ip,int port,int deviceID,int uid,boolean useSSL)
	{
		this.ip=ip;
		this.port=port;
		this.deviceID=deviceID;
		this.uid=uid;
		this.useSSL=useSSL;
	}
	/** The device-list text; LoginDialog tells it from a typed host by "IP" and "device". */
	public String toString()
	{
		return "IP "+ip+":"+port+" device "+deviceID+" UID "+Integer.toHexString(uid).toUpperCase()+(useSSL?" SSL":"");
	}
	public String toString2()
	{
		return ip;
	}
	/** The same host, port, device id and uid are the same entry. */
	public boolean equals(Object o)
	{
		if(!(o instanceof DeviceEntry))
			return false;
		DeviceEntry e=(DeviceEntry)o;
		return ip.equals(e.ip)&&port==e.port&&deviceID==e.deviceID&&uid==e.uid;
	}
	public int hashCode()
	{
		return ip.hashCode()^port^deviceID^uid;
	}
}
