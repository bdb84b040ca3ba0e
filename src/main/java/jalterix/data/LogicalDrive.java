/*
 * Reads a logical drive's fields by name from its record and sends the requests that change the
 * drive. Every change goes through op, which puts this drive's id and two integers before any
 * extra bytes and hands them to Device.ask. None of the setters updates source, so the getters
 * keep showing the old values until the record is read again.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Vector;

/** A logical drive record (logicalDrive.def) and the requests that change it; sizes in MB. */
public class LogicalDrive extends EIObject
{
	public LogicalDrive(byte[] source,Device device)
	{
		super(source,DataManager.LOGICAL_DRIVES,"logicalDrive.def",device);
	}
	/**
	 * Reads the same field as getLogicalDriveID.
	 */
	public int getId()
	{
		return getIntValue("LogicalDriveID");
	}
	public int getLogicalDriveID()
	{
		return getIntValue("LogicalDriveID");
	}
	public int getRaidLevel()
	{
		return getIntValue("RaidLevel");
	}
	public long getLogicalDriveSize()
	{
		return getLongValue("LogicalDriveSize");
	}
	public long getSizeToBeSize()
	{
		return getLongValue("SizeToBeSize");
	}
	public String getLogicalDriveName()
	{
		return new String(getByteValue("LogicalDriveName")).trim();
	}
	public int getWritePolicy()
	{
		return getIntValue("WritePolicy");
	}
	public int getAssignController()
	{
		return getIntValue("AssignController");
	}
	public int getSpareDriveCount()
	{
		return getIntValue("SpareDriveCount");
	}
	public long getExpandableSize()
	{
		return getLongValue("ExpandableSize");
	}
	public int getStatus()
	{
		return getIntValue("Status");
	}
	/**
	 * Returns the same Status field as getStatus.
	 */
	public int getFullStatus()
	{
		return getIntValue("Status");
	}
	public int getState()
	{
		return getIntValue("State");
	}
	/** One LD request: this drive's id, two ints, then the extra bytes. */
	byte[] op(int command,int a,int b,byte[] extra) throws AgentException
	{
		// The head holds the drive id and the two ints, encoded by Device.ints. Extra bytes, when
		// present, are copied right after it. A null extra sends the head alone.
		byte[] head=Device.ints(new int[]{getId(),a,b});
		byte[] d=new byte[head.length+(extra==null?0:extra.length)];
		System.arraycopy(head,0,d,0,head.length);
		if(extra!=null)
			System.arraycopy(extra,0,d,head.length,extra.length);
		return device.ask(command,d);
	}
	void addDrives(int command,ArrayList drives) throws AgentException
	{
		// The drive count goes in the first int, and the drives' keys from Device.driveKeys follow
		// as the extra bytes.
		op(command,drives.size(),0,Device.driveKeys(drives));
	}
	public void AddDisks(ArrayList drives) throws AgentException,EIException
	{
		addDrives(Device.CMD_LD_ADD_DISKS,drives);
	}
	public void AddSpareDisks(ArrayList drives) throws AgentException,EIException
	{
		addDrives(Device.CMD_LD_ADD_SPARES,drives);
	}
	public void setAssignController(int controller) throws AgentException,EIException
	{
		op(Device.CMD_LD_ASSIGN,controller,0,null);
	}
	public void setLogicalDriveExpand(int size,boolean online) throws AgentException,EIException
	{
		// The second int is 1 for an online expansion and 0 otherwise.
		op(Device.CMD_LD_EXPAND,size,online?1:0,null);
	}
	public void setLogicalDriveExpandAbort() throws AgentException,EIException
	{
		op(Device.CMD_LD_EXPAND_ABORT,0,0,null);
	}
	public void setRegenerateParity(int param) throws AgentException,EIException
	{
		op(Device.CMD_LD_PARITY,param,0,null);
	}
	public void abortRegenerateParity() throws AgentException,EIException
	{
		op(Device.CMD_LD_PARITY_ABORT,0,0,null);
	}
	public void setLogicalDriveName(String name) throws AgentException,EIException
	{
		op(Device.CMD_LD_NAME,0,0,Device.str(name));
	}
	public void setWritePolicy(int policy) throws AgentException,EIException
	{
		op(Device.CMD_LD_WRITE_POLICY,policy,0,null);
	}
	/** partitions: Vector {Long start, Long size} each. */
	public void setPartition(ArrayList partitions) throws AgentException,EIException
	{
		// Each partition takes 16 bytes: an 8-byte start at i*16 and an 8-byte size at i*16+8.
		// With two partitions the buffer has 32 bytes, and the second partition's start sits at 16
		// and its size at 24. Each element must be a Vector whose items 0 and 1 are Long, or the
		// casts throw. An empty list sends a count of 0 and no extra bytes.
		byte[] b=new byte[partitions.size()*16];
		for(int i=0;i<partitions.size();i++)
		{
			Vector v=(Vector)partitions.get(i);
			tool.Tool.setValue(b,((Long)v.get(0)).longValue(),i*16,8);
			tool.Tool.setValue(b,((Long)v.get(1)).longValue(),i*16+8,8);
		}
		op(Device.CMD_LD_SET_PARTITION,partitions.size(),0,b);
	}
	public void setLogicalDriveRebuild() throws AgentException,EIException
	{
		op(Device.CMD_LD_REBUILD,0,0,null);
	}
	public void setLogicalDriveRebuildAbort() throws AgentException,EIException
	{
		op(Device.CMD_LD_REBUILD_ABORT,0,0,null);
	}
	/** Takes the drive offline; returns the device's result code. */
	public int shutdownLogicalDrive() throws AgentException,EIException
	{
		// The result code is the first 4 bytes of the device's reply.
		return tool.Tool.getInt(op(Device.CMD_LD_SHUTDOWN,0,0,null),0,4);
	}
}
