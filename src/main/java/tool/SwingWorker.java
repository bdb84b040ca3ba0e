/*
 * Runs construct() on a thread that is created in the constructor but starts only when start() is
 * called. It stores the result and then queues finished() on the Swing event thread. get() waits
 * for the result by joining that thread.
 */
package tool;

import javax.swing.SwingUtilities;

// Runs construct() on its own thread, then finished() on the event thread.
public abstract class SwingWorker
{
	private Object value;
	private Thread thread;

	public abstract Object construct();

	public void finished()
	{
	}

	public SwingWorker()
	{
		final Runnable doFinished = new Runnable()
		{
			public void run()
			{
				finished();
			}
		};
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					value = construct();
				}
				finally
				{
					// Clearing the thread here lets get() stop waiting even when construct()
					// throws. In that case finished() is not queued.
					thread = null;
				}
				SwingUtilities.invokeLater(doFinished);
			}
		});
	}

	public void start()
	{
		Thread t = thread;
		if (t != null) t.start();
	}

	public void interrupt()
	{
		Thread t = thread;
		if (t != null) t.interrupt();
		thread = null;
	}

	public Object get()
	{
		while (true)
		{
			Thread t = thread;
			if (t == null) return value;
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				// Sets the interrupt flag again so the caller still sees it, and returns null
				// instead of the value.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
}
