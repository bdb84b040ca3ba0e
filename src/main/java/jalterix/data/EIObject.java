package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import tool.Tool;

/**
 * A record read from the device. Its fields are named in a .def resource beside this class, one
 * field a line: name, byte offset, byte length (big-endian numbers).
 */
public class EIObject
{
	static HashMap defs=new HashMap();
	public byte[] source;
	public int type;
	public Device device;
	public VdsSystem vds;
	public VdsHostSystem hostSys;
	HashMap fields;

	public EIObject(byte[] source,int type,String def,Device device)
	{
		this.source=source;
		this.type=type;
		this.device=device;
		fields=getDef(def);
	}
	public EIObject(byte[] source,int type,String def,VdsSystem vds)
	{
		this(source,type,def,(Device)null);
		this.vds=vds;
	}
	public EIObject(byte[] source,int type,String def,VdsHostSystem hostSys)
	{
		this(source,type,def,(Device)null);
		this.hostSys=hostSys;
	}
	/** name -> int[]{offset, length} of a .def resource, read once. */
	public static synchronized HashMap getDef(String def)
	{
		HashMap rc=(HashMap)defs.get(def);
		if(rc==null)
		{
			rc=new HashMap();
			try {
				BufferedReader r=new BufferedReader(new InputStreamReader(EIObject.class.getResourceAsStream(def)));
				for(String line;(line=r.readLine())!=null;)
				{
					StringTokenizer st=new StringTokenizer(line);
					if(st.countTokens()==3&&!line.startsWith("#"))
						rc.put(st.nextToken(),new int[]{Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken())});
				}
				r.close();
			} catch (Exception e) {
				throw new IllegalStateException("cannot read "+def);
			}
			defs.put(def,rc);
		}
		return rc;
	}
	int[] field(String name)
	{
		int[] f=(int[])fields.get(name);
		if(f==null)
			throw new IllegalArgumentException("no field "+name);
		return f;
	}
	public int getIntValue(String name)
	{
		int[] f=field(name);
		return Tool.getInt(source,f[0],f[1]);
	}
	public long getLongValue(String name)
	{
		int[] f=field(name);
		return Tool.getLong(source,f[0],f[1]);
	}
	public byte[] getByteValue(String name)
	{
		int[] f=field(name);
		return Tool.getByte(source,f[0],f[1]);
	}
	public byte[] getByteValue(int offset,int len)
	{
		return Tool.getByte(source,offset,len);
	}
	/** The record's table row; records shown in a table override it. */
	public Vector toTableVector()
	{
		return new Vector();
	}
	/** Reads the record again from the device it came from. */
	public void refreshData() throws AgentException,EIException
	{
		device.refreshEIObjectData(this);
	}
}
