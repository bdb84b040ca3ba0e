/*
 * Reads a fan element's speed: parseFields takes a multiplier from bytes 4-7 of DDCIO, and
 * parseStatus reads bytes 32-35 of the status data and scales them by it unless it is zero.
 */
package jalterix.SAFTE;

import tool.Tool;

public class Fan extends SAFTEDevice
{
  public float rpm;
  public int rpmUnit;
  public String getDeviceValueString()
  {
    return rpm<=0?"":Float.toString(rpm)+" RPM";
  }
  /**
   * Readings of -1 or below are reported as 0.
   */
  public float getRPM()
  {
    return rpm<=-1?0:rpm;
  }
  public Fan(SAFTEDevice source)
  {
    super(source.rawData,source.descriptor,source.safteUnit);
    parseFields();
    this.dataFormatRevMaj=0;
    this.dataFormatRevMin=1;
  }   
  public String getStatusString()
  {
    String rc=null;
    if((status & 0x80)==0x80)
      rc="Fan is Not Present";
    else
    if((status & 0x40)==0x40)
      rc="Fan is OFF";
    else
    if((status & 0x01)==1)
      rc="Fan malfunctioning";
    else  rc="Fan functioning normally";
        
    return rc;
  }
  public void parseFields()
  {
    super.parseFields();
    rpmUnit=Tool.getInt(DDCIO,4,4);
    
  }
  public void parseStatus(byte[] data)
  {
    super.parseStatus(data);
    rpm=Tool.getInt(data,32,4);
    // Example: a raw value of 30 with rpmUnit 100 gives 3000; rpmUnit 0 leaves the raw value.
    if(rpmUnit!=0)
      rpm=rpm*rpmUnit;
  }
}
