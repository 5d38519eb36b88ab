/*
 * Collects app-wide constants on top of the shared Settings base class. These are string keys for
 * preferences, intents and actions, complaint type codes, a notification id, RGB color triplets
 * for app sections and a few base sizes.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service.license;

public class Settings extends com.eldevex.common.service.Settings {
	
	public final static String GOOGLE_ANALYTICS_KEY = "UA-00000000-0";
	
  /**
   * A key's string value, not its constant name, is what matches data stored or passed under it.
   * Renaming a constant changes nothing at runtime, while changing its value changes the key.
   */
  public final static String BLOCK_NUMBER_KEY = "BLOCK_NUMBER";
  public final static String BLOCK_NAME_KEY = "BLOCK_NAME";
  public final static String MAIN_RESOURCE_SPINNER = "mainResourceSpinner";
  public final static String TEXT_RELOAD = "textReload";
  public final static String FROM_WIDGET_ACTION = "FROM_WIDGET_ACTION";
  public final static String LOOKUP_NUMBER = "lookup_number";
  public final static String SMS_SELECTED = "SMS_SELECTED";
  public final static String PERSON_NAME = "Person";
  public final static String BUSINESS_NAME = "Bus";
  public final static String BUSINESS_ISEARCH = "isearch";
  
  public final static String PRIVACY_LIST_NAME = "privacylist name";
  public final static String COMPLAINT_TYPE = "complaintTupe";
  public final static String PRIVACY_LIST_NAME_CHANGE = "name change";
  public final static String HIDE_UPDATE_KEY = "hide update";
  public final static String RESOURCE_SPINNER_TOGGLE = "resource_spinner_toggle";
  public final static String CLOSE_APP_INTENT = "close_app";
  public final static String CLEAR_TEXT = "clearText";
  
  public final static String PROGRESS_UPDATE = "ProgressUpdated";
  public final static String SUBSCRIPTION_LOADED = "Subscription Loaded";
  public final static String SEARCHES_LOADED = "Searches Loaded";
  public final static String ACTION_UPDATE_LIST_RELOAD = "UpdateListReload";
  public final static String PROGRESS_STRING_KEY = "Progress";
  public final static String TOTAL_BLOCKS = "TOTAL_BLOCKS";
  public final static String AGREEMENT_KEY = "Agreement";
  public final static String BACKGROUND_IMAGE_DOWNLOADED = "backgroundimageDownloaded";
  public final static String SHOULD_RESYNC_KEY = "shouldResync";
  public final static String COMPLAINT_BUSINESS_RELATION = "complaintBusinessRelation";
  public final static String PAYMENT = "PAYMENT";
  
  /**
   * A message for display, kept among the keys but not used as one.
   */
  public final static String SEARCH_FAILED = "No results found, please modify your search and try again.";
  public final static int RESYNC_RESULT_KEY = 15;
  
  public static final String SETTINGS_RECEIVED = "settings_received";
  public static final String SETTINGS_ACTION_VALUE = "action_value";
  
  public static final String COMPLAINT_AUTO = "complaint_Auto";
  
  /**
   * Complaint type codes; 1 and 2 are the only values defined here.
   */
  public static final int COMPLAINT_TELEMARTKETER = 1;
  public static final int COMPLAINT_DEBT = 2;
  
  
  // Notification Ids
  public static final int NOTIFICATION_ID = 27;
  
  /**
   * The color palatte for the whole app.
   * color[0] = red
   * color[1] = blue
   * color[2] = green
   */
  public final static int[] privacy_list_blue = new int[]{65, 104, 125};  
  /**
   * Every triplet has exactly three entries, each between 0 and 255.
   */
  public final static int[] activity_turquoise = new int[]{59, 142, 142};
  public final static int[] complaints_green = new int[]{85, 137, 62};
  public final static int[] lookup_number_yellow = new int[]{155,155,54};
  public final static int[] block_number_orange = new int[]{165, 106, 60};
  public final static int[] complaint_red = new int[]{139, 60, 73}; 
  public final static int[] tell_a_friend_purple = new int[]{100, 50, 102};
  public final static int[] settings_color = new int[]{61, 61, 109};
  
  /**
   * The order here differs from declaration order: index 0 is activity_turquoise and index 2 is
   * privacy_list_blue, so lookups by index follow this list. final fixes only the references, and
   * these arrays are the same objects as the single-color fields, so changing an element through
   * either path changes both.
   */
  public final static int[][] colorsList = new int[][] {activity_turquoise,complaints_green,privacy_list_blue, 
    lookup_number_yellow,block_number_orange,complaint_red,tell_a_friend_purple,settings_color};
  
  public final static String APPLICATION_CODE = "eldevex_android";
  public final static String DA_REDIRECT_NUMBER = "411";
  
  /**
   * ORIGINAL_TEXT_SIZE is a float and the two dimensions are ints, so each can be passed where a
   * float or an int is expected without a cast.
   */
  public static final float ORIGINAL_TEXT_SIZE = 12;
  public static final int ORIGINAL_WIDTH = 114;
  public static final int ORIGINAL_HEIGHT = 32;
	
}
