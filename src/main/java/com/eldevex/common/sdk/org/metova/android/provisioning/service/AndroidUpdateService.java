/*
 * Sends an XML body by POST to a domain plus a URI, with the device id attached, and returns the
 * raw response. A single timeout governs both connecting and reading.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.android.util.net.HttpPost;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AndroidUpdateService {
  
  
  public HttpResponse makeUpdateRequest(String domainURL, String uRI, String sendData, int timeOut, Context context) {
    // Domain and URI are joined with no separator added, so one of them must supply the slash.
    HttpPost httpPost = new HttpPost(domainURL + uRI,"text/xml", sendData);
    
    // The device id is stored under "deviceExternalId" on the request's params object, separate
    // from the XML body.
    httpPost.getParams().setParameter("deviceExternalId", MobileDevice.instance().getDeviceId(context));
  
    HttpParams params = new BasicHttpParams();
    // Set the timeout in milliseconds until a connection is established.
    HttpConnectionParams.setConnectionTimeout(params, timeOut);
    // Set the default socket timeout (SO_TIMEOUT) 
    // in milliseconds which is the timeout for waiting for data.
    HttpConnectionParams.setSoTimeout(params, timeOut);
    HttpClient httpClient = new DefaultHttpClient(params);
    
    HttpResponse response = null;
    try {
      response = httpClient.execute(httpPost);
    } catch (Throwable t) {
      LogUtil.e("AndroidUpdateService#makeUpdateRequest", "Failed to send update request", context);
      // Any failure to execute returns null instead of throwing, so callers must null-check before
      // reading the response.
      return null;
    }

    LogUtil.d("AndroidUpdateService#makeUpdateRequest", "Update Response Code: "+ response.getStatusLine().getStatusCode(), context);
    return response;
  }
}
