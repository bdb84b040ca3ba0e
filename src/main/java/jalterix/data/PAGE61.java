package jalterix.data;

import jalterix.Device;

/** Controller page 6/1: host side parameters. Queue depths are exponents (0 auto, n = 2^(n-1)); LUN counts likewise (n = 2^(n-1)). */
public class PAGE61 extends EIObject
{
	public PAGE61(byte[] source,Device device)
	{
		super(source,DataManager.PAGE61,"page61.def",device);
	}
	public int getCurrentHostQueCount()
	{
		return getIntValue("CurrentHostQueCount");
	}
	public int getMinHostQueCount()
	{
		return getIntValue("MinHostQueCount");
	}
	public int getMaxHostQueCount()
	{
		return getIntValue("MaxHostQueCount");
	}
	public int getCurrentLuns()
	{
		return 1<<(getIntValue("CurrentLuns")-1);
	}
	public int getMinLuns()
	{
		return 1<<(getIntValue("MinLuns")-1);
	}
	public int getMaxLuns()
	{
		return 1<<(getIntValue("MaxLuns")-1);
	}
}
