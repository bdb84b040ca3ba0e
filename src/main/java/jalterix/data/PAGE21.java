/*
 * Reads the RS-232 settings from controller page 2/1, using the layout in page21.def.
 */
package jalterix.data;

import jalterix.Device;

/** Controller page 2/1: RS-232 ports. */
public class PAGE21 extends EIObject
{
	public PAGE21(byte[] source,Device device)
	{
		super(source,DataManager.PAGE21,"page21.def",device);
	}
	public int getRs232Count()
	{
		return getIntValue("Rs232Count");
	}
	public int getMinBaudRateIndex()
	{
		return getIntValue("MinBaudRateIndex");
	}
	public int getMaxBaudRateIndex()
	{
		return getIntValue("MaxBaudRateIndex");
	}
	public int getCurrentBaudRateIndex(int port)
	{
		// Builds the field name from the port number; port 1 reads "CurrentBaudRateIndex1". A port
		// with no such line in the .def throws IllegalArgumentException.
		return getIntValue("CurrentBaudRateIndex"+port);
	}
	public long getMode(int port)
	{
		return getLongValue("Mode"+port);
	}
}
