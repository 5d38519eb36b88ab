/*
 * Forward-only iterator over numbers, each delivered as a double.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public interface PrimitiveNumberIterator {

	public double nextDouble();
	
	public boolean hasNext();
}
