/*
 * Contract through which the runtime exits or resets an application, reads its resources as
 * streams, and gets its dispatcher configuration and thread pool.
 */
package com.eldevex.common.sdk.org.metova.mobile;

import com.eldevex.common.sdk.org.apache.commons.threadpool.ThreadPool;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.EventDispatcherConfiguration;

import java.io.InputStream;

public interface ResourceManagedApplication {
	public void exit();

	public EventDispatcherConfiguration getEventDispatcherConfiguration();

	public InputStream getResourceAsStream(String resourceName);

	public ThreadPool getThreadPool();
	public void reset();
}
