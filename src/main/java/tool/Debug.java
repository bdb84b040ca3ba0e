package tool;

/**
 * Trace output, on when the system property "debug" is set.
 */
public class Debug
{
	public static boolean on=System.getProperty("debug")!=null;
	public static void println(String s)
	{
		if(on)
			System.out.println(s);
	}
}
