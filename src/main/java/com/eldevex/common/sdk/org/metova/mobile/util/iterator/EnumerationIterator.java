/*
 * Adapts an Enumeration to the SDK Iterator by forwarding to hasMoreElements and nextElement, so
 * it shares position with the wrapped enumeration.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.metova.mobile.exception.NotImplementedException;

import java.util.Enumeration;

public class EnumerationIterator implements Iterator{

	private final Enumeration enumeration;
	
	public EnumerationIterator(Enumeration enumeration) {
		this.enumeration = enumeration;
	}

	private Enumeration getEnumeration() {
		return this.enumeration;
	}
	
	public boolean hasNext() {
		return this.getEnumeration().hasMoreElements();
	}

	public Object next() {
		return this.getEnumeration().nextElement();
	}

	/**
	 * Removal is not offered; every call throws NotImplementedException.
	 */
	public void remove() {
		throw new NotImplementedException();
	}	
}
