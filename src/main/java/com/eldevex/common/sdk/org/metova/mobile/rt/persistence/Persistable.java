/*
 * Marker type with no members, used by PersistenceProvider's save, load and delete.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.persistence;

public interface Persistable {

}
