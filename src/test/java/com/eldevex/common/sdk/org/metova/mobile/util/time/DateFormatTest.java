/*
 * Tests two date formatters: ManualDateFormat's fixed month/day and time layout, and a date-time
 * round trip through XsdDateFormat.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.time;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFormatTest {

    @Test
    public void writesEachFieldWithItsDigitsInOrder() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 4, 19, 7, 38);
        // Calendar.set leaves the milliseconds from getInstance in place, so they are set
        // explicitly. Month index 11 must print as 12 and minute 7 as 07.
        c.set(Calendar.MILLISECOND, 250);

        assertEquals("12/04 19:07:38.250", ManualDateFormat.normalDateFormat(c.getTime()));
    }

    @Test
    public void xsdDateTimeReadsBackWhatItWrote() {
        Calendar c = Calendar.getInstance();
        c.set(2031, Calendar.MARCH, 9, 8, 5, 1);
        c.set(Calendar.MILLISECOND, 0);
        Date date = c.getTime();

        String xsd = XsdDateFormat.toXsdDateTime(date);
        // Only the first 19 characters are compared, so whatever follows the seconds is not
        // checked. The round trip is compared in whole seconds.
        assertEquals("2031-03-09T08:05:01", xsd.substring(0, 19));
        assertEquals(date.getTime() / 1000, XsdDateFormat.fromXsdDateTime(xsd).getTime() / 1000);
    }
}
