package com.eldevex.common.sdk.org.metova.mobile.persistence.mako;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.util.LogUtil;

import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Abstract implementation of the Mako persistence layer. Each subclass implements the variables
 * necessary to persist the delegator objects.
 * 
 */
public abstract class AbstractMakoStore implements MakoStore {

    /*
     * private class variables
     */

    private Hashtable deserialCache;

    // Maps every byte to one char and back, so ciphertext survives the String round trip.
    private static final Charset CIPHER_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * Constructor.
     * 
     */
    public AbstractMakoStore() {
        // Holds deserialized instances keyed by serial id. loadObject returns the same instance on
        // later calls, and commit writes every cached instance back.
        deserialCache = new Hashtable();
    }

    /**
     * Returns the crypto service that will encrypt/decrypt data in the provisioning store. No
     * crpyto is performed by default. Override this method to provide a service.
     *  
     */
    public MakoCryptoService getCryptoService() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#keys()
     */
    public String[] keys() {
        return (String[]) list(true);
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#elements()
     */
    public SerialObject[] elements() {
        return (SerialObject[]) list(false);
    }

    /**
     * Shared by keys() and elements(). Stored entries are encrypted when a crypto service exists,
     * so each one is decrypted before its uid is read. An empty store gives a zero-length array.
     */
    private Object[] list(boolean id) {
        Hashtable allObjects = loadAllObjects();
        int size = allObjects.size();

        // The runtime array type must match the cast in keys() or elements(). A plain Object[]
        // would make that cast throw ClassCastException.
        Object[] data = (id) ? new String[size] : new SerialObject[size];

        Enumeration enumerator = allObjects.elements();
        int index = 0;
        while (enumerator.hasMoreElements()) {
            String serial = (String) enumerator.nextElement();

            serial = decryptSerialObjectIfPossible(serial);

            String serialId = getSerialId(serial);

            // Elements go through loadObject, so they are the same instances held in the cache and
            // later written by commit.
            Object value = (id) ? (Object) serialId : (Object) loadObject(serialId);
            data[index++] = value;
        }

        return data;
    }

    /**
     * Any parse failure, including a missing uid, is logged with the raw text and rethrown as
     * IllegalStateException.
     */
    private String getSerialId(String serial) {
        String serialId = null;
        try {
            serialId = MakoService.getSerialObjectId(serial);
        } catch (Throwable t) {
            LogUtil.e("AbstractMakoStore#getSerialId", "Unable to deserialize object: " + serial, ProvisionedPaymentApplication.getContext());
            throw new IllegalStateException("Unable to deserialize object");
        }
        return serialId;
    }

    /**
     * Ciphertext is converted with CIPHER_CHARSET and plain text with the platform default charset,
     * the same as in loadObject and updateObject.
     */
    private String decryptSerialObjectIfPossible(String serial) {
        MakoCryptoService crypto = getCryptoService();
        if (crypto != null) {
            serial = new String(crypto.decrypt(serial.getBytes(CIPHER_CHARSET)));
        }
        return serial;
    }

    /**
     * Implementation dependent method for loading all the objects on the provisioning store.
     * 
     * @return A <code>Hashtable</code> containing all the keys and serialized data.
     */
    protected abstract Hashtable loadAllObjects();

    /**
     * Gives the subclass an opportunity to commit any changes to the store.
     */
    protected abstract void onCommit();

    /**
     * Implementation dependent method for cleaning up the store.
     */
    public abstract void onDestroy();

    /**
     * Implementation dependent method to load an object from the persistent store.
     * 
     * @param serialId Unique identifier for serialized object.
     * @return Serialized representation of a <code>SerialObject</code>
     */
    protected abstract String onLoadObject(String serialId);

    /**
     * Implementation dependent method to update an entry in the provisioning store.
     * 
     * @param serialId ID in the provisioning store.
     * @param data Serialized version of an object to be saved.
     */
    protected abstract void onUpdateObject(String serialId, String data);

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#loadObject(java.lang.String)
     */
    public SerialObject loadObject(String serialId) {
        // if we have already created the object... then just return it....
        SerialObject object = (SerialObject) deserialCache.get(serialId);
        // When the store has no entry, null is returned and nothing is cached, so a later call
        // asks the store again.
        if (object == null) {
            // remember we now need to go out and deserialize the object...
            String data = onLoadObject(serialId);
            if (data == null) {
                object = null;
            } else {
                // check to see if we need to decrypt...
                MakoCryptoService crypto = getCryptoService();
                if (crypto != null) {
                    data = new String(crypto.decrypt(data.getBytes(CIPHER_CHARSET)));
                }

                // A failed deserialization throws and leaves the cache unchanged.
                try {
                    object = MakoService.getSerialObject(data);
                } catch (Throwable t) {
                    LogUtil.e("AbstractMakoStore#loadObject", "Unable to deserialize obect: " + data, ProvisionedPaymentApplication.getContext());
                    throw new IllegalStateException("Unable to deserialize object");
                }

                // remember since we had to deserialize this object... we will want to keep around
                // until the data is committed...
                deserialCache.put(serialId, object);
            }
        }

        return object;
    }

    /**
     * Serializes the object, assigns a new serial id if it has none, and encrypts only after the
     * JSON text is built. This is the reverse of the decrypt-then-parse order used on load.
     */
    private void updateObject(SerialObject obj) {
        JSONObject jsonObject = null;
        try {
            jsonObject = MakoService.serialize(obj);
        } catch (Throwable t) {
            LogUtil.e("AbstractMakoStore#updateObject", "Unable to serialize object: " + obj.getClass(), ProvisionedPaymentApplication.getContext());
            throw new IllegalStateException("Unable to serialize object");
        }
        String serialId = obj.getSerialId();
        // The envelope was built with a null uid, so the new id is written both to the object and
        // into the JSON. The id is set on the object before onUpdateObject runs, which lets
        // persistObject cache it under that id.
        if (serialId == null) {
            serialId = UID.generateIncrementingId();

            obj.setSerialId(serialId);
            try {
                jsonObject.put(MakoService.KEY_UID, serialId);
            } catch (Throwable t) {
                LogUtil.e("AbstractMakoStore#updateObject", "Unable to set serialId: " + serialId, ProvisionedPaymentApplication.getContext());
                throw new IllegalStateException("Unable to serialize object");
            }
        }

        String data = jsonObject.toString();

        MakoCryptoService crypto = getCryptoService();
        if (crypto != null) {
            data = new String(crypto.encrypt(data.getBytes()), CIPHER_CHARSET);
        }

        onUpdateObject(serialId, data);
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#persistObject(com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject)
     */
    public void persistObject(SerialObject obj) {
        // Must run before the cache put, because it is what gives a new object its serial id.
        updateObject(obj);
        deserialCache.put(obj.getSerialId(), obj);

        onCommit();
    }

    /**
     * Removes by rebuilding the store. Every entry is read into memory first, because destroy
     * wipes both the cache and the store. Each object except the match is then persisted again,
     * and each persist calls onCommit. If obj has no serial id, nothing matches and every object
     * is written back.
     */
    public void removeObject(SerialObject obj) {

        // firstly backup the provisioning store in memory
        Hashtable allObjects = loadAllObjects();
        int size = allObjects.size();

        SerialObject[] data = new SerialObject[size];

        Enumeration enumerator = allObjects.elements();
        int index = 0;
        while (enumerator.hasMoreElements()) {
            String serial = (String) enumerator.nextElement();

            serial = decryptSerialObjectIfPossible(serial);

            String serialId = getSerialId(serial);

            data[index++] = loadObject(serialId);
        }

        // destroy data
        destroy();

        // recreate the data unless it is the selected object.
        for (int i = 0; i < data.length; i++) {
            SerialObject defect = (SerialObject) data[i];
            if (!defect.getSerialId().equals(obj.getSerialId())) {
                persistObject(defect);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#commit()
     */
    public void commit() {
        // serialize all cached objects to the provisioning store before doing the commit.
        Enumeration keys = deserialCache.keys();
        // Writes every cached object, including ones that were only read, then commits once.
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            SerialObject obj = (SerialObject) deserialCache.get(key);
            updateObject(obj);
        }

        onCommit();
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoStore#destroy()
     */
    public void destroy() {
        // The cache is cleared first, so instances from the wiped store are not returned by later
        // loads.
        deserialCache.clear();

        onDestroy();
    }

}
