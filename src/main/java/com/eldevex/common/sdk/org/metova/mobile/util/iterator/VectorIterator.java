/*
 * Walks a Vector front to back: the index starts at -1, grows by one per step and stays valid
 * below size.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator;

import java.util.Vector;

public class VectorIterator extends AbstractVectorIterator{

	public VectorIterator(Vector delegate) {
		super(delegate);
	}
	
	public int resetCurrent() {
		return -1;
	}
	
	public boolean hasNext(int index) {
		return index < this.delegate.size();
	}

	public int next(int index) {
		return index + 1;
	}
}
