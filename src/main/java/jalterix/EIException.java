package jalterix;

/**
 * A record that does not hold what a request needs.
 */
public class EIException extends Exception
{
	public EIException(String msg)
	{
		super(msg);
	}
}
