/*
 * Contract for objects that convert themselves to and from a PersistableTable.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

public interface MetovaPersistable {
	
	public abstract PersistableTable serialize();
	public abstract void deserialize(PersistableTable table);
}
