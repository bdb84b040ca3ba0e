package jalterix.SAFTE;

/** An enclosure unit: 1 SAF-TE, 2 controller, 3 I2C, 4 SES; descriptor names it to the device. */
public class SAFTEUnit
{
  public int typeCode,channelNum,deviceID,controllerState;
  public byte[] descriptor;
  /** Table cells show the unit as an icon only. */
  public String toString()
  {
    return "";
  }
}
