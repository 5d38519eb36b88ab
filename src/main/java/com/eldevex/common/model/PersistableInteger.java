/*
 * Wraps one int so it can go through the persistence layer and Java serialization. The value is
 * fixed when the object is built.
 */
package com.eldevex.common.model;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;

import java.io.Serializable;

/**
 * An immutable int that can be persisted.
 */
public class PersistableInteger implements Persistable, Serializable
{
	private final int value;

	public PersistableInteger(int value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return value;
	}
}
