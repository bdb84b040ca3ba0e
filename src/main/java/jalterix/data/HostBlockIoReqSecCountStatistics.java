package jalterix.data;

import jalterix.Device;

/** Statistics page 2: host block I/O request and sector counts over the statistics time window. */
public class HostBlockIoReqSecCountStatistics extends EIObject
{
	public HostBlockIoReqSecCountStatistics(byte[] source,Device device)
	{
		super(source,0,"hostBlockIoReqSecCountStatistics.def",device);
	}
}
