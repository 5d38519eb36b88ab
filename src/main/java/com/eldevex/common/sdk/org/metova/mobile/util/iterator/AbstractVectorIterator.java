/*
 * Index-based Vector iterator whose direction comes from subclasses: resetCurrent gives the start
 * index, and next(int) and hasNext(int) step and bound it. current is the last returned index;
 * tracker holds a pending next index after remove, with -1 meaning step from current.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator;

import java.util.Vector;

public abstract class AbstractVectorIterator extends AbstractIterator{

	protected Vector delegate;
	
	/** next element index */
	private int tracker;
	
	/** current element index */
	private int current;
	
	protected AbstractVectorIterator(Vector delegate) {
		this.delegate = (delegate == null) ? new Vector(0) : delegate;
		
		this.reset();
	}
	
	/**
	 * Subclasses should implement to signify direction of iteration.
	 */
	abstract int resetCurrent();
	
	abstract boolean hasNext(int index);
	
	abstract int next(int index);
	
	public void reset() {
		this.current = this.resetCurrent();
		this.tracker = -1;//special case that resets properly for #next() and #hasNext()
	}
	
	public boolean hasNext() {
		int index = (this.tracker != -1) ? this.tracker : this.next(this.current);
		return this.hasNext(index);
	}
	
	public Object get() {
		return this.delegate.elementAt(this.current);
	}

	public Object next() {
		this.current = (this.tracker != -1) ? this.tracker : this.next(this.current);
		this.tracker = -1;
		
		return this.delegate.elementAt(this.current);
	}
	
	public void remove() {
		this.delegate.removeElementAt(this.current);
		// Removing shifts the following element into this slot, so next() returns it; after
		// reading index 2, it returns what was at index 3.
		this.tracker = this.current;
		this.current = -1;
	}
}
