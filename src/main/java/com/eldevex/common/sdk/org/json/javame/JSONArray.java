/*
 * Wraps an org.json.JSONArray. Values put in are unwrapped from this package's types, and values
 * read out are wrapped by JSONObject's helpers. Callers therefore only see this package's types.
 */
package com.eldevex.common.sdk.org.json.javame;

/**
 * The JSON array of the Java ME port of json.org, handing its work to Android's org.json, with
 * nested values wrapped as in {@link JSONObject}.
 */
public class JSONArray
{
    /**
     * Package-private so JSONObject.unwrap can reach the backing array.
     */
    final org.json.JSONArray json;

    public JSONArray()
    {
        this( new org.json.JSONArray() );
    }

    JSONArray( org.json.JSONArray json )
    {
        this.json = json;
    }

    public JSONArray put( Object value )
    {
        json.put( JSONObject.unwrap( value ) );
        return this;
    }

    public int length()
    {
        return json.length();
    }

    public Object get( int index ) throws org.json.JSONException
    {
        // A nested object comes back as this package's JSONObject. An index with no value throws
        // JSONException.
        return JSONObject.wrap( json.get( index ) );
    }

    public String toString()
    {
        return json.toString();
    }
}
