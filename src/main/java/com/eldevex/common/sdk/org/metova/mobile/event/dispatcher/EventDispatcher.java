package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher;

import com.eldevex.common.sdk.org.metova.mobile.ResourceManagedApplication;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.event.GlobalEvent;
import com.eldevex.common.sdk.org.metova.mobile.event.Watchable;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component.ApplicationEventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component.EventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component.ProcessEventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component.WeakReferenceEventListener;
import com.eldevex.common.sdk.org.metova.mobile.rt.MobileInitialization;
import com.eldevex.common.sdk.org.metova.mobile.rt.event.MobileGlobalEventDispatcherComponent;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;

/**
 * The EventDispatcher is used by the Mobile framework to dispatch events
 * to EventListeners.
 *
 * An EventListener must register to the EventDispatcher in order to receive
 * notification of an event.  See usage for  {@link Event}.
 *
 * Note: This EventDispatcher is a singleton for the particular runtime.
 * For example:  if two JVM applications are running embedding this runtime library
 * the the EventDispatcher will be the same.
 */
public class EventDispatcher implements Watchable {

    private static EventDispatcher myself;

    /**
     * Double-checked lazy creation; the first caller's configuration fixes which kind of
     * dispatcher every later caller gets.
     */
    public static EventDispatcher instance() {
        if (myself == null) {
            synchronized (EventDispatcher.class) {
                if (myself == null) {
                    ResourceManagedApplication application = MobileApplication.instance().getApplication();
                    EventDispatcherConfiguration eventDispatcherConfiguration = application
                            .getEventDispatcherConfiguration();

                    // instance type 1: one dispatcher per process
                    if (eventDispatcherConfiguration.getInstanceType() == 1) {
                        // Instance type 1 builds a dispatcher held only by this class, so it is
                        // not shared through MobileInitialization.
                        myself = new EventDispatcher(new ProcessEventDispatcherComponent());
                    } else {
                        myself = getEventDispatcherSingleton();
                    }
                }
            }
        }
        return myself;
    }

    /**
     * EventDispatcher that is a singleton for the entire runtime instead of being per application
     */
    private static synchronized EventDispatcher getEventDispatcherSingleton() {
        EventDispatcher eventDispatcher = (EventDispatcher) MobileInitialization.instance().getSingleton(
                EventDispatcher.class);
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher(new ApplicationEventDispatcherComponent());
            MobileInitialization.instance().putSingleton(EventDispatcher.class, eventDispatcher);
        }

        return eventDispatcher;
    }

    /**
     * The constructor for a specific dispatcher component.
     */
    private EventDispatcher(EventDispatcherComponent eventDispatcherComponent) {
        this.setEventDispatcherComponent(eventDispatcherComponent);
    }

    /**
     * Register an EventListener <code>listener</code> to receive dispatched
     * events specified by <code>eventClass</code>
     */
    public void registerListener(EventListener listener, Class eventClass) {
        // Listeners for a GlobalEvent class are registered with both the local and the global
        // component, and removeListener must undo both.
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        eventDispatcherComponent.registerListener(listener, eventClass);

        if (GlobalEvent.class.isAssignableFrom(eventClass)) {
            MobileGlobalEventDispatcherComponent mobileGlobalEventDispatcherComponent = getGlobalEventDispatcherComponent();
            mobileGlobalEventDispatcherComponent.registerListener(listener, eventClass);
        }
    }

    /**
     * Register an EventListener <code>listener</code> to receive dispatched events specified by <code>eventClass</code>. If the
     * EventListener is not used it will be garbage collected automatically.  The advantage to weak references
     * is the garbage collection and managing of weak events is handled automatically.
     */
    public void registerWeakListener(EventListener listener, Class eventClass) {
        // The wrapper is a new object, so passing the original listener to removeListener will not
        // match it.
        EventListener weakEventListener = new WeakReferenceEventListener(listener);
        this.registerListener(weakEventListener, eventClass);
    }

    /**
     * Remove an EventListener <code>listener</code> specified by
     * <code>eventClass</code>
     */
    public void removeListener(EventListener listener, Class eventClass) {

        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        eventDispatcherComponent.removeListener(listener, eventClass);

        if (GlobalEvent.class.isAssignableFrom(eventClass)) {
            MobileGlobalEventDispatcherComponent mobileGlobalEventDispatcherComponent = getGlobalEventDispatcherComponent();
            mobileGlobalEventDispatcherComponent.removeListener(listener, eventClass);
        }
    }

    /**
     * Fires the events that EventListeners are registered for.
     */
    public void fireEvent(Event event) {
        // Global events go only to the global component; everything else is queued to the local
        // worker.
        if (GlobalEvent.class.isAssignableFrom(event.getClass())) {
            MobileGlobalEventDispatcherComponent mobileGlobalEventDispatcherComponent = getGlobalEventDispatcherComponent();
            mobileGlobalEventDispatcherComponent.fireEvent((GlobalEvent)event);
        } else {
            EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
            eventDispatcherComponent.fireEvent(event);
        }
    }

    /**
     * Sometimes it is necessary to fire an event in such a way that the code that caused the event
     * is blocked from continuing until the listeners have been notified.
     */
    public void fireEventWithBlocking(Event event) {
        // Blocking delivery always uses the local component, even for a GlobalEvent.
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        eventDispatcherComponent.fireEventWithBlocking(event);
    }

    /**
     * A method for indicating that the EventDispatcher is going away.
     */
    public void shutdown() {
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        eventDispatcherComponent.shutdown();
    }

    public boolean isEnabled() {
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        return eventDispatcherComponent.isEnabled();
    }

    /** 
     * Called to check and make sure the event dispatcher thread
     * is still running. Starts it again if needed
     */
    public void ensureRunning() {
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        eventDispatcherComponent.ensureRunning();
    }

    public String getStatus() {
        EventDispatcherComponent eventDispatcherComponent = getEventDispatcherComponent();
        return "EventDispatcher status: " + eventDispatcherComponent.getStatus();
    }

    private void setEventDispatcherComponent(EventDispatcherComponent eventDispatcherComponent) {
        this.eventDispatcherComponent = eventDispatcherComponent;
    }

    private EventDispatcherComponent getEventDispatcherComponent() {
        return this.eventDispatcherComponent;
    }

    private MobileGlobalEventDispatcherComponent getGlobalEventDispatcherComponent() {
        // Created on first use and bound to this dispatcher's local component before it is used.
        if (this.mobileGlobalEventDispatcherComponent == null) {
            this.mobileGlobalEventDispatcherComponent = MobileGlobalEventDispatcherComponent.instance();
            this.mobileGlobalEventDispatcherComponent.setEventDispatcherComponent(this.getEventDispatcherComponent());
        }
        return this.mobileGlobalEventDispatcherComponent;
    }

    private EventDispatcherComponent eventDispatcherComponent;
    private MobileGlobalEventDispatcherComponent mobileGlobalEventDispatcherComponent;
}
