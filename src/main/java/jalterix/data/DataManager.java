/*
 * Stores one object per integer type code; addData replaces any earlier one. getEIObject and
 * getEIObjects cast the stored value to a record or a list, so callers must match what was stored,
 * and an unknown code gives null.
 */
package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DataManager
{
	public static int PAGE00=1,PAGE18=2,PAGE21=3,PAGE24=17,PAGE31=4,PAGE41=5,PAGE51=6,PAGE52=7,PAGE61=8,PAGE62=9,
		CHANNELS=10,DISKS=11,LOGICAL_DRIVES=12,LOGICAL_VOLUMES=13,PERIPHERAL_DEVICE_STATUS=14;
	HashMap database=new HashMap();
	public void addData(int type,Object o)
	{
		if(database.containsKey(new Integer(type)))
			database.remove(new Integer(type));
		database.put(new Integer(type),o);
	}
	
	public EIObject getEIObject(int type)
	{
		return (EIObject)database.get(new Integer(type));
	}
	public ArrayList getEIObjects(int type)
	{
		return (ArrayList)database.get(new Integer(type));
	}
}
