/*
 * Shows a non-cancelable dialog from the given layout and applies an asset font to its text unless
 * the oldSplash resource flag is set. A back press is handed to the creating activity before the
 * dialog closes.
 */
package com.eldevex.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.eldevex.core.R;

public class SplashDialog extends Dialog {
	private Activity caller;

	public SplashDialog(Context context, int theme, int layoutID) {
		super(context, theme);
		this.setContentView(layoutID);
		if (!context.getResources().getBoolean(R.bool.oldSplash)) {
        	final TextView txt_privacy = (TextView) findViewById(R.id.splash_textView_eldevex);
        	Typeface tf = null;
        	if (context.getResources().getBoolean(R.bool.searchit)) {
        		tf = Typeface.createFromAsset(getContext().getAssets(),
        				"fonts/PSMetro.ttf");
        	} else {
        		tf = Typeface.createFromAsset(getContext().getAssets(),
        				"fonts/EldeVex.ttf");
        		// The glyph view is restyled only in this branch; the searchit path leaves it
        		// untouched.
        		final TextView txt_glyph = (TextView) findViewById(R.id.splash_textView_glyph);
        		txt_glyph.setTypeface(tf);
        	}
        	txt_privacy.setTypeface(tf);
		}
		this.setCancelable(false);
		// context must be an Activity, or this cast throws.
		caller = (Activity) context;
	}
	
	/**
	 * Forwards the back press to the calling activity and closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		caller.onBackPressed();
		dismiss();
	}
}
