/*
 * Checks that JSONObjectEscaper output can be placed inside a single-quoted JavaScript literal and
 * inside a single-quoted SQL literal and still read back as the same data. decodeJsLiteral reads
 * the text the way a script engine would, and the SQL check round-trips it through an in-memory
 * SQLite table.
 */
package com.eldevex.core.service.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONObjectEscaperTest {

    /**
     * Holds an apostrophe, double quotes, a backslash and a newline, each of which would break one
     * of the two literals if it were left raw.
     */
    private static final String TRICKY = "it's \"quoted\", back\\slash\nnext line";

    /** What a JavaScript engine makes of the inside of a single-quoted literal. */
    private static String decodeJsLiteral(String literal) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\'' || c == '\n') {
                throw new AssertionError("the literal ends early at " + i);
            }
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char next = literal.charAt(++i);
            if (next == 'u') {
                // Reads the four hex digits after the u, then skips them, so the loop goes on
                // after the escape.
                out.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(next == 'n' ? '\n' : next);
            }
        }
        return out.toString();
    }

    @Test
    public void objectTextSurvivesJavaScriptAndSqlLiterals() throws Exception {
        JSONObject object = new JSONObject().put("text", TRICKY).put("n", 3);
        String escaped = JSONObjectEscaper.jsonObjectToString(object);

        JSONObject fromJs = new JSONObject(decodeJsLiteral(escaped));
        assertEquals(TRICKY, fromJs.getString("text"));
        assertEquals(3, fromJs.getInt("n"));

        // With no raw apostrophe the text can sit between SQL single quotes, and the stored value
        // must come back unchanged.
        assertFalse(escaped.contains("'"));
        // A null path gives an in-memory database that lasts only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE queue (options TEXT)");
        db.execSQL("INSERT INTO queue (options) VALUES ('" + escaped + "')");
        Cursor cursor = db.rawQuery("SELECT options FROM queue", null);
        cursor.moveToFirst();
        assertEquals(escaped, cursor.getString(0));
        cursor.close();
    }

    @Test
    public void escapeGivesAQuotedJsonString() throws Exception {
        // escape returns a quoted JSON string literal, so wrapping it in brackets gives a valid
        // one-element array.
        assertEquals(TRICKY, new JSONArray("[" + JSONObjectEscaper.escape(TRICKY) + "]").getString(0));
        // A null input is escaped to a literal that parses as the empty string.
        assertEquals("", new JSONArray("[" + JSONObjectEscaper.escape(null) + "]").getString(0));
    }
}
