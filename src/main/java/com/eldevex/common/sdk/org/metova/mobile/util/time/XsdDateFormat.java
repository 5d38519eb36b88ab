package com.eldevex.common.sdk.org.metova.mobile.util.time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This is a helper class for converting between java.util.Date objects and XML Schema dateTime primitives as defined here:
 * http://www.w3.org/TR/xmlschema-2/#dateTime
 */
public class XsdDateFormat {

	/**
	 * A string longer than 20 characters is taken to carry at least one fractional-second digit
	 * after the dot at index 19.
	 */
	private static final int MILLISECOND_INDEX = 20;

	/**
	 * This method converts an XML Schema dateTime primitive to a Date as defined here: http://www.w3.org/TR/xmlschema-2/#dateTime
	 * 
	 * @param xsdDate
	 * @return a new Date with components corresponding to the input string.
	 */
	public static Date fromXsdDateTime ( String xsdDate ) {
		// Fields that are not set here, such as the leftover milliseconds from getInstance when no
		// fraction is present, keep the current time's values.
		Calendar calendar = Calendar.getInstance();
		// Expects a fixed yyyy-MM-ddTHH:mm:ss prefix. A shorter or differently laid out string
		// fails with an exception from substring or parseInt, and any trailing timezone is not
		// applied; the calendar's own default zone is used.
		calendar.set( Calendar.YEAR, Integer.parseInt( xsdDate.substring( 0, 4 ) ) );
		calendar.set( Calendar.MONTH, Integer.parseInt( xsdDate.substring( 5, 7 ) ) - 1 ); //In Java, January is zero, not 1.
		calendar.set( Calendar.DAY_OF_MONTH, Integer.parseInt( xsdDate.substring( 8, 10 ) ) );
		calendar.set( Calendar.HOUR_OF_DAY, Integer.parseInt( xsdDate.substring( 11, 13 ) ) );
		calendar.set( Calendar.MINUTE, Integer.parseInt( xsdDate.substring( 14, 16 ) ) );
		calendar.set( Calendar.SECOND, Integer.parseInt( xsdDate.substring( 17, 19 ) ) );
		if ( xsdDate.length() > MILLISECOND_INDEX ) { // In the case that the host system provided a millisecond.
			// Only the single character at index 20 is parsed, so ".5" sets 5 ms rather than 500
			// ms.
			calendar.set( Calendar.MILLISECOND, Integer.parseInt( xsdDate.substring( 20, 21 ) ) );
		}
		return calendar.getTime();
	}

	/**
	 * This method converts a Date into a XML Schema dateTime as defined here: http://www.w3.org/TR/xmlschema-2/#dateTime
	 * 
	 * @param date
	 */
	public static String toXsdDateTime ( Date date ) {

		StringBuffer xsdTime = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		// The year is written without padding, so years below 1000 come out with fewer than four
		// digits.
		xsdTime.append( calendar.get( Calendar.YEAR ) );
		xsdTime.append( "-" );
		int month = calendar.get( Calendar.MONTH ) + 1; // In Java, January is zero, not 1.
		if ( month < 10 ) {
			xsdTime.append( "0" ); //Zero padding months less than 10.
		}
		xsdTime.append( month );

		xsdTime.append( "-" );
		int day = calendar.get( Calendar.DAY_OF_MONTH );
		if ( day < 10 ) {
			xsdTime.append( "0" ); //Zero padding days less than 10.
		}
		xsdTime.append( day );

		xsdTime.append( "T" );
		int hour = calendar.get( Calendar.HOUR_OF_DAY );
		if ( hour < 10 ) {
			xsdTime.append( "0" ); //Zero padding hours less than 10.
		}
		xsdTime.append( hour );
		xsdTime.append( ":" );
		int minute = calendar.get( Calendar.MINUTE );
		if ( minute < 10 ) {
			xsdTime.append( "0" ); //Zero padding minutes less than 10.
		}
		xsdTime.append( minute );
		xsdTime.append( ":" );
		int second = calendar.get( Calendar.SECOND );
		if ( second < 10 ) {
			xsdTime.append( "0" ); //Zero padding seconds less than 10.
		}
		xsdTime.append( second );
		xsdTime.append( "." );
		// For example 987 ms is written as ".9".
		xsdTime.append( calendar.get( Calendar.MILLISECOND ) / 100 ); //Only tenths of a second are written.
		return xsdTime.toString();
	}

	/**
	 * This method converts a Date into a XML Schema dateTime as defined here: http://www.w3.org/TR/xmlschema-2/#dateTime with the timezone
	 * appended. The timezone will be obtained from the client machine using TimeZone.getDefault();
	 * 
	 * @param date
	 */

	public static String toXsdDateTimeWithTimezone ( Date date ) {
		StringBuffer xsdTime = new StringBuffer( toXsdDateTime( date ) );

		TimeZone tz = TimeZone.getDefault();

		// The offset in effect at the given date is used, so daylight saving time is reflected. For
		// UTC-5 this gives -18000000 / 3600000 = -5, written as "-05:00".
		int timeOffsetHour = (int) ( tz.getOffset( date.getTime() ) / 3600000L ); // 1000ms * 60s * 60m = 3600000

		// For an offset such as -3.5 hours this remainder comes out negative (-30). Its sign is
		// dropped further down, because the sign was already written with the hour.
		int timeOffsetMinute = (int) ( ( tz.getOffset( date.getTime() ) % 3600000L ) / 60000L ); // 60000
		// An offset between -1 and 0 hours gives an hour of 0, so it is written with a "+" sign.
		if ( timeOffsetHour < 0 ) {
			xsdTime.append( "-" );
			timeOffsetHour = ( timeOffsetHour * -1 );
		} else {
			xsdTime.append( "+" );
		}
		if ( timeOffsetHour < 10 ) {
			xsdTime.append( "0" );
		}
		xsdTime.append( Integer.toString( timeOffsetHour ) );
		if ( timeOffsetMinute < 0 ) {
			timeOffsetMinute = ( timeOffsetMinute * -1 );
		}
		xsdTime.append( ":" );
		if ( timeOffsetMinute < 10 ) {
			xsdTime.append( "0" );
		}
		xsdTime.append( Integer.toString( timeOffsetMinute ) );
		return xsdTime.toString();
	}

}
