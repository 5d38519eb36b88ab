/*
 * Shared store identifiers; initializing this class constructs three UIDs and registers their ids,
 * so another UID later built with one of those ids throws IllegalArgumentException.
 */
package com.eldevex.common.sdk.org.metova.mobile.persistence;

/**
 * UID collection.
 *
 * @see UID
 */
public class UIDS
{

   public static final String METOVA_SIGNER_CLIENT_NAME = "Sample Vendor, Alex Smith";
   public static final UID METOVA_PREFERENCE_STORE = new UID( UID.class.getName() + ".store.preferences" );
   public static final UID METOVA_COOKIE_STORE = new UID( UID.class.getName() + ".store.cookie" );
   public static final UID METOVA_MEMORY_LOG = new UID( UID.class.getName() + ".memoryLog" );
}
