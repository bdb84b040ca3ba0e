package veltevan.message;

import static org.junit.Assert.*;

import jalterix.IPEntry;

import java.net.BindException;

import org.junit.Assume;
import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.DesktopFrame;
import veltevan.GetPrimaryAgentList;

public class RootAgentLogDialogTest
{
	/** The dialog asks the fixed root agent port; skipped when something else holds it. */
	public static DeviceStandIn rootAgent() throws Exception
	{
		try {
			return DeviceStandIn.start(0,GetPrimaryAgentList.PROXY_PORT);
		} catch (BindException e) {
			Assume.assumeTrue("root agent port in use",false);
			return null;
		}
	}
	@Test public void tabsSortAndViewFilter() throws Exception
	{
		DeviceStandIn s=rootAgent();
		try {
			s.event(1,3,33,7,"LD 7 failed");
			DesktopFrame desk=new DesktopFrame();
			RootAgentLogDialog d=new RootAgentLogDialog(desk,new IPEntry("127.0.0.1"));
			assertEquals(2,d.jTabbedPane1.getTabCount());
			RootAgentLogDialog.LogTableModel m=d.logModels[0];
			assertEquals(4,m.getRowCount());
			m.sort1(1);
			assertEquals(new Integer(1),m.getValueAt(0,1));
			m.sort1(1);
			assertEquals(new Integer(3),m.getValueAt(0,1));
			desk.evtOp.setEventFilter(d);
			desk.evtOp.severities[0].setSelected(false);
			desk.evtOp.okBut.doClick();
			assertEquals(2,m.getRowCount());
			assertEquals("LD 7 failed",m.getValueAt(0,4));
			desk.evtOp.setEventFilter(d);
			desk.evtOp.types[3].setSelected(false);
			desk.evtOp.okBut.doClick();
			assertEquals(1,m.getRowCount());
			javax.swing.table.TableColumn index=d.logTables[0].getColumnModel().getColumn(0);
			desk.evtOp.setEventFilter(d);
			desk.evtOp.columns[0].setSelected(false);
			desk.evtOp.okBut.doClick();
			assertEquals(0,index.getPreferredWidth());
			desk.evtOp.setEventFilter(d);
			desk.evtOp.columns[0].setSelected(true);
			desk.evtOp.okBut.doClick();
			assertEquals(RootAgentLogDialog.COLUMN_WIDTH_INDEX,index.getPreferredWidth());
			desk.dispose();
		} finally {
			s.stop();
		}
	}
}
