package jalterix.SAFTE;

/** An enclosure unit: 1 SAF-TE, 2 controller, 3 I2C, 4 SES; descriptor names it to the device. */
public class SAFTEUnit
{
  public int typeCode,channelNum,deviceID,controllerState;
  public byte[] descriptor;
  /** The same unit read again (SESPollThread re-reads all units) finds its devices in the new map. */
  public boolean equals(Object o)
  {
    return o instanceof SAFTEUnit&&java.util.Arrays.equals(descriptor,((SAFTEUnit)o).descriptor);
  }
  public int hashCode()
  {
    return java.util.Arrays.hashCode(descriptor);
  }
  /** Table cells show the unit as an icon only. */
  public String toString()
  {
    return "";
  }
}
