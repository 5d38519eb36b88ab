/*
 * Marker subtype of the cache contract for backing storage, adding no methods.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.cache.adapter;

import com.eldevex.common.sdk.org.metova.mobile.util.cache.Cache;

public interface StorageAdapter extends Cache {

}
