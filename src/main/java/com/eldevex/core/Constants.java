/*
 * Holds string constants that name intent actions and the extra keys put on those intents, grouped
 * into page and event tracking, a second tracking set under the Flurry prefix, UI and notification
 * signals, and alarm values. The class has only static final fields, so every value is a
 * compile-time constant that is inlined wherever it is used. A sender and its receiver match only
 * when both use the same string, so changing a value here changes what both sides must agree on.
 */
package com.eldevex.core;

public class Constants 
{    
    // Intent names and extras
    public static final String SET_REFERRER_INTENT = "setReferrerIntent";
    public static final String SET_CUSTOM_VAR_INTENT = "setCustomVarIntent";
    public static final String FINISH_MAIN_INTNET = "finishMainActivity";
    public static final String TRACK_PAGE_VIEW_INTENT = "trackPageIntent";
    public static final String TRACK_DIMENSION_INTENT = "trackDimensionIntent";
    public static final String TRACK_EVENT_INTENT = "trackEventIntent";
    public static final String TRACK_TIMING_INTENT = "trackTimingIntent";
    /**
     * The constant's name and its value differ: the action string is "setGAPurchaseIntent", so any
     * code that matches on the raw text must use that value rather than the field name.
     */
    public static final String TRACK_PURCHASE_INTENT = "setGAPurchaseIntent";


    // Flurry extras
    public static final String FLURRY_USER_ID = "flurryUserID";
    public static final String FLURRY_EVENT_ID = "flurryEventID";
    public static final String FLURRY_EVENT_PARAMETERS = "flurryEventParameters";
    
    // Flurry Intents
    public static final String FLURRY_PAGE_VIEW_INTENT = "flurryPageviewIntent";
    public static final String FLURRY_EVENT_INTENT = "flurryEventIntent";
    public static final String FLURRY_SET_USER_INTENT = "flurrySetUserIntent";
    
    
    // Extras
    public static final String REFERRER_URL_EXTRA = "referrerURL";
    /**
     * These tracker extra keys are short generic words such as "label", "index" and "value", so
     * they can clash with other extras put on the same intent under those same keys.
     */
    public static final String TRACKER_LABEL_EXTRA = "label";
    public static final String TRACKER_SCOPE_EXTRA = "scope";
    public static final String TRACKER_INDEX_EXTRA = "index";
    public static final String TRACKER_VALUE_EXTRA = "value";
    public static final String TRACKER_PAGE_PATH_EXTRA = "pagePath";
    public static final String TRACKER_CAT_NAME_EXTRA = "categoryName";
    public static final String TRACKER_ACTION_NAME_EXTRA = "actionName";
    public static final String DIMENSION_INDEX_EXTRA = "dimensionIndexExtra";
    public static final String DIMENSION_VALUE_EXTRA = "dimensionValueExtra";
    public static final String TRACKER_TIMING_CATEGORY_EXTRA = "timingCategory";
    public static final String TRACKER_TIMING_NAME_EXTRA = "timingName";
    public static final String TRACKER_TIMING_LABEL_EXTRA = "timingLabel";
    public static final String TRACKER_TIMING_INTERVAL_EXTRA = "timingInterval";
    public static final String TRACKER_ORDER_AFFILITATION_EXTRA = "orderAffilitationExtra";
    public static final String TRACKER_PRODUCT_SKU_EXTRA = "productSKUExtra";
    public static final String TRACKER_PRODUCT_NAME_EXTRA = "productNameExtra";
    public static final String TRACKER_PRODUCT_CATEGORY_EXTRA = "productCategoryExtra";
    public static final String TRACKER_PURCHASE_ID_EXTRA = "purchaseIdExtra";
    public static final String TRACKER_PURCHASE_AMOUNT_EXTRA = "purchaseAmountExtra";


    public static final String FETCH_UI_INTNET = "fetchUI";
    public static final String FETCH_UI_EXTRA = "fetchUIUpdateExtra";
    
    public static final String MENU_ITEMS_INTENT = "menuItemsIntent";
    public static final String DISMISS_DIALOGS_INTENT = "dismissDialogsIntent";
    /**
     * Only these three notification actions carry the "com.eldevex.android." prefix in their
     * values; the other action strings in this class are bare names.
     */
    public static final String NOTIFICATION_DELETED_INTENT = "com.eldevex.android.notificationDeletedIntent";
    public static final String NOTIFICATION_PRESSED_INTENT = "com.eldevex.android.notificationPressedIntent";
    public static final String NOTIFICATION_MISSED_CALL = "com.eldevex.android.notificationMissedCall";
    public static final String NOTIFICATION_MISSED_CALL_NUMBER = "notificationMissedCallNumber";
    public static final String NOTIFICATION_USES_ROUTE = "notificationUsesRoute";
    public static final String NOTIFICATION_TRAN_ID = "notificationTranID";
    
    //Alarm Manager Values
    public static final String ALARM_START_DATE = "startDate";
    public static final String ALARM_FREQUENCY = "frequency";
    /**
     * The alarm values are stored under plain keys such as "tranId", so a value put under one of
     * these keys is found only when it is read back with the same constant.
     */
    public static final String ALARM_TRANID = "tranId";
}
