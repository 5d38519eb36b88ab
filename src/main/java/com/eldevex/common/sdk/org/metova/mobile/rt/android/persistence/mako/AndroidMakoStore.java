/*
 * Keeps serialized objects as text rows, keyed by serial ID, in one SQLite table. Each UID gets
 * its own database file. Every operation builds a new open helper from
 * ProvisionedPaymentApplication.getContext(), opens a writable database, does its work and closes
 * it, so no connection is held between calls. Reads come back as strings, either one at a time by
 * ID or all at once in a Hashtable, and writes upsert a single row.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.AbstractMakoStore;

import java.util.Hashtable;

/**
 * This class stores mako meta-data in a SQLite database.
 */
public abstract class AndroidMakoStore extends AbstractMakoStore
{
	private static final String SERIAL_ID = "serialId";
	private static final String SERIAL_DATA = "serialData";
	private static final String SERIAL_TABLE_NAME = "serial_objects";
	/**
	 * serialId is the primary key, so each ID has at most one row. IF NOT EXISTS makes creating
	 * the table harmless when it already exists.
	 */
	private static final String SERIAL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
	+ SERIAL_TABLE_NAME + " ( " + SERIAL_ID + " TEXT PRIMARY KEY, "+ SERIAL_DATA +" TEXT )";
	private static final String SERIAL_TABLE_DROP = "DROP TABLE IF EXISTS " + SERIAL_TABLE_NAME;
	/**
	 * The ID is bound through a ? argument, so it is never spliced into the SQL text.
	 */
	private static final String SERIAL_WHERE_ID = SERIAL_ID + " = ?";

	private static final String DB_NAME_PREFIX = "mako_storage";
	private static final String DB_NAME_SUFFIX = ".db";

	/**
	 * This value is passed to every open helper. If it is raised above the version already stored
	 * in a file, onUpgrade runs and drops every saved row.
	 */
	private static int DB_VERSION = 1;

	private UID uid;

	/**
	 * Hands over the shared application as the context. The database calls themselves get their
	 * context from ProvisionedPaymentApplication.getContext().
	 */
	protected AndroidMakoStore(UID uid) 
	{
		this(uid, ProvisionedPaymentApplications.getApplication());
	}
	
	protected AndroidMakoStore(UID uid, Context context)
	{
		setUid(uid);
	}
	
    private static String getDbName(UID uid)
    {
        // For example, a UID whose id is 42 maps to mako_storage42.db.
        return AndroidMakoStore.DB_NAME_PREFIX + uid.getId() + AndroidMakoStore.DB_NAME_SUFFIX;
    }
    
	public void onDestroy()
	{
		SQLiteDatabase db = new MakoStoreDbOpenHelper(ProvisionedPaymentApplication.getContext(), getDbName(getUid())).getWritableDatabase();
		
		if(db != null)
		{
			// A delete with a null where clause removes every row but keeps the table.
			db.delete(SERIAL_TABLE_NAME, null, null); // The result is not checked.
			db.close();
		}
		else
		{
			Log.w("AndroidMakoStore#onDestroy", "Database returned as null when attempting to delete " + getDbName(getUid()));
		}
	}
	
	/*
	 * This method loads the entire list of objects from the database, returning them in a hashtable
	 */
	protected Hashtable loadAllObjects()
	{
	    final Hashtable serialObjects = new Hashtable();
	    final SQLiteDatabase db = new MakoStoreDbOpenHelper(ProvisionedPaymentApplication.getContext(), getDbName(getUid())).getWritableDatabase();
	    // With null columns the query returns them in table order, so index 0 is serialId and
	    // index 1 is serialData.
	    final Cursor cursor = db.query(SERIAL_TABLE_NAME, null, null, null, null, null, null);
	    String serialId, serialData;
	    
	    // moveToFirst is false on an empty table, which gives back an empty Hashtable.
	    if(cursor.moveToFirst())
	    {
	        do
	        {
	            serialId = cursor.getString(0);
	            serialData = cursor.getString(1);
	            
	            // Hashtable rejects null values, so a row whose serialData is null makes put throw
	            // NullPointerException.
	            serialObjects.put(serialId, serialData);
	        }
	        while(cursor.moveToNext());
	    }

	    if(cursor != null && !cursor.isClosed())
	    {
	    cursor.close();
	    }
	    
	    db.close();
	    
        return serialObjects;
	}
	
    protected void onCommit()
    {
        // Android doesn't need to do anything here.
    }
	
	public void emptyTable()
	{
    	final SQLiteDatabase db = new MakoStoreDbOpenHelper(ProvisionedPaymentApplication.getContext(), getDbName(getUid())).getWritableDatabase();
    	// Clears every row in the same way onDestroy does.
    	db.execSQL("DELETE FROM " + AndroidMakoStore.SERIAL_TABLE_NAME + ";");
    	db.close();
	}
	
    protected String onLoadObject(String serialId)
    {
    	final String serialObject;
        final SQLiteDatabase db = new MakoStoreDbOpenHelper(ProvisionedPaymentApplication.getContext(), getDbName(getUid())).getWritableDatabase();
        final Cursor cursor = db.query(SERIAL_TABLE_NAME, new String[]{SERIAL_DATA}, SERIAL_WHERE_ID, new String[]{serialId}, null, null, null);

        // Returns null when no row has this ID.
        serialObject = cursor.moveToFirst() ? cursor.getString(0) : null;
        
        if(cursor != null && !cursor.isClosed())
        {
        cursor.close();
        }
                
        db.close();
        
        return serialObject;
    }
    
    protected void onUpdateObject(String serialId, String serializedObject)
    {
        final SQLiteDatabase db = new MakoStoreDbOpenHelper(ProvisionedPaymentApplication.getContext(), getDbName(getUid())).getWritableDatabase();
        final ContentValues serialRow = new ContentValues();
        
        serialRow.put(SERIAL_ID, serialId);
        serialRow.put(SERIAL_DATA, serializedObject);
        
        // Because serialId is the primary key, this updates either zero rows or one.
        final int rowsUpdated = db.update(SERIAL_TABLE_NAME, serialRow, SERIAL_WHERE_ID, new String[]{serialId});
        
        if(rowsUpdated == 0)
        {
            // If no rows were updated, this object doesn't exist yet.
            // Let's insert instead.
            db.insert(SERIAL_TABLE_NAME, null, serialRow);
        }
        
        db.close();
    }  

    protected int getDatabaseVersion()
    {
        return AndroidMakoStore.DB_VERSION;
    }
    
	private UID getUid() 
	{
		return uid;
	}

	private void setUid(UID uid) 
	{
		this.uid = uid;
	}
	
    private class MakoStoreDbOpenHelper extends SQLiteOpenHelper
    {
        public MakoStoreDbOpenHelper(Context context, String dbName)
        {
            // The version is read through getDatabaseVersion, so a subclass that overrides it
            // changes when upgrades happen.
            super(context, dbName, null, AndroidMakoStore.this.getDatabaseVersion());
        }

        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file is first created, so the table exists before any
            // query.
            db.execSQL(AndroidMakoStore.SERIAL_TABLE_CREATE);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drop and recreate the table
            db.execSQL(AndroidMakoStore.SERIAL_TABLE_DROP);
            // Recreates the table empty after the drop, so the next query still finds it.
            onCreate(db);
        }
    }
    
}
