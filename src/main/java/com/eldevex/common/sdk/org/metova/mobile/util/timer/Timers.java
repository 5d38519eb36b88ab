package com.eldevex.common.sdk.org.metova.mobile.util.timer;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This utility class is used for working with {@link Timer}s.
 * 
 * It is typical of an application to have a dedicated {@link Timer}. 
 * This utility class provides a 'singleton' timer that can be used 
 * to <code>schedule</code> tasks for future execution.
 * 
 * Also, it is recommended that timers be long lived, rather than short 
 * lived, so that when the scheduled tasks are completed, the timers
 * are still available to schedule other tasks.
 * 
 * @see Timer
 */
public class Timers {
	/*---------------------------------------* 
	 | 			Class Fields			 	 |
	 *---------------------------------------*/	
	public static final Random RANDOM = new Random();
	
	/** This serves as a dedicated Timer for the application */
	private final static Timer timer = new Timer(); 
	
	/*----------------------------------------------------* 
	 | 			Accessors & Helper Methods			 	 |
	 *----------------------------------------------------*/
	public static Timer getApplicationTimer(){
		// Every helper here schedules on this single shared Timer, so all tasks run one at a time
		// on its one thread and a slow task delays the rest.
		return timer;
	}
	
	/*--------------------------------------------------------* 
	 | 				Miscellaneous Helper Methods  			  |
	 *--------------------------------------------------------*/
	/**
	 * Generates a random delay of whole seconds, in milliseconds.
	 * @param ceilingInSecs range of the random part in seconds
	 * @return random delay from 2 to (ceilingInSecs + 1) secs, in milliseconds
	 */
	private static long nextRandom(int ceilingInSecs){
		// The cast to int drops the fraction before scaling, so the delay is always a whole number
		// of seconds; with ceiling 6 a draw of 0.5 gives (int)(3 + 2) = 5, so 5000 ms.
		return (((int)((( RANDOM.nextDouble() * ceilingInSecs) + 2 )) * (long) 1000));
	}
	/**
	 * @returns a random delay between 2 and 7 seconds 
	 */
	private static long randomSeconds(){
		// nextDouble is below 1, so the seconds part is 2 to 7 inclusive.
		return nextRandom(6);
	}
	
	/**
	 * @returns a random delay between 1 and 3 minutes
	 */
	private static long randomMinutes(){
		// One fixed minute plus 2 to 121 whole seconds, so the delay lies between 62 and 181
		// seconds.
		return (60*1000)+nextRandom(120);
	}
	
	/*----------------------------------------------------------------------------------* 
	 | 					Convenience methods for scheduling Timer tasks 				  |
	 *----------------------------------------------------------------------------------*/	
	/**
	 * This method sets the provided {@link TimerTask} to be run immediately.
	 *  
	 * @see Timer#schedule 
	 */
	public static void run(TimerTask task){
		// A zero delay still goes through the Timer, so the task runs on the timer thread, not on
		// the caller's thread.
		schedule(task, (long)0);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for future execution.
	 * 
	 * @param delay the delay in milliseconds before the run
	 * @see Timer#schedule(TimerTask, long)
	 */
	public static void schedule(TimerTask task, final long delay){
		Timer timer = getApplicationTimer();
		timer.schedule(task, delay);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for future execution after a random delay of 2 - 7 seconds.
	 * 
	 * @see Timer#schedule(TimerTask, long)
	 */
	public static void scheduleRandomSeconds(TimerTask task){
		schedule(task, randomSeconds());
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for future execution after a random delay of 1 - 3 minutes.
	 * 
	 * @see Timer#schedule(TimerTask, long)
	 */
	public static void scheduleRandomMinutes(TimerTask task){
		schedule(task, randomMinutes());
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for repeated fixed-delay execution.
	 * 
	 * @param delay the delay in milliseconds before the first run
	 * @param period the time between each subsequent run
	 * @see Timer#schedule(TimerTask, long, long) 
	 */
	public static void schedule(TimerTask task, final long delay, final long period) {
		Timer timer = getApplicationTimer();
		timer.schedule(task, delay, period);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for repeated fixed-rate execution.
	 * 
	 * @param firstTime the time of the first run
	 * @param period the time between each subsequent run
	 * @see Timer#scheduleAtFixedRate(TimerTask, Date, long) 
	 */
	public static void scheduleAtFixedRate(final TimerTask task, final Date firstTime, final long period) {
		Timer timer = getApplicationTimer();
		timer.scheduleAtFixedRate(task, firstTime, period);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for repeated fixed-rate execution.
	 * 
	 * @param delay the delay in milliseconds before the first run
	 * @param period the time between each subsequent run
	 * @see Timer#scheduleAtFixedRate(TimerTask, long, long) 
	 */
	public static void scheduleAtFixedRate(final TimerTask task, final long delay, final long period) {
		Timer timer = getApplicationTimer();
		timer.scheduleAtFixedRate(task, delay, period);
	}
	
	/**
	 * Schedules the provided {@link FixedRateTimerTask} for repeated fixed-rate execution.
	 *  
	 * @see FixedRateTimerTask
	 */
	public static void scheduleAtFixedRate(final FixedRateTimerTask task, final long delay) {
		// The task's own period is used for the schedule, so the skip test in FixedRateTimerTask
		// compares lateness against the same interval the Timer uses.
		long period = task.getPeriod();
		scheduleAtFixedRate(task, delay, period);
	}
	
	/**
	 * Schedules the provided {@link FixedRateTimerTask} for repeated fixed-rate execution.
	 *  
	 * @see FixedRateTimerTask
	 */
	public static void scheduleAtFixedRate(final FixedRateTimerTask task, final Date firstTime) {
		long period = task.getPeriod();
		scheduleAtFixedRate(task, firstTime, period);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for repeated fixed-rate execution after a random delay of 2 - 7 seconds.
	 */
	public static void scheduleAtFixedRateDelayRandomSeconds(TimerTask task, long period){
		// The random delay spreads the first runs of many tasks apart; the period after that stays
		// fixed.
		scheduleAtFixedRate(task, randomSeconds(), period);
	}
	
	/**
	 * Schedules the provided {@link TimerTask} for repeated fixed-rate execution after a random delay of 1 - 3 minutes.
	 */
	public static void scheduleAtFixedRateDelayRandomMinutes(TimerTask task, long period){
		scheduleAtFixedRate(task, randomMinutes(), period);
	}
	
}
