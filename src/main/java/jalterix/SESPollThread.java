/*
 * Background loop that checks each SAFTE unit of type code 4 on the agent's device and drops those
 * that report a nonzero value or fail to answer. A unit counts as present when bytes 4-5 of its
 * logical unit configuration are zero; when the number present differs from the previous pass, the
 * handler gets event 65537. After each pass it sleeps 7 seconds and re-initialises the device's
 * SAFTE devices. The loop ends when continued is cleared or the sleep is interrupted.
 */
package jalterix;

import jalterix.SAFTE.SAFTEUnit;

import java.util.Iterator;

import tool.Debug;
import tool.Tool;

public class SESPollThread implements Runnable
{
  private Agent agent;
  /**
   * Volatile so that clearing it from IOService.close is seen by this thread; it is read once per
   * pass, so stopping can take up to one sleep.
   */
  public volatile boolean continued=true;
	  public SESPollThread(Agent agent)
	  {
		  this.agent=agent;
      }
	  public void run()
	  {
        Debug.println("ses poll start "+this.toString());
        // Starts at zero, so the first pass that finds any unit also raises the event.
        int oldCount=0;
        while(continued)
        {
          int count=0;
          
          if(agent.device!=null)
          {
            Iterator it= agent.device.SAFTEDevices.keySet().iterator();
            while (it.hasNext())
            {
            
              SAFTEUnit unit=(SAFTEUnit)it.next();
              // Units of other types are kept but neither queried nor counted.
              if(unit.typeCode!=4)continue;
              byte [] unitConfig = new byte[1024];
              try{
                  agent.device.getLogicalUnitConfiguration(unit.descriptor,unitConfig);
                  if(Tool.getInt(unitConfig,4,2)==0)
                    count++;
                  else
                  {
                    // Removed through the iterator, so the remaining units are still counted.
                    it.remove();
                  }
              }catch(Exception ex)
              {
                ex.printStackTrace();
                // Removed through the iterator, so the pass goes on over the remaining units.
                it.remove();
                continue;
              }               
            }
            if(count!=oldCount&&agent.handler!=null)
              agent.handler.notifyCall(65537,0,0);
            oldCount=count;
        }
        try{
        Thread.currentThread().sleep(7000);
        // If device is null this throws, and the bare catch below swallows it, so the loop keeps
        // waiting for a device.
        agent.device.initAllSAFTEDevices();
        }catch(InterruptedException ex)
        {
          continued=false;
        }
        catch(Exception ex)
        {
        }
        
        
      }
      Debug.println("ses poll stop "+this.toString());
    
	  }
}
