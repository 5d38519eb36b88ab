/*
 * Stores queue entry Status objects under one fixed UID in an eagerly created single store. load
 * casts whatever was saved under the given id back to Status.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net.queue;

import com.eldevex.common.sdk.org.metova.mobile.net.queue.Status;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class EntryStatusStore extends AndroidMakoStore {

	private static final UID UID = new UID("org.metova.mobile.rt.net.queue.status");
	
	private static final EntryStatusStore myself = new EntryStatusStore();
	
	public static final synchronized EntryStatusStore instance() {
		return myself;
	}
	
	private EntryStatusStore() { super(UID); }
	
	public final Status load(String id) { return (Status)super.loadObject(id); }
	
}
