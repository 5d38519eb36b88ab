/*
 * Base for iterators that serve as both an Enumeration and the SDK Iterator; subclasses supply the
 * position logic, and the final Enumeration-style methods forward to it.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator;

import com.eldevex.common.sdk.m.java.util.Iterator;

import java.util.Enumeration;

public abstract class AbstractIterator implements Enumeration, Iterator{

	public abstract void reset();
	
	public abstract boolean hasNext();
	
	public abstract Object get();
	
	public abstract Object next();
	
	/**
	 * Removal is refused unless a subclass overrides this.
	 */
	public void remove() {
		throw new UnsupportedOperationException("Remove not implemented.");
	}
	
	public final boolean hasMoreElements() {
		return hasNext();
	}

	public final Object nextElement() {
		return next();
	}
	
	public final Object value() {
		return get();
	}
}
