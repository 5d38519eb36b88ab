/*
 * Character helpers; isNumeric accepts only ASCII '0' to '9', unlike Character.isDigit, which also
 * accepts other scripts' digits.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.text;

public final class Characters
{
    private Characters()
    {
    }

    public static char forDigit( int digit, int radix )
    {
        return Character.forDigit( digit, radix );
    }

    public static boolean isNumeric( char c )
    {
        return c >= '0' && c <= '9';
    }
}
