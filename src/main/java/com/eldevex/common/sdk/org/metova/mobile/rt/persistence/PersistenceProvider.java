/*
 * Base for a store that saves, loads and deletes one Persistable under a UID. Subclasses supply
 * the storage, commit and reload. The UID, class and initialization flag are plain properties set
 * by whoever builds the provider, and close does nothing unless it is overridden.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.persistence;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistenceException;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;

public abstract class PersistenceProvider {
	
	private static final Logger log = Logger.getLogger( PersistenceProvider.class );
	private UID uid;
	private Class persistableClass;

	private boolean ensureInitialized = true;
	
	public abstract void save( Persistable obj ) throws PersistenceException;
	
	public abstract Persistable load() throws PersistenceException;
	
	public abstract void delete( Persistable obj ) throws PersistenceException;
	
	/**
	 * Catches every Throwable from delete and only logs a warning, so the declared
	 * PersistenceException never reaches the caller from here.
	 */
	public void safeDelete( Persistable obj ) throws PersistenceException {
		try {
			delete( obj );
		} catch( Throwable t ) {
			log.warn( "Failed to destroy store. " + t.getMessage() );
		}
	}
	
	public abstract void commit();
	
	public abstract void reload();
	
	public void close() {
		
	}
	
	public final UID getUid() {
		return this.uid;
	}
	
	public void setUid( UID uid ) {
		this.uid = uid;
	}
	
	public final Class getPersistableClass() {
		return this.persistableClass;
	}
	
	public void setPersistableClass( Class clz ) {
		this.persistableClass = clz;
	}
	
	public final boolean isEnsureInitialized() {
		return ensureInitialized;
	}

	public final void setEnsureInitialized( boolean ensureInitialized ) {
		this.ensureInitialized = ensureInitialized;
	}
}
