/*
 * Fetches a license from the license server and keeps it only if it has not expired.
 * onPaymentAccepted calls updateLicense, which calls makeLicenseUpdateRequest to POST the
 * multipart request built by getLicenseUpdateRequest, with the device XML in a part named device.
 * A 200 reply body is parsed into a License; any other reply yields null. Each of these three
 * steps has two overloads: one takes its address from the running ProvisionedPaymentApplication
 * and DeviceInfo, the other takes domain, URI, device XML and timeout from the caller.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service.license;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.persistent.LicenseStore;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.android.util.DeviceInfo;
import com.eldevex.common.sdk.org.metova.mobile.license.LicenseParser;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Android implementation of the license service. It requests license updates from the
 * license server and stores valid licenses.
 */
public class AndroidLicenseService {
  
  
  /**
   * Network and parse errors propagate to the caller; the JSON object built here only collects
   * status details and is dropped afterwards.
   */
  public void onPaymentAccepted() throws ClientProtocolException, IOException, JSONException, XmlPullParserException {
    JSONObject jsonObject = new JSONObject();
    License license = updateLicense(jsonObject);
    
    // A missing or expired license leaves the stored one untouched; a valid one is stored after
    // the table is emptied.
    if(isLicenseValid(license)) {
      LicenseStore licenseStore = LicenseStore.instance();
      licenseStore.emptyTable();
      licenseStore.persist(license);
    }
  }
  
  /**
   * Fills jsonObject as a report: httpStatusCode and httpDescription always, then either orderInfo
   * from the parser on 200 or exceptionText with the raw body. Returns the parsed License on 200
   * and null otherwise, so both 201 and 500 give null.
   */
  public License updateLicense(JSONObject jsonObject, String domainString, String uriString, String deviceInfoStr, int timeout, Context context) throws ClientProtocolException, IOException, JSONException, XmlPullParserException {
    License license = null;
    
    HttpResponse response = makeLicenseUpdateRequest(domainString, uriString, deviceInfoStr, timeout, context);
    HttpEntity entity = response.getEntity();
    // The body is read before the status is checked so it can be logged and reported in either
    // branch.
    String responseString = IOUtility.getInputStreamAsString(entity.getContent());
    
    LogUtil.d("AndroidLicenseService#updateLicense", "License XML: " + responseString, context);
    
    int statusCode = response.getStatusLine().getStatusCode();
    jsonObject.put("httpStatusCode", statusCode);
    jsonObject.put("httpDescription", response.getStatusLine().getReasonPhrase());
    
    // Only exactly 200 is parsed; unlike the payment status check, 201 is treated as an error
    // here.
    if (statusCode == 200) {
      JSONObject orderInfoObject = new JSONObject();
      license = LicenseParser.parseLicense(responseString.getBytes(), orderInfoObject);
      jsonObject.put("orderInfo", orderInfoObject);
    }
    else {
      // Concatenating with an empty string makes a null body appear as the text null.
      jsonObject.put("exceptionText", "" + responseString);
    }
    return license;
  }
  
  /**
   * Same parsing and reporting as the overload above, but the request goes to getServiceUrl with
   * device XML from DeviceInfo and the client's default timeouts.
   */
  public License updateLicense(JSONObject jsonObject) throws ClientProtocolException, IOException, JSONException, XmlPullParserException {
    License license = null;
    Context context = ProvisionedPaymentApplications.getApplication().getContext();
    HttpResponse response = makeLicenseUpdateRequest(context);
    HttpEntity entity = response.getEntity();
    String responseString = IOUtility.getInputStreamAsString(entity.getContent());
    
    LogUtil.d("AndroidLicenseService#updateLicense", "License XML: " + responseString, context);
    
    int statusCode = response.getStatusLine().getStatusCode();
    jsonObject.put("httpStatusCode", statusCode);
    jsonObject.put("httpDescription", response.getStatusLine().getReasonPhrase());
    
    if (statusCode == 200) {
      JSONObject orderInfoObject = new JSONObject();
      license = LicenseParser.parseLicense(responseString.getBytes(), orderInfoObject);
      jsonObject.put("orderInfo", orderInfoObject);
    }
    else{
      jsonObject.put("exceptionText", "" + responseString);
    }
    return license;
  }

  public HttpResponse makeLicenseUpdateRequest(Context context) throws ClientProtocolException, IOException {
    HttpClient httpClient = new DefaultHttpClient();
    // Uses a default client with no timeouts set here, unlike the overload below.
    HttpResponse response = httpClient.execute(getLicenseUpdateRequest(context));
    
    LogUtil.d("AndroidLicenseService#makeLicenseUpdateRequest", "License Update Response Code: "+ response.getStatusLine().getStatusCode(), context);
    return response;
  }
  
  public HttpResponse makeLicenseUpdateRequest(String domainUrl, String uriString, String deviceInfoStr, int timeOut,  Context context) throws ClientProtocolException, IOException {
    HttpParams params = new BasicHttpParams();
    // Set the timeout in milliseconds until a connection is established.
    HttpConnectionParams.setConnectionTimeout(params, timeOut);
    // Set the default socket timeout (SO_TIMEOUT) 
    // in milliseconds which is the timeout for waiting for data.
    HttpConnectionParams.setSoTimeout(params, timeOut);
    HttpClient httpClient = new DefaultHttpClient(params);
    // The URL is domainUrl followed by uriString with no separator added, the same rule as
    // getServiceUrl.
    HttpResponse response = httpClient.execute(getLicenseUpdateRequest(domainUrl+uriString, deviceInfoStr, context));
   
    LogUtil.d("AndroidLicenseService#makeLicenseUpdateRequest", "License Update Response Code: "+ response.getStatusLine().getStatusCode(), context);
    return response;
  }
  
  
  public HttpPost getLicenseUpdateRequest(Context context) {
    StringBody deviceProperties = null;
    
    try {
      deviceProperties = new StringBody(DeviceInfo.getDeviceXml(context), "application/xml", Charset.forName("UTF-8"));
    }
    catch (Throwable t) {
      LogUtil.e("AndroidLicenseService#getLicenseUpdateRequest", "Unable to create Device Xml", context);
      t.printStackTrace();
    }
     
    HttpPost httpPost = new HttpPost(getServiceUrl());
    
    // Browser-compatible multipart mode; the device XML travels as the single part named device.
    org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    multipartEntity.addPart("device", deviceProperties);
    
    // The referrer value goes on the request's params object, not into the multipart body.
    httpPost.getParams().setParameter("referrer", "No referrer");
    httpPost.setEntity(multipartEntity);
    
    return httpPost;
  }
  
  /**
   * Differs from the overload above only in taking the target URL and the device XML from the
   * caller.
   */
  public HttpPost getLicenseUpdateRequest(String domainUrl, String deviceXml, Context context) {
    StringBody deviceProperties = null;
    
    try {
      deviceProperties = new StringBody(deviceXml, "application/xml", Charset.forName("UTF-8"));
    }
    catch (Throwable t) {
      LogUtil.e("AndroidLicenseService#getLicenseUpdateRequest", "Unable to create Device Xml", context);
      t.printStackTrace();
    }
     
    HttpPost httpPost = new HttpPost(domainUrl);
    
    org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    multipartEntity.addPart("device", deviceProperties);
    
    httpPost.getParams().setParameter("referrer", "No referrer");
    httpPost.setEntity(multipartEntity);
    
    return httpPost;
  }
  
  public static void assignTemporaryLicense() {
    License license = new License();
    license.setStartDate(System.currentTimeMillis());
    // Seven days in milliseconds: 7 × 1000 × 60 × 60 × 24 = 604,800,000. This still fits in an int
    // before it is added to the long current time.
    license.setExpirationDate(System.currentTimeMillis() + 7 * 1000 * 60 * 60 * 24);
    
    LicenseStore licenseStore = LicenseStore.instance();
    // As in onPaymentAccepted, the table is emptied first, so the temporary license is stored in
    // place of any existing one.
    licenseStore.emptyTable();
    licenseStore.persist(license);
  }
  
  public String getServiceUrl() {
    ProvisionedPaymentApplication module = ProvisionedPaymentApplications.getApplication();
    String provisoningDomain = module.getPaymentDomain();
    String provisioningUri = module.getPaymentUri();
    
    // Plain concatenation, so the domain or the URI must carry the separating slash.
    return provisoningDomain + provisioningUri;
  }
  
  public static boolean isLicenseValid(License myLicense) {
    // Valid means non-null and expiring strictly after now; a license whose expiration equals the
    // current millisecond already counts as expired.
    return (myLicense != null && myLicense.getExpirationDate() > System.currentTimeMillis());
  }
}
