/*
 * Builds the JSON request bodies for status inquiry transactions, overriding the common
 * JSONManager. A private helper assembles the fields every inquiry shares: an API version chosen
 * from a string resource, the device id and the request id. The public methods turn that object
 * into text through JSONObjectEscaper, and the paged variant adds a page number first.
 */
package com.eldevex.core.service.json;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager extends com.eldevex.common.service.json.JSONManager {
	
	private JSONObject getStatusInquiryTransactionJsonObject(String requestId, Context context) {

		JSONObject statusInquiryObj = new JSONObject();
		
		try{
			
	        // The resource is compared as text, so any value other than exactly "true" selects the
	        // plain "2.1.3" version.
	        if(Text.equals(context.getString(R.string.international), "true")){
	        	statusInquiryObj.put("apiVersion", "psi2.1.3");        	
	        }else{
	        	statusInquiryObj.put("apiVersion", "2.1.3");
	        }
			// The device id is read with the application context, not the context passed in.
			statusInquiryObj.put("devicePin", MobileDevice.instance().getDeviceId(EldeVexApplication.getContext()));
			statusInquiryObj.put("requestId", requestId);
		}catch(JSONException e){
			LogUtil.e("JSONManager#getStatusInquiryTransactionJsonObject", "Error creating status inquiry json", context);
			e.printStackTrace();
		}

		// If a put fails, the partly filled object is still returned, so callers never receive
		// null.
		return statusInquiryObj;
	}
	
	@Override
	public String getStatusInquiryTransactionXmlString(String requestId, Context context){
		
		return JSONObjectEscaper.jsonObjectToString(getStatusInquiryTransactionJsonObject(requestId, context));
	}

	public String getCidDataStatusInquiryTransactionXmlString(String requestId, int page, Context context) {
		
		JSONObject json = null;
		
		try{
			
			// Pages below 1 fall back to 1, so page 0 or -3 sends 1, while page 4 sends 4.
			int usePage = 1;
			
			if (page >= 1)
			{
				usePage = page;
			}
			
			json = getStatusInquiryTransactionJsonObject(requestId, context);

			json.put("page", usePage); 
			
			return JSONObjectEscaper.jsonObjectToString(json);
		}catch(JSONException e){
			LogUtil.e("JSONManager#getCidDataStatusInquiryTransactionXmlString", "Error creating status inquiry json", context);
			e.printStackTrace();
		}

		// This runs only when adding the page fails, and it returns an empty object's text rather
		// than the partial one.
		return JSONObjectEscaper.jsonObjectToString(new JSONObject());
		
	}
}
