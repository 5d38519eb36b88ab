/*
 * Maps primitive long keys to objects by boxing each key into a Long for a private HashMap.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import java.util.HashMap;

/**
 * A map from long keys to objects.
 */
public class LongHashMap
{
    private final HashMap<Long, Object> map = new HashMap<Long, Object>();

    public boolean containsKey( long key )
    {
        return map.containsKey( key );
    }

    public Object put( long key, Object value )
    {
        // A duplicate key replaces the old value, which is returned; null comes back when the key
        // was new.
        return map.put( key, value );
    }

    /**
     * The value for the key, or null when there is none.
     */
    public Object get( long key )
    {
        return map.get( key );
    }
}
