/*
 * Character iterator that also offers its values as doubles.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.iterator.primitive;

public interface CharacterIterator extends PrimitiveNumberIterator {

	public char nextChar();
}
