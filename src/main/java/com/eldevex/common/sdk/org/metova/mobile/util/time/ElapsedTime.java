/*
 * Measures a span between two Date marks. start() and stop() each set their mark once, or the
 * two-argument constructor sets both. The getters turn the marks into milliseconds, seconds or
 * minutes. While only the start is set, the span runs up to the current clock, and with no start
 * every getter returns -1.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.time;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.util.Date;

/**
 * This class measures Java time between a start and stop time. Milliseconds is the default system time measurement unit in terms of this class.
 */
public class ElapsedTime {

	private Date startDate;

	private Date stopDate;

	public ElapsedTime () {
		// Default Constructor
	}

	/**
	 * Stores the given Date objects as they are; either may be null, which leaves that mark unset.
	 */
	public ElapsedTime ( Date startDate, Date stopDate ) {
		setStartDate( startDate );
		setStopDate( stopDate );
	}

	public long getMilliseconds () {
		// With no start the result is -1; while running it is now minus start; once stopped it is
		// stop minus start, so a stop earlier than the start gives a negative value.
		return getStartDate() == null ? -1 : getStopDate() == null ? System.currentTimeMillis() - getStartDate().getTime() : getStopDate().getTime() - getStartDate().getTime();
	}

	public double getSeconds () {
		// Example: 90000 ms gives 90.0 seconds, and getMinutes then gives 1.5.
		return getStartDate() == null ? -1.0 : getMilliseconds() / 1000.0;
	}

	public double getMinutes () {
		return getStartDate() == null ? -1.0 : getSeconds() / 60.0;
	}

	public void start () {
		if ( getStartDate() != null ) {
			throw new IllegalStateException( "Attempt to start elapsed time more than once failed." );
		}
		setStartDate( new Date() );
	}

	public void stop () {
		// stop() does not require start(); stopping first leaves every getter at -1 until a start
		// is set.
		if ( getStopDate() != null ) {
			throw new IllegalStateException( "Attempt to stop elapsed time more than once failed." );
		}
		setStopDate( new Date() );
	}

	public boolean isStopped () {
		return getStopDate() != null;
	}

	public boolean isStarted () {
		return getStartDate() != null;
	}

	public Date getStopDate () {
		// Returns a copy, so callers cannot move the stored mark by changing the result.
		return stopDate == null ? null : new Date( stopDate.getTime() );
	}

	public Date getStartDate () {
		return startDate == null ? null : new Date( startDate.getTime() );
	}

	private void setStopDate ( Date stopDate ) {
		this.stopDate = stopDate;
	}

	private void setStartDate ( final Date startDate ) {
		this.startDate = startDate;
	}

	@Override
	public String toString () {
		return toString( "" );
	}

	public String toString ( final String indention ) {
		final StringBuffer sb = new StringBuffer( 250 );
		sb.append( indention );
		// While running, each unit reads the clock separately, so the three values can differ
		// slightly.
		sb.append( "<elapsedTime milliseconds=\"" + getMilliseconds() + "\" seconds=\"" + getSeconds() + "\" minutes=\"" + getMinutes() + "\">" );
		sb.append( Text.lineSeparator() );
		sb.append( indention );
		sb.append( "      <start-date>" );
		if ( getStartDate() != null ) {
			sb.append( ManualDateFormat.normalDateFormat( getStartDate() ) );
		}
		sb.append( "</start-date>" );
		sb.append( Text.lineSeparator() );
		sb.append( indention );
		sb.append( "      <stop-date>" );
		if ( getStopDate() != null ) {
			sb.append( ManualDateFormat.normalDateFormat( getStopDate() ) );
		}
		sb.append( "</stop-date>" );
		sb.append( Text.lineSeparator() );
		sb.append( indention );
		sb.append( "</elapsedTime>" );
		return sb.toString();
	}
}
