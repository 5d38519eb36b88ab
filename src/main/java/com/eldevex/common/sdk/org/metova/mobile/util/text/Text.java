/*
 * Offers string checks, searches, replacements and splits that scan with indexOf and
 * regionMatches. Most methods test for null first and answer false or hand the input back.
 * indexOfNonNumber, split, guaranteeEndsWithSlash and getXDelimitedString do not test for null,
 * and throw on a null string or list. Digit tests go through Characters.isNumeric, so only ASCII
 * digits count.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe string helpers. Matching is literal, never by regular expression.
 */
public final class Text
{
    private Text()
    {
    }

    /**
     * True for null or "".
     */
    public static boolean isNull( String s )
    {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, "" or a string of white space only.
     */
    public static boolean isNullOrWhiteSpace( String s )
    {
        // trim drops every char up to U+0020, so control characters count as white space too.
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasContent( String s )
    {
        return !isNullOrWhiteSpace( s );
    }

    public static boolean equals( String a, String b )
    {
        // Two nulls are equal; one null and one string are not.
        return a == null ? b == null : a.equals( b );
    }

    public static boolean equalsIgnoreCase( String a, String b )
    {
        return a == null ? b == null : a.equalsIgnoreCase( b );
    }

    public static boolean contains( String s, String sub )
    {
        return s != null && sub != null && s.indexOf( sub ) >= 0;
    }

    public static boolean containsIgnoreCase( String s, String sub )
    {
        return s != null && sub != null && s.toLowerCase().indexOf( sub.toLowerCase() ) >= 0;
    }

    public static boolean endsWith( String s, String suffix )
    {
        return s != null && suffix != null && s.endsWith( suffix );
    }

    public static boolean endsWithIgnoreCase( String s, String suffix )
    {
        // The offset is s.length() minus suffix.length(). When the suffix is longer it goes
        // negative, and regionMatches then returns false: "abc" against "xabc" starts at -1.
        return s != null && suffix != null && s.regionMatches( true, s.length() - suffix.length(), suffix, 0, suffix.length() );
    }

    public static boolean startsWithIgnoreCase( String s, String prefix )
    {
        // A prefix longer than s runs past its end, so regionMatches returns false.
        return s != null && prefix != null && s.regionMatches( true, 0, prefix, 0, prefix.length() );
    }

    public static String lineSeparator()
    {
        // Always "\n", whatever the platform's own separator is.
        return "\n";
    }

    /**
     * Keeps the digits only; null gives null.
     */
    public static String stripNonNumericCharacters( String s )
    {
        if ( s == null )
        {
            return null;
        }
        StringBuffer digits = new StringBuffer();
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            if ( Characters.isNumeric( c ) )
            {
                digits.append( c );
            }
        }
        return digits.toString();
    }

    public static boolean isNumeric( String s )
    {
        // The isNull test comes first, so "" is not numeric even though it holds no non-digit.
        return !isNull( s ) && indexOfNonNumber( s, 0 ) < 0;
    }

    /**
     * The index of the first character at or after fromIndex that is not a digit, or -1.
     */
    public static int indexOfNonNumber( String s, int fromIndex )
    {
        // s must not be null. A fromIndex at or past the end returns -1.
        for ( int i = fromIndex; i < s.length(); i++ )
        {
            if ( !Characters.isNumeric( s.charAt( i ) ) )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text after the first occurrence of sep, or "" when sep does not occur.
     */
    public static String substringAfter( String s, String sep )
    {
        if ( s == null || sep == null )
        {
            return s;
        }
        int index = s.indexOf( sep );
        // Only the first match counts: "a=b=c" with "=" gives "b=c".
        return index < 0 ? "" : s.substring( index + sep.length() );
    }

    /**
     * The text before the first occurrence of sep, or all of it when sep does not occur.
     */
    public static String substringBefore( String s, String sep )
    {
        if ( s == null || sep == null )
        {
            return s;
        }
        int index = s.indexOf( sep );
        // "a=b=c" with "=" gives "a".
        return index < 0 ? s : s.substring( 0, index );
    }

    public static String trim( String s )
    {
        return s == null ? null : s.trim();
    }

    public static String replaceAll( String s, String find, String replacement )
    {
        // An empty find is turned away here because indexOf("", start) always matches at start,
        // and the loop would never advance.
        if ( isNull( s ) || isNull( find ) || replacement == null )
        {
            return s;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int index;
        // Matches do not overlap, because the search resumes just past each match. "aXbXc" with
        // "X" and "-" finds index 1, then 3, and gives "a-b-c".
        while ( ( index = s.indexOf( find, start ) ) >= 0 )
        {
            result.append( s.substring( start, index ) ).append( replacement );
            start = index + find.length();
        }
        return result.append( s.substring( start ) ).toString();
    }

    public static String removeAllOccurences( String s, String remove )
    {
        return replaceAll( s, remove, "" );
    }

    /**
     * Splits on any of the delimiters, keeping empty pieces.
     */
    public static String[] split( String s, char[] delimiters )
    {
        List pieces = new ArrayList();
        int start = 0;
        for ( int i = 0; i < s.length(); i++ )
        {
            // A character splits the string when it appears anywhere in delimiters. Several
            // delimiters in a row give empty pieces: "a,,b" on ',' gives "a", "", "b".
            if ( new String( delimiters ).indexOf( s.charAt( i ) ) >= 0 )
            {
                pieces.add( s.substring( start, i ) );
                start = i + 1;
            }
        }
        // The piece after the last delimiter is always added, so "a,b," gives a trailing "" and ""
        // gives one empty piece.
        pieces.add( s.substring( start ) );
        return (String[]) pieces.toArray( new String[pieces.size()] );
    }

    /**
     * '/' when the path holds one, else '\\' when it holds that, else '/'.
     */
    public static char determineSlashChar( String path )
    {
        // Backslash wins only when the path has a backslash and no forward slash: "C:\dir" gives
        // '\\', "a\b/c" gives '/'.
        if ( path != null && path.indexOf( '/' ) < 0 && path.indexOf( '\\' ) >= 0 )
        {
            return '\\';
        }
        return '/';
    }

    public static String guaranteeEndsWithSlash( String path )
    {
        if ( path.endsWith( "/" ) || path.endsWith( "\\" ) )
        {
            return path;
        }
        // "dir" becomes "dir/"; a null path has already thrown at endsWith.
        return path + determineSlashChar( path );
    }

    /**
     * The items joined with the delimiter between them; an empty list gives "".
     */
    public static String getXDelimitedString( String delimiter, List items )
    {
        StringBuffer result = new StringBuffer();
        for ( Iterator it = items.iterator(); it.hasNext(); )
        {
            result.append( it.next() );
            // The delimiter goes only between items, so ["a","b"] with ", " gives "a, b". Items
            // are appended by toString, and null items as "null".
            if ( it.hasNext() )
            {
                result.append( delimiter );
            }
        }
        return result.toString();
    }

    /**
     * The pieces between the delimiters, untrimmed; null or "" gives an empty list.
     */
    public static List getListFromXDelimitedString( String s, String delimiter )
    {
        List pieces = new ArrayList();
        if ( isNull( s ) )
        {
            return pieces;
        }
        int start = 0;
        int index;
        while ( ( index = s.indexOf( delimiter, start ) ) >= 0 )
        {
            pieces.add( s.substring( start, index ) );
            start = index + delimiter.length();
        }
        // The last piece is always added, so "a,,b" on "," gives "a", "", "b" and "a," ends with
        // "".
        pieces.add( s.substring( start ) );
        return pieces;
    }
}
