/*
 * Makes new arrays and Vectors holding the same elements as the given ones, so callers can change
 * the copy's slots without touching the source; the elements themselves are shared, not copied.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import java.util.Vector;

public class Clones {

	private Clones() {
	}
	
	public static Object[] clone(Object[] c) {
		Object[] cloned = new Object[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}

	/**
	 * Each row gets a new array from the one-dimensional overload, so rows can be edited
	 * independently; a null row throws NullPointerException there.
	 */
	public static Object[][] clone(Object[][] c) {
		Object[][] cloned = new Object[c.length][];
		for (int i = 0; i < c.length; i++) {
			cloned[i] = clone(c[i]);
		}
		return cloned;
	}
	
	public static String[] clone(String[] c) {
		String[] cloned = new String[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
	
	public static String[][] clone(String[][] c) {
		String[][] cloned = new String[c.length][];
		for (int i = 0; i < c.length; i++) {
			cloned[i] = clone(c[i]);
		}
		return cloned;
	}
	
	/**
	 * Unlike the array overloads, a null Vector gives an empty Vector rather than an exception,
	 * and any Throwable raised while copying becomes an InternalError.
	 */
	public static Vector clone(Vector o) {
		try {
			Vector v = new Vector();
			Object[] oArray = new Object[o == null ? 0 : o.size()];
			if (o != null) {
				o.copyInto(oArray);
			}
			Object[] dArray = new Object[oArray.length];
			System.arraycopy(oArray, 0, dArray, 0, oArray.length);
			for (int i = 0; i < dArray.length; i++) {
				v.addElement(dArray[i]);
			}
			return v;
		} catch (Throwable t) {
			throw new InternalError();
		}
	}
	
	public static boolean[] clone(boolean[] c) {
		boolean[] cloned = new boolean[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
	
	public static int[] clone(int[] c) {
		int[] cloned = new int[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
	
	public static byte[] clone(byte[] c) {
		byte[] cloned = new byte[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
	
	public static char[] clone(char[] c) {
		char[] cloned = new char[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
	
	public static long[] clone(long[] c) {
		long[] cloned = new long[c.length];
		System.arraycopy(c, 0, cloned, 0, c.length);
		return cloned;
	}
}
