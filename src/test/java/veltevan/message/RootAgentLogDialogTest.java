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
			// A BindException means the port is taken. assumeTrue(false) throws, which marks the
			// test as skipped rather than failed, so the return below it is never reached.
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
			// Sorting column 1 twice flips the order. The first call puts severity 1 on top and
			// the second puts 3 on top.
			m.sort1(1);
			assertEquals(new Integer(1),m.getValueAt(0,1));
			m.sort1(1);
			assertEquals(new Integer(3),m.getValueAt(0,1));
			// Each filter change reopens the filter dialog for this log dialog and confirms it
			// with OK. Unticking the first severity leaves 2 of the 4 rows, and unticking type 3
			// then leaves 1.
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
			// A hidden column stays in the column model with preferred width 0. Ticking it again
			// restores COLUMN_WIDTH_INDEX.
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
	/** Moved columns render and hide by their own column; an unknown type is in no type bit; a failed read closes the agent. */
	@Test(timeout=60000) public void movedColumnsUnknownTypeAndFailedRead() throws Exception
	{
		DeviceStandIn s=rootAgent();
		try {
			s.event(1,3,5,"unknown type");
			DesktopFrame desk=new DesktopFrame();
			RootAgentLogDialog d=new RootAgentLogDialog(desk,new IPEntry("127.0.0.1"));
			javax.swing.JTable t=d.logTables[0];
			javax.swing.table.TableColumn severity=t.getColumnModel().getColumn(1),type=t.getColumnModel().getColumn(2);
			// Moving view column 1 to 3 puts type at view 1 and severity at view 3. The tooltips
			// show that each renderer follows the model column, not the view position.
			t.moveColumn(1,3);
			assertEquals("Controller Event",((javax.swing.JComponent)t.prepareRenderer(t.getCellRenderer(0,1),0,1)).getToolTipText());
			assertEquals("Information",((javax.swing.JComponent)t.prepareRenderer(t.getCellRenderer(0,3),0,3)).getToolTipText());
			t.prepareRenderer(t.getCellRenderer(0,2),0,2);
			desk.evtOp.setEventFilter(d);
			desk.evtOp.columns[1].setSelected(false);
			desk.evtOp.okBut.doClick();
			assertEquals(3,t.getRowCount());
			// columns[1] hides severity by its own column even though it now sits at view 3, while
			// type keeps COLUMN_WIDTH_TYPE. Hiding a column filters no rows, so all 3 stay.
			assertEquals(0,severity.getPreferredWidth());
			assertEquals(RootAgentLogDialog.COLUMN_WIDTH_TYPE,type.getPreferredWidth());
			final DeviceStandIn.Handler session=s.handlers[0];
			// The replacement fails only command 0x0007, with status 3, and passes every other
			// command to the original session handler.
			s.handlers[0]=(c,command,id,data)->{
				if(command==0x0007)
					throw new DeviceStandIn.Fail(3,0);
				return session.handle(c,command,id,data);
			};
			int conns=s.conns.size();
			try {
				new RootAgentLogDialog(desk,new IPEntry("127.0.0.1"));
				fail();
			} catch (jalterix.AgentException e) {
			}
			for(int i=0;i<50&&s.conns.size()>conns;i++)
				Thread.sleep(100);
			assertEquals(conns,s.conns.size());
			desk.dispose();
		} finally {
			s.stop();
		}
	}
}
