package jalterix.SAFTE;

import tool.Tool;

/**
 * One device of an enclosure unit. rawData: type code 0-3, data format revision 4 (major) and 5
 * (minor), DDCIO 6-13, name 14-45. Status data (getDeviceStatus): status 0-3, value 32-35, thresholds
 * 36-51 (current low, high, default low, high).
 */
public class SAFTEDevice
{
  public byte[] rawData,descriptor,DDCIO;
  public SAFTEUnit safteUnit;
  public int status,typeCode,dataFormatRevMaj,dataFormatRevMin;
  public String deviceString;

  public SAFTEDevice(byte[] rawData,byte[] descriptor,SAFTEUnit safteUnit)
  {
    this.rawData=rawData;
    this.descriptor=descriptor;
    this.safteUnit=safteUnit;
  }
  public void parseFields()
  {
    typeCode=Tool.getInt(rawData,0,4);
    dataFormatRevMaj=rawData[4];
    dataFormatRevMin=rawData[5];
    DDCIO=Tool.getByte(rawData,6,8);
    deviceString=new String(rawData,14,32).trim();
  }
  public void parseStatus(byte[] data)
  {
    status=Tool.getInt(data,0,4);
  }
  public String getStatusString()
  {
    String n=SAFTECode.SAFTESTRING[typeCode];
    if((status & 0x80)==0x80)
      return n+" is NOT Present";
    if((status & 0x40)==0x40)
      return n+" is OFF";
    if((status & 0x01)==1)
      return n+" malfunctioning";
    return n+" functioning normally";
  }
  public String getDeviceValueString()
  {
    return "";
  }
}
