/*
 * Exposes the running application's module name and handle, name, version, descriptor, process id,
 * and foreground and startup state. It does this through one instance of the platform subclass
 * named by SingletonClassNames.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.org.metova.mobile.ResourceManagedApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.Version;

public abstract class MobileApplication {
	
	private static MobileApplication myself;
	
	public static MobileApplication instance() {
		if( myself == null ) {
			synchronized( MobileApplication.class ) {
				if( myself == null ) {
					try {
						// Any failure to create the instance, errors included, is rethrown as a
						// RuntimeException that carries only the message, not the cause.
						myself = (MobileApplication)SingletonClassNames.MOBILE_APPLICATION.newInstance();
					} catch( Throwable t ) {
						throw new RuntimeException( t.getMessage() );
					}
				}
			}
		}
		return myself;
	}
	
	protected MobileApplication() {}
	
	public abstract void setApplication( ResourceManagedApplication app );
	
	public abstract ResourceManagedApplication getApplication();
	
	public abstract String getModuleName();
	
	public abstract int getModuleHandle();
	
	public abstract String getName();
	
	public abstract boolean isSystemModule();
	
	public abstract boolean isEventDispatchThread();
	
	public abstract boolean isForeground();
	
	public abstract Object getDescriptor();
	
	public abstract Version getVersion();
	
	public abstract boolean isAutoRunOnStartup();
	
	public abstract int getProcessId();
}
