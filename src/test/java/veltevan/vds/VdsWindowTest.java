package veltevan.vds;

import static org.junit.Assert.*;

import jalterix.data.VdsLun;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.DesktopFrame;
import veltevan.LoginDialog;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;

public class VdsWindowTest
{
	/** The VDS window, opened as the VDS login opens it. */
	static VdsMainFrame open(DeviceStandIn s, DesktopFrame desk) throws Exception
	{
		LoginDialog dlg = new LoginDialog(desk, "VDS", false, true);
		dlg.vds = new VdsMain("127.0.0.1", s.port, false);
		dlg.dispose();
		return desk.addVdsMainFrame(dlg);
	}

	/** Records for each change of the model whether it came on the event thread. */
	static Vector changesOnEdt(DefaultTableModel model)
	{
		final Vector rc = new Vector();
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				rc.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
			}
		});
		return rc;
	}

	@Test(timeout = 60000)
	public void windowShowsSubsystemCreatesLunAndAppliesHints() throws Exception
	{
		DeviceStandIn s = DeviceStandIn.start(0, 0);
		DesktopFrame desk = new DesktopFrame();
		VdsMainFrame f = open(s, desk);
		VdsSystem sys = (VdsSystem) f.vds.vdss.get(0);
		assertEquals(1, f.sysModel.getRowCount());
		assertEquals(2, ((DefaultTableModel) f.sys2lun.get(sys)).getRowCount());
		VdsEvtPane evts = new VdsEvtPane(f);
		assertEquals(2, evts.model.getRowCount());

		CreateLunPane create = new CreateLunPane(f);
		// Rows 4 and 5 of the drive table are moved to the selection. A size of 2048 creates a LUN
		// of 2048<<20 bytes, that is 2147483648.
		create.driveSelPane.leftTable.setRowSelectionInterval(4, 5);
		create.driveSelPane.toRightBut.doClick();
		create.sizeTxt.setText("2048");
		create.okBut_actionPerformed(null);
		sys.refresh();
		assertEquals(3, sys.luns.size());
		assertEquals(2048L << 20, ((VdsLun) sys.luns.get(2)).getSize());
		// Polls for up to a second until the creation event appears as the third row.
		for (int i = 0; i < 50 && evts.model.getRowCount() < 3; i++)
			Thread.sleep(20);
		assertEquals("Lun 2 created", evts.model.getValueAt(2, 3));

		LunConfigPane config = new LunConfigPane(f);
		config.initLunSelView(0);
		config.funTabPane.setSelectedIndex(config.funTabPane.indexOfTab("Apply Hints"));
		// A stripe size of 64 typed in the hints tab is stored as 64<<10, that is 65536.
		config.stripeSizeTxt.setText("64");
		config.okBut_actionPerformed(null);
		assertEquals(64 << 10, sys.getLunHints(sys.getLunByIndex(0)).getStripeSize());

		VdsPortMapPanel map = new VdsPortMapPanel(f);
		// Waits up to a second for three hosts before initImage lays out the map.
		for (int i = 0; i < 50 && f.vds.hosts.size() < 3; i++)
			Thread.sleep(20);
		map.initImage();
		assertEquals(290, map.getPreferredSize().height);

		Vector onEdt = changesOnEdt((DefaultTableModel) f.sys2lun.get(sys)); // refresh in the background: models change on the event thread
		f.refreshData(sys, false);
		// Polls for up to five seconds until the background refresh changes the model.
		for (int i = 0; i < 250 && onEdt.isEmpty(); i++)
			Thread.sleep(20);
		assertFalse(onEdt.isEmpty());
		assertFalse(onEdt.contains(Boolean.FALSE));

		// Logout must remove the frame from the desktop and leave the host device information
		// dialog no longer displayable.
		f.actionPerformed_MnuHostDeviceInfor(null);
		f.actionPerformed_logoutMenuItem(null);
		assertFalse(desk.allFrames.contains(f));
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && "Host SCSI Device(s) Information".equals(((JDialog) w).getTitle()) && w.isDisplayable());
		desk.dispose();
		s.stop();
	}

	@Test(timeout=30000)
	public void panesShowTheirStateAndTellAFailedCreate() throws Exception
	{
		DeviceStandIn s = DeviceStandIn.start(0, 0);
		DesktopFrame desk = new DesktopFrame();
		VdsMainFrame f = open(s, desk);
		VdsSystem sys = (VdsSystem) f.vds.vdss.get(0);
		final Vector shown = new Vector();
		f.msg = new JOptionPanel(f)
		{
			public void showMessageDialog(String m)
			{
				shown.add(m);
			}
		};

		SubSystemInforPane info = new SubSystemInforPane(f);
		DefaultMutableTreeNode sysNode = (DefaultMutableTreeNode) info.sysTreeRoot.getChildAt(0);
		assertTrue(info.sysTree.isVisible(new TreePath(((DefaultMutableTreeNode) sysNode.getLastChild()).getPath())));

		UnmaskListPane unmask = new UnmaskListPane(f);
		// Adding a blank entry and then calling setUnmaskList("") leaves the list empty. "a;b"
		// splits on the semicolon into two entries.
		unmask.unmaskCbx.getEditor().setItem(" ");
		unmask.unmaskAdd.doClick();
		unmask.setUnmaskList("");
		assertEquals(0, unmask.unmaskData.size());
		unmask.setUnmaskList("a;b");
		assertEquals(2, unmask.unmaskData.size());

		CreateLunPane create = new CreateLunPane(f);
		create.okBut_actionPerformed(null); // no drive and size 0: the stand-in refuses
		assertEquals(1, shown.size());
		assertEquals(f.getProperty("CreateLunPane_CreateFail"), shown.get(0));

		// The listener goes on the drive model before the successful create, so the update that
		// follows is recorded.
		Vector onEdt = changesOnEdt((DefaultTableModel) f.sys2drive.get(sys));
		create.driveSelPane.leftTable.setRowSelectionInterval(4, 5);
		create.driveSelPane.toRightBut.doClick();
		create.sizeTxt.setText("1024");
		create.okBut_actionPerformed(null);
		// No limit of its own; the 30-second test timeout ends the wait.
		while (onEdt.isEmpty())
			Thread.sleep(20);
		assertFalse(onEdt.contains(Boolean.FALSE));
		// Still one message, so the successful create showed nothing.
		assertEquals(1, shown.size());
		f.actionPerformed_logoutMenuItem(null);
		desk.dispose();
		s.stop();
	}
}
