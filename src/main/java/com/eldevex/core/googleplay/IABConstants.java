/*
 * Holds the names and codes that the billing classes share. The two enums turn the store's integer
 * codes into constants by position through their int valueOf overloads, and map codes they do not
 * know to a fallback.
 */
package com.eldevex.core.googleplay;

/**
 * Names and codes of in-app billing: the local broadcast that carries billing work between the
 * page and the main activity, its actions, and the store's response codes and purchase states.
 */
public final class IABConstants {

    /** The local broadcast; extra "iab_intent_action" holds one of the ACTION_* values. */
    public static final String ACTION = "com.eldevex.core.googleplay.IAB";
    /**
     * IABV2Service.purchaseChanged sends ACTION_CHANGE together with purchase_json and signature
     * extras.
     */
    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_CHECK = "check";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_CHANGE = "change";
    public static final String ACTION_ERROR = "error";

    /** The store's billing service and the keys of its answers. */
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";
    /**
     * These are the Bundle and Intent keys of the billing service's answers; the _LIST keys hold
     * parallel lists, with the signature at the same index as its purchase.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /**
     * The store's codes in their wire order, so that a code's position is its number, then the
     * local ones.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR,
        RESULT_ITEM_ALREADY_OWNED,
        RESULT_ITEM_NOT_OWNED,
        /**
         * These three come after the store's codes, so valueOf(int) never returns them; they can
         * only be used by name.
         */
        BILLING_NOT_SUPPORTED,
        SUBSCRIPTIONS_NOT_SUPPORTED,
        SERVICE_DISCONNECTED;

        /**
         * The constant of a store's code; a code the store does not have is RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            // Only positions 0 to 8 are store codes. For example, 7 gives
            // RESULT_ITEM_ALREADY_OWNED, while 9 (which is BILLING_NOT_SUPPORTED by position) and
            // -1 both give RESULT_ERROR.
            return index < 0 || index > RESULT_ITEM_NOT_OWNED.ordinal() ? RESULT_ERROR : values()[index];
        }
    }

    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * 0 gives PURCHASED, 1 CANCELED and 2 REFUNDED; any other value, such as 5, counts as
         * CANCELED.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            return index < 0 || index >= values.length ? CANCELED : values[index];
        }
    }

    private IABConstants() {
    }
}
