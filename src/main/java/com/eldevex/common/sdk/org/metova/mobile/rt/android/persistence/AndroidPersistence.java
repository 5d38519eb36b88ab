/*
 * Adapts the mobile persistence layer to Android by turning names into long identifiers and by
 * supplying the queue meta-data store. Identifiers come either from String.hashCode or from a
 * SHA-1 digest of the name. createMobileQueuesStore returns an AndroidQueuesStore for the given
 * UID.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.AbstractMakoStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.net.queue.AndroidQueuesStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistence;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidPersistence extends MobilePersistence
{

    public long getGUID(String name)
    {
        // The int hash is widened to long with sign extension, so a name with a negative hash
        // gives a negative GUID, and the upper 32 bits all match its sign bit.
        return name.hashCode();
    }

    public Object getRuntimeObject(long id, Object signingKey)
    {
    	throw new RuntimeException("Not Implemented.");
    }

    public void putRuntimeObject(long id, Object obj, Object signingKey)
    {
    	throw new RuntimeException("Not Implemented.");
    }

    public Object removeRuntimeObject(long id, Object signingKey)
    {
    	throw new RuntimeException("Not Implemented.");
    }

    public Object getRuntimeObject(long id)
    {
    	throw new RuntimeException("Not Implemented.");
    }

    public void putRuntimeObject(long id, Object obj)
    {
    	throw new RuntimeException("Not Implemented.");
    }
    
    public Object removeRuntimeObject(long id)
    {
    	throw new RuntimeException("Not Implemented.");
    }
    
	public long getGuid(String name)
	{
		MessageDigest sha1 = null;
		try
		{
			sha1 = MessageDigest.getInstance("SHA-1");
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new RuntimeException(ex);
		}
		
		sha1.update(name.getBytes());
		byte[] sha1bb = sha1.digest();
		
		// Have the first 8 bytes become our GUID
		long guid = 0;
		for(int i = 0; i < 8; i++)
		{
			// Packs the first eight digest bytes little-endian, so byte 0 becomes the lowest 8
			// bits. The 0xFF mask stops a negative byte from sign-extending: byte -1 becomes 0xFF
			// instead of all ones, which would wipe out every bit already set.
			guid |= ((long)sha1bb[i] & 0xFFL) << (i * 8);
		}
		
		return guid;
	}
	
	@Override
	public AbstractMakoStore createMobileQueuesStore(UID uid)
    {
        return new AndroidQueuesStore(uid);
    }
}
