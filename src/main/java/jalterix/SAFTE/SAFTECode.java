package jalterix.SAFTE;

/** Names of the enclosure device types, indexed by type code (also Led.type). */
public class SAFTECode
{
  public static final String[] SAFTESTRING={"Unknown","Power Supply","Fan","Temperature Sensor","UPS",
    "Voltage Sensor","Current Sensor","Temperature Out of Range","Door Lock","","Speaker","Battery",
    "","","","","","Slot"};
}
