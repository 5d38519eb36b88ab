/*
 * Forwards every call to a backing org.json.JSONObject and converts at the edges. put unwraps this
 * package's JSONObject and JSONArray to their org.json values. get, getJSONObject, getJSONArray
 * and optJSONArray wrap org.json results in new instances of this package's types. Each wrapper
 * shares its backing object, so changes made through a nested wrapper show in the parent.
 * JSONArray uses the same static wrap and unwrap helpers.
 */
package com.eldevex.common.sdk.org.json.javame;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The JSON object of the Java ME port of json.org, handing its work to Android's org.json. Nested
 * objects and arrays come back wrapped in the types of this package; values of this package that
 * are put in are unwrapped. A null value removes the key.
 */
public class JSONObject
{
    /**
     * Package-private so JSONArray and unwrap can reach the backing object.
     */
    final org.json.JSONObject json;

    public JSONObject()
    {
        this( new org.json.JSONObject() );
    }

    public JSONObject( String source ) throws org.json.JSONException
    {
        // The text is parsed at once, and malformed input throws JSONException.
        this( new org.json.JSONObject( source ) );
    }

    JSONObject( org.json.JSONObject json )
    {
        this.json = json;
    }

    public JSONObject put( String key, Object value ) throws org.json.JSONException
    {
        // Unwrapping first keeps the backing tree to org.json types only, the same objects that
        // wrap converts on later reads.
        json.put( key, unwrap( value ) );
        return this;
    }

    public JSONObject put( String key, long value ) throws org.json.JSONException
    {
        // Primitive overloads go straight to org.json without wrapping.
        json.put( key, value );
        return this;
    }

    public JSONObject put( String key, int value ) throws org.json.JSONException
    {
        json.put( key, value );
        return this;
    }

    public JSONObject put( String key, boolean value ) throws org.json.JSONException
    {
        json.put( key, value );
        return this;
    }

    public JSONObject put( String key, double value ) throws org.json.JSONException
    {
        // org.json rejects NaN and infinite values with JSONException.
        json.put( key, value );
        return this;
    }

    public Object get( String key ) throws org.json.JSONException
    {
        // Each call wraps anew, so two gets of one nested object give two wrappers over the same
        // backing object.
        return wrap( json.get( key ) );
    }

    public String getString( String key ) throws org.json.JSONException
    {
        // A missing key throws. org.json coerces a non-string value to its text.
        return json.getString( key );
    }

    public long getLong( String key ) throws org.json.JSONException
    {
        // A missing key or a value that is not numeric throws.
        return json.getLong( key );
    }

    public int getInt( String key ) throws org.json.JSONException
    {
        return json.getInt( key );
    }

    public boolean getBoolean( String key ) throws org.json.JSONException
    {
        return json.getBoolean( key );
    }

    public double getDouble( String key ) throws org.json.JSONException
    {
        return json.getDouble( key );
    }

    public JSONObject getJSONObject( String key ) throws org.json.JSONException
    {
        return new JSONObject( json.getJSONObject( key ) );
    }

    public JSONArray getJSONArray( String key ) throws org.json.JSONException
    {
        return new JSONArray( json.getJSONArray( key ) );
    }

    public JSONArray optJSONArray( String key )
    {
        org.json.JSONArray array = json.optJSONArray( key );
        // Returns null, not an exception, when the key is missing or holds no array.
        return array == null ? null : new JSONArray( array );
    }

    public String optString( String key, String defaultValue )
    {
        // Returns the default for a missing key or a JSON null, instead of taking text from the
        // backing object. Example: for {"a":null}, optString("a", "x") gives x, while for {"a":5}
        // it gives 5.
        return json.has( key ) && !json.isNull( key ) ? json.optString( key ) : defaultValue;
    }

    public boolean has( String key )
    {
        return json.has( key );
    }

    public Enumeration keys()
    {
        // Adapts the backing key iterator to an Enumeration. Keys come in the backing object's
        // order.
        final Iterator keys = json.keys();
        return new Enumeration()
        {
            public boolean hasMoreElements()
            {
                return keys.hasNext();
            }

            public Object nextElement()
            {
                return keys.next();
            }
        };
    }

    public String toString()
    {
        return json.toString();
    }

    static Object wrap( Object value )
    {
        // An org.json object or array gets a new wrapper. Strings, numbers, booleans and null pass
        // through unchanged.
        if ( value instanceof org.json.JSONObject )
        {
            return new JSONObject( (org.json.JSONObject) value );
        }
        if ( value instanceof org.json.JSONArray )
        {
            return new JSONArray( (org.json.JSONArray) value );
        }
        return value;
    }

    /**
     * The inverse of wrap: any other value, including null, passes through unchanged.
     */
    static Object unwrap( Object value )
    {
        if ( value instanceof JSONObject )
        {
            return ( (JSONObject) value ).json;
        }
        if ( value instanceof JSONArray )
        {
            return ( (JSONArray) value ).json;
        }
        return value;
    }
}
