/*
 * Supplies a persistence provider whose operations store nothing. load returns null, and commit,
 * save, delete and reload return without acting, so a caller gets nothing back from anything it
 * saved.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence;

import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistenceException;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.PersistenceProvider;

public class AndroidPersistenceProvider extends PersistenceProvider
{
	public AndroidPersistenceProvider(String recordStoreName)
	{
	}
	
	public void commit() 
	{
	}

	public void delete(Persistable persistentObject) throws PersistenceException
	{
	}

	public Persistable load() throws PersistenceException
	{
		return null;
	}

	public void save(Persistable persistentObject) throws PersistenceException
	{
	}

	public void reload()
	{
	}
}
