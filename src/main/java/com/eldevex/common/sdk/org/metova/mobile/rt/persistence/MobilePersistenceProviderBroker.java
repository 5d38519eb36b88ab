/*
 * Caches one PersistenceProvider per UID for the running platform, and the subclass named by
 * SingletonClassNames decides how new providers are built. getPersistenceProvider returns the
 * cached provider, or creates and caches one on the first request for a UID. dispose empties the
 * cache and closes every provider that was in it.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.persistence;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.java.Classes;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class MobilePersistenceProviderBroker {
	
	private static MobilePersistenceProviderBroker myself;
	
	/**
	 * Maps UID to PersistenceProvider; dispose swaps in a new table rather than clearing this one.
	 */
	private Hashtable persistenceProviders;
	
	private Logger log;
	
	protected MobilePersistenceProviderBroker() {
		log = Logger.getLogger( getClass() );
		setPersistenceProviders( new Hashtable() );
	}
	
	public static MobilePersistenceProviderBroker instance() {
		if( myself == null ) {
			try {
				myself = (MobilePersistenceProviderBroker)
					SingletonClassNames.MOBILE_PERSISTENCE_PROVIDER_BROKER.newInstance();
			} catch( Throwable e ) {
				e.printStackTrace();
				throw new RuntimeException( e.getMessage() );
			}
		}
		return myself;
	}
	
	public PersistenceProvider getPersistenceProvider( UID uid, Class clz ) {
		// The class argument is used only when a provider is created. A later call with the same
		// UID but a different class still gets the cached provider.
		PersistenceProvider pp = (PersistenceProvider)getPersistenceProviders().get( uid );
		if( pp == null ) {
			pp = newPersistenceProvider( uid, clz );
			getPersistenceProviders().put( uid, pp );
		}
		return pp;
	}
	
	protected abstract PersistenceProvider newPersistenceProvider( UID uid, Class clz );
	
	public synchronized void dispose() {
		Enumeration e = getPersistenceProviders().elements();
		// The empty table is installed before anything is closed, so later requests build fresh
		// providers. A failing close is only logged, and the remaining providers are still closed.
		setPersistenceProviders( new Hashtable() );
		while( e.hasMoreElements() ) {
			PersistenceProvider pp = (PersistenceProvider)e.nextElement();
			try {
				pp.close();
			} catch( Throwable t ) {
				log.warn( "Error closing " + Classes.getClassName( pp ) );
			}
		}
	}
	
	private void setPersistenceProviders( Hashtable ht ) {
		this.persistenceProviders = ht;
	}
	
	private Hashtable getPersistenceProviders() {
		return this.persistenceProviders;
	}
}
