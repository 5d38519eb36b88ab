/*
 * Maps primitive int keys to non-null objects using an array of singly linked chains, indexed by
 * the key with its sign bit cleared. The table size is chosen at construction as either a power of
 * two, which lets lookups mask instead of taking a remainder, or some other size; that choice is
 * fixed for the map's life and growth keeps to it. put checks the load before inserting and may
 * rehash every entry, while get, remove and containsKey walk the same chain.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

/**
 * A HashMap that requires integers as keys. Less
 * overhead than a Hashtable, because no Object header is needed for the key.
 * 
 */
public class IntHashMap {
	private Element[] buckets;

	private final boolean isPowerOfTwo;

	private final int loadFactor;

	private int size;

	public static final int DEFAULT_INITIAL_CAPACITY = 16;

    public static final int DEFAULT_LOAD_FACTOR = 75;

	/**
	 * Constructs a new empty hashtable.
	 */
	public IntHashMap() {
		this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Constructs a new empty hashtable with the specified initial capacity.
	 * 
	 * @param initialCapacity
	 *            the initial capacity of the hashtable.
	 */
	public IntHashMap(int initialCapacity) {
		this(initialCapacity, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Constructs a new empty hashtable with the specified initial capacity.
	 * 
	 * @param initialCapacity
	 *            the initial capacity of the hashtable.
	 */
	public IntHashMap(int initialCapacity, int loadFactor) {
		// Capacity is the initial size scaled by the load factor, then checked against the next
		// power of two. The defaults give 16*100/75 = 21, which is not 32, so 21 buckets and
		// remainder indexing; 3 with load 75 gives 4, a power of two, so masking.
		int capacity = (initialCapacity * 100) / loadFactor;
		int i = 1;
		while (capacity > i)
			i <<= 1;
		this.isPowerOfTwo = (i == capacity);
		this.buckets = new Element[capacity];
		this.loadFactor = loadFactor;
	}
	
	public Object put(int key, Object value) {
		Object oldValue = null;
		if (value == null) {
			throw new IllegalArgumentException(
					"HashMap cannot accept null key [" + key + "] or value [" + value + "].");
		}
		// Load is checked with the count before this insert, even when the key already exists:
		// with 21 buckets and load 75, 16 entries give 1600/21 = 76 > 75, so the 17th put grows
		// the table first.
		if ((this.size * 100) / this.buckets.length > this.loadFactor)
			increaseSize();

		int index;
		if (this.isPowerOfTwo) {
			// Clearing the sign bit keeps negative keys from yielding a negative index; the mask
			// equals key mod length only because length is a power of two.
			index = key & 0x7FFFFFFF & (this.buckets.length - 1);
		} else {
			index = (key & 0x7FFFFFFF) % this.buckets.length;
		}
		Element currentElement;
		Element lastElement = currentElement = this.buckets[index];
		if (currentElement != null) {
			do {
				// An existing key keeps its place in the chain and only swaps its value, leaving
				// size unchanged; a new key is appended at the chain's tail.
				if (currentElement.key == key) {
					oldValue = currentElement.value;
					currentElement.value = value;
					return oldValue;
				}
				lastElement = currentElement;
				currentElement = currentElement.next;
			} while (currentElement != null);
			Element nextElement = new Element(key, value);
			lastElement.next = nextElement;
			this.size += 1;
		} else {
			Element nextElement = new Element(key, value);
			this.buckets[index] = nextElement;
			this.size += 1;
		}
		return oldValue;
	}

	public Object get(int key) {
		Object value = null;
		int index;
		if (this.isPowerOfTwo) {
			index = key & 0x7FFFFFFF & (this.buckets.length - 1);
		} else {
			index = (key & 0x7FFFFFFF) % this.buckets.length;
		}
		Element currentElement = this.buckets[index];

		if (currentElement != null) {
			do {
				if (currentElement.key == key) {
					value = currentElement.value;
					return value;
				}
				currentElement = currentElement.next;
			} while (currentElement != null);
		}
		return value;
	}

	public Object remove(int key) {
		Object value = null;
		int index;
		if (this.isPowerOfTwo) {
			index = key & 0x7FFFFFFF & (this.buckets.length - 1);
		} else {
			index = (key & 0x7FFFFFFF) % this.buckets.length;
		}
		Element currentElement = this.buckets[index];
		
		if (currentElement != null) {
			Element lastElement = null;
			do {
				if (currentElement.key == key) {
					if (lastElement == null) {
						this.buckets[index] = currentElement.next;
					} else {
						lastElement.next = currentElement.next;
					}
					this.size -= 1;
					return currentElement.value;
				}
				lastElement = currentElement;
				currentElement = currentElement.next;
			} while (currentElement != null);
		}
		return value;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	public int size() {
		return this.size;
	}

	public boolean containsKey(int key) {
		// Works because put refuses null values, so a stored key never maps to null.
		return get(key) != null;
	}

	public boolean containsValue(Object value) {
		for (int i = 0; i < this.buckets.length; i++) {
			Element currentElement = this.buckets[i];
			while (currentElement != null) {
				// Matches by reference identity, not equals, so an equal but distinct object is
				// not found.
				if (currentElement.value == value)
					return true;
				currentElement = currentElement.next;
			}
		}
		return false;
	}

	public void clear() {
		for (int i = 0; i < this.buckets.length; i++)
			this.buckets[i] = null;

		this.size = 0;
	}

	public Object[] values() {
		return values(new Object[this.size]);
	}

	/**
	 * Fills the given array from index 0 in bucket order, the same order keys() uses; the array
	 * needs at least size slots.
	 */
	public Object[] values(Object[] values) {
		int n = 0;
		for (int i = 0; i < this.buckets.length; i++) {
			Element currentElement = this.buckets[i];
			while (currentElement != null) {
				values[n] = currentElement.value;
				n++;
				currentElement = currentElement.next;
			}
		}
		return values;
	}

	public int[] keys() {
		int[] keys = new int[this.size];
		int index = 0;
		for (int i = 0; i < this.buckets.length; i++) {
			Element currentElement = this.buckets[i];
			while (currentElement != null) {
				keys[index] = currentElement.key;
				index++;
				currentElement = currentElement.next;
			}
		}
		return keys;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(this.size * 23);
		buffer.append(super.toString());
		buffer.append("{\n");

		Object[] values = values();

		for (int i = 0; i < values.length; i++) {
			buffer.append(values[i]);
			buffer.append('\n');
		}

		buffer.append('}');

		return buffer.toString();
	}

	private void increaseSize() {
		int hash = 0;
		int newCapacity;
		if (this.isPowerOfTwo) {
			newCapacity = this.buckets.length << 1;
		} else {
			// A power-of-two table doubles and stays a power of two, matching the fixed mask path;
			// any other table grows to 2n-1, e.g. 21 to 41.
			newCapacity = (this.buckets.length << 1) - 1;
		}
		Element[] newBuckets = new Element[newCapacity];
		for (int i = 0; i < this.buckets.length; i++) {
			Element currentElement = this.buckets[i];
			while (currentElement != null) {
				if (this.isPowerOfTwo) {
					hash = currentElement.key & 0x7FFFFFFF & (newCapacity - 1);
				} else {
					hash = (currentElement.key & 0x7FFFFFFF) % newCapacity;
				}
				Element newElement = newBuckets[hash];
				if (newElement == null) {
					newBuckets[hash] = currentElement;
				} else {
					while (newElement.next != null) {
						newElement = newElement.next;
					}
					newElement.next = currentElement;
				}
				Element oldElement = currentElement;
				// The successor is read before the link is cut, so the rest of the old chain is
				// not lost and the moved entry does not drag its old followers into its new chain.
				currentElement = currentElement.next;
				oldElement.next = null;
			}
		}
		this.buckets = newBuckets;
	}

	private static final class Element {
		public final int key;

		public Object value;

		public Element next;

		public Element(int key, Object value) {
			this.key = key;
			this.value = value;
		}
	}
}
