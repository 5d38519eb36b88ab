/*
 * Wraps a Buffer and runs each size, isEmpty, add, remove and get call inside a lock on the
 * wrapped buffer. Other code holding that same lock is excluded. iterator returns the underlying
 * iterator with no lock, so callers who iterate must synchronize on the wrapped buffer themselves.
 * Methods not overridden here, such as contains, come from AbstractCollection and walk that
 * unlocked iterator.
 */
package com.eldevex.common.sdk.org.apache.commons.collections.buffer;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.apache.commons.collections.Buffer;

import java.util.AbstractCollection;

/**
 * Decorates a buffer so that each call holds the buffer's lock, after the class of the Jakarta
 * Commons Collections project. As there, iterating is left to the caller to lock.
 */
public class SynchronizedBuffer extends AbstractCollection implements Buffer
{
    /**
     * Serves as the lock object itself, not this wrapper, so callers can lock on it directly.
     */
    private final Buffer buffer;

    public static Buffer decorate( Buffer buffer )
    {
        return new SynchronizedBuffer( buffer );
    }

    protected SynchronizedBuffer( Buffer buffer )
    {
        this.buffer = buffer;
    }

    public Iterator iterator()
    {
        return buffer.iterator();
    }

    public int size()
    {
        synchronized ( buffer )
        {
            return buffer.size();
        }
    }

    public boolean isEmpty()
    {
        synchronized ( buffer )
        {
            return buffer.isEmpty();
        }
    }

    public boolean add( Object element )
    {
        synchronized ( buffer )
        {
            return buffer.add( element );
        }
    }

    public boolean remove( Object element )
    {
        synchronized ( buffer )
        {
            // Removes the given element. This is distinct from remove(), which takes the head.
            return buffer.remove( element );
        }
    }

    public Object get()
    {
        synchronized ( buffer )
        {
            return buffer.get();
        }
    }

    public Object remove()
    {
        synchronized ( buffer )
        {
            return buffer.remove();
        }
    }
}
