package veltevan.logicalDrive;

import static org.junit.Assert.*;

import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.DrivesTest;
import veltevan.MainFrame;

public class LdInfoPaneTest
{
	/** The device's logical drives, the selected one's partitions, and its messages as changes arrive. */
	@Test(timeout=60000)
	public void logicalDriveInformation() throws Exception
	{
		DeviceStandIn s=DeviceStandIn.start(0,0);
		MainFrame f=DrivesTest.open(s);
		try {
			LdInfoPane p=new LdInfoPane(f);
			assertEquals(2,p.tabLdList.getRowCount());
			assertEquals("1A2B3C02",p.tabLdList.getValueAt(1,1));
			p.tabLdList.setRowSelectionInterval(0,0);
			p.initValue();
			assertEquals("Data",p.ld.getName());
			assertEquals(2,p.ld.getPartition().size());
			assertEquals(0,p.tmodMsg.getRowCount());
			p.ld.setName("Renamed");
			for(int i=0;i<50&&p.tmodMsg.getRowCount()==0;i++)
				Thread.sleep(100);
			assertEquals("1A2B3C01",p.tmodMsg.getValueAt(0,0));
			assertTrue(((String)p.tmodMsg.getValueAt(0,2)).endsWith("renamed to Renamed"));
			// a negative size empties the partition bar until a valid size comes
			p.panPartition.setPartition("LD",-1);
			assertEquals(0,p.panPartition.getComponentCount());
			p.panPartition.setPartition("LD",34000);
			assertEquals(1,p.panPartition.getComponentCount());
			// more partitions than 20 px boxes fit in the bar
			while(p.ld.getPartition().size()<28)
				p.ld.addPartition(1);
			p.panPartition.setPartition(p.ld);
		} finally {
			f.dispose();
			s.stop();
		}
	}
}
