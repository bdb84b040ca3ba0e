/*
 * Decodes the status byte of a battery SAFTE element into text, testing the disabled, absent and
 * malfunction bits in that order before the charging bit and the two-bit charge level.
 */
package jalterix.SAFTE;

public class Battery extends SAFTEDevice
{
  /**
   * Set only as a side effect of getStatusString, and only when none of the disabled, absent or
   * malfunction bits is set.
   */
  public boolean isCharging;  
    public Battery(SAFTEDevice source)
    {  
      super(source.rawData,source.descriptor,source.safteUnit);
      parseFields();
    }
    public String getStatusString()
    {
      String rc=null;
      if((status & 0x40)==0x40)
        rc="Battery-backup is disabled";
      else
      if((status & 0x80)==0x80)
        rc="Battery is NOT Present";
      else
      if((status & 0x01)==1)
        rc="Battery malfunctioning";
      else
      {
        if((status & 0x02)==0x02)
        {
          rc="Battery charging ON";
          isCharging=true;
        }
        else
        {
          rc="Battery charging OFF";
          isCharging=false;
        }
        // Bits 2-3 give the charge level; status 0x0A has bit 1 set and (0x0A>>2)&3 = 2, giving
        // "Battery charging ON(battery charge critically low)".
        int s=(status >> 2)&0x03;
        switch(s)
        {
          case 0 :
            rc+="(battery fully charged)";
            break;
          case 1:
            rc+="(battery not fully charged)";
            break;
          case 2:
            rc+="(battery charge critically low)";
            break;
          case 3:
            rc+="(battery completely drained)";
            break;
          default:
            break;
        }
       
      }
      return rc;
    }
    public boolean isEnable()
    {
      boolean rc=true;
      if((status & 0x40)==0x40) rc=false;
      return rc;
    }
    
}
