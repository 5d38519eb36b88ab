/*
 * Base for stores that keep one Persistable object under a UID. Each operation fetches the
 * PersistenceProvider from the broker by the store's UID and persistable class on every call
 * rather than caching it, and all provider access is synchronized on the store instance.
 * Subclasses save through persistObject and read through loadObject; commit and persistObject wrap
 * any failure in an unchecked RuntimeException.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistenceProviderBroker;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.PersistenceProvider;
import com.eldevex.common.util.LogUtil;

public abstract class AbstractStore
{

   private final UID uid;

   private final Class persistableClass;

   protected AbstractStore( Class persistableClass, UID uid )
   {
      // Only the class is checked; the UID is stored as given.
      if ( null == persistableClass )
      {
         throw new IllegalArgumentException( "PersistableClass must not be null." );
      }

      this.uid = uid;
      this.persistableClass = persistableClass;
   }

   private synchronized PersistenceProvider getPersistenceProvider()
   {
      PersistenceProvider persistenceProvider = null;
      Class persistableClass = getPersistableClass();
      persistenceProvider = MobilePersistenceProviderBroker.instance().getPersistenceProvider( uid, persistableClass );
      return persistenceProvider;
   }

   public synchronized void commit()
   {
      try
      {
         PersistenceProvider persistenceProvider = getPersistenceProvider();

         persistenceProvider.commit();
      }
      catch ( Throwable t )
      {
         LogUtil.e( "AbstractStore#commit", "Exception During commit.", ProvisionedPaymentApplication.getContext() );
         // Any Throwable, checked or not, is rethrown unchecked with only its message, so callers
         // need no throws clause.
         throw new RuntimeException( t.getMessage() );
      }
   }

   protected synchronized void persistObject( Persistable object )
   {
      try
      {
         PersistenceProvider persistenceProvider = getPersistenceProvider();

         persistenceProvider.save( object );
      }
      catch ( Throwable t )
      {
         LogUtil.e( "AbstractStore#persistObject", "Exception during persist.", ProvisionedPaymentApplication.getContext() );
         throw new RuntimeException( t.getMessage() );
      }
   }

   public synchronized void destroy()
   {
      // Deleting needs the loaded object, so when nothing is stored destroy does nothing.
      Persistable object = loadObject();

      if ( null != object )
      {
         PersistenceProvider persistenceProvider = getPersistenceProvider();

         persistenceProvider.delete( object );
      }
   }

   /**
    * Final so subclasses cannot change it, yet it still calls destroy, which a subclass may
    * override.
    */
   public final synchronized void safeDestroy()
   {
      destroy();
   }

   protected synchronized void reload()
   {
      PersistenceProvider persistenceProvider = getPersistenceProvider();

      persistenceProvider.reload();
   }

   /**
    * Returns whatever the provider loads, which may be null, as destroy allows for.
    */
   protected synchronized Persistable loadObject()
   {
      PersistenceProvider persistenceProvider = getPersistenceProvider();

      return persistenceProvider.load();
   }

   protected final synchronized void setEnsureInitialized( boolean ensureInitialized )
   {
      PersistenceProvider persistenceProvider = getPersistenceProvider();
      persistenceProvider.setEnsureInitialized( ensureInitialized );
   }

   /**
    * Returns the Unique ID used to safely access the store.
    */
   public UID getUID()
   {
      return uid;
   }

   private Class getPersistableClass()
   {
      return persistableClass;
   }
}
