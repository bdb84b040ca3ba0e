package jalterix;

/** The controller's system functions (Device.systemFunction). */
public class SystemFunction
{
	Device device;
	public SystemFunction(Device device)
	{
		this.device=device;
	}
	public void MuteBeeper() throws AgentException
	{
		device.ask(Device.CMD_MUTE_BEEPER,null);
	}
	/** op 2 resets the controller, 3 shuts it down. */
	public void ResetShutDownEngageController(int op) throws AgentException
	{
		device.ask(Device.CMD_RESET_SHUTDOWN,Device.ints(new int[]{op}));
	}
}
