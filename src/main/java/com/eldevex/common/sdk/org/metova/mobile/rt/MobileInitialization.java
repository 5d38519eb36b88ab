/*
 * Keeps a process-wide registry of singleton objects keyed by guid strings. instance() lazily
 * builds one subclass object by reflection from SingletonClassNames.MOBILE_INITIALIZATION, and
 * construction installs an empty map through the abstract accessors, which subclasses back with
 * storage. Class-keyed calls map a class to a guid via MobilePersistence and delegate to the
 * string-keyed versions; reset() swaps in a new empty map.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt;

import com.eldevex.common.sdk.m.java.util.HashMap;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.org.apache.log4j.helpers.LogLog;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistence;
import com.eldevex.common.util.LogUtil;

public abstract class MobileInitialization {
    /**
     * Set once under the class lock in instance().
     */
    private static MobileInitialization myself;
    
    public static MobileInitialization instance() {
        if( myself == null ) {
            synchronized( MobileInitialization.class ) {
                if( myself == null ) {
                    try {
                        myself = (MobileInitialization)SingletonClassNames.MOBILE_INITIALIZATION.newInstance();
                    } catch( Throwable t ) {
                        // Any failure creating the instance, such as a missing no-arg constructor
                        // or a class that is not a MobileInitialization, surfaces as a
                        // RuntimeException carrying just its message.
                        throw new RuntimeException( t.getMessage() );
                    }
                }
            }
        }
        
        return myself;
    }

    protected MobileInitialization() {
        // Runs before subclass field initializers, so a subclass field read through
        // getInitializationMap here is still null and a new map is stored.
        initialize( false );
    }
    
    private synchronized void initialize(boolean forceReinitialize) {
        Map initializationMap = getInitializationMap();
        // With forceReinitialize both checks are passed, so a new map replaces the existing one.
        if( initializationMap == null || forceReinitialize ) {
            synchronized( MobileInitialization.class ) {
                if( getInitializationMap() == null || forceReinitialize ) {
                    Map newInitializationMap = new HashMap();
                    try {
                        // A failure storing the map is logged, not thrown, leaving the previous
                        // map in place.
                        putInitializationMap( newInitializationMap );
                    } catch( Throwable t ) {
                        LogLog.error( "Error accessing runtime store.", t );
                    }
                }
            }
        }
    }
    
    public void reset() {
        LogUtil.d("MobileInitialization.reset", "Resetting initialization map", ProvisionedPaymentApplication.getContext());
        initialize( true );
    }
    
    private String getGuid( Class singleton ) {
        // String.valueOf never returns null, so the Class overloads always reach the string-keyed
        // methods with a non-null guid.
        return String.valueOf( MobilePersistence.instance().getModuleGuid( singleton.getName() ) );
    }
    
    public final void putSingleton( Class singletonClass, Object singletonObject ) {
        putSingleton( getGuid( singletonClass ), singletonObject );
    }
    
    public void putSingleton( String guid, Object singletonObject ) {
        Object singleton = getSingleton( guid );
        if( singleton != null ) {
            // A guid can be bound once; call removeSingleton first to replace its object.
            throw new IllegalStateException( "putSingleton(" + guid + ", " + singletonObject + "): Singleton[" + singleton + "] already added to RuntimeStore." );
        }
        Map initializationMap = getInitializationMap();
        initializationMap.put( guid, singletonObject );
    }
    
    public final Object getSingleton( Class singletonClass ) {
        return getSingleton( getGuid( singletonClass ) );
    }
    
    public Object getSingleton( String guid ) {
        if( guid == null ) {
            throw new IllegalArgumentException( "Singleton guid cannot be null" );
        }
        Map initializationMap = getInitializationMap();
        return initializationMap.get( guid );
    }
    
    public final void removeSingleton( Class singletonClass ) {
        removeSingleton( getGuid( singletonClass ) );
    }
    
    public void removeSingleton( String guid ) {
        Map initializationMap = getInitializationMap();
        initializationMap.remove( guid );
    }
    
    protected abstract Map getInitializationMap();
    protected abstract void putInitializationMap( Map map );
}
