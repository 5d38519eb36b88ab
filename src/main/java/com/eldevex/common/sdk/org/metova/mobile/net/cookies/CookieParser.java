/*
 * Turns a Set-Cookie style header value into a Cookie by splitting it on ';'. Expires, path and
 * domain become Cookie fields, the secure and httponly flags set booleans, and every other
 * key=value part becomes a name/value pair. Expiry dates are read by fixed character positions
 * into epoch milliseconds, which CookieStore compares against the current time.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.cookies;

import com.eldevex.common.sdk.m.java.util.StringTokenizer;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * This class assists in parsing cookies into our standard "Metova Cookie"
 * Object.
 * 
 */

public class CookieParser  {
    private static Logger log = Logger.getLogger(CookieParser.class);

    /**
     * Index of the year's first digit in the layout shown in fromExpirationDate. Day and month sit
     * at fixed indexes, but the year's end is found by scanning, so two- and four-digit years both
     * parse.
     */
    private static final int YEAR_START = 12;
    private static final int HOUR_OF_DAY_LENGTH = 2;
    private static final int MINUTE_LENGTH = 2;
    private static final int SECOND_LENGTH = 2;

    public static Cookie parseCookie(String cookieString) throws IOException{

        if (log.isDebugEnabled()) {
            log.debug("Parsing cookie");
        }

        Cookie cookie = new Cookie();
        // -1 means no expiry was seen. It also guards the expires branch, so only the first
        // expires attribute is applied. CookieStore never drops a -1 cookie as expired.
        cookie.setExpiration(-1);

        StringTokenizer kvPairTokenizer = new StringTokenizer(cookieString,";");
        String element = null;
        while (kvPairTokenizer.hasMoreTokens()) {
            // Each part is trimmed, so attribute names match with or without a space after ';'.
            // Parts without '=' other than secure and httponly are ignored.
            element = kvPairTokenizer.nextToken().trim();
            if(element.indexOf('=')!=-1){
                String key = Text.substringBefore(element, "=");
                String value = Text.substringAfter(element, "=");
                if (key.equalsIgnoreCase("expires") && cookie.getExpiration() == -1) {
                    long expirationDateAsLong = fromExpirationDate(value);
                    cookie.setExpiration(expirationDateAsLong);
                } else if (key.equalsIgnoreCase("path")) {
                    cookie.setPath(value);
                } else if  (key.equalsIgnoreCase("domain")) {
                    cookie.setDomain(value);
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Parsed cookie value: "+ key);
                    }
                    // Any key other than expires, path or domain lands here, including the
                    // cookie's own name and attributes such as max-age. Key comparisons above
                    // ignore case, but the key is stored as written.
                    cookie.getNameValuePairs().put(key, value);
                }
            }else if(element.equalsIgnoreCase("secure")){
                cookie.setSecure(true);
            }else if(element.equalsIgnoreCase("httponly")){
                cookie.setHttpOnly(true);
            }
        }

        return cookie;
    }

    /**
     * Parses by position rather than with a date parser, so the input must follow the layout below
     * exactly up to the seconds. An unknown month abbreviation makes the table lookup return null
     * and unboxing it throws. Non-digits in a numeric field make parseInt throw.
     */
    public static long fromExpirationDate(String expirationDate) {

        // 0123456789012345678901234567890
        // Thu, 25 Aug 2005 23:59:59 GMT

        Hashtable<String,Integer> monthTable = new Hashtable<String,Integer>();
        monthTable.put("Jan", new Integer(Calendar.JANUARY));
        monthTable.put("Feb", new Integer(Calendar.FEBRUARY));
        monthTable.put("Mar", new Integer(Calendar.MARCH));
        monthTable.put("Apr", new Integer(Calendar.APRIL));
        monthTable.put("May", new Integer(Calendar.MAY));
        monthTable.put("Jun", new Integer(Calendar.JUNE));
        monthTable.put("Jul", new Integer(Calendar.JULY));
        monthTable.put("Aug", new Integer(Calendar.AUGUST));
        monthTable.put("Sep", new Integer(Calendar.SEPTEMBER));
        monthTable.put("Oct", new Integer(Calendar.OCTOBER));
        monthTable.put("Nov", new Integer(Calendar.NOVEMBER));
        monthTable.put("Dec", new Integer(Calendar.DECEMBER));

        // Traced on the layout below: the year starts at 12, and the first non-digit after it is
        // the space at 16. So the year is characters 12-15, and hour, minute and second start at
        // 17, 20 and 23, each skipping one separator character.
        int yearEnd = Text.indexOfNonNumber(expirationDate, YEAR_START);

        // The calendar uses GMT, matching the "GMT" suffix of the expiry date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        String yearString = expirationDate.substring(YEAR_START , yearEnd);

        // A two-digit year gets the prefix 20 to make four digits; any other length is parsed as
        // it stands.
        if(yearString.length() == 2) {
            //assume the current century
            yearString = "20" + yearString;
        }

        calendar.set(Calendar.YEAR , Integer.parseInt(yearString));
        calendar.set(Calendar.MONTH , ((Integer)monthTable.get(expirationDate.substring(8,11))).intValue());
        // The day is always the two characters at 5-6, so a one-digit day must be zero-padded.
        calendar.set(Calendar.DAY_OF_MONTH , Integer.parseInt(expirationDate.substring(5,7)));

        int hourOfDayStart = yearEnd + 1;
        int hourOfDayEnd = hourOfDayStart + HOUR_OF_DAY_LENGTH;
        calendar.set(Calendar.HOUR_OF_DAY , Integer.parseInt(expirationDate.substring(hourOfDayStart, hourOfDayEnd)));

        int minuteStart = hourOfDayEnd + 1;
        int minuteEnd = minuteStart + MINUTE_LENGTH;
        calendar.set(Calendar.MINUTE , Integer.parseInt(expirationDate.substring(minuteStart, minuteEnd)));

        int secondStart = minuteEnd + 1;
        int secondEnd = secondStart + SECOND_LENGTH;
        calendar.set(Calendar.SECOND , Integer.parseInt(expirationDate.substring(secondStart, secondEnd)));

        // Might as well make everything a big 0 in one fell swoop.
        calendar.set(Calendar.MILLISECOND , 0);

        Date expDateJava = calendar.getTime();

        // Epoch milliseconds, the same scale as System.currentTimeMillis, which CookieStore
        // compares it against.
        return expDateJava.getTime();
    }
}
