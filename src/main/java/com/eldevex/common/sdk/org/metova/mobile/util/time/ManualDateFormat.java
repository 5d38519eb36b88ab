/*
 * Formats instants as fixed-width digit strings by filling preset char buffers. A static block
 * writes each buffer's separators once, and each call then overwrites only the digit slots from
 * Calendar fields in the default time zone before copying the buffer into a new String. Three
 * layouts exist: minute-second-millisecond, month-day with time, and month-day-year with time.
 * getPrintableLength separately renders a millisecond length, capped at one year.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.time;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Characters;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Numbers;

import java.util.Calendar;
import java.util.Date;

/**
 * This class provides a convenient alternative to the standard date formatting utility, writing dates into fixed-width character buffers.
 */
public class ManualDateFormat {

	/**
	 * Reused by simulatorDateFormat and normalDateFormat(long) so that no new Date is made per
	 * call; every such call overwrites its time.
	 */
	private static final Date DATE = new Date();

	/**
	 * Nine slots: 0-1 minute digits, 2 ':', 3-4 second digits, 5 '.', 6-8 millisecond digits.
	 */
	private static final char[] SIMULATOR_DATE_FORMAT = new char[9];

	static {
		SIMULATOR_DATE_FORMAT[2] = ':';
		SIMULATOR_DATE_FORMAT[5] = '.';
	}

	/**
	 * Eighteen slots: 0-1 month, 2 '/', 3-4 day, 5 space, 6-7 hour, 8 ':', 9-10 minute, 11 ':',
	 * 12-13 second, 14 '.', 15-17 millisecond.
	 */
	private static final char[] NORMAL_DATE_FORMAT = new char[18];

	static {
		NORMAL_DATE_FORMAT[2] = '/';
		NORMAL_DATE_FORMAT[5] = ' ';
		NORMAL_DATE_FORMAT[8] = ':';
		NORMAL_DATE_FORMAT[11] = ':';
		NORMAL_DATE_FORMAT[14] = '.';
	}

	/**
	 * Twenty-three slots: like the normal layout, but a second '/' and the year in 6-9 shift the
	 * time fields right by five, so the hour is in 11-12 and the millisecond in 20-22.
	 */
	private static final char[] SIMPLE_DATE_FORMAT = new char[23];

	static {
		SIMPLE_DATE_FORMAT[2] = '/';
		SIMPLE_DATE_FORMAT[5] = '/';

		SIMPLE_DATE_FORMAT[10] = ' ';
		SIMPLE_DATE_FORMAT[13] = ':';
		SIMPLE_DATE_FORMAT[16] = ':';

		SIMPLE_DATE_FORMAT[19] = '.';
	}

	public static final String simulatorDateFormat ( long time ) {
		final Calendar c = Calendar.getInstance();
		DATE.setTime( time );
		c.setTime( DATE );

		final int mm = c.get( Calendar.MINUTE );
		final int ss = c.get( Calendar.SECOND );
		final int SSS = c.get( Calendar.MILLISECOND );

		// Each digit slot is filled from a Numbers helper passed through Characters.forDigit with
		// radix 10; the millisecond field uses three helpers for its three slots.
		SIMULATOR_DATE_FORMAT[0] = Characters.forDigit( Numbers.getHundredsDigit( mm ), 10 );
		SIMULATOR_DATE_FORMAT[1] = Characters.forDigit( Numbers.getTensDigit( mm ), 10 );

		SIMULATOR_DATE_FORMAT[3] = Characters.forDigit( Numbers.getHundredsDigit( ss ), 10 );
		SIMULATOR_DATE_FORMAT[4] = Characters.forDigit( Numbers.getTensDigit( ss ), 10 );

		SIMULATOR_DATE_FORMAT[6] = Characters.forDigit( Numbers.getThousandsDigit( SSS ), 10 );
		SIMULATOR_DATE_FORMAT[7] = Characters.forDigit( Numbers.getHundredsDigit( SSS ), 10 );
		SIMULATOR_DATE_FORMAT[8] = Characters.forDigit( Numbers.getTensDigit( SSS ), 10 );

		// new String(char[]) copies the buffer, so a returned value does not change when a later
		// call overwrites the shared slots.
		return new String( SIMULATOR_DATE_FORMAT );
	}

	public static final String normalDateFormat ( long time ) {

		DATE.setTime( time );
		// Passes the shared DATE, now set to the given time, to the Date overload.
		return normalDateFormat( DATE );
	}

	public static final String normalDateFormat ( Date date ) {
		// A null date raises IllegalStateException here, before Calendar is touched.
		if ( date == null ) {
			throw new IllegalStateException( "date cannot be null" );
		}

		Calendar c = Calendar.getInstance();
		c.setTime( date );
		// Calendar months start at 0, so one is added; for example, March gives 2 + 1 = 3.
		final int MM = c.get( Calendar.MONTH ) + 1;
		final int dd = c.get( Calendar.DATE );
		final int HH = c.get( Calendar.HOUR_OF_DAY );
		final int mm = c.get( Calendar.MINUTE );
		final int ss = c.get( Calendar.SECOND );
		final int SSS = c.get( Calendar.MILLISECOND );

		NORMAL_DATE_FORMAT[0] = Characters.forDigit( Numbers.getHundredsDigit( MM ), 10 );
		NORMAL_DATE_FORMAT[1] = Characters.forDigit( Numbers.getTensDigit( MM ), 10 );

		NORMAL_DATE_FORMAT[3] = Characters.forDigit( Numbers.getHundredsDigit( dd ), 10 );
		NORMAL_DATE_FORMAT[4] = Characters.forDigit( Numbers.getTensDigit( dd ), 10 );

		NORMAL_DATE_FORMAT[6] = Characters.forDigit( Numbers.getHundredsDigit( HH ), 10 );
		NORMAL_DATE_FORMAT[7] = Characters.forDigit( Numbers.getTensDigit( HH ), 10 );

		NORMAL_DATE_FORMAT[9] = Characters.forDigit( Numbers.getHundredsDigit( mm ), 10 );
		NORMAL_DATE_FORMAT[10] = Characters.forDigit( Numbers.getTensDigit( mm ), 10 );

		NORMAL_DATE_FORMAT[12] = Characters.forDigit( Numbers.getHundredsDigit( ss ), 10 );
		NORMAL_DATE_FORMAT[13] = Characters.forDigit( Numbers.getTensDigit( ss ), 10 );

		NORMAL_DATE_FORMAT[15] = Characters.forDigit( Numbers.getThousandsDigit( SSS ), 10 );
		NORMAL_DATE_FORMAT[16] = Characters.forDigit( Numbers.getHundredsDigit( SSS ), 10 );
		NORMAL_DATE_FORMAT[17] = Characters.forDigit( Numbers.getTensDigit( SSS ), 10 );

		return new String( NORMAL_DATE_FORMAT );
	}

	public static final String toSimpleDateTimeFormat ( Date date ) {
		if ( date == null ) {
			throw new IllegalStateException( "date cannot be null" );
		}

		Calendar c = Calendar.getInstance();
		c.setTime( date );
		final int MM = c.get( Calendar.MONTH ) + 1;
		// The year fills four slots, 6 to 9, between the second '/' and the space.
		final int yyyy = c.get( Calendar.YEAR );
		final int dd = c.get( Calendar.DATE );
		final int HH = c.get( Calendar.HOUR_OF_DAY );
		final int mm = c.get( Calendar.MINUTE );
		final int ss = c.get( Calendar.SECOND );
		final int SSS = c.get( Calendar.MILLISECOND );

		SIMPLE_DATE_FORMAT[0] = Characters.forDigit( Numbers.getHundredsDigit( MM ), 10 );
		SIMPLE_DATE_FORMAT[1] = Characters.forDigit( Numbers.getTensDigit( MM ), 10 );

		SIMPLE_DATE_FORMAT[3] = Characters.forDigit( Numbers.getHundredsDigit( dd ), 10 );
		SIMPLE_DATE_FORMAT[4] = Characters.forDigit( Numbers.getTensDigit( dd ), 10 );

		SIMPLE_DATE_FORMAT[6] = Characters.forDigit( Numbers.getTenThousandsDigit( yyyy ), 10 );
		SIMPLE_DATE_FORMAT[7] = Characters.forDigit( Numbers.getThousandsDigit( yyyy ), 10 );
		SIMPLE_DATE_FORMAT[8] = Characters.forDigit( Numbers.getHundredsDigit( yyyy ), 10 );
		SIMPLE_DATE_FORMAT[9] = Characters.forDigit( Numbers.getTensDigit( yyyy ), 10 );

		SIMPLE_DATE_FORMAT[11] = Characters.forDigit( Numbers.getHundredsDigit( HH ), 10 );
		SIMPLE_DATE_FORMAT[12] = Characters.forDigit( Numbers.getTensDigit( HH ), 10 );

		SIMPLE_DATE_FORMAT[14] = Characters.forDigit( Numbers.getHundredsDigit( mm ), 10 );
		SIMPLE_DATE_FORMAT[15] = Characters.forDigit( Numbers.getTensDigit( mm ), 10 );

		SIMPLE_DATE_FORMAT[17] = Characters.forDigit( Numbers.getHundredsDigit( ss ), 10 );
		SIMPLE_DATE_FORMAT[18] = Characters.forDigit( Numbers.getTensDigit( ss ), 10 );

		SIMPLE_DATE_FORMAT[20] = Characters.forDigit( Numbers.getThousandsDigit( SSS ), 10 );
		SIMPLE_DATE_FORMAT[21] = Characters.forDigit( Numbers.getHundredsDigit( SSS ), 10 );
		SIMPLE_DATE_FORMAT[22] = Characters.forDigit( Numbers.getTensDigit( SSS ), 10 );

		return new String( SIMPLE_DATE_FORMAT );
	}

	/**
	 * This methods accepts a length of time in milliseconds and returns a formatted String representation. For any length from zero up to and
	 * including a year the number is returned with "ms" appended. For negative lengths or lengths greater than a year "unknown" is returned.
	 */
	public static String getPrintableLength ( final long enqueuedLengthInMillis ) {
		// 31536000000 is 365 days × 86400000 ms per day; for example, 1500 gives "1500ms", while
		// 31536000001 and -1 give "unknown".
		return ( enqueuedLengthInMillis < 0 || enqueuedLengthInMillis > 31536000000L ) ? "unknown" : enqueuedLengthInMillis + "ms";
	}

}
