/*
 * Gives HTTP callbacks a helper that opens a response body as an InputStream and wraps it in GZIP
 * decompression when any header has the value gzip. Subclasses call it before reading or parsing
 * the body; on an I/O failure it logs and returns null.
 */
package com.eldevex.core.transactions;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * AbstractCallback
 *
 */
public class AbstractCallback  {
	
	/**
	 * Retrieve the response HttpEntity.
	 * 
	 * @param response - the <code>HttpResponse</code> to retrieve response InputStream from.
	 * @param context - the current application context.
	 * 
	 * @return <code>InputStream</code> - inputstream of response.
	 */
	protected InputStream getResponseContent(final HttpResponse response, final Context context) {

		boolean gzipEncoded = false;
		Header[] responseHeaders = response.getAllHeaders();

		// Any header whose value matches gzip sets the flag, whatever the header's name, and the
		// loop still checks every header.
		for (int i = 0; i < responseHeaders.length; i++) {
			Header header = responseHeaders[i];

			if (Text.equals(header.getValue(), "gzip")) {
				gzipEncoded = true;
			}
		}

		InputStream inputStream = null;

		try {
			if (gzipEncoded) {
				inputStream = new GZIPInputStream(response.getEntity().getContent());
			} else {
				inputStream = response.getEntity().getContent();
			}
		} catch (IOException e) {
			LogUtil.e("Error retrieving HttpResponse content: ", e.getMessage(), context);
			e.printStackTrace();
		}
		return inputStream;
	}
}
