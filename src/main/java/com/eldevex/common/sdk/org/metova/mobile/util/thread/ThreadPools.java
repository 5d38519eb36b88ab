package com.eldevex.common.sdk.org.metova.mobile.util.thread;

import com.eldevex.common.sdk.org.apache.commons.threadpool.ThreadPool;
import com.eldevex.common.sdk.org.metova.mobile.Application;
import com.eldevex.common.sdk.org.metova.mobile.util.Applications;

/**
 * This class provides a simple single method for running tasks on the default ThreadPool. Users who want to run tasks on a custom ThreadPool can
 * use the getThreadPool() method.
 */
public class ThreadPools {

	/**
	 * Executes the provided Runnable on a thread as soon as the queue for the default thread pool frees up one.
	 */
	public static void run ( Runnable runnable ) {
		// Resolves the current application on every call, so the pool used is whichever one that
		// application returns at the moment of the call.
		Application application = Applications.getApplication();
		ThreadPool threadPool = application.getThreadPool();
		threadPool.invokeLater( runnable );
	}
}
