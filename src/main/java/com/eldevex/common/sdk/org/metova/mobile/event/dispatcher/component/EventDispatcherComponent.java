package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.event.Watchable;

/**
 * Dispatch contract for delivering events to the listeners registered for each event class.
 */
public interface EventDispatcherComponent extends Watchable {
	/**
	 * Accepts an event and will notify registered listeners of the event in 
	 * an asynchronous mode -- meaning the 'fireEvent(Event event)' call returns
	 * imediately.
	 *  
	 * @param event the Event.
	 */
	public void fireEvent(Event event);
	
	/**
	 * Accepts an event and will notify registered listeners of the event in
	 * a blocking mode -- meaning the 'fireEventWithBlocking(Event event)' call
	 * will not return until all listeners are notified and have returned.
	 *  
	 * @param event the Event.
	 */
	public void fireEventWithBlocking(Event event);
	
	public void registerListener(EventListener listener, Class eventClass);

	public void removeListener(EventListener listener, Class eventClass);
	
	public String getStatus();
	
	public boolean isEnabled();
	
	public void shutdown();

}
