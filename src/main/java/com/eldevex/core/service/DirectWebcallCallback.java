/*
 * Turns the HTTP reply to a direct web call into a JSON result for the JavaScript interface. Every
 * reply gets the status code, reason phrase and transaction ID. If the content type mentions
 * "image", the body is saved as a file in the app's ad cache folder and a file-download callback
 * is sent instead. Otherwise the last Accept header picks how the body is stored as resultData: as
 * parsed JSON, HTML-encoded text or the plain string. Any exception adds exceptionText and still
 * tries to send the result.
 */
package com.eldevex.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.transactions.AbstractCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class DirectWebcallCallback extends AbstractCallback{

	public void processResponse(HttpResponse response, String tranID, Header[] acceptHeaders, JavaScriptInterface javaScriptInterface, Context context) {
		
		int statusCode = response.getStatusLine().getStatusCode();
		String phraseString = response.getStatusLine().getReasonPhrase();
		JSONObject result = new JSONObject();
		
		// Get the content-type
		Header contentType = response.getEntity().getContentType();
		String contentTypeVal = "";
		// The value stays empty when the entity has no content-type header, so the image check
		// below fails and the body is read as text.
		if (contentType != null) {
			contentTypeVal = contentType.getValue();
		}
		LogUtil.d("DirectWebcallCallback#processResponse", "contentType: " + (contentTypeVal == null ? "null." : contentTypeVal), context);

		InputStream inputStream = null;
		String resultJSONstring = ""; 

		try {
			result.put("httpStatusCode", statusCode);
			result.put("httpDescription", phraseString);
			result.put("tranId", tranID);
			
			inputStream = getResponseContent(response, context);
			String actualAcceptHeader = getAcceptHeaderValue(acceptHeaders);
			
			// This check does not look at the status code, so an image body is cached even on an
			// error status.
			if(Text.containsIgnoreCase(contentTypeVal, "image")) {
				// Image needs to be cached to the file system
				handleImageRequest(response, tranID, inputStream, contentTypeVal, javaScriptInterface);
				// Returning here skips sendHTTPRequestCB; only the download callback reports the
				// image.
				return;
			}
			
			resultJSONstring = IOUtility.getInputStreamAsString(inputStream);
			IOUtility.safeClose(inputStream);
			
			
			// Only an exact match routes here, so a value like "application/json; charset=utf-8"
			// falls through to the plain-string branch.
			if(Text.equals("application/json", actualAcceptHeader)) {
				JSONObject resultJSON = new JSONObject(resultJSONstring);
				result.put("resultData", resultJSON);
			}
			else if(Text.containsIgnoreCase(actualAcceptHeader, "html")) {
				// HTML is escaped so it can travel as a JSON string value.
				result.put("resultData", TextUtils.htmlEncode(resultJSONstring));
			}
			else {
				result.put("resultData", resultJSONstring);
			}
			javaScriptInterface.sendHTTPRequestCB(result);
			
		} catch(Exception e) {
			LogUtil.e("DirectWebcallCallback", "Error processing direct web call callback JSON", context);
			e.printStackTrace();
			try {
				result.put("exceptionText", e.getMessage()); 
				javaScriptInterface.sendHTTPRequestCB(result); 
			} catch (Exception ee) {
				LogUtil.e("DirectWebcallCallback", "Error processing direct web call callback error JSON. Nothing sent", context);
				ee.printStackTrace();
			}
		}
	}
	
	private void handleImageRequest(HttpResponse response, String tranId, InputStream inputStream, String contentType,
			JavaScriptInterface javaScriptInterface) {

		FileOutputStream fileOutputStream = null;

		// Determine file type
		String fileExtension = "";
		// "image/jpeg" does not contain "jpg", so it gets ".jpeg"; an unmatched type such as
		// "image/webp" leaves the extension empty.
		if (contentType.contains("jpg")) {
			fileExtension = ".jpg";
		} else if (contentType.contains("jpeg")) {
			fileExtension = ".jpeg";
		} else if (contentType.contains("png")) {
			fileExtension = ".png";
		} else if (contentType.contains("gif")) {
			fileExtension = ".gif";
		}

		// Determine filename
		String fileName;
		Header fileNameHeader = response.getFirstHeader("fileName");
		if (fileNameHeader == null) {
			// With no fileName header, the current time in milliseconds becomes the name.
			fileName = "" + System.currentTimeMillis();
		} else {
			fileName = fileNameHeader.getValue();
			if(fileName.startsWith("name_")) {
				// For example, "name_banner" becomes "banner".
				fileName = fileName.substring(5);
			}
		}

		try {
			String baseFilePath = EldeVexApplication.getContext().getFilesDir().getPath() + "/uiAssets/adCache/";
			File baseFilePathFolder = new File(baseFilePath);

			if (!baseFilePathFolder.exists()) {
				baseFilePathFolder.mkdirs();
			}

			File finalFile = new File(baseFilePathFolder, fileName + fileExtension);
			// A name such as "../x" resolves outside the cache folder, raises IOException and
			// leads to the failure callback.
			if (!isInsideFolder(baseFilePathFolder, finalFile)) {
				throw new IOException("File name does not resolve inside the cache folder: " + fileName);
			}
			fileOutputStream = new FileOutputStream(finalFile);

			final byte[] buffer = new byte[4096];
			int readBytes = 0;
			while ((readBytes = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, readBytes);
			}

			IOUtility.safeClose(inputStream);
			IOUtility.safeClose(fileOutputStream);
			
			// For this transaction ID the file is saved but no download callback is sent.
			if (Text.equals("getNewAdNative", tranId)) return;

			javaScriptInterface.sendRequestFileDownloadCB(true, fileName, fileExtension);

		} catch (IOException e) {
			LogUtil.e("DirectWebcallCallback#handleImageRequest", "Error saving image file to disk: " + e.getMessage(), EldeVexApplication.getContext());
			e.printStackTrace();
			// On failure the extension is reported as empty.
			javaScriptInterface.sendRequestFileDownloadCB(false, fileName, "");
		}
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The trailing separator keeps a sibling folder such as "adCache2" from matching as a
		// prefix, and it makes the folder itself count as outside.
		String basePath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private String getAcceptHeaderValue(Header[] acceptHeaders) {
		
		if(acceptHeaders == null || acceptHeaders.length == 0) {
			return "";
		}
		// When several Accept headers are given, the last one wins; null or none gives "", which
		// leads to the plain-string result.
		return acceptHeaders[acceptHeaders.length-1].getValue();
	}
	
}
