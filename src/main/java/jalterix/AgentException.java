package jalterix;

/**
 * A request the agent refused or could not carry: status 901 interrupted, 902 link down, else the
 * agent's own status.
 */
public class AgentException extends Exception
{
	public int status;
	public int addStatus;
	public AgentException(int status,int addStatus)
	{
		super("Agent status "+status+", additional status "+addStatus);
		this.status=status;
		this.addStatus=addStatus;
	}
}
