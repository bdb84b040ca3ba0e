/*
 * Decodes one VDS event record from a byte buffer at a given offset, using Tool's big-endian
 * reads, and shows it as a table row or a line of text.
 */
package jalterix.vds.event;

import java.util.Date;
import java.util.Vector;

import tool.Tool;

// One VDS event: index@0 (8), time@8 (4, seconds), severity@12 (2), type@14 (2), text length@16 (2), text@18.
public class VdsEvent
{
	public long index;
	public Date time;
	public int severity, type, size;
	public String text;

	public VdsEvent(byte[] buf, int off)
	{
		index = Tool.getLong(buf, off, 8);
		// The 4-byte field counts seconds, and Date expects milliseconds, hence the factor of
		// 1000.
		time = new Date(Tool.getLong(buf, off + 8, 4) * 1000);
		severity = Tool.getInt(buf, off + 12, 2);
		type = Tool.getInt(buf, off + 14, 2);
		int len = Tool.getInt(buf, off + 16, 2);
		text = new String(buf, off + 18, len);
		// This is the number of bytes the record takes: an 18-byte header plus the text. For
		// example, a 5-byte text gives 23.
		size = 18 + len;
	}

	/**
	 * The row order is index, time, severity, text. The type field is left out.
	 */
	public Vector toTableVector()
	{
		Vector rc = new Vector();
		rc.add(new Long(index));
		rc.add(time);
		rc.add(new Integer(severity));
		rc.add(text);
		return rc;
	}

	public String toString()
	{
		return "VdsEvent " + index + " " + time + " severity " + severity + ": " + text;
	}
}
