/*
 * Turns a temperature sensor's status block into a reading and four thresholds in degrees C, and
 * its status byte into a message. After the base class has parsed the block, parseStatus fills
 * value and thresholds. getStatusString, getDeviceValueString and the threshold getters then read
 * those fields.
 */
package jalterix.SAFTE;

import tool.Tool;

/** A temperature sensor; value and thresholds come in tenths of a degree C, -1 = disabled. */
public class TemperatureSensor extends SAFTEDevice
{
  public float value=-1;
  public float[] thresholds={-1,-1,-1,-1};

  public TemperatureSensor(SAFTEDevice source)
  {
    super(source.rawData,source.descriptor,source.safteUnit);
    parseFields();
  }
  /**
   * Lets SAFTEDevice parse its part first, then reads the reading at 32 and the four thresholds at
   * 36, 40, 44 and 48, each as 4 bytes divided by 10. For example, a raw 455 becomes 45.5, and a
   * raw -1 stays -1.
   */
  public void parseStatus(byte[] data)
  {
    super.parseStatus(data);
    value=VoltageSensor.scale(Tool.getInt(data,32,4),10);
    for(int i=0;i<4;i++)
      thresholds[i]=VoltageSensor.scale(Tool.getInt(data,36+i*4,4),10);
  }
  public String getStatusString()
  {
    // The bits are tested in a fixed order and the first match wins, so a status of 0x81 reports
    // "NOT Present", not a malfunction.
    if((status & 0x80)==0x80)
      return "Temperature Sensor is NOT Present";
    if((status & 0x01)==1)
      return "Temperature Sensor malfunctioning";
    if((status & 0x02)==0x02)
      return "Temperature over the high threshold";
    if((status & 0x04)==0x04)
      return "Temperature under the low threshold";
    return "Temperature within safe range";
  }
  public String getDeviceValueString()
  {
    return value==-1?"":value+" C";
  }
  public boolean isThresholdEnabled()
  {
    // Only the default low and high thresholds (slots 2 and 3) decide this; the current thresholds
    // are ignored.
    return thresholds[2]!=-1||thresholds[3]!=-1;
  }
  public float getCurLowTemperatureThreshold(){ return thresholds[0]; }
  public float getCurHighTemperatureThreshold(){ return thresholds[1]; }
  public float getDefLowTemperatureThreshold(){ return thresholds[2]; }
  public float getDefHighTemperatureThreshold(){ return thresholds[3]; }
}
