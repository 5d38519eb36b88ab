package com.eldevex.core.service.json;

import org.json.JSONObject;

/**
 * Turns values into JSON text for the places the callers put it.
 */
public class JSONObjectEscaper {

    /**
     * A complete, quoted JSON string literal; null gives "".
     */
    public static String escape(String value) {
        return JSONObject.quote(value);
    }

    /**
     * The object's JSON text escaped for a single-quoted JavaScript literal: each backslash is
     * doubled and each single quote is written as a unicode escape, so the literal decodes back to
     * the JSON text. The text holds no single quote or line break, so a single-quoted SQL literal
     * around it stays intact too.
     */
    public static String jsonObjectToString(JSONObject o) {
        return o.toString().replace("\\", "\\\\").replace("'", "\\u0027");
    }
}
