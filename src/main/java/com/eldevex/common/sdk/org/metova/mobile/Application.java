package com.eldevex.common.sdk.org.metova.mobile;

import com.eldevex.common.sdk.org.apache.commons.threadpool.ThreadPool;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpManager;
import com.eldevex.common.sdk.org.metova.mobile.util.ObjectFactory;

/**
 * Interface to define what services our "application" - as opposed to our runtime - will be required to expose.
 */
public interface Application {
	/**
	 * Services the application exposes, as distinct from the runtime.
	 */
	public HttpManager getHttpManager();

	public ObjectFactory getObjectFactory();
	public ThreadPool getThreadPool();
}
