/*
 * Declares an int-to-int map that is also Persistable, built through
 * ObjectFactory.createIntIntMap.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;

public interface IntIntMap extends Persistable {

    public int put(int key, int value);

    public int get(int key);

    public int remove(int key);

    public boolean containsKey(int key);

    public int size();

}
