/*
 * Runs PrimaryLogOutputForFile against a root agent built by RootAgentLogDialogTest, after adding
 * one event to it, then checks that rootAgentLog_127.0.0.1.txt names device 2 and holds the event
 * as a tab-separated line.
 */
package veltevan;

import static org.junit.Assert.*;

import jalterix.IPEntry;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.JDialog;

import org.junit.Test;

import standin.DeviceStandIn;
import veltevan.message.RootAgentLogDialogTest;

public class PrimaryLogOutputForFileTest
{
	@Test public void writesEachRootAgentsLogs() throws Exception
	{
		DeviceStandIn s=RootAgentLogDialogTest.rootAgent();
		File f=new File("rootAgentLog_127.0.0.1.txt");
		try {
			s.event(2,3,17,"Drive 1.2 failed");
			Thread t=new Thread()
			{
				public void run()
				{
					try {
						new PrimaryLogOutputForFile().init(Collections.singleton(new IPEntry("127.0.0.1")),null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
			// init runs on its own thread while this loop closes every shown JDialog every 50 ms
			// for up to 10 seconds, so no dialog holds init up.
			for(int i=0;i<200&&t.isAlive();i++)
			{
				Thread.sleep(50);
				Window[] w=Window.getWindows();
				for(int j=0;j<w.length;j++)
					if(w[j] instanceof JDialog&&w[j].isShowing())
						w[j].dispose();
			}
			t.join(1000);
			String log=new String(Files.readAllBytes(f.toPath()));
			assertTrue(log.indexOf("device 2, UID 1A2B02")>0);
			assertTrue(log.indexOf("Error\t17\tDrive 1.2 failed")>0);
		} finally {
			s.stop();
			// The log file is deleted even when an assertion fails.
			f.delete();
		}
	}
}
