package com.eldevex.common.service.json;

import android.text.TextUtils;

import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for parsing the response
 * from the EldeVex Service.  It takes the result
 * and populates a TransactionResponse object with the data
 * from the response.
 */
public class ResponseParser
{   
    /**
     * This method takes an input stream and tries to parse it's contents as a response
     * from the EldeVex Service.
     * @param is
     * @param transAck
     * @throws Throwable 
     */
    public void parseResponse(InputStream is, TransactionResponse transAck, BlockInfo blockInfo, LookupInfo lookupInfo, String resyncType) throws Throwable
    {
        // The whole stream is read into one string before parsing.
        String jsonString = IOUtility.getInputStreamAsString(is);
        
        try
        {
            this.parseResponse(transAck,jsonString, blockInfo, lookupInfo,null,resyncType);
        }
        catch( Throwable t )
        {
            // The failure is logged without the response body, then the
            // original throwable is rethrown unchanged to the caller.
            LogUtil.e("ResponseParser#parseResponse","Error while parsing JSON.",ProvisionedPaymentApplication.getContext());
            throw t;
        }
    }

    /**
     * This method takes in a json string and a transaction response object
     * It parses the contents of the json string onto the transaction response object
     * @param transAk
     * @param inputstreamAsString
     */
    public JSONObject parseResponse(TransactionResponse transAk, String inputstreamAsString, 
    		BlockInfo blockInfo, LookupInfo lookupInfo, Vector searchResults, String resyncType) throws JSONException {
        // Throws JSONException when the text is not a JSON object, which includes an empty
        // response; nothing is written to transAk in that case.
        JSONObject jsonResp = new JSONObject(inputstreamAsString);
        JSONObject result = new JSONObject();

        //Now set the properties in the out
        String reqId = jsonResp.optString("requestId");
        String apiVersion = jsonResp.optString("apiVersion");
        String waitInterval = jsonResp.optString("waitInterval");
        String errorCode = jsonResp.optString("errorCode");
        String errorDescription = jsonResp.optString("errorDescription");
        // optString returns an empty string for a missing key, so every field below is a string
        // even when the service sends a number.
        String jsonTranStatusTag = jsonResp.optString("transactionStatus");
        
        int transactionStatusTag;
        
        // A missing or empty status becomes 0. Any other non-numeric text throws
        // NumberFormatException here, before any setter on transAk has run.
        if(Text.isNull(jsonTranStatusTag)) {
        	transactionStatusTag = 0;
        } else {
        	transactionStatusTag = Integer.parseInt(jsonTranStatusTag);
        }
        
        if( Text.isNull(reqId) )
        {
        	reqId = "";
        }
        
        transAk.setRequestId(reqId);
        
        // The result object mirrors only some fields: the API version and wait interval are set on
        // transAk but never copied into it.
        result.put("requestId", reqId);

        if( Text.isNull(apiVersion) )
        {
            apiVersion = "";
        }
        
        transAk.setApiVersion(apiVersion);
        
        transAk.setTransactionStatus(transactionStatusTag);
        result.put("transactionStatus", transactionStatusTag);

        if( Text.isNull(errorCode) )
        {
            errorCode = "";
        }
        
        transAk.setErrorCode(errorCode);
        result.put("errorCode", errorCode);
        
        if( Text.isNull(errorDescription) )
        {
        	errorDescription = "";
        }
        
        transAk.setErrorMessage(errorDescription);
        // The error description is stored under "exceptionText", not under its response key.
        result.put("exceptionText", errorDescription);

        if( Text.isNull(waitInterval) )
        {
        	waitInterval = "";
        }
        
        transAk.setWaitInterval(waitInterval);
        
        // Get the returned JSONObject and add it to the result
        JSONObject resultObject = jsonResp.optJSONObject("resultObject");
        // HTML encode the response values in place
        htmlEncodeJson(resultObject);
        
        // When the response has no resultObject, "resultData" is left out of the result rather
        // than set to null.
        if (resultObject != null) {
        	result.put("resultData", resultObject);
        }
        
        return result;
    }
    
    
    /**
     * HTML encodes every String value in the given JSONObject or JSONArray, in place,
     * descending into nested objects and arrays. Keys ending in "__type" are left
     * untouched, including anything nested below them.
     */
    @SuppressWarnings("unchecked")
	private void htmlEncodeJson(Object obj) {
        // A null input is ignored, so callers can pass an optional value straight through.
        if( obj == null )
        {
            return;
        }
        try {
        	// If current object is a JSONObject
            if (obj instanceof JSONObject) {
            	JSONObject currentObject = (JSONObject)obj;
            	
            	// Iterate over the keys
                Iterator<String> keys = currentObject.keys();
                while( keys.hasNext() )
                {
                    String nextKey = keys.next();
                    Object nextObj = currentObject.get(nextKey);
                    // Text.endsWithIgnoreCase is called with the suffix first. A matching key is
                    // skipped whole, so nothing nested below it is encoded.
                    if( Text.endsWithIgnoreCase("__type",nextKey))
                    {
                        //Skip these guys including any nested keys
                        continue;
                    }
                    if( nextObj instanceof String )
                    {
                        //Encode html and update the object
                        String currentValue = (String)nextObj;                        
                        // Only the value of a key that already exists is replaced, so the key set
                        // does not change during iteration.
                        currentObject.put(nextKey, TextUtils.htmlEncode(currentValue));
                    }
                    else
                    {
                        //Keep drilling
                        htmlEncodeJson(nextObj);
                    }
                }
            } else if (obj instanceof JSONArray) {
                JSONArray currentArray = (JSONArray)obj;
                // Array items are replaced by index, so the length stays the same while looping.
                for( int i = 0; i < currentArray.length(); i++ )
                {
                    Object currentItem = currentArray.get(i);
                    if( currentItem instanceof String )
                    {
                        currentArray.put( i, TextUtils.htmlEncode((String)currentItem) );
                    }
                    else
                    {
                        //Keep drilling
                        htmlEncodeJson(currentItem);
                    }
                }
            }
        }
        catch (JSONException ex) {
        	// An encoding error is logged and swallowed. Values already visited stay encoded and
        	// the rest stay raw, so the result can be partly encoded.
        	LogUtil.e("ResponseParser#htmlEncodeJson","Error HTML encoding JSON response",ProvisionedPaymentApplication.getContext());
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Same as the stream overload above, but it also returns the summary JSONObject built by
     * parseResponse.
     */
    public JSONObject parsePaymentResponse(InputStream is, TransactionResponse transAck, 
    		BlockInfo blockInfo, LookupInfo lookupInfo, Vector searchResults, String resyncType) throws Throwable
    {
    	JSONObject result = null;
        String jsonString = IOUtility.getInputStreamAsString(is);
        
        try
        {
        	result = this.parseResponse(transAck,jsonString, blockInfo, lookupInfo, searchResults,resyncType);
        }
        catch( Throwable t )
        {
            LogUtil.e("ResponseParser#parsePaymentResponse","Error while parsing JSON",ProvisionedPaymentApplication.getContext());
            throw t;
        }
        
        return result;
    }
    
    
    public JSONObject parseStatusInquiryResponse(InputStream is, TransactionResponse transAck, 
    		BlockInfo blockInfo, LookupInfo lookupInfo, Vector searchResults, String resyncType) throws Throwable
    {
    	// A status inquiry response is parsed exactly like a payment response.
    	return parsePaymentResponse(is, transAck, blockInfo, lookupInfo, searchResults, resyncType);
    }
}
