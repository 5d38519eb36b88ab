/*
 * Makes event delivery asynchronous by handing work to a DefaultThreadPool constructed with 2,
 * which is created on first use and then reused. Both start and performEventFiring queue a
 * Runnable with invokeLater. The Runnable from performEventFiring calls the inherited
 * performEventFiringWithBlocking, so each listener is notified on a pool thread and the caller
 * returns without waiting.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.org.apache.commons.threadpool.DefaultThreadPool;
import com.eldevex.common.sdk.org.apache.commons.threadpool.ThreadPool;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;

public class ProcessEventDispatcherComponent extends AbstractEventDispatcherComponent {
	
	private ThreadPool threadPool;

	/**
	 * {@inheritDoc}
	 */
	protected void start(Runnable runnable){
		ThreadPool threadPool = this.getThreadPool();
		threadPool.invokeLater(runnable);
	}
	
	/**
	 * {@inheritDoc}
	 */	
	protected void performEventFiring(final EventListener eventListener, final Event event) {
		ThreadPool threadPool = this.getThreadPool();
		threadPool.invokeLater(new Runnable() {
			public void run() {
				ProcessEventDispatcherComponent.this.performEventFiringWithBlocking(eventListener, event);
			}
		});
	}

	private ThreadPool getThreadPool() {
		if (threadPool == null) {
			this.setThreadPool(new DefaultThreadPool(2));
		}
		return threadPool;
	}

	private void setThreadPool(ThreadPool threadPool) {
		this.threadPool = threadPool;
	}
}
