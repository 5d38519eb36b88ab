/*
 * Receives WAP push broadcasts and parses the raw PDU headers; only MMS notifications that carry a
 * sender address are checked against the application's BlockingManager. A blocked message stops
 * the broadcast, is logged, raises a notification when the user preference allows it, and is
 * reported to the JavaScript interface as an "sms" occurrence with the manager's reason.
 */
package com.eldevex.core.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.sdk.org.metova.android.util.pdus.EncodedStringValue;
import com.eldevex.common.sdk.org.metova.android.util.pdus.PduHeaders;
import com.eldevex.common.sdk.org.metova.android.util.pdus.PduParser;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.BlockingManager;
import com.eldevex.core.util.NotificationUtil;

import java.util.HashMap;

public class MMSBlocker extends BroadcastReceiver {

  private static final String MMS_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
  private static final String LOG_TAG = "MMSReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    PduParser pduParser = new PduParser();
    // The raw PDU bytes arrive in the "data" extra of the push intent.
    byte[] pdu = intent.getByteArrayExtra("data");
    PduHeaders headers = pduParser.parseHeaders(pdu);
    
    // If Can't Parse the Headers Log Error
    if (headers == null) {
      LogUtil.e("MMSBlocker", "Couldn't parse headers for WAP PUSH.", context);
    
    // If we Can Get Headers Make Sure it is a Notify Inspect and Block (130 = m-notification-ind)
    } else if (headers.getMessageType() == 130) {
      // Retrieve the source phone number.
      EncodedStringValue encodedFrom = headers.getFrom();
      
      // If We Get an Address Inspect and Block
      if (encodedFrom != null) {
        String fromString = encodedFrom.getString();
        // A null or whitespace-only sender becomes an empty string; otherwise the sender is
        // trimmed and reduced to its numeric characters before lookup.
        String source = Text.isNullOrWhiteSpace(fromString) ? 
            "" : Text.stripNonNumericCharacters(Text.trim(fromString));
        boolean blocked = false;
        
        // The manager answers with string values: "shouldBlock" decides blocking and "reason" is
        // passed on to the JavaScript callback.
        HashMap<String, String> resultsMap = ((EldeVexApplication)context.getApplicationContext())
          .getBlockingManager().shouldBlock(source, false, context);
        
        if (Text.equals("true", resultsMap.get("shouldBlock"))) {
          blocked = true;
        }
        
        if (blocked) {
          // Aborting stops receivers of lower priority from getting this push when the broadcast
          // is ordered.
          abortBroadcast();
          LogUtil.d("MMSBlocker", "Blocked MMS from " + source, context);
          if (PreferenceService.getBlockNotificationEnabled(context)) {
            NotificationUtil.showBlockNotification(context, false, source);
          }
          ((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().callBackNewOccurenceBlocked("sms", source, resultsMap.get("reason"), "" + BlockingManager.ACTIONCODE_BLOCK);
        }
      }
    }
  }

}
