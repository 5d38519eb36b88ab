/*
 * A java.util.Vector that is also Persistable, adding iterator2 over the custom Iterator type and
 * two addAll overloads. Both overloads first grow the size by the source's size, then write the
 * source elements into the new slots in iteration order: with size 3 and a source of 2, setSize(5)
 * is followed by writes at index 3 and 4.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

import com.eldevex.common.sdk.m.java.util.Collection;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;
import com.eldevex.common.sdk.org.metova.mobile.util.iterator.VectorIterator;

import java.util.Vector;

/**
 * A class that extends java.util.Vector and implements Persistable
 *
 */
public class PersistableVector extends Vector implements Persistable
{

   public PersistableVector()
   {
      // Defaults to capacity 0 with an increment of 1.
      this( 0 );
   }

   public PersistableVector( int initialCapacity )
   {
      this( initialCapacity, 1 );
   }

   public PersistableVector( int initialCapacity, int capacityIncrement )
   {
      super( initialCapacity, capacityIncrement );
   }

   public Iterator iterator2()
   {
      return new VectorIterator( this );
   }

   public void addAll( Collection source )
   {
      int size = this.size();
      int sourceSize = source.size();
      setSize( size + sourceSize );
      Iterator sourceIterator = source.iterator();
      for ( int a = 0; sourceIterator.hasNext(); a++ )
      {
         Object nextObject = sourceIterator.next();
         setElementAt( nextObject, size + a );
      }
   }

   public void addAll( PersistableVector source )
   {
      int size = this.size();
      int sourceSize = source.size();
      setSize( size + sourceSize );
      Iterator sourceIterator = source.iterator2();
      for ( int a = 0; sourceIterator.hasNext(); a++ )
      {
         Object nextObject = sourceIterator.next();
         setElementAt( nextObject, size + a );
      }
   }
}
