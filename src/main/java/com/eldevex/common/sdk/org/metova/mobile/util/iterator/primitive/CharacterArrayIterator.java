/*
 * Iterates a char array from index 0 to its end, widening each char to a double for the base
 * class.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public class CharacterArrayIterator extends AbstractPrimitiveNumberArrayIterator implements CharacterIterator {

	private final char[] data;
	
	public CharacterArrayIterator(char[] data) {
		this.data = data; 
	}
	
	protected double getElementAtIndex(int index) {
		return (double) this.data[index];
	}

	protected int getNumberOfElements() {
		return this.data.length;
	}

	/**
	 * @see com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive.CharacterIterator#nextChar()
	 */
	public char nextChar() {
		// The double came from a char, so the casts back are lossless.
		return (char)(int)this.nextDouble();
	}
}
