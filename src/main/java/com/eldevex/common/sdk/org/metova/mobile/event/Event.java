package com.eldevex.common.sdk.org.metova.mobile.event;

/**
 * This is the Mobile framework event.  Use this in conjunction with an EventDispatcher and EventListeners
 * to create and propagate events with in the Mobile runtime framework.
 *
 */
public class Event {
	
	/**
	 * Set only by subclasses or the package through setSource.
	 */
	private Object source;

	public Object getSource(){
		return this.source;
	}
	
	protected void setSource(Object source) {
		this.source = source;
	}
}
