/*
 * Keeps up to maxSize non-null elements in a LinkedList. It adds at the tail and reads and removes
 * at the head, so the oldest element always leaves first. Adding to a full buffer throws rather
 * than evicting, so callers must remove first or check isFull. The capacity is fixed at
 * construction and must be positive.
 */
package com.eldevex.common.sdk.org.apache.commons.collections.buffer;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.apache.commons.collections.BoundedCollection;
import com.eldevex.common.sdk.org.apache.commons.collections.Buffer;

import java.util.AbstractCollection;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A first-in first-out buffer of a fixed maximum size, after the class of the Jakarta Commons
 * Collections project. Adding to a full buffer throws, as does reading an empty one.
 */
public class BoundedFifoBuffer extends AbstractCollection implements Buffer, BoundedCollection
{
    /**
     * The head is the oldest element, and add's check keeps the size at or below maxSize.
     */
    private final LinkedList elements = new LinkedList();
    private final int maxSize;

    public BoundedFifoBuffer( int size )
    {
        // Rejects 0 and negative sizes. For example, size 3 holds three elements, and the fourth
        // add throws until one is removed.
        if ( size <= 0 )
        {
            throw new IllegalArgumentException( "The size must be greater than 0" );
        }
        this.maxSize = size;
    }

    public int size()
    {
        return elements.size();
    }

    public boolean isFull()
    {
        // add refuses at maxSize, so the size never passes it and equality is enough.
        return size() == maxSize;
    }

    public int maxSize()
    {
        return maxSize;
    }

    public boolean add( Object element )
    {
        // Refusing null means get and remove never return null as an element.
        if ( element == null )
        {
            throw new NullPointerException( "Attempted to add null object to buffer" );
        }
        if ( isFull() )
        {
            throw new IllegalStateException( "The buffer cannot hold more than " + maxSize + " objects." );
        }
        // LinkedList.add always returns true here, so a false result never reaches the caller.
        return elements.add( element );
    }

    public Object get()
    {
        if ( elements.isEmpty() )
        {
            throw new NoSuchElementException( "The buffer is already empty" );
        }
        // Peeks at the oldest element without removing it.
        return elements.getFirst();
    }

    public Object remove()
    {
        if ( elements.isEmpty() )
        {
            throw new NoSuchElementException( "The buffer is already empty" );
        }
        return elements.removeFirst();
    }

    public void clear()
    {
        elements.clear();
    }

    /**
     * Runs oldest to newest. Removing through the iterator removes from the buffer and frees a
     * slot. The inherited remove(Object) and contains also walk this iterator.
     */
    public Iterator iterator()
    {
        final java.util.Iterator it = elements.iterator();
        return new Iterator()
        {
            public boolean hasNext()
            {
                return it.hasNext();
            }

            public Object next()
            {
                return it.next();
            }

            public void remove()
            {
                it.remove();
            }
        };
    }
}
