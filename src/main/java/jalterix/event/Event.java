package jalterix.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import tool.Tool;

/**
 * One entry of a device's event log. Record: index@0 (8), severity@8 (4, 1 info 2 warning
 * 3 error), type@12 (4: 1 controller, 17 drive, 18 channel, 33 logical drive, 63 system),
 * time@16 (8, ms), object id@24 (4, the logical drive id for type 33), text@28 (2-byte length
 * then ASCII).
 */
public class Event
{
	public long index,time;
	public int severity,evtType,objId;
	public String evtString;
	/** Bytes the record takes. */
	public int length;

	public Event(byte[] b,int off)
	{
		index=Tool.getLong(b,off,8);
		severity=Tool.getInt(b,off+8,4);
		evtType=Tool.getInt(b,off+12,4);
		time=Tool.getLong(b,off+16,8);
		objId=Tool.getInt(b,off+24,4);
		int n=Tool.getInt(b,off+28,2);
		evtString=new String(b,off+30,n);
		length=30+n;
	}
	public int LD_getLDId()
	{
		return objId;
	}
	public String getDate()
	{
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
	}
	public String getTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}
	/** [index, severity, type, time in ms, text], as the root agent log table shows it. */
	public Vector toTableVector2()
	{
		Vector v=new Vector();
		v.add(new Long(index));
		v.add(new Integer(severity));
		v.add(new Integer(evtType));
		v.add(new Long(time));
		v.add(evtString);
		return v;
	}
}
