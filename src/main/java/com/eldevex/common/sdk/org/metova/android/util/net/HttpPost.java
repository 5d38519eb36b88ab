package com.eldevex.common.sdk.org.metova.android.util.net;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.util.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * A utility class to save having to set the payload and headers in a consistent fashion each time
 */
public class HttpPost extends org.apache.http.client.methods.HttpPost {

	/**
	 * The content type is set as a header only; the entity carries no content type of its own.
	 */
	public HttpPost(String url, String contentType, String payload) {
		super(url);
		this.setHeader("Content-Type", contentType);
		this.setPayload(payload);
	}
	
	private void setPayload(String payload) {
		try {
			StringEntity entity = new StringEntity(payload);
			this.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// An unsupported encoding is only logged, so the request is left with no entity at
			// all.
			LogUtil.e("HttpPost#setPayload", "Error setting HttpPost payload ", ProvisionedPaymentApplication.getContext());
		}		
	}
}
