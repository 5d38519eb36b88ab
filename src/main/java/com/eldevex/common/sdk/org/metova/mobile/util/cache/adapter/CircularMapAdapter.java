/*
 * Lets a CircularFifoMap serve as StorageAdapter cache storage; both constructors just forward the
 * size and garbage-collection entry count to the superclass.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache.adapter;

import com.eldevex.common.sdk.org.metova.mobile.collections.map.CircularFifoMap;

public class CircularMapAdapter extends CircularFifoMap implements StorageAdapter {
	private static final long serialVersionUID = 3245632725661818555L;

	public CircularMapAdapter(int size) {
		super(size);
	}

	public CircularMapAdapter(int size, int numberOfGarbageCollectionEntries) {
		super(size,numberOfGarbageCollectionEntries);
	}
	
}
