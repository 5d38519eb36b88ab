package com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence;

import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistenceException;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistenceProviderBroker;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.PersistenceProvider;

public class AndroidPersistenceProviderBroker extends MobilePersistenceProviderBroker
{
    /**
     * This method returns a new instance of a persistence provider for the given target class.
     * 
     * @param uid The UID for the persistent store to be used for load/save/delete operations.
     * @param targetClass The target class that the new instance of PersistenceProvider is used 
     * for.
     * 
     * @return A new instance of a persistence provider for the given target class.
     */
	protected PersistenceProvider newPersistenceProvider(UID uid, Class targetClass) 
	{
	    // The record store name is the decimal form of the UID id.
	    String recordStoreName = String.valueOf(uid.getId());
	    AndroidPersistenceProvider pp = new AndroidPersistenceProvider(recordStoreName);
	    // The UID and target class are set after construction because the constructor takes only
	    // the name.
	    pp.setUid(uid);
	    pp.setPersistableClass(targetClass);
		return pp;
	}
    
    /**
     * This method returns a new instance of PersistenceException for the given exception.
     * 
     * @param ex The exception that needs to be wrapped or transformed.
     * 
     * @return A new instance of PersistenceException for the given exception.
     */
	private PersistenceException newPersistenceException(Exception ex) 
	{
		String message = ex.getMessage();
		// Falls back to the exception class name so the wrapped exception never carries a null
		// message.
		if (message == null) message = ex.getClass().getName();
		return new PersistenceException(message);		
	}
}
