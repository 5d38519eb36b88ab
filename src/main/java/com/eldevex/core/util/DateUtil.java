/*
 * Converts between text timestamps and time values: one method reads a UTC "yyyy-MM-dd HH:mm:ss"
 * string into epoch milliseconds, the other formats the current moment as text for logs.
 */
package com.eldevex.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Provides utility to convert from UTC time to the user's local time.
 * 
 */
public class DateUtil {


	/**
	 * Returns the milliseconds in a given a UTC time since the Unix epoch as a Long.
	 * 
	 * @param utcString
	 *            The string containing a UTC time since the Unix epoch to be converted to
	 *            milliseconds
	 * 
	 * @return The UTC time in milliseconds
	 * @throws ParseException
	 *             If there is an error parsing the UTC String
	 */
	public static long getLocalizedTimeFromUTCString(String utcString) throws ParseException {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The string is read as UTC, not device time; "1970-01-01 00:00:10" gives 10000.
		serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return serverDateFormat.parse(utcString).getTime();
	}

	/**
	 * Returns the current timestamp in user's local time
	 * @return timestamp formatted as "MM-dd HH:mm:ss:SSS"
	 */
	public static String getLocalizedCurrentTime(){
		Date now = new Date();
		// No time zone is set, so the device's default zone is used, and there is no year in the
		// output.
		DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
		return df.format(now);
	}
}
