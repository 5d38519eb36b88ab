/*
 * Iterates the characters of a String from index 0 to its length, passing each through the base
 * class as a double and handing it back as a char in nextChar.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public class StringCharacterIterator extends AbstractPrimitiveNumberArrayIterator implements CharacterIterator {

	private final String data;
	
	public StringCharacterIterator(String data) {
		this.data = data;
	}
	
	protected double getElementAtIndex(int index) {
		return this.data.charAt(index);
	}

	protected int getNumberOfElements() {
		return this.data.length();
	}

	/**
	 * @see com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive.CharacterIterator#nextChar()
	 */
	public char nextChar() {
		return (char)(int)this.nextDouble();
	}
}
