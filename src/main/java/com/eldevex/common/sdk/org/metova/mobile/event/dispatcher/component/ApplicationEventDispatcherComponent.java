/*
 * Per-application dispatcher component that runs the Worker and every listener call as tasks on
 * the application's thread pool, looked up from MobileApplication on each call. Non-blocking
 * delivery gives each listener its own task, so the Worker goes back to its queue without waiting
 * for listeners.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.org.apache.commons.threadpool.ThreadPool;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;

/**
 * An event dispatcher component that is per application.
 */
public class ApplicationEventDispatcherComponent extends AbstractEventDispatcherComponent {
	protected void start(Runnable worker) {
		// Start the worker thread
		ThreadPool threadPool = MobileApplication.instance().getApplication().getThreadPool();
		threadPool.invokeLater(worker);
	}

	protected void performEventFiring(final EventListener eventListener, final Event event) {
		// Fire each event in it's own thread
		ThreadPool threadPool = MobileApplication.instance().getApplication().getThreadPool();
		// Listener and event are final so this task can capture them; a failing listener is logged
		// inside performEventFiringWithBlocking on the pool thread.
		Runnable firer = new Runnable() {
			public void run() {
				ApplicationEventDispatcherComponent.this.performEventFiringWithBlocking(eventListener, event);
			};
		}; 
		threadPool.invokeLater(firer);
	}
}
