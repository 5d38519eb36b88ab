/*
 * Builds, posts and removes the app's status bar notifications: dialogs, general messages keyed by
 * a numeric transaction id, a running block notification with call and text counts, and a colored
 * missed-call notification. Caller type bit flags from the database pick the layout, the label
 * text and the background color. Icons are recolored to match the status bar text color, and each
 * recolored icon is cached. On API 8 and below, text colors are read from a sample notification
 * and cached. The block counters are static, so they persist across calls until clearCounts runs.
 */
package com.eldevex.core.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.javascript.CallbackObject;
import com.eldevex.core.service.database.PrivacyDatabaseHelper;
import com.eldevex.core.ui.EulaActivity;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationUtil {
	private static final String COLOR_SEARCH_RECURSE_TIP_A = "TITLE_TEXT_TEST";
	private static final String COLOR_SEARCH_RECURSE_TIP_B = "BODY_TEXT_TEST";
	/**
	 * Bit flags within the caller type integer from the database; getMCContentView also reads bits
	 * 1 and 2 as a color group.
	 */
	private static final int DC_BIT = 1 << 7;
	private static final String PROPERTY_INCOMING_NAME = "com.eldevex.callerId.incomingNameInfo";
	private static final String PROPERTY_INCOMING_NUMBER = "com.eldevex.callerId.incomingNumber";
	private static final int RED_BIT = 1 << 2;
	private static final int SC_BIT = 1 << 0;
	private static final int TM_BIT = 1 << 6;
	private static final int YELLOW_BIT = 1 << 1;

	/**
	 * Filled lazily by extractColors; null means extraction has not run yet.
	 */
	private static Integer notification_text_color = null;
	private static Integer notification_title_color = null;
	/**
	 * Running totals shown on the block notification. They grow with each showBlockNotification
	 * call and return to zero in clearCounts.
	 */
	private static int blockedCalls = 0;
	private static int blockedTexts = 0;
	/**
	 * Per-process caches filled by getColoredIcon, one for title-colored and one for body-colored
	 * icons.
	 */
	private static BitmapDrawable recoloredIcon = null;
	private static BitmapDrawable recoloredIconAlternate = null;

	/**
	 * Indexed by the group (0 to 2) from getMCContentView: green, yellow, red. TEXT_COLORS at the
	 * same index gives the text color for that background.
	 */
	private static final int[] BACKGROUND_COLORS = {0xFF22B352, 0xFFF8E100, 0xFFD03E27 };
	private static final int[] TEXT_COLORS = { 0xFFffffff, 0xFF000000, 0xFFffffff };

	/**
	 * Indexed by usableType in getMCContentView, 0 to 3; index 3 is also used for every
	 * scam-flagged caller.
	 */
	private static final int[] MISS_CALL_NOTIFICATION_TEXTS = {
		R.string.miss_call_notification_text_green,
		R.string.miss_call_notification_text_tele,
		R.string.miss_call_notification_text_deco,
		R.string.miss_call_notification_text_scam,
	};

	/**
	 * Fixed ids, so each new block or missed-call notification replaces the one already shown
	 * rather than adding another.
	 */
	public static int blockNotifId = 92003;
	public static int missedNotifId = 92002;
	public static String updateNotifId = "92004";

	public static AlertDialog showInfoDialog(final String title, final String message,
			final String buttonText, final DialogInterface.OnClickListener action, final Context context) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage(message)
	    	.setIcon(android.R.drawable.ic_dialog_info)
	    	.setTitle(title)
	    	.setCancelable(false)
	           .setPositiveButton(buttonText, action);
	    // The dialog is only created here; the caller must call show(). It cannot be dismissed
	    // with Back.
	    return builder.create();
	}

	/**
	 * Creates a status bar notification that opens the app with the given
	 * transaction id. If dimissMS is positive, the notification is removed
	 * after that many milliseconds.
	 */
	public static void showStatusBarNotification(final String ticker, final String title,
			final String message, final String tranID, final long dimissMS, final Context context) {

		Resources res = context.getResources();

		// API 8 and below gets the pre-colored icon. Later versions get the white icon, which is
		// recolored below when needed.
		int smallIcon = (Build.VERSION.SDK_INT < 9?
				R.drawable.status_bar_icon_color:
					R.drawable.status_bar_icon);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// tranID must be a decimal integer, or NumberFormatException is thrown before anything is
		// posted. The same number is the notification id, and removeNotification cancels by it.
		int tranIDAsInt = Integer.parseInt(tranID);
		Intent notificationIntent = new Intent(context, EulaActivity.class);
		notificationIntent.putExtra("notificationTranID", tranID);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is offset by 7 so this PendingIntent stays distinct from others made
		// with nearby ids.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 
				tranIDAsInt + 7, notificationIntent, 0);

		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context)
				.setTicker(ticker)
				.setWhen(0)
				.setSmallIcon(smallIcon)
				.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

		Notification notification = null;

		// Recoloring is only attempted on API 9 and up, and only when the metro boolean resource
		// is false.
		if(Build.VERSION.SDK_INT > 8
				&& !res.getBoolean(R.bool.metro)) {
			BitmapDrawable b = getColoredIcon(context, smallIcon, true);
			if(b != null) {
				notification = builder.build();
				// Only API 9 and 10 patch the built content view. Through reflection on the
				// platform's internal icon id, the icon image is swapped for the recolored bitmap.
				// Any failure is logged and the unmodified notification is kept.
				if(Build.VERSION.SDK_INT < 11) {
					try {
						Class<?> internalId = Class.forName("com.android.internal.R$id");
						Field icon = internalId.getDeclaredField("icon");
						icon.setAccessible(true);
						int iconInt = (Integer) icon.get(null);
						notification.contentView.setImageViewBitmap(iconInt, b.getBitmap());
					} catch(Exception e) {
						LogUtil.e("NotificationUtil#showStatusBarNotification",
								"Error modifying notification icon. Defaulting.", context);
						e.printStackTrace();
					}
				}
			}
		}

		// Covers API 8 and below, the metro case, and a null recolored icon.
		if(notification == null) {
			notification = builder.build();
		}

		// Overwrites every flag the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(tranIDAsInt, notification);

		// A one-shot Timer cancels the notification after dimissMS milliseconds. For example, 5000
		// removes it five seconds after posting. Zero or a negative value keeps it until the user
		// acts.
		if(dimissMS > 0) {
			new Thread(
					new Runnable() {
						public void run() {
							new Timer(tranID+" notifiaction dimiss").schedule(new TimerTask() {
								public void run() {
									removeNotification(tranID, context);
								}
							}, dimissMS);
						}
					}).start();
		}
	}
	
	/**
	 * Returns the number of blockingHistory rows plus one. It returns -1 when there are no result
	 * rows or an exception is thrown, and also when the total column is missing, since -2 + 1 =
	 * -1. For example, 4 stored rows give 5. v9ContentView shows nothing for -1.
	 */
	public static int getTotalCount(Context context) {

		int iResult = -1;
		
		try{
			
			String getNameQuery = "SELECT Count(1) AS total FROM blockingHistory;";
			
			JSONObject jsonObj = 
					((EldeVexApplication) context.getApplicationContext())
							.getDatabaseHelper()
							.execSQLWithResult(getNameQuery, context);

			JSONArray resultsArray = jsonObj.getJSONArray("results");
			if(resultsArray!=null && resultsArray.length() != 0) {
				JSONObject result = resultsArray.getJSONObject(0);					
				iResult = result.optInt("total", -2) + 1;
			}
		}catch (Exception e) {
			LogUtil.e("NotificationUtil#getTotalCount", "Exception getting block count from database: " + e.getMessage(), context);
		}
		return iResult;
	}

	/**
	 * Copies the resource into a mutable ARGB_8888 bitmap, then draws it onto itself through a
	 * MULTIPLY filter. Each channel is multiplied by newColor's, so white pixels take newColor
	 * exactly, black stays black, and transparent areas stay transparent.
	 */
	public static BitmapDrawable recolorIcon(Context context, int smallIcon, int newColor) {
		Resources res = context.getResources();
		Bitmap start = BitmapFactory.decodeResource(res, smallIcon);
		Bitmap mutable = start.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mutable);
		Paint p = new Paint();
		p.setColor(newColor);
		p.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.MULTIPLY));
		c.drawBitmap(mutable, 0, 0, p);
		return new BitmapDrawable(res, mutable);
	}

	/**
	 * The cache is keyed only by the title flag, not by smallIcon. After the first call, every
	 * later call with the same flag returns the icon built from the first smallIcon.
	 */
	public static BitmapDrawable getColoredIcon(Context context, int smallIcon, boolean title) {
		if((title && NotificationUtil.recoloredIcon == null) || (!title && NotificationUtil.recoloredIconAlternate == null)) {
			int[] attrs = new int[] {android.R.attr.textColor};
			TypedArray array = context.obtainStyledAttributes(title?
					android.R.style.TextAppearance_StatusBar_EventContent_Title:
						android.R.style.TextAppearance_StatusBar_EventContent,
						attrs);
			// Falls back to opaque green if the status bar style has no textColor.
			int color = array.getColor(0, 0xFF00FF00);
			array.recycle();

			BitmapDrawable b = NotificationUtil.recolorIcon(context, smallIcon, color);
			if(title) {
				NotificationUtil.recoloredIcon = b;
			} else {
				NotificationUtil.recoloredIconAlternate = b;
			}
		}
		return title ? NotificationUtil.recoloredIcon : NotificationUtil.recoloredIconAlternate;
	}


	/**
	 * tranID must parse as an int; it matches the id used when posting.
	 */
	public static void removeNotification(final String tranID, final Context context) {

		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(Integer.parseInt(tranID));

	}

	public static RemoteViews defaultContentView(Context context, int smallIcon,
			Bitmap b, Spanned title, Spanned message) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

		if(b == null) {
			contentView.setImageViewResource(R.id.notification_image, smallIcon);
		} else {
			contentView.setImageViewBitmap(R.id.notification_image, b);
		}
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.message, message);

		return contentView;
	}

	/**
	 * Type 0 gives the counts view of blocked calls and texts; any other type gives the
	 * single-number scam view. API 8 and below use the v8 variants. On API 9 and 10 the counts
	 * view uses recolored icons; on API 11 and up the icon resource is used as is.
	 */
	public static RemoteViews getContentView(Context context, int whiteIcon, int colorfulIcon, String number, int type) {
		int sdk = Build.VERSION.SDK_INT;
		RemoteViews result = null;
		
		if(sdk < 9) {
			//v8 and below
			result = (type == 0?
					v8ContentView(context, colorfulIcon):
						v8ScamContentView(context, whiteIcon, number, type));
		} else {
			//v9+
			result = (type == 0?
					v9ContentView(context, whiteIcon, sdk <= 10): //recolor icons on v9 or v10
						v9ScamContentView(context, whiteIcon, number, type));
		}

		return result;
	}

	private static String getTitleStringFromType(int type, Context context) {
		// Checks bits in order 0, 6, 7, so 0xC0 yields the tm text. When none are set, it falls
		// back to the sc text.
		return ((type & SC_BIT) != 0 ?
				context.getString(R.string.scam_notification_sc_text) :
				((type & TM_BIT) != 0 ?
						context.getString(R.string.scam_notification_tm_text) :
						((type & DC_BIT) != 0 ?
								context.getString(R.string.scam_notification_dc_text) :
								context.getString(R.string.scam_notification_sc_text))));
	}

	public static RemoteViews v9ScamContentView(Context context, int smallIcon, String number, int type) {
		Spanned title = Html.fromHtml("<b>" + NotificationUtil.getTitleStringFromType(type, context) + "</b>");
		// Formats the number for display. The scam layout is then forced to white text by
		// recolorScam.
		Spanned message = SpannedString.valueOf(PhoneNumberUtils.formatNumber(number));
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.scam_block_notification_layout);

		contentView.setImageViewResource(R.id.notification_icon_title, smallIcon);
		contentView.setTextViewText(R.id.calls, title);
		contentView.setTextViewText(R.id.messages, message);
		contentView.setLong(R.id.time, "setTime", System.currentTimeMillis());

		return recolorScam(contentView);
	}

	public static RemoteViews v9ContentView(Context context, int smallIcon, boolean recolor) {
		Spanned title = Html.fromHtml(
				context.getResources().getString(R.string.block_notification_call_text));
		Spanned message = Html.fromHtml(
				context.getResources().getString(R.string.block_notification_sms_text));
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.block_notification_layout);

		if(recolor) {
			contentView.setImageViewBitmap(R.id.notification_icon_title,
					getColoredIcon(context, smallIcon, true).getBitmap());
			contentView.setImageViewBitmap(R.id.notification_icon_small,
					getColoredIcon(context, smallIcon, false).getBitmap());
		} else {
			contentView.setImageViewResource(R.id.notification_icon_title, smallIcon);
			contentView.setImageViewResource(R.id.notification_icon_small, smallIcon);
		}
		// Uses the static counters at the moment of the call. showBlockNotification increments
		// them first, so the current event is included.
		Spanned textCount = Html.fromHtml("<b>"+blockedTexts+"</b>");
		Spanned callCount = Html.fromHtml("<b>"+blockedCalls+"</b>");
		contentView.setTextViewText(R.id.calls, title);
		contentView.setTextViewText(R.id.messages, message);
		contentView.setTextViewText(R.id.calls_count, callCount);
		contentView.setTextViewText(R.id.messages_count, textCount);

		// Queries the database on every rebuild of the view.
		int total = getTotalCount(context);
		contentView.setTextViewText(R.id.info, 
				total == -1 ? "": String.valueOf(total));

		contentView.setLong(R.id.time, "setTime", System.currentTimeMillis());
		return contentView;
	}

	public static RemoteViews v8ScamContentView(Context context, int smallIcon, String number, int type) {
		// The scam view is the same on every version.
		return v9ScamContentView(context, smallIcon, number, type);
	}

	public static RemoteViews v8ContentView(Context context, int smallIcon) {
		// Runs first so that both color fields are non-null before they are unboxed into
		// recolorV8's int parameters.
		extractColors(context);
		return recolorV8(v9ContentView(context, smallIcon, false),
				notification_title_color,
				notification_text_color);
	}

	private static RemoteViews recolorV8(RemoteViews contentView, int titleColor, int textColor) {
		// Count numbers take the title color; labels, time and info take the body color.
		contentView.setTextColor(R.id.calls_count, titleColor);
		contentView.setTextColor(R.id.messages_count, titleColor);
		contentView.setTextColor(R.id.calls, textColor);
		contentView.setTextColor(R.id.messages, textColor);
		contentView.setTextColor(R.id.time, textColor);
		contentView.setTextColor(R.id.info, textColor);
		return contentView;
	}

	private static RemoteViews recolorScam(RemoteViews contentView) {
		int textColor = 0xFFFFFFFF;

		contentView.setTextColor(R.id.calls, textColor);
		contentView.setTextColor(R.id.messages, textColor);
		contentView.setTextColor(R.id.time, textColor);
		return contentView;
	}

	/**
	 * contactNameAndId[3] is the contact id. A missed-call notification is shown only for numbers
	 * with no contact. The caller ID properties are then fetched asynchronously through the
	 * overlay's JavaScript bridge, and the callback unregisters itself after one use; with no
	 * overlay running, the notification is shown with the number alone.
	 */
	public static void showMissedCallNotification(final Context context, final String originalNumber) {
		// The result must have at least four entries, or indexing fails. Numbers that match a
		// contact get no missed-call notification at all.
		String[] contactNameAndId = ContactUtil.getContactNameAndIdByNumber(
				context.getContentResolver(), originalNumber);

		String contactId = contactNameAndId[3];

		if(Text.isNullOrWhiteSpace(contactId)) {
			// Without a live overlay, the caller ID lookup is skipped and only the original number
			// is shown.
			if(!CallerIdService.isShowing() || CallerIdService.getOverlayView() == null) {
				showMissedCallNotification(context, originalNumber, "", "");
				return;
			}
			CallbackObject callbackObject = new CallbackObject() { 
				public void callback(String... properties) {
					// properties[0] is the incoming number and properties[1] the name, in the
					// order fetchCIDProperties requests them.
					showMissedCallNotification(context, originalNumber, properties[0], properties[1]);
					unregisterSelf();
				}
			}; 
			fetchCIDProperties(callbackObject);
		}
	}
	
	public static void showMissedCallNotification(final Context context,
			final String oNumber, final String number, final String name) {
		
		Intent notificationIntent =
			new Intent("com.eldevex.android.notificationMissedCall");
		notificationIntent.putExtra("notificationTranID", "missed");
		// The caller ID number wins when present; otherwise the original number is passed on.
		notificationIntent.putExtra("notificationMissedCallNumber",
				Text.isNull(number)? oNumber: number);

		// Sent as a broadcast rather than an activity launch. FLAG_CANCEL_CURRENT replaces the
		// previous intent, so the extras always hold the latest number.
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				context, blockNotifId + 7, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		int smallIcon = R.drawable.status_bar_icon;
		int notEnabledIcon = R.drawable.status_bar_icon_color;

		String tickerText = context.getResources().getString(R.string.miss_call_notification_ticker);

		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context);
			builder.setAutoCancel(true)
				.setTicker(tickerText)
	            .setSmallIcon(Build.VERSION.SDK_INT >= 9? smallIcon: notEnabledIcon)
	            .setContentIntent(contentIntent)
	            .setWhen(0);
		
		Notification notification = builder.build();

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews rvs = getMCContentView(context, smallIcon, oNumber, number, name);
		// A null view means an unlicensed user and an unknown caller, so nothing is posted.
		if(rvs != null) {
			notification.contentView = rvs;

			notificationManager.notify(NotificationUtil.missedNotifId, notification);	
		}
	}
	
	public static void fetchCIDProperties(final CallbackObject callbackObject) {
		// Requires CallerIdService to have an overlay view; showMissedCallNotification checks this
		// before calling. The result comes back through callbackObject's id.
		CallerIdService.getOverlayView().getJavaScriptInterface()
				.getJSProperties(callbackObject.getId(), PROPERTY_INCOMING_NUMBER, PROPERTY_INCOMING_NAME);
	}

	public static RemoteViews getMCContentView(Context context, int smallIcon, String origNumber, String cidNumber, String cidName) {
		Resources r = context.getResources();
		Spanned title = Html.fromHtml("<b>PrivacyStar</b>");
		Spanned message;
		int color, tColor;
		RemoteViews rv;

		// Worked example: type 0x86 has no scam bit, so usableType is 0x80 >> 6 = 2 and group is
		// min(0x06 >> 1, 2) = 2, giving text 2 on red. Type 0xC0 gives usableType 3, the same text
		// as a scam. Type 0x02 gives usableType 0 and group 1: safe text on yellow.
		int type = ((EldeVexApplication) context.getApplicationContext())
				.getDatabaseHelper().getCallerType(origNumber, context);

		int usableType;
		int group;

		// A scam flag overrides everything else and maps to message index 3 and the red group.
		// Otherwise bits 6 and 7 select the message, with 0x80 giving 2, and bits 1 and 2 select
		// the color. If both bits 1 and 2 are set, the red group is used.
		if((type & SC_BIT) == SC_BIT) {
			//a scam always over rules
			usableType = 3;
			group = 2;
		} else {
			//not scam - mask tm and dc
			usableType = (type & 0x000000C0) >> 6;
			group = Math.min((type & 0x00000006) >> 1, 2);
		}

		// Type bits 6 and 7 both clear mean a safe caller, which is shown with the "from" wording
		// instead of a dash.
		boolean safeCaller = usableType == 0;

		String messageTmp = r.getString(MISS_CALL_NOTIFICATION_TEXTS[usableType]);

		if(PreferenceServiceUtil.isLicenseActive(context)) {

			// A missing or expired caller ID name is replaced by the formatted caller ID number,
			// or by the original number when that is missing too.
			if(Text.isNull(cidName) || Text.equals(cidName, "Caller ID Expired")) {
				cidName = Text.isNull(cidNumber)?
						PhoneNumberUtils.formatNumber(origNumber):
							PhoneNumberUtils.formatNumber(cidNumber);
			}
			message = SpannedString.valueOf(
					messageTmp
					+ (safeCaller? r.getString(R.string.miss_call_notification_text_from) : " - ")
					+ cidName);
		} else {
			//if type is unknown and no license show nothing
			if(type == 0) {
				return null;
			}
			message = SpannedString.valueOf(messageTmp);
		}

		color = BACKGROUND_COLORS[group];
		tColor = TEXT_COLORS[group];

		rv = new RemoteViews(context.getPackageName(), R.layout.missed_call_notification_layout);
		rv.setImageViewResource(R.id.notification_icon_title, smallIcon);
		rv.setTextViewText(R.id.calls, title);
		rv.setTextColor(R.id.calls, tColor);
		rv.setTextViewText(R.id.messages, message);
		rv.setTextColor(R.id.messages, tColor);
		rv.setLong(R.id.time2, "setTime", System.currentTimeMillis());
		rv.setTextColor(R.id.time2, tColor);
		rv.setInt(R.id.notification_layout_id, "setBackgroundColor", color);
		// Only the yellow group has non-white text. Its icon is recolored to black to stay
		// readable on yellow.
		if(tColor != Color.WHITE) {
			rv.setImageViewBitmap(R.id.notification_icon_title,
					recolorIcon(context, smallIcon, tColor).getBitmap());
		}

		return rv;
	}

	public static void showBlockNotification(Context context, boolean call) {
		showBlockNotification(context, call, "");
	}

	public static void showBlockNotification(Context context, boolean call, String number) {
		showBlockNotification(context, call, number, -1);
	}
	
	/**
	 * Checks the block list first and falls back to the general caller type only when that returns
	 * 0. It also returns 0 for a blank number or any exception.
	 */
	private static int getCallerType(String number, Context context) {
		int iResult = 0;
		
		if(!Text.isNullOrWhiteSpace(number)) {
			try {
				PrivacyDatabaseHelper pdbh =
						((EldeVexApplication)
								context.getApplicationContext()).getDatabaseHelper();
				iResult = pdbh.getCallerTypeBlockList(number, context);
				
				if( iResult == 0) {
					iResult = pdbh.getCallerType(number, context);
				}
			} catch (Exception e) {
				LogUtil.e("NotificationUtil#getCallerType", "Exception getting caller type: " + e.getMessage(), context);
				e.printStackTrace();
			}
		}
		
		
		return iResult;
	}

	public static void showBlockNotification(Context context, boolean call, String number, int typeOverride) {

		int type;
		
		// Any override of 0 or more skips the database lookup; -1 means look it up.
		if(typeOverride >= 0) {
			type = typeOverride;
		} else {
			type = getCallerType(number, context);
		}
		
		if(call) {
			NotificationUtil.blockedCalls ++;
		} else {
			NotificationUtil.blockedTexts ++;
		}

		Intent notificationIntent =
			new Intent(context, EulaActivity.class);
		notificationIntent.putExtra("notificationTranID", "route://#/BlockingHistory");
		notificationIntent.putExtra("notificationUsesRoute", true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request codes +7 and +8 keep the content and delete PendingIntents from replacing
		// each other.
		PendingIntent contentIntent =
			PendingIntent.getActivity(context, blockNotifId + 7, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Broadcast when the user swipes the notification away; it carries the block id as its
		// transaction id.
		Intent notificationDelIntent = new Intent("com.eldevex.android.notificationDeletedIntent");

		notificationDelIntent.putExtra("notificationTranID", String.valueOf(blockNotifId));
		PendingIntent deleteIntent =
				PendingIntent.getBroadcast(context, blockNotifId + 8, notificationDelIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		int smallIcon = R.drawable.status_bar_icon;
		int notEnabledIcon = R.drawable.status_bar_icon_color;

		String tickerText = call ?
				context.getResources().getString(R.string.block_notification_call_ticker) :
					context.getResources().getString(R.string.block_notification_sms_ticker);

		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context);
			builder.setAutoCancel(true)
				.setTicker(tickerText)
	            .setSmallIcon(Build.VERSION.SDK_INT >= 9? smallIcon: notEnabledIcon)
	            .setContentIntent(contentIntent)
	            .setDeleteIntent(deleteIntent)
	            .setWhen(0);
		
		Notification notification = builder.build();

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notification.contentView =
				NotificationUtil.getContentView(context,
						smallIcon, notEnabledIcon,
						number, type);

		notificationManager.notify(NotificationUtil.blockNotifId, notification);
	}

	/**
	 * Only resets the counters; the notification already shown keeps its old numbers until
	 * rebuilt.
	 */
	public static void clearCounts() {
		NotificationUtil.blockedCalls = 0;
		NotificationUtil.blockedTexts = 0;
	}

	public static void hideBlockNotification(Context context) {
		NotificationUtil.clearCounts();
		// Counts reset first, so the next block notification starts again from 1.
		removeNotification(String.valueOf(blockNotifId), context);
	}
	
	public static void hideMissedCallNotification(Context context) {
		removeNotification(String.valueOf(missedNotifId), context);
	}
	
	/**
	 * Depth-first walk that records the colors of the TextViews holding the marker strings. The
	 * result reflects the static fields, so colors found on earlier calls also count.
	 */
	private static boolean recurseGroup(ViewGroup gp, Context context) {
		final int count = gp.getChildCount();
		for(int i = 0; i < count; i++) {
			if(gp.getChildAt(i) instanceof TextView) {
				TextView text = (TextView) gp.getChildAt(i);
				String szText = text.getText().toString();
				if(COLOR_SEARCH_RECURSE_TIP_A.equals(szText)) {
					notification_title_color = text.getTextColors().getDefaultColor();
				}
				if(COLOR_SEARCH_RECURSE_TIP_B.equals(szText)) {
					notification_text_color = text.getTextColors().getDefaultColor();
				}
			} else if(gp.getChildAt(i) instanceof ViewGroup) {
				recurseGroup((ViewGroup) gp.getChildAt(i), context);
			}
		}
		return notification_text_color != null && notification_title_color != null;
	}

	/**
	 * Colors are extracted only once. If extraction fails, both colors default to black. If the
	 * markers are not found, the missing colors default to black.
	 */
	private static void extractColors(Context context) {
		// Guards only on the text color. The title color is filled in the same pass, or set to
		// black whenever the text color is.
		if(NotificationUtil.notification_text_color == null) {
			try {
				Notification ntf = new Notification();
				// Inflates the platform's legacy notification layout with marker strings, so the
				// TextViews that show them reveal the default title and body colors.
				ntf.setLatestEventInfo(context, COLOR_SEARCH_RECURSE_TIP_A, COLOR_SEARCH_RECURSE_TIP_B, null);
				LinearLayout group = new LinearLayout(context);
				ViewGroup event = (ViewGroup) ntf.contentView.apply(context, group);
				if(!recurseGroup(event, context)) {
					if(NotificationUtil.notification_text_color == null) {
						NotificationUtil.notification_text_color = Color.BLACK;
					}
					if(NotificationUtil.notification_title_color == null) {
						NotificationUtil.notification_title_color = Color.BLACK;
					}
				}
				group.removeAllViews();
			} catch(Exception e) {
				NotificationUtil.notification_text_color = Color.BLACK;
				NotificationUtil.notification_title_color = Color.BLACK;
			}
		}
	}
}
