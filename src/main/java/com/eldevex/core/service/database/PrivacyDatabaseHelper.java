/*
 * Wraps one SQLite database, opened lazily through an inner SQLiteOpenHelper subclass, behind a
 * process-wide singleton whose methods run raw SQL and turn cursor rows into JSON objects holding
 * a "results" array of string-valued rows. Writes go through executeSQL, which reports the last
 * insert row id and the change count, and executeBulkInsert builds one INSERT/REPLACE ... SELECT
 * ... UNION SELECT statement that it hands to executeSQL. manageEventControlTable reads the
 * EventControl and offenders tables in pages of 1000 rows, keyed on an ordered column, and fills
 * the maps held by the application's BlockingManager. Upgrades replay semicolon-separated SQL from
 * numbered asset files. Most data methods are synchronized on the instance, so SQL calls on the
 * singleton run one at a time.
 */
package com.eldevex.core.service.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.util.BlockingManager;
import com.eldevex.core.util.NumbersUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyDatabaseHelper {

	private static final String BLOCK_LIST_TABLE_NAME = "blocklist";
	/**
	 * Table read by the paged event-control load; each row supplies MatchValue, EventCode,
	 * ActionCode and Label.
	 */
	private static final String BLOCK_TABLE_NAME = "EventControl";
	private static final String OFFENDER_TABLE_NAME = "offenders";

	/**
	 * Column names of the blocklist table, used only by getCallerTypeBlockList.
	 */
	public static final String COLUMN_BL_BIT_VALUE = "cdmNameType";
	public static final String COLUMN_BL_PHONE_NUMBER = "phone";

	/**
	 * Column names of the offenders table; the scammer load only reads rows whose bitValue equals
	 * 1.
	 */
	public static final String COLUMN_OFFENDER_BIT_VALUE = "bitValue";
	public static final String COLUMN_OFFENDER_PHONE_NUMBER = "phoneNumber";

	public static final String COLUMN_MATCH_VALUE = "MatchValue";
	public static final String COLUMN_EVENT_CODE = "EventCode";
	public static final String COLUMN_ACTION_CODE = "ActionCode";

	private static final String DATABASE_NAME = "EldeVexDatabase";
	/**
	 * The version passed to SQLiteOpenHelper; raising it makes the platform call onUpgrade, which
	 * replays one asset file per version step.
	 */
	private int getDatabaseVersion() {
		return 1;
	}

	/**
	 * These SQL fragments are used to assemble the statements in executeBulkInsert and the paged
	 * queries; their padding spaces keep keywords from running into table or column names.
	 */
	public static final String as = " AS ";

	public static final char cm = ',';

	public static final String insert = "INSERT into ";

	public static final String replace = "REPLACE into ";

	public static final String select = " SELECT ";

	public static final char sp = ' ';

	public static final char op = '(';

	public static final char cp = ')';

	public static final String uSelect = " UNION SELECT ";

	/**
	 * Set when a rebuild request arrives and cleared once the lock is held; a call that finds it
	 * already true returns at once, so requests arriving while another caller waits for the lock
	 * fold into that one.
	 */
	public static boolean eventControlTableUpdatePending = false;

	/**
	 * manageEventControlTable is not synchronized, so this lock, not the instance monitor, is what
	 * keeps two rebuilds from interleaving.
	 */
	private static Object eventControlTableLock = new Object();

	/**
	 * Built on first use by getDatabaseHelper(Context) and reused for every later database call.
	 */
	private DatabaseHelper databaseHelper;

	public static final String CALLER_ID_OPTION = "callerId";
	public static final String SCAMMER_OPTION = "scammer";

	private static PrivacyDatabaseHelper instance;
	
	/**
	 * Lazy singleton; the static synchronized method keeps concurrent first calls from building
	 * two instances. The instance stores no Context, so every call passes one in.
	 */
	public static synchronized PrivacyDatabaseHelper getInstance() {
		if (instance == null) {
			instance = new PrivacyDatabaseHelper();
		}
		return instance;
	}

	// private constructor
	private PrivacyDatabaseHelper(){};
	
	/**
	 * DatabaseHelper calls this when the database file is first created; it creates no tables, so
	 * a new database starts empty.
	 */
	protected void onCreate(SQLiteDatabase db) {
		//Do nothing
	}

	/**
	 * The cursor must come from SELECT last_insert_rowid() AS LastRowId; the first row's value is
	 * stored as a string under "lastRowId" and the cursor is closed.
	 */
	private synchronized void parseLastInsertID (JSONObject callbackJSON, Cursor cursor) throws JSONException{

		// get last inserted entry ID from cursor
		cursor.moveToFirst();
		String lastRowId = cursor.getString(cursor.getColumnIndex("LastRowId"));
		callbackJSON.put("lastRowId", lastRowId);

		cursor.close();
	}

	// Parse the JSON Object and get rows affected from cursor
	private synchronized void parseRowsAffected (JSONObject callbackJSON, Cursor cursor) throws JSONException{

		// get rows affected from cursor
		cursor.moveToFirst();
		// The local reuses the name lastRowId but holds the changes() count, which is stored under
		// "rowsAffected".
		String lastRowId = cursor.getString(cursor.getColumnIndex("RowsAffected"));
		callbackJSON.put("rowsAffected", lastRowId);

		cursor.close();
	}

	// executes INSERT, DELETE, UPDATE, SELECT and REPLACE SQLs & returns SELECT results as JSONObject 
	public synchronized JSONObject execSQLWithResult(String query, Context context) {
		// Binds no arguments, so the statement text must be complete; a query that fails returns
		// null instead of a JSON object.
		return execSQLWithResult(query, new String[]{}, context);
	}

	// executes a SELECT with bound arguments & returns the results as JSONObject
	private synchronized JSONObject execSQLWithResult(String query, String[] selectionArgs, Context context) {
		// Stays null when opening the database, running the query or building JSON throws, so
		// callers must check for null, as isBlockingOptionTurnedOn does.
		JSONObject callbackJSON = null;
		try {
			SQLiteDatabase db = getDatabase(context);
			// Only a statement that returns rows fills the array; e.g. SELECT a FROM t over two
			// rows gives {"results":[{"a":"1"},{"a":"2"}]}.
			Cursor cursor = db.rawQuery(query, selectionArgs);
			callbackJSON = queryToJSON(cursor);
		} catch (Exception e) {
			LogUtil.e("PrivacyDatabaseHelper#execSQLWithResult", "Error executing query --> " + query, context);
			e.printStackTrace();
		}
		return callbackJSON;
	}

	// executeSQL
	public synchronized JSONObject executeSQL(Context context, String sql){
		// The result holds lastRowId and rowsAffected on success, or exceptionDetail with the
		// exception message on failure; it is never null.
		SQLiteDatabase db = null;
		JSONObject callbackJSON = new JSONObject();
		try {
			db = getDatabase(context);
			// Because the follow-up queries run inside the same transaction, they use the
			// connection that ran the statement, so last_insert_rowid() and changes() describe
			// this statement.
			db.beginTransaction();
			db.execSQL(sql);
			Cursor cursor = db.rawQuery("SELECT last_insert_rowid() as LastRowId", new String[]{});
			parseLastInsertID(callbackJSON, cursor);

			// changes() counts the rows changed by the most recent INSERT, UPDATE or DELETE on
			// this connection; e.g. an UPDATE touching three rows yields "3".
			cursor = db.rawQuery("SELECT changes() as RowsAffected", new String[]{});
			parseRowsAffected(callbackJSON,cursor);

		} catch (Exception exception) {
			LogUtil.e("PrivacyDatabaseHelper#executeSQL", "Error executing SQL ----> " + sql, context);
			exception.printStackTrace();
			try {
				callbackJSON.put("exceptionDetail", exception.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finally {
			// The inTransaction check keeps setTransactionSuccessful and endTransaction from
			// running when getDatabase or beginTransaction failed.
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return callbackJSON;
	}

	/**
	 * entries is a flat, row-major list in which each run of fields.size() values forms one row;
	 * values are appended verbatim, so string values must already be quoted SQL literals. A null
	 * or empty entries list returns an empty JSONObject without touching the database.
	 */
	public synchronized JSONObject executeBulkInsert (Context context, String table, ArrayList<String> fields, ArrayList<String> entries, boolean isReplace) {
		JSONObject result = null;
		if ((entries != null) && (entries.size() != 0)){
			int entryLength = fields.size();

			// Trace: table t, fields [a,b] and entries [1,2,3,4] build "INSERT into t (a,b) SELECT
			// 1 AS a, 2 AS b UNION SELECT 3, 4;".
			StringBuffer stringBuffer = new StringBuffer(isReplace ? replace : insert);	// add 'replace into' or 'insert into'
			stringBuffer.append(table).append(sp).append(op);
			for (int i = 0;i<entryLength;i++){
				if (i!=0){
					stringBuffer.append(cm);
				}
				stringBuffer.append(fields.get(i));
			}
			stringBuffer.append(cp);
			// Only the first SELECT aliases values with field names; the later UNION SELECT parts
			// are unaliased, since a compound SELECT takes its column names from its first part.
			stringBuffer.append(select);
			for (int i = 0;i<entryLength;i++){
				if (i!=0){
					stringBuffer.append(cm).append(sp);
				}
				stringBuffer.append(entries.get(i)).append(as).append(fields.get(i));
			}
			// j advances one row at a time; if entries.size() is not a multiple of fields.size(),
			// entries.get(i+j) runs past the end and throws IndexOutOfBoundsException before any
			// SQL runs.
			for (int j=entryLength;j<entries.size();j+=entryLength){
				stringBuffer.append(uSelect);
				for (int i = 0;i<entryLength;i++){
					if (i!=0){
						stringBuffer.append(cm).append(sp);
					}
					stringBuffer.append(entries.get(i+j));
				}

			}

			stringBuffer.append(';');

			// UNION drops duplicate rows, so identical rows in entries are inserted only once; the
			// result carries lastRowId/rowsAffected or exceptionDetail from executeSQL.
			result = executeSQL(context, stringBuffer.toString());
		}
		else {
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * Every value is read with getString, so numbers arrive as strings, and a SQL NULL is passed
	 * to JSONObject.put as null, which leaves that key out of the row object.
	 */
	private synchronized JSONObject queryToJSON(Cursor cursor) throws JSONException {

		JSONObject callbackJSON = new JSONObject();
		JSONArray resultsJSONArray = new JSONArray();

		String[] columnNamesArray = cursor.getColumnNames();

		// Loop through each row
		cursor.moveToFirst();
		// An empty cursor still yields {"results":[]}, never null.
		if (cursor.getCount() > 0){
			do {
				JSONObject rowObject = new JSONObject();

				// Parse each column; every value is retrieved as a string
				for (String columnName : columnNamesArray) {
					String columnValue = cursor.getString(cursor.getColumnIndex(columnName));
					rowObject.put(columnName, columnValue);
				}

				resultsJSONArray.put(rowObject);

			}	while (cursor.moveToNext());
		}

		cursor.close();

		// put the array in the JSONObject
		callbackJSON.put("results", resultsJSONArray);

		return callbackJSON;
	}

	/**
	 * The null where clause deletes every row but keeps the table; errors are only logged.
	 */
	public synchronized void deleteTable(String tableName, Context context){
		try {
			SQLiteDatabase db = getDatabase(context);
			db.delete(tableName, null, null);
		} catch (Exception e) {
			LogUtil.e("PrivacyDatabaseHelper#deleteTable", "Unable to delete table '" + tableName + "', encountered exception: " + e.getMessage(), context);
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the BlockingManager maps in two passes: all EventControl rows in pages of 1000
	 * ordered by MatchValue, then offender rows with bitValue 1, but only if the scammer option is
	 * on. Each paged call returns the last key of a full page, or null when the page was short or
	 * failed, which ends its loop.
	 */
	public void manageEventControlTable(Context context) {
		if (!eventControlTableUpdatePending) {
			eventControlTableUpdatePending = true;

			synchronized (eventControlTableLock) {
				eventControlTableUpdatePending = false;

				// Populate the blocking hash maps from the SQLite DB, one page at a time

				// Get Call Blocking data
				String lastInsertedId = null;
				// The first pass can only end with lastInsertedId null, so the second pass starts
				// from the first offender row.
				do {
					lastInsertedId = manageEventControlTablePaged(lastInsertedId, 1000, context);
				} while (!Text.isNull(lastInsertedId));

				// Populate the Scammer Call Blocking data


				do {
					lastInsertedId = manageScamHashMaps(lastInsertedId, 1000, context);
				} while (!Text.isNull(lastInsertedId));

			}
		}

	}

	/**
	 * Keyset paging: with a null key, the first samplePageSize rows are read by MatchValue; later
	 * calls read only rows whose MatchValue is greater than the previous page's last value. E.g.
	 * with 2500 rows and a page size of 1000, the calls return the 1000th key, then the 2000th
	 * key, then null after 500 rows.
	 */
	private String manageEventControlTablePaged(String lastInsertedId, int samplePageSize, Context context){
		String returnValue = null;
		try {
			StringBuilder stringBuffer = new StringBuilder();
			stringBuffer.append("SELECT ");
			stringBuffer.append(COLUMN_MATCH_VALUE).append(cm).append(COLUMN_EVENT_CODE).append(cm).append(COLUMN_ACTION_CODE).append(cm).append(" Label");
			stringBuffer.append(" FROM ").append(BLOCK_TABLE_NAME);
			
			String[] selectionArgs = new String[]{};
			if (!Text.isNull(lastInsertedId)) {
				stringBuffer.append(" WHERE ").append(COLUMN_MATCH_VALUE).append(">?");
				selectionArgs = new String[]{lastInsertedId};
			}
			stringBuffer.append(" ORDER BY ").append(COLUMN_MATCH_VALUE);
			stringBuffer.append(" LIMIT ").append(samplePageSize);
			stringBuffer.append(';');

			// execute query
			SQLiteDatabase db = getDatabase(context);
			Cursor cursor = db.rawQuery(stringBuffer.toString(), selectionArgs);
			// An exception returns null, which stops the paging loop with the maps only partly
			// filled.
			returnValue = populateManagingHashMaps(cursor, samplePageSize, context);
		} catch (Exception e) {
			LogUtil.e("PrivacyDatabaseHelper#manageEventControlTablePaged", "Error populating blocking managers", context);
			e.printStackTrace();
		}

		return returnValue;
	}
	
	/**
	 * Applies the same keyset paging to offenders, ordered by phoneNumber and restricted to
	 * bitValue = 1. When the scammer option is off it returns null at once, so the caller's loop
	 * runs one round and adds nothing.
	 */
	private String manageScamHashMaps (String lastInsertedId, int samplePageSize, Context context){
		String returnValue = null;
		Cursor cursor = null;
		if (isBlockingOptionTurnedOn(PrivacyDatabaseHelper.SCAMMER_OPTION, context)){
			try {
				StringBuilder stringBuffer = new StringBuilder();
				stringBuffer.append("SELECT ");
				stringBuffer.append(COLUMN_OFFENDER_PHONE_NUMBER);
				stringBuffer.append(" FROM ").append(OFFENDER_TABLE_NAME);
				stringBuffer.append(" WHERE ");
				String[] selectionArgs = new String[]{};
				if (!Text.isNull(lastInsertedId)) {
					// The optional key condition goes before the fixed bitValue test so that the
					// trailing AND always has a right-hand side.
					stringBuffer.append(COLUMN_OFFENDER_PHONE_NUMBER).append(">? AND ");
					selectionArgs = new String[]{lastInsertedId};
				}
				stringBuffer.append(COLUMN_OFFENDER_BIT_VALUE).append(" = 1 ");
				stringBuffer.append(" ORDER BY ").append(COLUMN_OFFENDER_PHONE_NUMBER);
				stringBuffer.append(" LIMIT ").append(samplePageSize);
				stringBuffer.append(';');

				// execute query
				SQLiteDatabase db = getDatabase(context);
				cursor = db.rawQuery(stringBuffer.toString(), selectionArgs);
				returnValue = populateScamHashMaps(cursor, samplePageSize, context);
			} catch (Exception e) {
				LogUtil.e("PrivacyDatabaseHelper#manageScamHashMaps", "Error populating blocking managers", context);
				e.printStackTrace();
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns true only when the first blockingOptions row for optionType has checked equal to 1.
	 * A missing row, a null result, or a missing or non-numeric checked value (JSONException) all
	 * give false.
	 */
	public boolean isBlockingOptionTurnedOn(String optionType, Context context){
		boolean isOptionSet = false;
		StringBuilder query = new StringBuilder();
		query.append("SELECT optionType, checked FROM blockingOptions");
		query.append(" WHERE optionType = ?;");
		JSONObject blockNotificationJson = execSQLWithResult(query.toString(), new String[]{optionType}, context);
		if (blockNotificationJson == null){
			LogUtil.i("PrivacyDatabaseHelper#isBlockingOptionTurnedOn", "Null query result.", context);
		} else {
			try {
				JSONArray resultsArray = blockNotificationJson.getJSONArray("results");
				if ((resultsArray != null) && (resultsArray.length() != 0)) {
					int checked = resultsArray.getJSONObject(0).getInt("checked");
					LogUtil.d("PrivacyDatabaseHelper#isBlockingOptionTurnedOn", "Checked: " + checked, context);
					isOptionSet = (1 == checked) ? true : false;
				} else {
					LogUtil.i("PrivacyDatabaseHelper#isBlockingOptionTurnedOn", "Empty query results.", context);
				}
			} catch (JSONException e) {
				LogUtil.e("PrivacyDatabaseHelper#isBlockingOptionTurnedOn", "JSONObject exception: " + e.getMessage(), context);
				e.printStackTrace();
			}
		}
		
		return isOptionSet;
	}
	
	/**
	 * Returns the offenders bitValue for an exact phoneNumber match, or 0 when no row matches or
	 * the query fails.
	 */
	public int getCallerType(String number, Context context){
		return getCallerTypeImpl(number, OFFENDER_TABLE_NAME, COLUMN_OFFENDER_BIT_VALUE, COLUMN_OFFENDER_PHONE_NUMBER, "PrivacyDatabaseHelper#getCallerType", context);
	}
	
	/**
	 * The same lookup against the blocklist table's cdmNameType and phone columns.
	 */
	public int getCallerTypeBlockList(String number, Context context){
		return getCallerTypeImpl(number, BLOCK_LIST_TABLE_NAME, COLUMN_BL_BIT_VALUE, COLUMN_BL_PHONE_NUMBER, "PrivacyDatabaseHelper#getCallerTypeBlockList", context);
	}
	
	/**
	 * The table and column names are concatenated, so only the fixed constants may be passed; only
	 * the number is bound. The first matching row wins, and String.valueOf turns a null number
	 * into the text "null" rather than binding null.
	 */
	private int getCallerTypeImpl(String number, String tableName, String bitValColumn, String phoneNumColumn, String logCategory, Context context){
		int type = 0;
		StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(bitValColumn);
		query.append(" FROM ").append(tableName);
		query.append(" WHERE ").append(phoneNumColumn);
		query.append(" = ?;");
		try {
			SQLiteDatabase db = getDatabase(context);
			// The number is bound as a parameter rather than concatenated into the query
			Cursor cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(number)});
			if (cursor != null){
				try{
					cursor.moveToFirst();
					int colIndex = cursor.getColumnIndex(bitValColumn);
					// getInt is called only when a row exists; an empty cursor leaves type at 0.
					if (cursor.getCount() > 0){
						type = cursor.getInt(colIndex);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			LogUtil.e(logCategory, "Error getting caller type: " + query, context);
			e.printStackTrace();
		}
		
		return type;
	}
	
	/**
	 * Returns the phoneNumber of one offender row whose bitValue equals typeValue and whose number
	 * compares greater than the fixed literal, or "" if nothing matches or the query fails. CAST(?
	 * AS NUMERIC) makes the bound text compare as a number against bitValue; with no ORDER BY,
	 * which matching row comes back is not defined.
	 */
	public String getScammerByType(String typeValue, Context context){
		String scammerNumber = "";
		StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(COLUMN_OFFENDER_PHONE_NUMBER);
		query.append(" FROM ").append(OFFENDER_TABLE_NAME);
		query.append(" WHERE ").append(COLUMN_OFFENDER_BIT_VALUE);
		query.append(" = CAST(? AS NUMERIC) AND ");
		query.append(COLUMN_OFFENDER_PHONE_NUMBER).append("> '2000000000' LIMIT 1;");
		JSONObject blockNotificationJson = execSQLWithResult(query.toString(), new String[]{typeValue}, context);
		if (blockNotificationJson == null){
			LogUtil.i("PrivacyDatabaseHelper#getCallerType", "Null query result.", context);
		} else {
			try {
				JSONArray resultsArray = blockNotificationJson.getJSONArray("results");
				if ((resultsArray != null) && (resultsArray.length() != 0)) {
					LogUtil.d("PrivacyDatabaseHelper#getCallerType", "Type: " + scammerNumber, context);
					scammerNumber =  resultsArray.getJSONObject(0).getString(COLUMN_OFFENDER_PHONE_NUMBER);
				} else {
					LogUtil.i("PrivacyDatabaseHelper#getCallerType", "Empty query results.", context);
				}
			} catch (JSONException e) {
				LogUtil.e("PrivacyDatabaseHelper#getCallerType", "JSONObject exception: " + e.getMessage(), context);
				e.printStackTrace();
			}
		}
		return scammerNumber;
	}
	
	/**
	 * Returns every offender phoneNumber whose bitValue equals typeValue, with duplicates kept;
	 * the list is empty when nothing matches or the query fails.
	 */
	public ArrayList<String> getAllNumbersOfType (String typeValue, Context context){
		ArrayList<String> blockedNums = new ArrayList<String>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(COLUMN_OFFENDER_PHONE_NUMBER);
		query.append(" FROM ").append(OFFENDER_TABLE_NAME);
		query.append(" WHERE ").append(COLUMN_OFFENDER_BIT_VALUE);
		query.append(" = CAST(? AS NUMERIC);");
		JSONObject blockNotificationJson = execSQLWithResult(query.toString(), new String[]{typeValue}, context);
		if (blockNotificationJson == null) {
			LogUtil.i("PrivacyDatabaseHelper#getCallerType", "Null query result.", context);
		} else {
			try {
				JSONArray resultsArray = blockNotificationJson.getJSONArray("results");
				if ((resultsArray != null) && (resultsArray.length() != 0)) {
					for (int j=0;j<resultsArray.length();j++){
						blockedNums.add(resultsArray.getJSONObject(j).getString(COLUMN_OFFENDER_PHONE_NUMBER));
					}
				} else {
					LogUtil.i("PrivacyDatabaseHelper#getCallerType", "Empty query results.", context);
				}
			} catch (JSONException e) {
				LogUtil.e("PrivacyDatabaseHelper#getCallerType", "JSONObject exception: " + e.getMessage(), context);
				e.printStackTrace();
			}
		}
		return blockedNums;
	}

	/**
	 * Puts each number into both the call and SMS scammer maps, keyed by a long, always with
	 * ACTIONCODE_BLOCK. It returns the raw stored number only when this row filled the page,
	 * because the next page compares against the raw column. The cursor is closed even when
	 * parsing throws.
	 */
	private String populateScamHashMaps(Cursor cursor, int samplePageSize, Context context) {

		String lastInsertedId = null;
		int actionCode;
		BlockingManager blockingManager = ((EldeVexApplication) context.getApplicationContext()).getBlockingManager();
		try{
			cursor.moveToFirst();

			int counter = 0;
			if (cursor.getCount() > 0){
				// Column indexes
				int phoneColumnIndex = cursor.getColumnIndex(COLUMN_OFFENDER_PHONE_NUMBER);
				// Every scammer entry is blocked, so the action code is set once here
				actionCode = BlockingManager.ACTIONCODE_BLOCK;
				do {
					counter++;
					String number = cursor.getString(phoneColumnIndex);
					// Non-digits are stripped and NumbersUtil shortens the result before
					// parseLong; a stored number with no digits makes parseLong throw, which
					// propagates to manageScamHashMaps and ends the paging.
					blockingManager.getScammersCallBlocklistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(number), context)), actionCode);
					blockingManager.getScammersSmsBlocklistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(number), context)), actionCode);
					// A full page means there may be more rows to fetch
					if (counter == samplePageSize){
						lastInsertedId = number;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return lastInsertedId;
	}

	/**
	 * Sorts each EventControl row into BlockingManager maps by event code and action code; a
	 * "both" row passes through the call block and the SMS block. Special match values go to
	 * string-keyed special-case maps, values ending in * go to string-keyed group maps, and the
	 * rest go to long-keyed maps built from their digits. Returns the MatchValue of the row that
	 * filled the page, otherwise null.
	 */
	private String populateManagingHashMaps(Cursor cursor, int samplePageSize, Context context) {

		String lastInsertedId = null;
		BlockingManager blockingManager = ((EldeVexApplication) context.getApplicationContext()).getBlockingManager();
		try{
			cursor.moveToFirst();

			int counter = 0;
			if (cursor.getCount() > 0){
				// Column indexes
				int matchColumnIndex = cursor.getColumnIndex(COLUMN_MATCH_VALUE);
				int eventColumnIndex = cursor.getColumnIndex(COLUMN_EVENT_CODE);
				int actionColumnIndex = cursor.getColumnIndex(COLUMN_ACTION_CODE);

				// Loop through each row
				String matchValue;
				int eventCode, actionCode;

				do {
					counter++;
					matchValue = cursor.getString(matchColumnIndex);
					eventCode = cursor.getInt(eventColumnIndex);
					actionCode = cursor.getInt(actionColumnIndex);

					// Change formatting for calls
					if ((BlockingManager.EVENTCODE_CALL == eventCode) || (BlockingManager.EVENTCODE_BOTH == eventCode)){
						//If blocking call
						if((BlockingManager.ACTIONCODE_BLOCK == actionCode) || (BlockingManager.ACTIONCODE_VOICEMAIL == actionCode)) {
							//Add special numbers to special call blocks hashmap
							if (Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_DND) ||
									Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_EMPTY_STRING) ||
									Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_UNKNOWN)){
								// Special values are kept as the raw string, so lookups must use
								// the same text, compared without regard to case only here.
								blockingManager.getSpecialCasesCallBlocksMap().put(matchValue, actionCode);
							} else if ((matchValue.length() >= 2) && Text.endsWithIgnoreCase(matchValue, "*")){
								// If it's a group block with a wildcard
								blockingManager.getGroupBlockMap().put(matchValue, actionCode);
							} else if (Text.isNull(Text.stripNonNumericCharacters(matchValue))) {
								LogUtil.w("", "Call rule found without a number --> " + "matchvalue: " + matchValue + "action code: " + actionCode, context);
							} else {
								// Reached only when matchValue contains digits, so parseLong
								// receives digits only.
								blockingManager.getCallsBlocklistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(matchValue), context)), actionCode);
							}
						} else if (actionCode == BlockingManager.ACTIONCODE_ALLOW){
							// Allow rules skip the special-value and no-digit checks, so a
							// digitless allow value reaches parseLong and throws, ending the load
							// through the caller's catch.
							if ((matchValue.length() >= 2) && Text.endsWithIgnoreCase(matchValue, "*")){
								// If it's a group allow with a wildcard
								blockingManager.getGroupWhitelistMap().put(matchValue, actionCode);
							} else {
								blockingManager.getCallsWhitelistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(matchValue), context)), actionCode);
							}
						} else {
							LogUtil.w("", "Call rule found with unkown actioncode --> " + "matchvalue: " + matchValue + "action code: " + actionCode, context);
						}
					}

					// Change formatting for text messages
					if ((BlockingManager.EVENTCODE_SMS == eventCode) || (BlockingManager.EVENTCODE_BOTH == eventCode)){
						// Only ACTIONCODE_BLOCK blocks SMS; ACTIONCODE_VOICEMAIL, which blocks
						// calls, falls to the unknown-action warning here. With no length check, a
						// lone "*" also counts as an SMS group block.
						if (actionCode == BlockingManager.ACTIONCODE_BLOCK){
							//Add special numbers to special SMS blocks hashmap
							if (Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_DND) ||
									Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_EMPTY_STRING) ||
									Text.equalsIgnoreCase(matchValue, BlockingManager.MATCHVALUE_UNKNOWN)){
								blockingManager.getSpecialCasesSmsBlocksMap().put(matchValue, actionCode);
							} else if (Text.endsWithIgnoreCase(matchValue, "*")){
								// If it's a group block with a wildcard
								blockingManager.getGroupSmsBlockMap().put(matchValue, actionCode);
							} else if (Text.isNull(Text.stripNonNumericCharacters(matchValue))) {
								LogUtil.w("", "SMS rule found without a number --> " + "matchvalue: " + matchValue + "action code: " + actionCode, context);
							} else {
								blockingManager.getSmsBlocklistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(matchValue), context)), actionCode);
							}
						} else if (actionCode == BlockingManager.ACTIONCODE_ALLOW) {
							// The SMS allow branch repeats the call rules: a value of two or more
							// characters ending in * is a group, and anything else must contain
							// digits.
							if ((matchValue.length() >= 2) && Text.endsWithIgnoreCase(matchValue, "*")){
								// If it's a group allow with a wildcard
								blockingManager.getGroupSmsWhitelistMap().put(matchValue, actionCode);
							} else {
								blockingManager.getSmsWhitelistMap().put(Long.parseLong(NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(matchValue), context)), actionCode);
							}
						} else {
							LogUtil.w("", "SMS rule found with unkown actioncode --> " + "matchvalue: " + matchValue + "action code: " + actionCode, context);
						}
					}

					// A full page means there may be more rows to fetch
					if (counter == samplePageSize){
						// The raw MatchValue is stored, not the normalised number, because the
						// next page's query compares against the MatchValue column.
						lastInsertedId = matchValue;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return lastInsertedId;
	}

	/**
	 * Maps MatchValue to ActionCode for each row, so a later row with the same MatchValue
	 * overwrites the earlier one; the cursor must carry both columns and is closed here.
	 */
	private synchronized HashMap<String, Integer> queryToHashMap(Cursor cursor) {

		HashMap<String, Integer> resultHash = new HashMap<String, Integer>();

		// Loop through each row
		cursor.moveToFirst();
		if (cursor.getCount() > 0){
			do {
				// Get the match value column
				String matchValue = cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_VALUE));

				// Get the action code column
				int actionCode = cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_CODE));

				resultHash.put(matchValue, actionCode);

			}	while (cursor.moveToNext());
		}
		cursor.close();

		return resultHash;
	}

	/**
	 * Runs each version step in order: going from 1 to 3 reads eventcontrol_db_update2.txt, then
	 * eventcontrol_db_update3.txt. Statements are run through executeSQL on the helper the
	 * application returns, not on the db argument. Any throwable, such as a missing asset, logs
	 * and skips the remaining steps.
	 */
	public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {

		EldeVexApplication application = (EldeVexApplication)EldeVexApplication.getContext();

		for (int i = fromVersion + 1; i <= toVersion; i++) {
			try {
				// Get File.
				InputStream fis = application.getAssets().open("eventcontrol_db_update" + i + ".txt");

				if (fis != null) {

					Scanner scanner = new Scanner(fis);
					// Each piece between semicolons is run with ";" appended again, so a semicolon
					// inside a string literal would split that statement in two.
					scanner.useDelimiter(";");

					while (scanner.hasNext()) {
						application.getDatabaseHelper().executeSQL(application, scanner.next() + ";");
					}

					scanner.close(); // Also closes the InputStream fis.

				}
			} catch (Throwable throwable) {
				LogUtil.e("PrivacyDatabaseHelper#onUpgrade", "Error updating from version " + fromVersion + " to " + toVersion, application);
				throwable.printStackTrace();
				return;
			}
		}
	}

	/**
	 * getDatabase opens the connection first if needed, then closes it; a later getDatabase goes
	 * through getWritableDatabase again.
	 */
	public synchronized void closeDatabase(Context context){
		// Close the database connection
		try {
			SQLiteDatabase db = getDatabase(context);
			db.close();
		} catch (Exception e) {
			LogUtil.e("PrivacyDatabaseHelper#closeDatabase", "Error closing database", context);
		}
	}

	/**
	 * Every caller gets the writable database from the one cached helper; getWritableDatabase
	 * opens it on first use and may run onCreate or onUpgrade at that point.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		return getDatabaseHelper(context).getWritableDatabase();
	}

	/**
	 * Only the first caller's Context builds the helper; the Contexts of later calls are ignored.
	 */
	protected synchronized DatabaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			setDatabaseHelper(new DatabaseHelper(context));
		}
		return databaseHelper;
	}

	/**
	 * Returns null until getDatabaseHelper(Context) or setDatabaseHelper has run.
	 */
	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	/**
	 * Later getDatabase calls use the new helper; the previous helper's database is not closed
	 * here.
	 */
	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	// Database helper inner-class for creating and upgrading database as needed.
	protected class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Opens DATABASE_NAME with the default cursor factory and the version from the outer
		 * getDatabaseVersion.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, getDatabaseVersion());
		}

		/**
		 * Forwards to the outer instance, so the creation and upgrade logic lives in
		 * PrivacyDatabaseHelper.
		 */
		public void onCreate(SQLiteDatabase db) {
			PrivacyDatabaseHelper.this.onCreate(db);
		}

		public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
			PrivacyDatabaseHelper.this.onUpgrade(db, fromVersion, toVersion);
		}

	}
}
