/*
 * Handles each root agent in the set in turn. It connects without SSL on
 * GetPrimaryAgentList.PROXY_PORT and writes every device's event history to its own file. The
 * file's full path, or the error, is added to one summary, which a single dialog shows at the end.
 */
package veltevan;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;
import jalterix.event.Event;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

// Writes the device event logs of every root agent to a file (rootAgentLog_<ip>.txt) and tells the user where.
public class PrimaryLogOutputForFile
{
	/**
	 * Indexed by evt.severity: 1 to 3 give the names, and 0 gives an empty column.
	 */
	static final String[] SEVERITY={"","Information","Warning","Error"};

	public void init(Set proxys,JFrame frame) throws Exception
	{
		StringBuffer msg=new StringBuffer(DesktopFrame.lang.getProperty("rootAgentLogFiles"));
		for(Iterator i=proxys.iterator();i.hasNext();)
		{
			IPEntry proxy=(IPEntry)i.next();
			// A relative name, so the file lands in the JVM's working directory, and FileWriter
			// overwrites any earlier file for the same ip.
			File f=new File("rootAgentLog_"+proxy.ip+".txt");
			Agent agent=null;
			PrintWriter out=null;
			try {
				agent=new Agent(proxy.ip,GetPrimaryAgentList.PROXY_PORT,(byte)4,false);
				ArrayList devices=agent.getAllDevices(255);
				out=new PrintWriter(new FileWriter(f));
				for(int d=0;d<devices.size();d++)
				{
					DeviceEntry dev=(DeviceEntry)devices.get(d);
					// The uid is written in upper-case hex, so 6719 becomes 1A3F.
					out.println("Root agent "+proxy.ip+", device "+dev.deviceID+", UID "+Integer.toHexString(dev.uid).toUpperCase());
					// Events are read from index 0 and written one tab-separated line each: index,
					// date and time, severity, type, text.
					ArrayList evts=agent.getAllEvents(0,dev.uid);
					for(int e=0;e<evts.size();e++)
					{
						Event evt=(Event)evts.get(e);
						out.println(evt.index+"\t"+evt.getDate()+" "+evt.getTime()+"\t"+SEVERITY[evt.severity]+"\t"+evt.evtType+"\t"+evt.evtString);
					}
					out.println();
				}
				msg.append("\n"+proxy.ip+": "+f.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				msg.append("\n"+proxy.ip+": "+e);
			} finally {
				// The writer and the agent are closed on success and on failure.
				if(out!=null) out.close();
				if(agent!=null) agent.close();
			}
		}
		JOptionPane.showMessageDialog(frame,msg.toString(),DesktopFrame.lang.getProperty("rootAgentLogTitle"),JOptionPane.INFORMATION_MESSAGE);
	}
}
