/*
 * Test applied to each double that PrimitiveNumberIterators.isAccepted reads.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public interface AcceptanceCriteria {

	public boolean isAccepted(double aValue);
	
}
