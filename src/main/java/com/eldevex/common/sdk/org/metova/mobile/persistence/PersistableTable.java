/*
 * A Hashtable that can be persisted. It turns put with a null value into remove, instead of the
 * NullPointerException Hashtable throws.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;

import java.util.Hashtable;

/**
 * A class that extends java.util.Hashtable and implements Persistable. Putting a null value
 * removes the key.
 */
public class PersistableTable extends Hashtable implements Persistable
{
   public Object put( Object key, Object value )
   {
      if ( value == null )
      {
         // Returns the previous value, as put would. A null key still throws from Hashtable.
         return remove( key );
      }
      return super.put( key, value );
   }
}
