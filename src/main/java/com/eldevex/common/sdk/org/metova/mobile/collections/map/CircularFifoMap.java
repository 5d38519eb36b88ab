package com.eldevex.common.sdk.org.metova.mobile.collections.map;

import com.eldevex.common.sdk.m.java.util.HashMap;
import com.eldevex.common.sdk.org.apache.commons.collections.buffer.BoundedFifoBuffer;

/**
 * A class that acts as a FIFO Queue for a Java Hash Map.
 * 
 * After a maximum size is reached, if a new element is placed, the element that was
 * added longest (defined by when it was placed into the queue) is removed from the Map.
 */
public class CircularFifoMap extends HashMap {
	/**
	 * Keys are tracked in the buffer in insertion order so the oldest can be evicted once maxSize
	 * is reached.
	 */
	private static final long serialVersionUID = 3245632725661818555L;

	private BoundedFifoBuffer buffer;
	private int nuke;
	
	public CircularFifoMap (int maxSize) {
		this(maxSize, 1);
	}
	
	/**
	 * nuke is how many oldest keys are evicted together when a new key arrives and the buffer is
	 * full; a nuke of zero evicts nothing.
	 */
	public CircularFifoMap (int maxSize, int nuke) {
		this.nuke = nuke;
		this.buffer = new BoundedFifoBuffer(maxSize);
	}
	
	public Object put(Object key, Object value) {
		synchronized (this.buffer) {
			// Re-putting an existing key moves it to the newest end and never triggers eviction.
			if (this.containsKey(key)) {
				this.buffer.remove(key);
			}
			else if (this.buffer.isFull()) {
				for (int i = 0; i < this.nuke; i++) {
					// Goes through this.remove so the buffer and the map stay in step.
					this.remove(this.buffer.get());
				}
			}
			this.buffer.add(key);
			return super.put(key, value);
		}
	}

	/**
	 * Keeps the key order buffer consistent with the map, including removals made by put's
	 * eviction.
	 */
	public Object remove(Object key) {
		synchronized (this.buffer) {
			this.buffer.remove(key);
			return super.remove(key);
		}
	}
}
