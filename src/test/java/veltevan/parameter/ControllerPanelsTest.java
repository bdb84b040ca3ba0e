package veltevan.parameter;

import static org.junit.Assert.*;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.message.SetPageData;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ControllerHandler;
import standin.DeviceStandIn;
import standin.EnclosureHandler;
import tool.Tool;
import veltevan.DrivesTest;
import veltevan.MainFrame;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

/** Controller parameters and system functions through a device window logged in to the stand-in. */
public class ControllerPanelsTest
{
	DeviceStandIn s;
	MainFrame f;

	@Before
	public void open() throws Exception
	{
		s=DeviceStandIn.start(0,0);
		f=DrivesTest.open(s);
	}
	@After
	public void close()
	{
		f.dispose();
		s.stop();
	}
	/** A new window, so every value is read from the device again. */
	void reopen() throws Exception
	{
		f.dispose();
		f=DrivesTest.open(s);
	}
	String lastEvent()
	{
		List ev=s.dev(1).events;
		byte[] r=(byte[])ev.get(ev.size()-1);
		return new String(r,30,Tool.getInt(r,28,2));
	}
	/**
	 * Starts the thread, waits without a time limit for it to end, and returns the first status
	 * slot, where 0 means success in the tests below.
	 */
	int run(SystemFunctionThread t) throws Exception
	{
		t.start();
		t.join();
		return t.status[0];
	}
	@Test
	public void controllerRows() throws Exception
	{
		assertEquals(s.dev(1).name,f.device.ctlrParameter.controllerParam.getControllerName());
		assertEquals(Integer.toHexString(s.dev(1).uid),f.device.ctlrParameter.controllerParam.getUniqueID());
		assertEquals("256MB(ECC SDRAM)",f.device.ctlrParameter.controllerParam.getCacheSize());
	}
	@Test
	public void communicationApplyReadsBack() throws Exception
	{
		CommunicationParamPanel p=new CommunicationParamPanel(f);
		// Both the selection fields and the text fields are edited, so one Apply writes the
		// serial, LAN 0 and LAN 1 settings. The last event then shows that the LAN write reached
		// the device.
		p.selEmulationOfCom2=1;
		p.selBaudOfCom2=4;
		p.tf_ipAddress.setText("10.1.2.3");
		p.tf_gateway.setText("10.0.0.1");
		p.selNetTypeOfLan1=0;
		p.selIpAddressOfLan1="10.9.9.9";
		assertTrue(p.ApplySetting());
		assertTrue(lastEvent().startsWith("LAN channel"));
		// Reading back through a new window checks what the device stored, not just what the panel
		// holds.
		reopen();
		p=new CommunicationParamPanel(f);
		assertEquals(1,p.curEmulationOfCom2);
		assertEquals(4,p.curBaudOfCom2);
		assertEquals("10.1.2.3",p.curIpAddressOfLan0);
		assertEquals("10.0.0.1",p.curGatewayOfLan0);
		assertEquals(0,p.curNetTypeOfLan1);
		assertEquals("10.9.9.9",p.curIpAddressOfLan1);
	}
	/**
	 * The fail-over test polls this list while messages are added on another thread; Vector's
	 * methods are synchronized.
	 */
	final Vector shown=new Vector();
	/** Dialogs of f's panels: confirm answers 0 (yes); messages are kept in shown. */
	void answerYes()
	{
		// Only the one-argument showMessageDialog is overridden here, so only messages shown
		// through that overload are recorded.
		f.msg=new JOptionPanel(f)
		{
			public int showConfirmDialog(String m,String t,int o)
			{
				return 0;
			}
			public void showMessageDialog(String m)
			{
				shown.add(m);
			}
		};
	}
	/** From now on the stand-in refuses this command with status 3; gives the handler it wraps. */
	DeviceStandIn.Handler refuse(final int command)
	{
		// Handlers are indexed by the command's high byte, so 0x0104>>8 selects handler 1 and
		// 0x0403>>8 selects handler 4. The old handler is kept so that other commands still work,
		// and it is returned so a test can put it back.
		final DeviceStandIn.Handler h=s.handlers[command>>8];
		s.handlers[command>>8]=new DeviceStandIn.Handler()
		{
			public byte[] handle(DeviceStandIn.Conn c,int cmd,int id,byte[] data) throws DeviceStandIn.Fail
			{
				// Only the exact command fails; other commands in the same group still pass
				// through.
				if(cmd==command)
					throw new DeviceStandIn.Fail(3,0);
				return h.handle(c,cmd,id,data);
			}
		};
		return h;
	}
	@Test(timeout=60000)
	public void baudRateIndexComesFromTheDevicesList() throws Exception
	{
		// Writes a page block straight through the device before the panel opens. Afterwards the
		// panel starts on 7, and choosing the combo's first entry gives 4, so the combo position
		// is translated rather than used as the value.
		SetPageData d=f.device.ctlrParameter.setPageData;
		d.clearPageData();
		d.setPageNumber(2,1);
		d.addDataBlock(1L,0,4L);
		f.device.realDevice.setPageData(d);
		CommunicationParamPanel p=new CommunicationParamPanel(f);
		assertEquals(7,p.selBaudOfCom1);
		p.cb_baudrate.setSelectedIndex(0);
		assertEquals(4,p.selBaudOfCom1);
	}
	@Test(timeout=60000)
	public void refusedCommunicationWritesAreReportedAndStayPending() throws Exception
	{
		answerYes();
		CommunicationParamPanel p=new CommunicationParamPanel(f);
		p.selBaudOfCom1=12;
		// A refused write makes ApplySetting return false and leaves the current baud rate at its
		// old 7.
		assertFalse(p.ApplySetting());
		assertEquals(7,p.curBaudOfCom1);
		p.selBaudOfCom1=7;
		// A three-part address is not applied either, and LAN 0 keeps its old address. Each of the
		// two failures shows the same message once.
		p.tf_ipAddress.setText("10.1.2");
		assertFalse(p.ApplySetting());
		assertEquals("192.168.0.20",p.curIpAddressOfLan0);
		assertEquals(Arrays.asList(f.getProperty("cfgParaPaneMsg_3"),f.getProperty("cfgParaPaneMsg_3")),shown);
	}
	@Test(timeout=60000)
	public void setTextWhileLan1IsShownShowsLan0() throws Exception
	{
		CommunicationParamPanel p=new CommunicationParamPanel(f);
		// With LAN 1 on view, setText still fills the address field with LAN 0's address, and
		// Apply then returns false.
		p.rb_lan1.doClick();
		p.setText();
		assertEquals(p.curIpAddressOfLan0,p.tf_ipAddress.getText());
		assertFalse(p.ApplySetting());
	}
	@Test(timeout=60000)
	public void redundantApplyTellsSuccessAndRefusal() throws Exception
	{
		answerYes();
		RedundantParameterPanel p=new RedundantParameterPanel(f);
		p.cbRedundantRs232.setSelectedIndex(1);
		// The first Apply succeeds and shows message 1. The second one is refused, shows message
		// 3, and leaves modeFlags at 0x8108, the value the first Apply set; that same value is
		// read back as index 1 in redundantPageReadsBack.
		p.butApply_actionPerformed(null);
		refuse(0x0104);
		p.cbRedundantRs232.setSelectedIndex(0);
		p.butApply_actionPerformed(null);
		assertEquals(Arrays.asList(f.getProperty("cfgParaPaneMsg_1"),f.getProperty("cfgParaPaneMsg_3")),shown);
		assertEquals(0x8108,p.modeFlags);
	}
	@Test
	public void hostSideAndDiskArrayApplyReadBack() throws Exception
	{
		HostSideParamPanel h=new HostSideParamPanel(f);
		h.cb_hostMaxQueue.setSelectedIndex(5);
		h.cb_lunPerID.setSelectedIndex(2);
		// Both panels apply before the window is reopened, so the checks below read the host side
		// and disk array values back from the device.
		assertTrue(h.ApplySetting());
		DiskArrayParamPanel d=new DiskArrayParamPanel(f);
		d.cb_rebuildPriority.setSelectedIndex(3);
		d.cb_verifyOnNormal.setSelectedIndex(1);
		d.ApplySetting();
		reopen();
		h=new HostSideParamPanel(f);
		assertEquals("16",h.cb_hostMaxQueue.getSelectedItem());
		assertEquals(4,h.cb_lunPerID.getSelectedValue());
		assertEquals(2,f.device.realDevice.getPage41().getCurrentRebuildPriIndex());
		assertEquals(3,f.device.realDevice.getPage41().getWriteVeriMode());
		assertEquals(7000,f.device.realDevice.getPageDataValueList(4,1,4).getValueList()[4]);
	}
	@Test
	public void refusedPageWriteIsNotTakenAsApplied() throws Exception
	{
		answerYes();
		// Page writes are refused from here on. Both panels report false and show message 3 once
		// each.
		DeviceStandIn.Handler h=refuse(0x0104);
		HostSideParamPanel hp=new HostSideParamPanel(f);
		hp.cb_hostMaxQueue.setSelectedIndex(5);
		DiskArrayParamPanel d=new DiskArrayParamPanel(f);
		d.cb_rebuildPriority.setSelectedIndex(3);
		assertFalse(hp.ApplySetting());
		assertFalse(d.ApplySetting());
		assertEquals(Arrays.asList(f.getProperty("cfgParaPaneMsg_3"),f.getProperty("cfgParaPaneMsg_3")),shown);
		// Once the original handler is back, the same unchanged selections apply successfully.
		// This shows that a refused write leaves them pending instead of taken as current.
		s.handlers[1]=h;
		assertTrue(hp.ApplySetting());
		assertTrue(d.ApplySetting());
	}
	@Test
	public void diskArrayTimeoutShowsTheDeviceSetting()
	{
		DiskArrayParamPanel d=new DiskArrayParamPanel(f);
		assertEquals("7000",d.cbxMaxResponseTimeout.getSelectedItem());
		// setText rebuilds the timeout list with 7 entries and keeps the device's 7000 selected.
		d.setText();
		assertEquals(7,d.cbxMaxResponseTimeout.getItemCount());
		assertEquals("7000",d.cbxMaxResponseTimeout.getSelectedItem());
	}
	@Test
	public void redundantPageReadsBack() throws Exception
	{
		SetPageData p=f.device.ctlrParameter.setPageData;
		p.clearPageData();
		p.setPageNumber(5,2);
		// The value 0x8108 written to this block is read back as the second entry of the redundant
		// RS-232 combo.
		p.addDataBlock(6L,0x8000,0x8108L);
		f.device.realDevice.setPageData(p);
		reopen();
		assertEquals(1,new RedundantParameterPanel(f).cbRedundantRs232.getSelectedIndex());
	}
	@Test
	public void systemFunctionsReachTheDevice() throws Exception
	{
		f.device.realDevice.systemFunction.MuteBeeper();
		assertEquals("Beeper muted",lastEvent());
		f.device.realDevice.systemFunction.ResetShutDownEngageController(3);
		assertEquals("Controller shut down",lastEvent());
		assertEquals(0,run(new SystemFunctionThread(f,SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER,new Object[]{Boolean.TRUE})));
		assertEquals(63,((ControllerHandler)s.handlers[1]).redundant(1)[1]);
		f.device.realDevice.getPeripheralDeviceStatus().refreshData();
		assertEquals(63,f.device.realDevice.getRedundantStatus());
		// The first deassert succeeds and changes the status to 17; a second deassert ends with
		// status 3.
		assertEquals(0,run(new SystemFunctionThread(f,SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER)));
		assertEquals(17,((ControllerHandler)s.handlers[1]).redundant(1)[1]);
		assertEquals(3,run(new SystemFunctionThread(f,SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER)));
	}
	@Test
	public void failOverWithUnreadableStatusIsRefused() throws Exception
	{
		// This local list records both messages and confirmations. The single expected entry
		// therefore proves that the not-ready message was shown and no confirmation was asked.
		final Vector shown=new Vector();
		f.msg=new JOptionPanel(f)
		{
			public void showMessageDialog(String m,String t,int type)
			{
				shown.add(m);
			}
			public int showConfirmDialog(String m,String t,int o)
			{
				shown.add(m);
				return 0;
			}
		};
		// 0x0403 goes to handler 4, so refusing it leaves the status unreadable when the fail-over
		// is applied.
		refuse(0x0403);
		SystemFunctionPanel p=new SystemFunctionPanel(f);
		p.rb_failOverPrimary.setSelected(true);
		p.btn_apply_actionPerformed(null);
		assertEquals(Arrays.asList(f.getProperty("SysFunMsgFailOverNotReady")),shown);
	}
	@Test(timeout=10000)
	public void refusedFailOverAndDeassertAreNotShownAsDone() throws Exception
	{
		answerYes();
		s.handlers[1]=new ControllerHandler(s) // a ControllerHandler still, as the stand-in's other handlers cast it
		{
			public byte[] handle(DeviceStandIn.Conn c,int command,int id,byte[] data) throws DeviceStandIn.Fail
			{
				// 0x010e falls in group 1 (0x010e>>8), which is why handler 1 is the one replaced.
				if(command==0x010e)
					throw new DeviceStandIn.Fail(3,0);
				return super.handle(c,command,id,data);
			}
		};
		SystemFunctionPanel p=new SystemFunctionPanel(f);
		p.rb_failOverPrimary.setSelected(true);
		p.btn_apply_actionPerformed(null);
		// These applies finish on another thread, so the test waits for each message before the
		// next step. The class timeout ends the test if a message never comes.
		while(shown.size()<1)
			Thread.sleep(50);
		p.rb_deassert.setSelected(true);
		p.btn_apply_actionPerformed(null);
		while(shown.size()<2)
			Thread.sleep(50);
		assertEquals(Arrays.asList(f.getProperty("SysFunMsgFailOverNotReady"),f.getProperty("SysFunMsgFailOverDeassertFail")),shown);
		assertTrue(p.jPanel9.isVisible());
	}
	@Test
	public void nvramUploadReturnsWhatWasDownloaded() throws Exception
	{
		File in=File.createTempFile("nvram",".bin"),out=File.createTempFile("nvram",".up");
		// Fills 9001 bytes with i*31 cut to a byte, so the upload has a pattern that a shifted or
		// shortened copy would not match.
		byte[] b=new byte[9001];
		for(int i=0;i<b.length;i++)
			b[i]=(byte)(i*31);
		Files.write(in.toPath(),b);
		assertEquals(0,run(new SystemFunctionThread(f,null,null,SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM,null,null,null,null)));
		assertEquals(0,run(new SystemFunctionThread(f,null,null,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM,null,null,null,in)));
		assertEquals(0,run(new SystemFunctionThread(f,null,null,SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM,null,null,null,out)));
		assertArrayEquals(b,Files.readAllBytes(out.toPath()));
		// After restore, a direct upload gives 6000 bytes instead of the 9001 downloaded. The boot
		// record event also reports 6000 bytes.
		assertEquals(0,run(new SystemFunctionThread(f,null,null,SystemFunctionThread.THREAD_TYPE_RESTORE_NVRAM,null,null,null,null)));
		f.device.realDevice.uploadNVRAM(out);
		assertEquals(6000,out.length());
		assertEquals(0,run(new SystemFunctionThread(f,null,null,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FWBR,in,out,null,null)));
		assertEquals("Boot record downloaded (6000 bytes)",lastEvent());
		in.delete();
		out.delete();
	}
	@Test
	public void enclosureUnitRemovedLeavesTheSystemInformation() throws Exception
	{
		SystemInfoPane p=(SystemInfoPane)f.actionViewPane.getViewport().getView();
		int rows=p.tableModel.getRowCount();
		((EnclosureHandler)s.handlers[4]).removeUnit(1,2);
		for(int n=0;n<200&&p.tableModel.getRowCount()!=rows-5;n++)
			Thread.sleep(100);
		assertEquals(rows-5,p.tableModel.getRowCount());
	}
	@Test(timeout=30000)
	public void refreshLoopsShownAgainLeaveOneLoopAndRepaintOnTheEventThread() throws Exception
	{
		final SystemInfoPane p=new SystemInfoPane(f);
		final ThresholdPanel t=new ThresholdPanel(f);
		final Vector onEdt=new Vector();
		TableModelListener l=e->onEdt.add(SwingUtilities.isEventDispatchThread());
		p.tableModel.addTableModelListener(l);
		t.tableModel.addTableModelListener(l);
		// Threads inherit the group of the thread that creates them, so loops started by the
		// ancestor callbacks land in this group. Added, removed and added again for each pane must
		// leave one loop per pane, 2 in all.
		ThreadGroup g=new ThreadGroup("refresh");
		Thread r=new Thread(g,()->{
			p.this_ancestorAdded(null);
			p.this_ancestorRemoved(null);
			p.this_ancestorAdded(null);
			t.this_ancestorAdded(null);
			t.this_ancestorRemoved(null);
			t.this_ancestorAdded(null);
		});
		r.start();
		r.join();
		Thread.sleep(7000);
		// After the wait, the empty task flushes events the loops posted, so every recorded change
		// is present. Each change must have come on the event thread.
		SwingUtilities.invokeAndWait(()->{});
		assertEquals(2,g.activeCount());
		assertFalse(onEdt.isEmpty());
		assertFalse(onEdt.contains(Boolean.FALSE));
		// Removing both panes stops the loops so they do not outlive the test.
		p.this_ancestorRemoved(null);
		t.this_ancestorRemoved(null);
	}
	@Test
	public void controllerRowValueCellsHaveNoIcon()
	{
		SystemInfoPane p=new SystemInfoPane(f);
		TableCellRenderer r=p.jTable1.getCellRenderer(0,0);
		// Renders a null value first, then checks that the value cells in columns 2 and 3 of row 0
		// come back without an icon.
		r.getTableCellRendererComponent(p.jTable1,null,false,false,0,0);
		assertNull(((JLabel)r.getTableCellRendererComponent(p.jTable1,p.tableModel.getValueAt(0,2),false,false,0,2)).getIcon());
		assertNull(((JLabel)r.getTableCellRendererComponent(p.jTable1,"",false,false,0,3)).getIcon());
	}
	@Test
	public void linkDownIsToldOnceAndLogoutTellsNothing() throws Exception
	{
		final Vector shown=new Vector();
		JOptionPanel msg=new JOptionPanel(f)
		{
			public void showMessageDialog(String m,String t,int type)
			{
				shown.add(m);
			}
		};
		MainFrame g=DrivesTest.open(s);
		f.msg=g.msg=msg;
		g.actionPerformed_MnuSysLogout(null);
		s.stop();
		for(int n=0;n<50&&shown.isEmpty();n++)
			Thread.sleep(100);
		// The extra half second gives a second message time to arrive if one were sent.
		Thread.sleep(500);
		assertEquals(Arrays.asList(f.getProperty("SysConnectFail")+" (127.0.0.1)"),shown);
	}
	@Test
	public void refusedSettingsThrow() throws Exception
	{
		Device d=f.device.realDevice;
		try {
			// A refused setting throws AgentException carrying the device's status, 3 here. The
			// refused network change also throws, and the baud rate index stays at 7.
			d.setRs232Baudrate(0,12);
			fail();
		} catch (AgentException e) {
			assertEquals(3,e.status);
		}
		try {
			d.setNetworkChannel("10.1.2.3","255.0.0.0","10.0.0.1",-1,0);
			fail();
		} catch (AgentException e) {
		}
		assertEquals(7,d.getPage21().getCurrentBaudRateIndex(0));
	}
}
