package com.eldevex.common.sdk.org.metova.mobile.event;

/**
 * This is the Mobile framework event listener.  Use this in conjunction with an EventDispatcher and Events
 * to create and propagate events with in the Mobile runtime framework.
 *
 */
public interface EventListener {
	/**
	 * Called on whichever thread the dispatcher component uses to deliver the event.
	 */
	public void onEvent(Event event);
}
