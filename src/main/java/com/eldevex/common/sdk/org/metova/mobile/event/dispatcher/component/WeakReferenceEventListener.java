/*
 * Wraps a listener in a WeakReference so that registering it does not keep it reachable. onEvent
 * forwards the event only while the referent still exists and drops it otherwise. equals compares
 * referents, unwrapping another wrapper first. isValid reports whether the referent is still
 * alive, which EventClassEntry uses to decide when a slot can be reused.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;

import java.lang.ref.WeakReference;

public class WeakReferenceEventListener implements EventListener {
	
	private final WeakReference eventListenerReference; 
	
	public WeakReferenceEventListener(EventListener eventListener) {
		eventListenerReference = new WeakReference(eventListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onEvent(Event event){
		EventListener eventListener = (EventListener) eventListenerReference.get();
		if (eventListener != null) {
			eventListener.onEvent(event);
		}
	}
	
	public boolean equals(Object object) { 
		Object o = eventListenerReference.get();
		boolean b;
		// A cleared wrapper equals nothing, not even itself.
		if (o == null) {
			b = false;
		} else {
			Object t = object;
			if (object instanceof WeakReferenceEventListener) {
				WeakReferenceEventListener weakReferenceEventListener = (WeakReferenceEventListener) object;
				t = weakReferenceEventListener.getEventListenerReference().get();
			}
			b = o.equals(t);
		}
		return b; 
	}
	
	private WeakReference getEventListenerReference(){
	   return eventListenerReference;
	}

	public boolean isValid() {
		 Object eventListener = this.getEventListenerReference().get();
		 return (eventListener != null);
	}
}
