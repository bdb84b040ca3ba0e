package jalterix.message;

import tool.Tool;

/**
 * One message from the agent: a 24-byte header (length, command, device, sequence, status,
 * additional status) and its data.
 */
public class Message
{
	public static final int HEADER=24;
	public byte[] raw;
	public int command,deviceID,seq,status,addStatus;
	public byte[] data;
	public Message(byte[] raw)
	{
		this.raw=raw;
		command=Tool.getInt(raw,4,4);
		deviceID=Tool.getInt(raw,8,4);
		seq=Tool.getInt(raw,12,4);
		status=Tool.getInt(raw,16,4);
		addStatus=Tool.getInt(raw,20,4);
		data=Tool.getByte(raw,HEADER,Math.max(0,Math.min(Tool.getInt(raw,0,4),raw.length)-HEADER));
	}
	/** A request or notification with the given header fields and data. */
	public static byte[] build(int command,int deviceID,int seq,int status,int addStatus,byte[] data)
	{
		int len=HEADER+(data==null?0:data.length);
		byte[] rc=new byte[len];
		Tool.setValue(rc,len,0,4);
		Tool.setValue(rc,command,4,4);
		Tool.setValue(rc,deviceID,8,4);
		Tool.setValue(rc,seq,12,4);
		Tool.setValue(rc,status,16,4);
		Tool.setValue(rc,addStatus,20,4);
		if(data!=null)
			System.arraycopy(data,0,rc,HEADER,data.length);
		return rc;
	}
}
