package com.eldevex.common.sdk.org.xmlpull.v1.wrapper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An excerpt of the XmlPullParserWrapper interface of the xmlpull project: a parser with a few
 * helpers on top.
 */
public interface XmlPullParserWrapper extends XmlPullParser
{
    /**
     * Requires a start tag and reads to its matching end tag.
     */
    void skipSubTree() throws XmlPullParserException, IOException;

    /**
     * Moves to the next tag and requires it to be the start tag of the given name.
     */
    void nextStartTag( String name ) throws XmlPullParserException, IOException;

    /**
     * The value of the attribute of that name in any namespace, or null.
     */
    String getAttributeValue( String name );
}
