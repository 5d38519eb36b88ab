/*
 * Gives global event dispatch a single, lazily created instance whose concrete subclass comes from
 * SingletonClassNames.MOBILE_GLOBAL_EVENT_DISPATCHER_COMPONENT. Subclasses implement firing,
 * registration and removal keyed by event class, and may reach a shared EventDispatcherComponent
 * that must first be set through setEventDispatcherComponent.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.event;

import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.event.GlobalEvent;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component.EventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;

public abstract class MobileGlobalEventDispatcherComponent {
	
	private EventDispatcherComponent eventDispatcherComponent;
	
	private static MobileGlobalEventDispatcherComponent myself;

	public static MobileGlobalEventDispatcherComponent instance() {
		if (myself == null) {
			synchronized(MobileGlobalEventDispatcherComponent.class) {
				// Re-checked inside the lock so that two threads passing the outer check together
				// still create only one instance.
				if (myself == null) {
					try {
						myself = (MobileGlobalEventDispatcherComponent) SingletonClassNames.MOBILE_GLOBAL_EVENT_DISPATCHER_COMPONENT
								.newInstance();
					} catch (Throwable t) {
						// Any failure to instantiate, including an Error, surfaces as a
						// RuntimeException carrying only the original message.
						throw new RuntimeException(t.getMessage());
					}
				}
			}
		}

		return myself;
	}
	
	protected MobileGlobalEventDispatcherComponent() {}
	
	public abstract void fireEvent(GlobalEvent event);
	
	public abstract void registerListener(EventListener listener, Class clazz);
	
	public abstract void removeListener(EventListener listener, Class clazz);
	
	protected EventDispatcherComponent getEventDispatcherComponent() {
		// Returns null until setEventDispatcherComponent has been called.
		return this.eventDispatcherComponent;
	}
	
	public void setEventDispatcherComponent(EventDispatcherComponent eventDispatcherComponent) {
		this.eventDispatcherComponent = eventDispatcherComponent;
	}
	
}
