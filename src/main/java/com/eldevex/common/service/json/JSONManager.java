package com.eldevex.common.service.json;

import android.content.Context;

/**
 * Base class for building request strings sent to the EldeVex Service.
 */
public abstract class JSONManager 
{
	
	/**
	 * This method creates the request string for a Status Inquiry transaction
	 */
	public abstract String getStatusInquiryTransactionXmlString(String tranId,Context context);
	
}
