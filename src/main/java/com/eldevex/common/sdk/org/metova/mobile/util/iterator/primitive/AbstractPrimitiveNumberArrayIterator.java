/*
 * Walks the indices of a collection that a subclass supplies and returns each value as a double.
 * The position starts at a lower bound and advances by one per nextDouble. Iteration ends when the
 * index reaches either the exclusive upper bound or the element count, whichever comes first.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public abstract class AbstractPrimitiveNumberArrayIterator implements PrimitiveNumberIterator {

	private int index;
	private final int upperBound;
	
	public AbstractPrimitiveNumberArrayIterator() {
		this.setIndex(0);
		this.upperBound = Integer.MAX_VALUE;
	}
	
	public AbstractPrimitiveNumberArrayIterator(int lowerBound, int size) {
		this.setIndex(lowerBound);
		// For example, lowerBound 2 and size 3 give bound 5, yet a 4-element collection stops
		// after index 3.
		this.upperBound = (lowerBound + size);
	}

	/**
	 * Returns the element at the specified index.
	 */
	protected abstract double getElementAtIndex(int index);
	
	/**
	 * Returns the number of elements in the collection.
	 */
	protected abstract int getNumberOfElements();

	/**
	 * @see com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive.PrimitiveNumberIterator#nextDouble()
	 */
	public double nextDouble() {
		if(!this.hasNext()) {
			throw new ArrayIndexOutOfBoundsException("There are not any more elements to iterate through.");
		}
		
		// The value is read before the index advances, so it comes from the old index.
		double returnValue = this.getElementAtIndex(this.getIndex());
		
		this.setIndex(this.getIndex() + 1);
		
		return returnValue;
	}

	/**
	 * @see com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive.PrimitiveNumberIterator#hasNext()
	 */
	public boolean hasNext() {
		return ((this.getIndex() < this.getUpperBound()) && (this.getIndex() < this.getNumberOfElements()));
	}
	
	private int getIndex() {
		return this.index;
	}

	private void setIndex(int index) {
		this.index = index;
	}

	private int getUpperBound() {
		return this.upperBound;
	}
}
