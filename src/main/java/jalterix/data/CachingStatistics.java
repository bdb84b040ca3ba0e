package jalterix.data;

import jalterix.Device;

/** Statistics page 4: cache request and miss counts. */
public class CachingStatistics extends EIObject
{
	public CachingStatistics(byte[] source,Device device)
	{
		super(source,0,"cachingStatistics.def",device);
	}
}
