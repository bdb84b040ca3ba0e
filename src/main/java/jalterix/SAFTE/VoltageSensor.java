/*
 * Turns a voltage sensor's status block into a reading and four thresholds in volts, and its
 * status byte into a message. After the base class has parsed the block, parseStatus fills value
 * and thresholds. getStatusString, getDeviceValueString and the threshold getters then read those
 * fields.
 */
package jalterix.SAFTE;

import tool.Tool;

/** A voltage sensor; value and thresholds come in millivolts, -1 = disabled. */
public class VoltageSensor extends SAFTEDevice
{
  public float value=-1;
  public float[] thresholds={-1,-1,-1,-1};

  public VoltageSensor(SAFTEDevice source)
  {
    super(source.rawData,source.descriptor,source.safteUnit);
    parseFields();
  }
  /**
   * Divides raw by unit but keeps -1 as -1, so the disabled marker survives scaling. For example,
   * scale(3300,1000) gives 3.3, and TemperatureSensor uses it with unit 10.
   */
  static float scale(int raw,int unit)
  {
    return raw==-1?-1:raw/(float)unit;
  }
  /**
   * Same layout as TemperatureSensor: a 4-byte reading at 32, then four 4-byte thresholds from 36,
   * each divided by 1000 to turn millivolts into volts.
   */
  public void parseStatus(byte[] data)
  {
    super.parseStatus(data);
    value=scale(Tool.getInt(data,32,4),1000);
    for(int i=0;i<4;i++)
      thresholds[i]=scale(Tool.getInt(data,36+i*4,4),1000);
  }
  public String getStatusString()
  {
    // Bits are tested in priority order: not present, then malfunction, then high, then low.
    if((status & 0x80)==0x80)
      return "Voltage Sensor is NOT Present";
    if((status & 0x01)==1)
      return "Voltage Sensor malfunctioning";
    if((status & 0x02)==0x02)
      return "Voltage over the high threshold";
    if((status & 0x04)==0x04)
      return "Voltage under the low threshold";
    return "Voltage within acceptable range";
  }
  public String getDeviceValueString()
  {
    return value==-1?"":value+" V";
  }
  public boolean isThresholdEnabled()
  {
    // Looks only at the default thresholds in slots 2 and 3.
    return thresholds[2]!=-1||thresholds[3]!=-1;
  }
  public float getCurLowVoltageThreshold(){ return thresholds[0]; }
  public float getCurHighVoltageThreshold(){ return thresholds[1]; }
  public float getDefLowVoltageThreshold(){ return thresholds[2]; }
  public float getDefHighVoltageThreshold(){ return thresholds[3]; }
}
