/*
 * Static checks that consume an iterator until it runs out or an answer is found, leaving it just
 * past the deciding element.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public class PrimitiveNumberIterators {

	public static boolean isAccepted(PrimitiveNumberIterator iterator, AcceptanceCriteria criteria) {
		while (iterator.hasNext()) {
			double next = iterator.nextDouble();
			if(!criteria.isAccepted(next)) {
				return false;
			}
		}
		
		// An empty iterator counts as accepted.
		return true;
	}
	
	public static boolean contains(PrimitiveNumberIterator iterator, double value) {
		while (iterator.hasNext()) {
			// The comparison uses exact ==, so NaN is never found.
			if(iterator.nextDouble() == value) {
				return true;
			}
		}
		
		return false;
	}
	
}
