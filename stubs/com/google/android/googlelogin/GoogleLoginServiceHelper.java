/*
 * Stand-in for the pre-4.0 Google sign-in helper, a sign-in service that can't be had: it answers
 * the activity's account request with no account.
 */
package com.google.android.googlelogin;

import android.app.Activity;

public class GoogleLoginServiceHelper {

    public static void getAccount(Activity activity, int requestCode, boolean requireGoogle) {
        // No account: the activity's result carries no "accounts" extra.
    }
}
