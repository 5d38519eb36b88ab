/*
 * Static helpers that convert between Vectors, arrays, Iterators and Enumerations and guard common
 * Vector calls; converters build new containers, while the addAll overloads append into a
 * caller-supplied Vector in source order.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.metova.android.util.text.Formatter;

import java.util.Enumeration;
import java.util.Vector;

public class Vectors {

	public static boolean isEmpty(Vector v) {
		return v == null || v.isEmpty();
	}

	public static long[] vectorToLongArray(Vector v) {
		long[] oa;

		if (v == null) {
			oa = null;
		} else {
			oa = new long[v.size()];
			for (int i = 0; i < v.size(); i++) {
				// Each element must be a String holding a decimal long, or ClassCastException or
				// NumberFormatException is thrown; a null Vector yields null, not an empty array.
				String ln = (String) v.elementAt(i);
				oa[i] = Long.parseLong(ln);
			}
		}

		return oa;
	}

	public static Vector objectArrayToVector(Object[] s) {
		Vector vec = new Vector();

		// A null array throws NullPointerException here, unlike the Vector-to-array converters,
		// which return null.
		for (int i = 0; i < s.length; i++) {
			Object o = s[i];
			vec.addElement(o);
		}

		return vec;
	}

	public static Object[] vectorToObjectArray(Vector v) {
		Object[] oa;

		if (v == null) {
			oa = null;
		} else {
			oa = new Object[v.size()];
			for (int i = 0; i < v.size(); i++) {
				oa[i] = v.elementAt(i);
			}
		}

		return oa;
	}

	public static Vector iteratorToVector(Iterator i) {
		Vector v = new Vector();
		// Drains the iterator, so it is exhausted afterwards.
		while (i.hasNext()) {
			v.addElement(i.next());
		}
		return v;
	}

	/**
	 * The last Element is removed if vector is not empty.
	 * 
	 * @param v
	 */

	public static void removeLastElement(Vector v) {
		if (v.size() > 0) {
			int lastElementIndex = v.size() - 1;
			v.removeElementAt(lastElementIndex);
		}
	}

	public static Vector enumerationToVector(Enumeration e) {
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public static boolean isValidIndex(Vector v, int i) {
		return i >= 0 && i < v.size();
	}

	/**
	 * Calls lastElement on given vector, but in the case where vector is empty
	 * null is returned, to prevent exception on the call
	 */
	public static Object lastElement(Vector v) {
		// A null result can also mean the last stored element is itself null.
		return v.isEmpty() ? null : v.lastElement();
	}

	public static void addAll(Vector vector, Vector toFill) {
		// A null source adds nothing, while a null toFill throws only once there is something to
		// add.
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				toFill.addElement(vector.elementAt(i));
			}
		}
	}

	public static void addAll(Iterator iter, Vector toFill) {
		while (iter.hasNext()) {
			toFill.addElement(iter.next());
		}
	}

	public static void addAll(Object[] objArray, Vector toFill) {
		for (int i = 0; i < objArray.length; i++) {
			toFill.addElement(objArray[i]);
		}
	}

	public static String toString(Vector v) {
		return Formatter.toDisplayString(v);
	}
}
