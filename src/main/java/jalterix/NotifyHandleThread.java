package jalterix;

import jalterix.event.Event;
import jalterix.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

// Takes the agent's notifications off notifyBuf and hands new events to the observers.
public class NotifyHandleThread implements Runnable
{
	Agent agent;
	List notifyBuf;
	Observable obs;

	public NotifyHandleThread(Agent agent,List notifyBuf,Observable obs)
	{
		this.agent=agent;
		this.notifyBuf=notifyBuf;
		this.obs=obs;
	}
	/** Device events of another device than agent.device are skipped; the rest go to agent.vdsNotify. */
	public void run()
	{
		try {
			while(true)
			{
				if(notifyBuf.isEmpty())
				{
					Thread.sleep(10);
					continue;
				}
				Message m=new Message((byte[])notifyBuf.remove(0));
				Object evt=null;
				if(m.command==Agent.NOTIFY_EVENT)
				{
					Event e=new Event(m.data,0);
					if(agent.device==null||agent.device.deviceID==m.deviceID)
					{
						evt=e;
						agent.curEvtIndex=e.index+1;
					}
				}
				else
					evt=agent.vdsNotify(m);
				if(evt!=null)
				{
					List l=new ArrayList();
					l.add(evt);
					obs.notifyObservers(l);
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
