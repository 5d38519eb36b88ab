package com.eldevex.common.sdk.org.metova.mobile.persistence.mako;

/**
 * The <code>MakoStore</code> defines the interface for provisioning persistent storage.
 * 
 *  
 */
public interface MakoStore {
    /**
     * Returns the keys of all the objects occupying the data store.
     * 
     * @return A <code>String[]</code> containing all the keys
     */
    public String[] keys();

    /**
     * Returns all the class instances occupying the data store.
     * 
     * @return A <code>SerialObject[]</code> containing all instances
     */
    public SerialObject[] elements();

    /**
     * Returns the appropriate instance of a <code>SerialObject</code> based upon the unique
     * identifier.
     * 
     * @param serialId Unique identifier corresponding to the desired object
     * @return The corresponding <code>SerialObject</code>
     */
    public SerialObject loadObject(String serialId);

    /**
     * Persists the provided <code>SerialObject</code> to the data store.
     * 
     * @param obj A <code>SerialObject</code> to persist
     */
    public void persistObject(SerialObject obj);

    /**
     * Commits all <code>SerialObject</code>'s currently managed by data store to permanent storage.
     */
    public void commit();

    /**
     * Destroys the data store.
     */
    public void destroy();

    /**
     * Returns the cyrpto service that will encrypt/decrypt this data store. Null if the store will
     * not use a crypto service.
     * 
     * @return A <code>MakoCryptoService</code> object or Null
     */
    public MakoCryptoService getCryptoService();
}
