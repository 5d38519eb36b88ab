/*
 * Identifier for a persistent resource, holding a description and a numeric id. Every construction
 * registers the id in a static LongHashMap, so getUid can later find a UID by id or description,
 * and a second UID with an already registered id throws IllegalArgumentException. The
 * description-only constructor takes its id from MobilePersistence for the module name, which is
 * read once from MobileApplication.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistence;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;
import com.eldevex.common.sdk.org.metova.mobile.util.LongHashMap;

/**
 * Unique resource identifier derived from the module name and a description; ensures uniqueness
 * at run time, so no two identifiers with the same id can be instantiated.
 */
public class UID
{

   private static final long INCREMENTING_UID_BASE = System.currentTimeMillis();
   private static long INCREMENTING_UID_MODIFIER = 0;

   private String description;
   private long id;

   private static LongHashMap UIDS;

   private static String moduleName = null;

   public UID( String description, long id )
   {
      if ( null == UIDS )
      {
         UIDS = new LongHashMap();
      }
      // The id is registered before the fields are set, and a rejected duplicate leaves the first
      // UID in the map.
      if ( UIDS.containsKey( id ) )
      {
         throw new IllegalArgumentException( id + " already used." );
      }
      else
      {
          UIDS.put( id, this );
      }
      setDescription( description );
      setId( id );
   }

   
   public UID( String description )
   {
      this( description, getGuid( description ) );
   }

   public String toString()
   {
      return "UID[" + getDescription() + ", " + getId() + "]";
   }

   /**
    * Equality uses only the id; descriptions may differ.
    */
   public boolean equals( Object object )
   {
      if ( !( object instanceof UID ) )
      {
         return false;
      }
      UID uid = (UID)object;
      return ( getId() == uid.getId() );
   }

   public static long getGuid( String description )
   {
      return MobilePersistence.instance().getModuleGuid( getModuleName(), description );
   }

   public static UID getUid( String description )
   {
      return getUid( getGuid( description ) );
   }

   public static UID getUid( long id )
   {
      // Null when no UID has been created yet or the id was never registered.
      if ( null == UIDS )
      {
         return null;
      }
      return (UID)UIDS.get( id );
   }

   private void setDescription( String description )
   {
      this.description = description;
   }

   public String getDescription()
   {
      return description;
   }

   private void setId( long id )
   {
      this.id = id;
   }

   public long getId()
   {
      return id;
   }

   protected static String getModuleName()
   {
      if ( null == moduleName )
      {
         synchronized ( UID.class )
         {
            if ( null == moduleName )
            {
               moduleName = MobileApplication.instance().getModuleName();
            }
         }
      }
      return moduleName;
   }

   public static final String generateIncrementingId()
   {
      // Yields the class-load time in milliseconds, a colon and a counter, for example base:0 then
      // base:1; the counter is never reset.
      return INCREMENTING_UID_BASE + ":" + INCREMENTING_UID_MODIFIER++;
   }
}
