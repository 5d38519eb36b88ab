/*
 * Maps five numeric complaint ids to their display text through a table built once in the static
 * block. It also turns a complaint's transaction status code into a status label, and some of
 * those label texts come from Settings.
 */
package com.eldevex.common.service;

import com.eldevex.common.model.Complaint;
import com.eldevex.common.sdk.m.java.util.HashMap;
import com.eldevex.common.sdk.m.java.util.Map;

public class Complaints {
    public static final String COMPLAINT_ABANDONED_CALL = "Abandoned Call (no one on phone)";
    public static final String COMPLAINT_ABUSE = "Abusive or Harassing Caller";
    public static final String COMPLAINT_FRAUD = "Fraudulent or illegal materials";
    public static final String COMPLAINT_JUNK_FAX = "Junk Fax";
    public static final String COMPLAINT_PRERECORDED_MESSAGE = "Pre-recorded message";

    public static final String KEY_ABANDONED_CALL = "100";
    public static final String KEY_ABUSE = "103";
    public static final String KEY_FRAUD = "104";
    public static final String KEY_JUNK_FAX = "102";
    public static final String KEY_PRERECORDED_MESSAGE = "101";

    /**
     * VALUES and KEYS are parallel arrays: entry i of one pairs with entry i of the other, so both
     * must be reordered or extended together.
     */
    private static final String[] VALUES={COMPLAINT_ABANDONED_CALL, COMPLAINT_PRERECORDED_MESSAGE, COMPLAINT_JUNK_FAX,
       COMPLAINT_ABUSE , COMPLAINT_FRAUD};
    
    private static final String[] KEYS={KEY_ABANDONED_CALL, KEY_PRERECORDED_MESSAGE, KEY_JUNK_FAX,
       KEY_ABUSE , KEY_FRAUD};

    private static final Map COMPLAINTS;
    
    static {
        COMPLAINTS = new HashMap();
        for(int i=0;i<KEYS.length;i++){
        	COMPLAINTS.put(KEYS[i],VALUES[i]);
        }
    }

    public static String getComplaintText(String id) {
        // Unknown ids throw IllegalArgumentException instead of returning null.
        if (!COMPLAINTS.containsKey(id)) throw new IllegalArgumentException("Bad ID specified");
        return (String) COMPLAINTS.get(id);
    }
    
    /**
     * Returns the KEYS array itself, ordered 100, 101, 102, 103, 104.
     */
    public static String[] getComplaintKeys(){
    	return KEYS;
    }
       
    public static String getComplaintStatusText(Complaint complaint){
    	String statusText;	    	
    	if (complaint != null){
    		int complaintStatus = complaint.getTransactionStatus();
    		// Codes 0 to 3 map to Created, Pending, Failed and Submitted. Any other code, for
    		// example 7, gives Canceled, and so does a null complaint.
    		switch(complaintStatus){
    		case 0:
    			statusText = "Created";
    			break;
    		case 1:
    			statusText = Settings.TEXT_PENDING;
    			break;
    		case 2:
    			statusText = "Failed";
    			break;
    		case 3:
				statusText = Settings.TEXT_SUBMITTED;
    			break;	    			
    		default:
    			statusText = Settings.TEXT_CANCELED;
    		break;
    		}	
    	} else {
    		statusText = Settings.TEXT_CANCELED;
    	}
    	return statusText;
    }
}
