/*
 * Persists, loads and removes the PaymentConfiguration kept under that class's fixed serial id,
 * through the Android Mako store identified by this class's name. Callers get the shared store
 * from instance(), which creates it on first use.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class PaymentConfigurationStore extends AndroidMakoStore {

    private static PaymentConfigurationStore myself;
    private static final UID STORE_UID = new UID(com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfigurationStore.class.getName());
    
    protected PaymentConfigurationStore() {
        super(STORE_UID);
    }
    
    public static PaymentConfigurationStore instance() {
        if(myself == null) {
            myself = new PaymentConfigurationStore();
        }
        return myself;
    }
    
    public void persist(PaymentConfiguration paymentConfiguration) {
        persistObject(paymentConfiguration);
    }
    
    public void remove() {
        // Loads the saved configuration first, then hands that object to removeObject.
        super.removeObject(this.load());
    }
    
    public PaymentConfiguration load() {
    	// Looks up by the same string that PaymentConfiguration.getSerialId returns. The cast
    	// assumes the object stored under that key is a PaymentConfiguration.
    	PaymentConfiguration paymentConfiguration = (PaymentConfiguration) loadObject(Long.toString(PaymentConfiguration.serialVersionUID));
        return paymentConfiguration;
    }
}
