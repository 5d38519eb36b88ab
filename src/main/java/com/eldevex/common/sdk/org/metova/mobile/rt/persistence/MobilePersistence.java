package com.eldevex.common.sdk.org.metova.mobile.rt.persistence;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.AbstractMakoStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;

/**
 * This class provides access to the storage system 
 *  appropriate for the runtime platform.
 */
public abstract class MobilePersistence {
	
	private static MobilePersistence myself;
	
	/**
	 * Builds the platform implementation from SingletonClassNames on first use; any creation
	 * failure becomes a RuntimeException carrying only the message.
	 */
	public static MobilePersistence instance() {
		if( myself == null ) {
			synchronized( MobilePersistence.class ) {
				if( myself == null ) {
					try {
						myself = (MobilePersistence)SingletonClassNames.MOBILE_PERSISTENCE.newInstance();
					} catch( Throwable e ) {
						// The original exception type and stack trace are dropped here.
						throw new RuntimeException( e.getMessage() );
					}
				}
			}
		}
		return myself;
	}
	
	public abstract Object getRuntimeObject( long guid );
	
	public abstract Object getRuntimeObject( long guid, Object obj );
	
	/**
	 * Adds an object into the underlying storage, identified by a persistent guid.
	 * 
	 * @param guid - The persistent identifier for the object.
	 * @param obj - The object to store.
	 */
	public abstract void putRuntimeObject( long guid, Object obj );
	
	public abstract void putRuntimeObject( long guid, Object key, Object obj );
	
	public abstract Object removeRuntimeObject( long guid );
	
	public abstract Object removeRuntimeObject( long guid, Object key );
	
	/**
	 * Implementations turn an arbitrary string into a long guid; equal strings must map to equal
	 * guids for stored objects to be found again.
	 */
	public abstract long getGuid( String s );
	
	/**
	 * Uses the fully qualified class name, so renaming or moving the class changes its guid.
	 */
	public final long getGuid( Class c ) {
		return getGuid( c.getName() );
	}
	
	/**
	 * A guid is created from the current module name and the fully qualified
	 * 	class name of the supplied class.
	 * 
	 * @param c - Uses the fully qualified name of the supplied Class for the classname.
	 * @return a guid representing the current module and the supplied Class.
	 */
	public final long getModuleGuid( Class c ) {
		return getModuleGuid( c.getName() );
	}
	
	/**
	 * Depends on MobileApplication being creatable, since the module name comes from it.
	 */
	public final long getModuleGuid( String className ) {
		String moduleName = MobileApplication.instance().getModuleName();
		return getModuleGuid( moduleName, className );
	}
	
	/**
	 * @param module The name of the module.
	 * @param className The class name.
	 * @return a guid for the text "module:className".
	 */
	public final long getModuleGuid( String module, String className ) {
		// For example module "app" and class "a.B" give the text "app:B"-style key "app:a.B", so
		// the same class in two modules gets two guids.
		String moduleClassName = module + ":" + className;
		return getGuid( moduleClassName );
	}
	
	public abstract AbstractMakoStore createMobileQueuesStore( UID uid );
}
