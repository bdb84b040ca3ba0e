package tool;

/**
 * Byte-field helpers: big-endian reads and writes of 1 to 8 byte fields, copies and hex print.
 */
public class Tool
{
	public static int getInt(byte[] data,int offset,int len)
	{
		return (int)getLong(data,offset,len);
	}
	public static long getLong(byte[] data,int offset,int len)
	{
		long rc=0;
		for(int i=0;i<len;i++)
			rc=(rc<<8)|(data[offset+i]&0xff);
		return rc;
	}
	/** The len bytes from offset as a new array. */
	public static byte[] getByte(byte[] data,int offset,int len)
	{
		byte[] rc=new byte[len];
		System.arraycopy(data,offset,rc,0,len);
		return rc;
	}
	public static void setValue(byte[] data,long value,int offset,int len)
	{
		for(int i=len-1;i>=0;i--)
		{
			data[offset+i]=(byte)value;
			value>>=8;
		}
	}
	/** Copies len bytes of value to data at offset. */
	public static void setValue(byte[] data,byte[] value,int offset,int len)
	{
		System.arraycopy(value,0,data,offset,len);
	}
	/** The bytes after the first n. */
	public static byte[] shiftByte(byte[] data,int n)
	{
		return getByte(data,n,data.length-n);
	}
	public static void printHexBytes(byte[] data,String title)
	{
		StringBuffer sb=new StringBuffer(title).append('\n');
		for(int i=0;i<data.length;i++)
		{
			sb.append(Integer.toHexString((data[i]&0xff)|0x100).substring(1)).append(i%16==15?"\n":" ");
		}
		Debug.println(sb.toString());
	}
}
