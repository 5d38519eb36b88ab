/*
 * Applies the pages of a type 7000 reply to the local offenders table and records the new control
 * number. Page collection is reused from the base class, but the totals, control number and rows
 * are read from a nested cidDataInfo object under field names set in the constructor. Once all
 * pages are stored, onSuccess runs on a background thread. An old control number of 0 wipes the
 * table first, each page's rows become deletes for type 0 or inserts otherwise, the syncStatus row
 * is replaced, and a JavaScript callback is sent. Empty replies and failures only clear the stored
 * pages.
 */
package com.eldevex.core.transactions.paged;

import android.content.Context;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.database.PrivacyDatabaseHelper;
import com.eldevex.core.util.InformationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 7000 implementation of {@link com.eldevex.core.transactions.paged.PagedTransactionHandler}.
 */
public class PagedTransactionHandlerInstance7000 extends PagedTransactionHandler.PagedTransactionHandlerInstance {

    /**
     * The identifying tag for this class.
     */
    public static final String tag = "PagedTransactionHandlerInstance7000";

    /**
     * The JSON name of the field that houses the json containing the total rows, control number and page data.
     */
    private static final String FIELD_DATA_INFO = "cidDataInfo";

    /**
     * The JSON name of the field that represents the phone number in a record.
     */
    private static final String FIELD_OFFENDER_JSON_NUMBER = "num";

    /**
     * The database name of the field that represents the phone number in a record.
     */
    private static final String FIELD_OFFENDER_TABLE_NUMBER = "phoneNumber";

    /**
     * The JSON name of the field that represents the type in a record.
     */
    private static final String FIELD_OFFENDER_JSON_TYPE = "type";

    /**
     * The database name of the field that represents the type in a record.
     */
    private static final String FIELD_OFFENDER_TABLE_TYPE = "bitValue";

    /**
     * The name of the {@code offenders} table in the {@link android.database.sqlite.SQLiteDatabase}.
     */
    private static final String TABLE_NAME = "offenders";

    /**
     * The statement string used to insert the {@code 7000} resync code into the {@link android.database.sqlite.SQLiteDatabase}.
     */
    private static final String SYNC_STMT = "REPLACE INTO syncStatus " +
            "(transType, tcn) VALUES " +
            "('7000', '";

    /**
     * The start of the delete statement that removes the listed numbers from the offender table.
     */
    private static final String DELETE_STMT = "DELETE FROM " +
            TABLE_NAME + " WHERE " +
            FIELD_OFFENDER_TABLE_NUMBER + " IN (";

    /**
     * The JavaScript callback invoked after the offenders table has been updated.
     */
    private static final String CALLBACK = "offendersReset();";

    public PagedTransactionHandlerInstance7000(String tranId) {
        super(tranId);
        // These reassign the base class's instance fields, so the shared handlePage reads
        // cid_rows, ctrl_num and data; rowsPerPage is still read from resultData itself.
        this.FIELD_TOTAL = "cid_rows";
        this.FIELD_CTRL_NUMBER = "ctrl_num";
        this.FIELD_PAGE_INFO = "data";
    }

    @Override
    protected JSONArray getPageInfo(JSONObject resultDataObject) throws JSONException {
        // Rows live at resultData.cidDataInfo.data; if either is missing this throws, and the base
        // class turns that into onFailure.
        return resultDataObject
                .getJSONObject(FIELD_DATA_INFO)
                .getJSONArray(FIELD_PAGE_INFO);
    }

    @Override
    protected JSONObject getObjectContainingRowsAndCtrl(JSONObject resultDataObject) throws JSONException {
        return resultDataObject
                .getJSONObject(FIELD_DATA_INFO);
    }

    @Override
    protected boolean handlePage(JSONObject callbackObject, String body,
            JavaScriptInterface javaScriptInterface, int index, Context context) {
        return super.handlePage(callbackObject, body, javaScriptInterface, index, context);
    }

    @Override
    protected void onSuccess(final Context context, final JavaScriptInterface jsi, final int ctrlNum, final int oldCtrlNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrivacyDatabaseHelper pdbh = ((EldeVexApplication)
                        context.getApplicationContext()).getDatabaseHelper();
                try {
                    //if it's a full resync
                    if (oldCtrlNum == 0) {
                        // An old control number of 0 clears existing rows before the new set is
                        // written; the -1 given for an unreadable request body leaves the table in
                        // place.
                        pdbh.deleteTable(TABLE_NAME, context);
                    }

                    // get the information for the bulk query
                    ArrayList<String> addFields = new ArrayList<String>();
                    // Column order must match the pairs pushed into addValues below: number first,
                    // then type.
                    addFields.add(FIELD_OFFENDER_TABLE_NUMBER);
                    addFields.add(FIELD_OFFENDER_TABLE_TYPE);
                    ArrayList<String> addValues;

                    //retrieve all of the pages and append in order
                    for (int p = 0 ; p < getPages().size() ; ++p) {
                        // Each page gets its own delete statement and insert batch, applied before
                        // the next page, so a number deleted on one page can be added again by a
                        // later one.
                        addValues = new ArrayList<String>();
                        StringBuilder valueString = new StringBuilder();
                        StringBuilder remString = new StringBuilder(PagedTransactionHandlerInstance7000.DELETE_STMT);
                        boolean firstRemove = true;
                        JSONArray page = getPages().get(p);
                        // use the returned JSON array
                        for (int i = 0 ; i < page.length() ; ++i) {
                            JSONObject entry = page.getJSONObject(i);
                            // getting the number of the entry, with quotes escaped for SQL
                            String num = entry.getString(FIELD_OFFENDER_JSON_NUMBER).replace("'", "''");
                            // getting the type of the entry
                            int type = entry.getInt(FIELD_OFFENDER_JSON_TYPE);
                            // if the type is 0, add it to the remove list
                            if (type == 0) {
                                if (firstRemove) {
                                    firstRemove = false;
                                } else {
                                    remString.append(',');
                                }
                                // Example: rows {num:x, type:0} and {num:y, type:0} build DELETE
                                // FROM offenders WHERE phoneNumber IN ('x','y'); once the closing
                                // text is appended below.
                                remString.append('\'').append(num).append('\'');
                            // if the type is not 0, add it to the list of inserts
                            } else {
                                // Values are flattened in pairs, so a row {num:z, type:2} adds 'z'
                                // with its quotes and then 2; valueString is cleared right after
                                // so it holds one number at a time.
                                addValues.add(valueString.append('\'').append(num).append('\'').toString());
                                valueString.setLength(0);
                                addValues.add(Integer.toString(type));
                            }
                        }
                        // if delete statements have been added, execute them
                        if (!firstRemove) {
                            // Deletes run before inserts for the same page, so a number both
                            // removed and added on one page ends up present.
                            pdbh.executeSQL(context, remString.append(");").toString());
                        }
                        // execute the inserts in bulk if any exist
                        if (!addValues.isEmpty()) {
                            pdbh.executeBulkInsert(context, TABLE_NAME, addFields, addValues, true);
                        }
                    }
                    // execute the update on the synctable
                    pdbh.executeSQL(context, PagedTransactionHandlerInstance7000.SYNC_STMT + ctrlNum + "');");

                    // Reached only when every page and the syncStatus update succeeded; any
                    // exception skips this callback and is only logged.
                    jsi.callbackNativeCB(PagedTransactionHandlerInstance7000.CALLBACK);
                } catch (Exception e) {
                    LogUtil.e("PagedTransactionHandlerInstance7000.onSuccess()",
                            "Exception processing resync 7000 pages: " + e.getMessage(), context);
                    e.printStackTrace();
                }
                // Runs whether or not the database work failed, so the pages are released and
                // checkStatus72 is called in every case.
                setPages(null);
                InformationUtil.checkStatus72(context);
            }
        }).start();
    }

    @Override
    protected void onFailure(JavaScriptInterface jsi) {
        setPages(null);
    }

    @Override
    protected void onEmpty(JavaScriptInterface jsi) {
        // An empty reply is handled like a failure: the pages are cleared and nothing is sent to
        // JavaScript.
        onFailure(jsi);
    }
}
