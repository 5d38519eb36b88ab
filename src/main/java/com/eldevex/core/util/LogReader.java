/*
 * Recovers an incoming call's number by dumping the system log and scanning lines written by the
 * phone software. setLogMatchingStrings picks the tag, priority and marker text for the device
 * model. getIncomingNumberFromLog then filters logcat with those values and passes each matching
 * line to regexNumberCheck, returning the first number found. The matching strings are shared
 * static state, so they must be set before the command is built.
 */
package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.rt.android.system.Device;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogReader {


    private static String LOG_STATEMENT_PRIORITY = "D";
    private static String LOG_STATEMENT_TAG = "CallCard";
    private static String LOG_STATEMENT_PREFIX = LOG_STATEMENT_PRIORITY + "/" + LOG_STATEMENT_TAG;
    private static String LOG_STATEMENT_STATEMENT = "displayMainCallStatus: updatedNumber = ";

    private static void setLogMatchingStrings(Context ctx) {
        String deviceName = Device.instance().getDeviceName();

        // Models outside these three branches keep the values the fields already hold, which start
        // as the CallCard defaults.
        if (!Text.isNull(deviceName) && (Text.equals(deviceName, "HUAWEI-M860") || Text.equals(deviceName, "M865") ||
                Text.equals(deviceName, "SCH-R720"))) {
            LOG_STATEMENT_PRIORITY = "D";
            LOG_STATEMENT_TAG = "CallerInfo";
            LOG_STATEMENT_STATEMENT = "compNum: ";

            LogUtil.d("LogReader#setLogMatchingStrings", "Modeled as ---> HUAWEI family", ctx);
        } else if (!Text.isNull(deviceName) && Text.equals(deviceName, "ZTE-X500")) {
            LOG_STATEMENT_PRIORITY = "E";
            LOG_STATEMENT_TAG = "PhoneApp";
            LOG_STATEMENT_STATEMENT = "isBlackNumber(): number = ";

            LogUtil.d("LogReader#setLogMatchingStrings", "Modeled as ---> ZTE-X500", ctx);
        } else if (!Text.isNull(deviceName) && Text.equals(deviceName, "LG-MS695")) {
            LOG_STATEMENT_PRIORITY = "D";
            LOG_STATEMENT_TAG = "PhoneUtils";
            LOG_STATEMENT_STATEMENT = "checkCnapSpecialCases";

            LogUtil.d("LogReader#setLogMatchingStrings", "Modeled as ---> LG-MS695", ctx);
        } else {
            LogUtil.w("LogReader#setLogMatchingStrings", "No model match found, default paramaters being used", ctx);
        }

        // keep the prefix in line with the chosen priority and tag
        LOG_STATEMENT_PREFIX = LOG_STATEMENT_PRIORITY + "/" + LOG_STATEMENT_TAG;
    }

    public static String getIncomingNumberFromLog(Context ctx) {
        String incomingNumber = "";

        InputStream is = null;

        setLogMatchingStrings(ctx);

        try {
            // "-d" dumps the current buffer and exits instead of following it; "TAG:PRIORITY *:S"
            // keeps that tag at that priority or higher and silences every other tag.
            String command = "logcat -d " + LOG_STATEMENT_TAG + ":" + LOG_STATEMENT_PRIORITY + " *:S";

            Process process = Runtime.getRuntime().exec(command);

            is = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String line = in.readLine();

            while (line != null) {
                // The prefix test relies on logcat lines starting like "D/CallCard", and the
                // marker text narrows them to the statement carrying the number.
                if (line.startsWith(LOG_STATEMENT_PREFIX) && line.contains(LOG_STATEMENT_STATEMENT)) {
                    String regex = regexNumberCheck(line, ctx);
                    if(!Text.isNull(regex))
                    {
                        incomingNumber = regex;
                        break;
                    }
                }
                line = in.readLine();
            }
        } catch (Throwable e) {
            // Any failure, including logcat not running, ends the search and leaves the result as
            // an empty string.
            LogUtil.w("LogReader#getIncomingNumberFromLog", "Error while parsing log", ctx);

        } finally {
            IOUtility.safeClose(is);
        }

        return incomingNumber;
    }

    public static String regexNumberCheck(String line, Context ctx)
    {
        // Matches three, three and four digits, with optional parentheses round the first group
        // and an optional dash or space between groups; for example, "compNum: (555) 123-4567"
        // matches "(555) 123-4567".
        String expression = "\\(?[0-9]{3}\\)?[- ]?[\\d]{3}[\\- ]?[\\d]{4}";   
        
        try 
        {
            // initializing the pattern and matcher
            Pattern patt = Pattern.compile(expression);
            Matcher matcher = patt.matcher(line);       
            
            // looking for a match; a match was found
            if (matcher.find())
            {
                // Only the first match in the line is used, and non-digits are stripped, so the
                // example above returns "5551234567".
                return Text.stripNonNumericCharacters(matcher.group());
            }
        }
        catch (RuntimeException e)
        {
            LogUtil.e("LogReader#regexNumberCheck", "Error checking for regex ---> ", ctx);
        }
        
        // An empty result makes the caller keep reading lines.
        return "";
    }
}
