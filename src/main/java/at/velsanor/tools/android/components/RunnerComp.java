package at.velsanor.tools.android.components;

import android.content.Intent;
import android.os.Handler;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Generic component to run process in defined intervals.
 */
public abstract class RunnerComp extends AbstractComp {

	private static final Logger LOGGER							= Logex.getLogger(RunnerComp.class);
	
	private        int           iInterval;
	private        Integer       iMax;
	private        boolean       bImmediate;
	private        boolean       bRunHidden; // if true, run even if current activity is not resumed
	
	private        int           iCounter;
	private        Handler       oHandler;
	private        RunnableX     oRun;
	
	private        boolean       bCurrentlyHidden;
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Constructor
	
	/**
	 *   Interval runner.
	 *   
	 *   @param milliseconds - interval in ms between two runs
	 *   @param immediate    - if true run immediately after activity is resumed
	 *   @param runxtimes    - maximum number of runs, null = unlimited
	 *   @param runhidden    - if true, run also when activity is not active
	 */
	public RunnerComp(int milliseconds, Integer runxtimes, boolean immediate, boolean runhidden) {
		
		try {
		
			iInterval       = milliseconds;
			iMax            = runxtimes;
			bImmediate      = immediate;
			bRunHidden      = runhidden;
			
			iCounter        = 0;
			
			// new Handler() binds to the Looper of the thread running this constructor, so every
			// onInterval call runs on that thread.
			oHandler        = new Handler();
			oRun            = new RunnableX();
		
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Interval

	/**
	 *   This method is called periodically depending on the constructor interval.
	 */
	public abstract void onInterval();

	// ------------------------------------------------------------------------------------------------------------------------
	// Activity
	
	@Override
	public void onCreate() {
		removeHandlerCallback();
	}
	
	@Override
	public void onResume() {
		try {
			bCurrentlyHidden   = false;
			// Drop any pending run first, so repeated resumes never leave two scheduling chains
			// running side by side.
			removeHandlerCallback();
			if (bImmediate) {
				oRun.run();
			} else {
				plan();
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	@Override
	public void onPause() {
		// The pending run is left in place; when it fires, it checks bRunHidden to decide whether
		// to do anything.
		bCurrentlyHidden = true;
	}
	
	@Override
	public void onStop() {
		// do nothing
	}

	@Override
	public void onDestroy() {
		removeHandlerCallback();
	}
	
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	// do nothing
    	return false;
    }

	// ------------------------------------------------------------------------------------------------------------------------
	// Getter
	
	/**
	 *   Get number of intervals run so far.
	 *   
	 *   @return 0 = Intervals have not been started yet.
	 */
	public int getCounter() {
		return iCounter;
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Private

	/**
	 *   Schedule the next interval.
	 */
	private void plan() {
		
		try {
			
			oHandler.postDelayed(oRun, iInterval);
			
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
	
	/**
	 *   Remove pending interval.
	 */
	private void removeHandlerCallback() {

		try {

			oHandler.removeCallbacks(oRun);
			
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Sub
	
	private class RunnableX implements Runnable {
		@Override
		public void run() {
			
			try {
				
				// When hidden without bRunHidden, nothing is rescheduled, so the chain stays
				// stopped until onResume starts it again.
				if (!bCurrentlyHidden || (bCurrentlyHidden && bRunHidden)) {
					// The counter rises before the limit check and is never reset. With iMax 3,
					// onInterval runs at counts 1, 2 and 3, and the fourth run only raises the
					// count to 4.
					iCounter++;
					if ((iMax == null) || ((iMax != null) && (iCounter <= iMax))) {
						onInterval();
						// Scheduling happens after onInterval returns, so the gap between runs is
						// the interval plus the time onInterval took. If onInterval throws, no
						// next run is planned.
						plan();
					}
				}
				
			} catch (Exception e) {
				LOGGER.error(e);
			}
		}
	}
}
