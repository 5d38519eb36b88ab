/*
 * Loads a raw properties resource whose keys are integers and whose values are comma-separated
 * decimal numbers, and builds an integer-to-string table from it. Each number is written in hex,
 * and every two hex digits become one character, in list order.
 */
package com.eldevex.core.util;

import android.content.res.Resources;

import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class LOLGenUtil {

    private static String parseLolgen(String fullId)
    {
        String[] sections = fullId.split(",");
        long[] values = new long[sections.length];

        for (int i = 0; i < sections.length; i++)
            values[i] = Long.parseLong(sections[i]);

        StringBuffer stringBuffer = new StringBuffer();

        for (long value : values)
            stringBuffer.append(cl2s(value));

        return stringBuffer.toString();
    }

    /**
     * Reads hex digit pairs from the left. For example, 16706 gives "4142", pairs 41 and 42, and
     * so the characters with codes 65 and 66; an unpaired last digit falls outside the loop bound.
     */
    private static String cl2s(long n)
    {
        StringBuffer stringBuffer = new StringBuffer();
        String hexNumber = Long.toHexString(n);

        for (int i = 0;i < hexNumber.length() - 1; i += 2)
            stringBuffer.append((char)Integer.parseInt(hexNumber.substring(i, i + 2), 16));

        return stringBuffer.toString();
    }

    public static Properties getProperties(Resources resources) {
        Properties properties = new Properties();
        InputStream inputStream = null;

        try {
            // On a load failure the error is logged and the Properties are returned empty or
            // partly filled; the stream is closed either way.
            inputStream = resources.openRawResource(R.raw.lolgen);
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtil.e("Unable to load properties", e.getMessage(), EldeVexApplication.getContext());
        } finally {
            IOUtility.safeClose(inputStream);
        }

        return properties;
    }

    public static Hashtable<Integer, String> cacheLolgen(Resources resources) {
        Hashtable<Integer, String> cache = new Hashtable<Integer, String>();
        Properties properties = LOLGenUtil.getProperties(resources);
        int key;

        // A key or value that is not a number throws NumberFormatException out of this method
        // instead of being skipped.
        for (Object propertyKey : properties.keySet()) {
            key = Integer.parseInt((String) propertyKey);
            cache.put(key, LOLGenUtil.parseLolgen((String) properties.get(propertyKey)));
        }

        return cache;
    }
}
