package cz.solrero.postmistr.pickList.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Zdroj polozek naseptavace.
 * 
 *
 */
public abstract class PickListSourceAsynchronous implements PickListSource
{

	/**
	 * Delay in milliseconds; with the timer on, a build runs only after 5 s with no further
	 * build() call.
	 */
	private static final int TIMER_DELAY = 5000;

	/**
	 * Thread slouzici k obnove indexu a dat asynchronne.
	 */
	private Thread buildThread;

	/**
	 * Priznak pouziti casovace.
	 */
	private boolean useTimer = true;

	/**
	 * Objekt na rizeni volani metody <code>buildSource()</code>.
	 */
	private Timer changedTimer;

	/**
	 * Zamek zajistujici, ze <code>buildSource()</code> nebezi ve dvou vlaknech soucasne.
	 */
	private final Object buildLock = new Object();

	/**
	 * Sestavi data zdroje naseptavace; volano v samostatnem vlakne.
	 * 
	 */
	protected abstract void buildSource() throws Exception;

	public PickListSourceAsynchronous()
	{
		super();

		this.changedTimer = 
		new Timer( TIMER_DELAY, new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				buildAsynchronously();
			}
		});

		// One-shot timer: each burst of build() calls ends in a single rebuild.
		this.changedTimer.setRepeats( false );
	}


	public void build()
	{
		if( !this.useTimer )
			this.buildAsynchronously();
		else
		{
			// Restarting a running timer pushes the build back by the full delay again.
			if( this.changedTimer.isRunning() )
				this.changedTimer.restart();
			else
				this.changedTimer.start();
		}
	}

	public void setUseTimer(boolean useTimer)
	{
		this.useTimer = useTimer;
	}

	private void buildAsynchronously()
	{
		// Any previous build thread still alive is interrupted; builds run one at a time under
		// buildLock, so a new build waits for the previous one to finish.
		if( (this.buildThread != null) && this.buildThread.isAlive() )
			this.buildThread.interrupt();

		// vytvoreni noveho vlakna a jeho spusteni
		this.buildThread = new Thread()
		{
			public void run()
			{
				try
				{
					// Runs off the event thread; a failure is only logged and the previous data
					// stays in place.
					synchronized( buildLock )
					{
						buildSource();
					}
				}							
				catch( Exception ex )
				{
					System.out.println( "Chyba pri vytvareni PickListSourceDB: "
							+ ex.getMessage() );
					ex.printStackTrace();
				}
			}
		};
		this.buildThread.start();


	}



}
