package com.eldevex.common.sdk.org.metova.mobile.util.timer;

import java.util.TimerTask;

/**
 * This helper class is used to create {@link TimerTask}
 * instances that should be run at a fixed-rate. Runs that
 * fall a full period or more behind their scheduled time
 * are skipped, so {@link #onRun} only executes close to
 * its fixed-rate schedule.
 */
public abstract class FixedRateTimerTask extends TimerTask {
	/*------------------------------------------------* 
	 | 				Instance Variables				  |
	 *------------------------------------------------*/
	private long period;
	
	/*---------------------------------------------*
	 | 				Constructor					   |
	 *---------------------------------------------*/
	public FixedRateTimerTask(long period){
		// The period is fixed at construction; the setter is private, so it never changes
		// afterwards.
		this.setPeriod(period);
	}
	
	/*-------------------------------------------------------------* 
	 | 				Implementation of TimerTask					   | 
	 *-------------------------------------------------------------*/
	/** 
	 * This method will call {@link #onRun} when it's
	 * ready to be run (at a fixed-rate).
	 */
	@Override
	public final void run() {
		// Find out when we should run
		long period = getPeriod();
		
		// Find out when we "suppose" to be run
		long now = System.currentTimeMillis();
		// scheduledExecutionTime is the time this run was due, so now minus scheduled is how late
		// the run started.
		long scheduled = scheduledExecutionTime();
		
		// Let's try to run 
		if (now - scheduled < period){
			// A run that starts a full period or more late is skipped; with a period of 1000, a
			// run 1200 ms late never calls onRun.
			onRun();
		}
	}
	
	/*----------------------------------------------------------* 
	 | 					Abstract Methods 					    |
	 *----------------------------------------------------------*/
	/**
	 * This method is where the actual work needs to be
	 * performed. 
	 */
	protected abstract void onRun();
	
	/*------------------------------* 
	 | 				Accessors		|
	 *------------------------------*/
	public long getPeriod() {
		return period;
	}

	private void setPeriod(long period) {
		this.period = period;
	}
}
