package com.eldevex.common.sdk.org.xmlpull.v1.wrapper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes {@link XmlPullParserWrapper}s over the platform's namespace-aware pull parser, after the
 * factory of the xmlpull project.
 */
public class XmlPullWrapperFactory
{
    private final XmlPullParserFactory factory;

    protected XmlPullWrapperFactory( XmlPullParserFactory factory )
    {
        this.factory = factory;
    }

    public static XmlPullWrapperFactory newInstance() throws XmlPullParserException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware( true );
        return new XmlPullWrapperFactory( factory );
    }

    public XmlPullParserWrapper newPullParserWrapper() throws XmlPullParserException
    {
        final XmlPullParser parser = factory.newPullParser();
        return (XmlPullParserWrapper) Proxy.newProxyInstance( XmlPullParserWrapper.class.getClassLoader(),
                new Class[] { XmlPullParserWrapper.class }, new InvocationHandler()
                {
                    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
                    {
                        String name = method.getName();
                        int arity = args == null ? 0 : args.length;
                        if ( name.equals( "skipSubTree" ) )
                        {
                            parser.require( XmlPullParser.START_TAG, null, null );
                            int level = 1;
                            while ( level > 0 )
                            {
                                int event = parser.next();
                                if ( event == XmlPullParser.END_TAG )
                                {
                                    level--;
                                }
                                else if ( event == XmlPullParser.START_TAG )
                                {
                                    level++;
                                }
                            }
                            return null;
                        }
                        if ( name.equals( "nextStartTag" ) )
                        {
                            parser.nextTag();
                            parser.require( XmlPullParser.START_TAG, null, (String) args[0] );
                            return null;
                        }
                        if ( name.equals( "getAttributeValue" ) && arity == 1 )
                        {
                            for ( int i = 0; i < parser.getAttributeCount(); i++ )
                            {
                                if ( parser.getAttributeName( i ).equals( args[0] ) )
                                {
                                    return parser.getAttributeValue( i );
                                }
                            }
                            return null;
                        }
                        try
                        {
                            return method.invoke( parser, args );
                        }
                        catch ( InvocationTargetException e )
                        {
                            throw e.getCause();
                        }
                    }
                } );
    }
}
