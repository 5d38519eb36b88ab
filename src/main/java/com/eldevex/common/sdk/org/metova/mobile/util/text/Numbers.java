/*
 * Picks one decimal digit out of an int by dividing by a power of ten and keeping the remainder.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.text;

/**
 * Digit helpers for ManualDateFormat. Each name is one place above the digit it returns: the
 * "tens" helper gives the ones digit, the "hundreds" helper the tens digit, and so on, as
 * ManualDateFormat reads them.
 */
public final class Numbers
{
    private Numbers()
    {
    }

    public static int getTensDigit( int n )
    {
        return n % 10;
    }

    public static int getHundredsDigit( int n )
    {
        return ( n / 10 ) % 10;
    }

    public static int getThousandsDigit( int n )
    {
        // For 2024, (2024 / 100) % 10 is 0. Java's % keeps the dividend's sign, so -123 gives -1
        // here.
        return ( n / 100 ) % 10;
    }

    public static int getTenThousandsDigit( int n )
    {
        return ( n / 1000 ) % 10;
    }
}
