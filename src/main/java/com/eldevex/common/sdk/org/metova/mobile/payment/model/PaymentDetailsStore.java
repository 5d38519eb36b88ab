/*
 * Persists, loads and removes the PaymentDetails kept under that class's serial id, through the
 * Android Mako store identified by this class's name. instance() creates the shared store on first
 * use.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class PaymentDetailsStore extends AndroidMakoStore {

    private static PaymentDetailsStore myself;
    private static final UID STORE_UID = new UID(  PaymentDetailsStore.class.getName()
    );
    
    protected PaymentDetailsStore() {
        super(STORE_UID);
    }
    
    public static PaymentDetailsStore instance() {
        if(myself == null) {
        	myself = new PaymentDetailsStore();
        }
        return myself;
    }
    
    public void persist(PaymentDetails userInfo) {
        super.persistObject(userInfo);
    }
    
    public void remove() {
        // Removes whatever load returns, so it acts on the object kept under the PaymentDetails
        // serial id.
        removeObject(load());
    }
    
    public PaymentDetails load() {
    	// Keyed by the string form of PaymentDetails.serialVersionUID, the same value getSerialId
    	// returns.
    	PaymentDetails userInfo = (PaymentDetails) loadObject(Long.toString(PaymentDetails.serialVersionUID));
        return userInfo;
    }
}
