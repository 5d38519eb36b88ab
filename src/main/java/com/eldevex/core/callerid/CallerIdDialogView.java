/*
 * Shows an overlay dialog built from a JSON description passed in from a JavaScript interface. The
 * JSON can give a title, a body, a list of rows, a close callback and up to three buttons:
 * positive, neutral and negative. The JSON constructor creates the view, registers it with the
 * service's CallerIdViewV2 overlay, stores the interface and its web view, and then fills the
 * dialog from the JSON. Clicks on buttons and rows call named JavaScript functions through the
 * interface. The dialog is removed from the overlay by close actions, outside touches and the back
 * key. JSONArrayAdapter renders list rows with an optional image and two text columns, and each
 * row's layout weights depend on the fields it has.
 */
package com.eldevex.core.callerid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdDialogView extends OverlayView {
	public static final String openAppAction = "com.eldevex.android.openApplication";
	public static final String openAppPackageName = "com.eldevex.android.packageName";
	public static final String openAdUrl = "com.eldevex.android.adUrl";
	
	boolean onCreateCalled = false;
	boolean urlCalled = false;
	
	private JSONObject contents;
	private WebView info;
	
	public CallerIdDialogView(CallerIdService service, int layoutResId) {   	
		super(service, R.layout.activity_caller_id_v2); //initialize and load content
		setLongClickable(false);
		load();
		refresh();
    }
	
	/**
	 * The web view is stored before the contents are filled; it serves only as a non-null gate
	 * checked at click time before any JavaScript callback is made.
	 */
	public CallerIdDialogView(String jsonObject, JavaScriptInterface jsi){
		this(CallerIdService.getInstance(), R.layout.activity_caller_id_v2);
		((CallerIdViewV2) CallerIdService.getOverlayView()).addDialog(this);
		setJavaScriptInterface(jsi); 
		setWebView(jsi.getParentWebView());
		updateContents(jsonObject);
	}
	
	/**
	 * A JSON error stops filling at the failing key: elements after it keep their layout defaults
	 * and keep their visibility, and refresh still runs. Each button object needs "text",
	 * "callback" and "action", or getString throws.
	 */
	private void updateContents(String contents_string) { 
		//need to listen for clicks outside the dialog to close it
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		//Add contents to this dialog and add callbacks to the buttons
		try {
			contents = new JSONObject(contents_string);
			
			// Stays null without a "button_close" entry; the close button then only closes the
			// dialog.
			String cButtonCallback = null;
			if (contents.has("button_close")) {
				JSONObject closeAttributes = contents.getJSONObject("button_close");
				cButtonCallback = closeAttributes.getString("callback");
			}
			
			Button closeButton = (Button)this.findViewById(R.id.dialogCloseButton);
			final String closeCallback = cButtonCallback;
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//call javascript callback
					if (info != null && !Text.equals(closeCallback, "none") && 
							!Text.isNull(closeCallback)){
						// Builds a call with no arguments, e.g. callback "onClose" becomes
						// "onClose();".
						getJavaScriptInterface().callbackNativeCB(closeCallback + "()" + ";");
					}
					//Close the dialog
					closeThisDialog();
				}
			});
			//Use the glyph font for the close button
			Typeface glyph_font =
				Typeface.createFromAsset(getContext().getAssets(),
				"fonts/EldeVex.ttf");
			// The close button's label is drawn with the bundled glyph font from the assets
			// folder.
			closeButton.setTypeface(glyph_font);
			
			TextView titleView = (TextView)findViewById(R.id.dialogTitleView);
			if (contents.has("title")) {
				// Without a "title" key the title view keeps its layout text; body and list are
				// instead hidden when absent.
				titleView.setText(Html.fromHtml(contents.getString("title")));
			}
			
			TextView bodyContent = (TextView)findViewById(R.id.dialogBodyText);
			if (contents.has("body")) {
				bodyContent.setText(Html.fromHtml(contents.getString("body")));
			} else {
				bodyContent.setVisibility(View.GONE);
			}
			
			ListView listContent = (ListView)findViewById(R.id.dialogListView);
			if (contents.has("list")) {
				listContent.setVisibility(View.VISIBLE);
				
				JSONArray listItems = contents.getJSONArray("list");
				// Copied into an array because the adapter is backed by a JSONObject array.
				JSONObject[] listItemsList = new JSONObject[ listItems.length() ];
				for (int i = 0; i < listItems.length(); i++) {
					listItemsList[i] = listItems.getJSONObject(i);
				}
				
				JSONArrayAdapter adapter = new JSONArrayAdapter(listItemsList, getContext() );
				listContent.setAdapter(adapter);
			} else {
				listContent.setVisibility(View.GONE);
			}
			
			//positive button
			Button positiveButton = (Button)findViewById(R.id.positiveButton);
			if (contents.has("button_positive")) {
				JSONObject positiveAttributes = contents.getJSONObject("button_positive");
				
				final String pButtonText = positiveAttributes.getString("text");
				final String pButtonCallback = positiveAttributes.getString("callback");
				final String pButtonAction = positiveAttributes.getString("action");
				
				// The positive label is set as plain text, while the neutral and negative labels
				// below are parsed with Html.fromHtml.
				positiveButton.setText(pButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// Work is posted to the main looper. The callback runs first, then the
						// action; only a case-insensitive "close" action does anything, and other
						// values just fire the callback.
						new Handler(getContext().getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								//callback
								if (info != null && !Text.equals(pButtonCallback, "none") && 
										!Text.isNull(pButtonCallback)){
									getJavaScriptInterface().callbackNativeCB(pButtonCallback + "()" + ";");
								}
								//action
								if (!Text.equalsIgnoreCase(pButtonAction, "none") &&
										!Text.isNull(pButtonAction)){
									if (Text.equalsIgnoreCase(pButtonAction, "close")) {
										//Close the dialog
										closeThisDialog();
									}
								}	
							}
						});
					}
				});
			} else {
				// Buttons whose key is absent are hidden, so the dialog shows from zero to three
				// of them.
				positiveButton.setVisibility(View.GONE);
			}
			
			//Neutral button
			Button neutralButton = (Button)findViewById(R.id.neutralButton);
			if (contents.has("button_neutral")) {
				JSONObject neutralAttributes = contents.getJSONObject("button_neutral");
				
				final String ntButtonText = neutralAttributes.getString("text");
				final String ntButtonCallback = neutralAttributes.getString("callback");
				final String ntButtonAction = neutralAttributes.getString("action");
				
				neutralButton.setText(Html.fromHtml(ntButtonText));
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						new Handler(getContext().getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								//callback
								if (info != null && !Text.equals(ntButtonCallback, "none") && 
										!Text.isNull(ntButtonCallback)){
									getJavaScriptInterface().callbackNativeCB(ntButtonCallback + "()" + ";");
								}
								//action
								if (!Text.equalsIgnoreCase(ntButtonAction, "none") &&
										!Text.isNull(ntButtonAction)){
									if (Text.equalsIgnoreCase(ntButtonAction, "close")) {
										//Close the dialog
										closeThisDialog();
									}
								}
							}
						});
					}
				});
			} else {
				neutralButton.setVisibility(View.GONE);
			}
			
			//Negative button
			Button negativeButton = (Button)findViewById(R.id.negativeButton);
			if (contents.has("button_negative")) {
				JSONObject negativeAttributes = contents.getJSONObject("button_negative");
				
				final String ngButtonText = negativeAttributes.getString("text");
				final String ngButtonCallback = negativeAttributes.getString("callback");
				final String ngButtonAction = negativeAttributes.getString("action");
				
				negativeButton.setText(Html.fromHtml(ngButtonText));
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						new Handler(getContext().getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								//callback
								if (info != null && !Text.equals(ngButtonCallback, "none") && 
										!Text.isNull(ngButtonCallback)){
									getJavaScriptInterface().callbackNativeCB(ngButtonCallback + "()" + ";");
								}
								//action
								if (!Text.equalsIgnoreCase(ngButtonAction, "none") &&
										!Text.isNull(ngButtonAction)){
									if (Text.equalsIgnoreCase(ngButtonAction, "close")) {
										//Close the dialog
										closeThisDialog();
									}
								}	
							}
						});
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		refresh();
	}
	
	@Override
	protected void onInflateView() {
		//Clear padding from embedded views
		setPadding(0, 0, 0, 0);
		
		// Makes the view focusable, which together with the cleared FLAG_NOT_FOCUSABLE in
		// setupLayoutParams lets the window take focus for key events.
		onCreateCalled = true;
		
		//need to listen for clicks outside the dialog to close it
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override    
	protected void setupLayoutParams() { 
		super.setupLayoutParams();
		// The dialog window sizes to its contents.
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Clears FLAG_NOT_FOCUSABLE so the window can take focus and receive the back key in
		// dispatchKeyEventPreIme.
		layoutParams.flags &= 
			~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}
	
	@Override
	public int getLayoutGravity() {
		// Places the dialog in the centre of the screen.
		return Gravity.CENTER;
	}

	@Override
	protected void onTouchEvent_Outside(MotionEvent event) {
		// A touch outside the dialog closes it without running any callback.
		closeThisDialog();
	}
	
	/**
	 * Removal goes through the service's overlay view, which must be a CallerIdViewV2 for the cast
	 * to succeed.
	 */
	public void closeThisDialog(){
		((CallerIdViewV2)CallerIdService.getOverlayView()).removeDialogView(this);
	}
	
	public void setWebView(WebView webview) {
		this.info = webview;
	}
	
	@Override
	//We need to capture key events in order for the dialogs to close with the back button
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Closes on the key-down of BACK only, and still passes the event on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && 
				event.getAction() == KeyEvent.ACTION_DOWN) {
	        closeThisDialog();
		}
	    return super.dispatchKeyEventPreIme(event);
	}
	
	/**
	 * Fills each list row from one JSON object: an optional "image" file name, "text", "column2",
	 * and an optional "onClick" callback with an integer "id".
	 */
	class JSONArrayAdapter extends ArrayAdapter<JSONObject> {
		private Context context;
		
		private JSONObject[] values;
		/**
		 * Weights for image, text and second column; a full row totals 1 + 6 + 3 = 10.
		 */
		private final int[] defaultWeights = {1, 6, 3}; 
		
		public JSONArrayAdapter(JSONObject[] values, Context context) {
			//Call base class with closest pre defined row layout for recycled list
			super(CallerIdDialogView.this.getContext(), R.layout.caller_id_dialog_row, R.id.dialogRowText, values);
			this.values = values;
			this.context = context;
		}
		
		@Override
		public JSONObject getItem(int x) {
			return values[x];
		}
		
		class ViewHolder {
			public ImageView image;
			public TextView col2;
			public TextView col3;
			public LinearLayout layout;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject entry = getItem(position);
			View rowView = convertView;
			//If convertView is null then we need to inflate
			if (convertView == null) {
				LayoutInflater inflator = LayoutInflater.from(context);
				rowView = inflator.inflate(R.layout.caller_id_dialog_row, null);
				//configure the ViewHolder pattern
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) rowView.findViewById(R.id.dialogRowIcon);
				viewHolder.col2 = (TextView) rowView.findViewById(R.id.dialogRowText);
				viewHolder.col3 = (TextView) rowView.findViewById(R.id.dialogRowTextCol2);
				viewHolder.layout  = (LinearLayout) rowView.findViewById(R.id.dialogRowLayout);
				rowView.setTag(viewHolder);
			}
			
			//We now have an inflated view and can fill in the data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			try {
				int totalWeight = 0;
				LinearLayout layout = holder.layout;
				if (entry.has("image")) {
					// Image names are resolved under the app's files directory in the "uiAssets"
					// folder.
					String prefix = ((EldeVexApplication) getContext().
			        		getApplicationContext()).getFilesDir().getAbsolutePath()
			                + "/uiAssets/";
					String imageLoc = prefix + entry.getString("image");
					holder.image.setImageBitmap(BitmapFactory.decodeFile(imageLoc));
					holder.image.setVisibility(View.VISIBLE);
					//Fix the weighting on the image
					((LinearLayout.LayoutParams)
							holder.image.getLayoutParams()).weight = defaultWeights[0];
					totalWeight += (int)((LinearLayout.LayoutParams)
							holder.image.getLayoutParams()).weight;
				} else {
					// Without an image the icon is cleared and gets weight 0, so recycled rows do
					// not show a stale picture.
					holder.image.setImageDrawable(null);
					((LinearLayout.LayoutParams)holder.image
							.getLayoutParams()).weight = 0;
				}

				
				if (entry.has("text")) {
					holder.col2.setText(Html.fromHtml(entry.getString("text")));
					//Fix the weighting on the text column
					((LinearLayout.LayoutParams) holder.col2.getLayoutParams())
						.weight = (1 - 
								((LinearLayout.LayoutParams)
										holder.image.getLayoutParams()).weight)
											+ defaultWeights[1];
					totalWeight += (int)((LinearLayout.LayoutParams)
							holder.col2.getLayoutParams()).weight;
				} else {
					((LinearLayout.LayoutParams)holder.col2.getLayoutParams())
					.weight = 0;
					holder.col2.setText("");
				}
				
				
				if (entry.has("column2")) {
					holder.col3.setText(Html.fromHtml(entry.getString("column2")));
					//Fix the weighting on the second column
					((LinearLayout.LayoutParams)holder.col3.getLayoutParams())
						.weight = defaultWeights[2];
					totalWeight += (int)((LinearLayout.LayoutParams)
							holder.col3.getLayoutParams()).weight;
				} else {
					holder.col3.setText("");
					//Fix the weighting on the second column
					((LinearLayout.LayoutParams)holder.col3.getLayoutParams())
						.weight = 0;
				}
				
				// "onClick" needs an integer "id"; e.g. callback "pick" with id 4 calls
				// "pick(4);". The dialog closes after every row click, even when the callback is
				// skipped.
				if (entry.has("onClick")) {
					final String callback = entry.getString("onClick");
					final int id = entry.getInt("id");
					
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new Handler(getContext().getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									//callback, call the callback function with the id
									if (info != null && !Text.equals(callback, "none") && 
											!Text.isNull(callback)){
										getJavaScriptInterface().callbackNativeCB(callback + "(" + id + ");");
									}
									closeThisDialog();
								}
							});	
						}
					});
				} else {
					// Clears any listener left on a recycled row from an earlier item.
					rowView.setOnClickListener(null);
				}		
				((RelativeLayout.LayoutParams)layout.getLayoutParams())
					.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layout.invalidate();
				layout.requestLayout();
				//Make sure the rowview is the width of the container
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						AbsListView.LayoutParams.WRAP_CONTENT);
				// Gives the row full width and wrap-content height inside the list.
				rowView.setLayoutParams(lp);
				rowView.invalidate();
				rowView.requestLayout();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return rowView;
		}
		
	}

}
