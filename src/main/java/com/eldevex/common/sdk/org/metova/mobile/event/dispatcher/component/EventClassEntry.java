/*
 * Keeps the listeners registered for one event class in a slot array that starts with 10 empty
 * slots and never shrinks. addEventListener ignores a listener already present by equals.
 * Otherwise it fills the first null slot or a slot whose weak wrapper has been cleared, and only
 * when no slot is free does it grow the array by one. removeEventListener nulls every matching
 * slot, so later adds can reuse it. getEventListeners hands out the live array, so callers
 * iterating it must skip null slots.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.util.java.Classes;

final class EventClassEntry {
	
	private Class eventClass;
	private String eventClassName;
	/**
	 * Null entries are free slots, so the array length is its capacity, not the number of
	 * listeners.
	 */
	private EventListener[] eventListeners;

	public EventClassEntry(final Class eventClass) {
		this.setEventClass(eventClass);
		this.setEventClassName(Classes.getClassName(eventClass));
		this.setEventListeners(new EventListener[10]);
	}
	
	public synchronized void addEventListener(final EventListener eventListener) {
		EventListener eventListeners[] = this.getEventListeners();
		
		// search entire array, if found then has already been added, just return.
		for (int i = 0; i < eventListeners.length; i++){
			EventListener existingEventListener = eventListeners[i];
			// A WeakReferenceEventListener compares its referent, so adding a raw listener that is
			// already registered through a wrapper also returns here.
			if ((existingEventListener != null) && existingEventListener.equals(eventListener)) {
				return;
			}
		}			
		// search for an available slot
		for (int i = 0; i < eventListeners.length; i++){
			if ((eventListeners[i] == null) || this.isEmptyWeakReference(eventListeners[i])) {
				eventListeners[i] = eventListener;
			    return;
			}
		}
//		the list is full, add another and re-assign
		int newCapacity = eventListeners.length + 1; 
		// The array grows one slot at a time, and the warning fires at capacities 11, 21, 31 and
		// so on: a full 10-slot array gives newCapacity 11, and 11 % 10 == 1.
		if ((newCapacity % 10) == 1) {
			Logger.getLogger(EventClassEntry.class).warn("There are "+ newCapacity + " listeners for class "+ this.getEventClass().getName() + ", new event listener: " + eventListener.getClass().getName());
		}
		EventListener[] eventListenerArray = new EventListener[newCapacity];
		System.arraycopy(eventListeners, 0, eventListenerArray, 0, eventListeners.length);
		eventListenerArray[newCapacity - 1] = eventListener;
		// Swaps in the new array, so anyone still holding the old one from getEventListeners does
		// not see the addition.
		this.setEventListeners(eventListenerArray);		
	}
	
	private boolean isEmptyWeakReference(EventListener eventListener){
		if (eventListener instanceof WeakReferenceEventListener) {
			WeakReferenceEventListener weakReferenceEventListener = (WeakReferenceEventListener) eventListener;
			if (!weakReferenceEventListener.isValid()) {
				return true;
			}
		}
		return false;	
	}
	
	public void removeEventListener(final EventListener eventListener) {
		// Does not reduce the size of the underlying array; freed slots are reused by addEventListener.
		if (eventListener != null) {
			EventListener[] eventListeners = this.getEventListeners();		
			for (int i = 0; i < eventListeners.length; i++) {
				// This branch matches a raw entry, or a wrapper argument against its raw referent.
				// The next branch lets a wrapper entry match the raw listener it holds, and the
				// loop keeps going after a match.
				if ((eventListeners[i] != null) && eventListener.equals(eventListeners[i])) {
					eventListeners[i] = null;
				}
				else if ((eventListeners[i] != null) && (eventListeners[i] instanceof WeakReferenceEventListener)) {
					WeakReferenceEventListener weakReferenceEventListener = (WeakReferenceEventListener) eventListeners[i];		
					if (weakReferenceEventListener.equals(eventListener)) {
						eventListeners[i] = null;
					}
				} 
			}
		}		
	}
	
	public int actualEventListenerCount() {
		int count = 0;
		EventListener[] eventListeners = this.getEventListeners();	
		for (int i = 0; i < eventListeners.length; i++) {
			// Only null slots are skipped, so wrappers whose referent is gone still count.
			if (eventListeners[i] != null) {
				count++;
			}
		}
		return count;
	}

	public Class getEventClass() {
		return eventClass;
	}

	public EventListener[] getEventListeners() {
		return eventListeners;
	}

	private void setEventListeners(EventListener[] eventListeners) {
		this.eventListeners = eventListeners;
	}

	public void setEventClass(Class eventClass) {
		this.eventClass = eventClass;
	}

	private void setEventClassName(String eventClassName) {
		this.eventClassName = eventClassName;
	}

	public String getEventClassName() {
		return eventClassName;
	}

}
