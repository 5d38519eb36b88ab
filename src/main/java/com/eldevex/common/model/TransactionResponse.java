package com.eldevex.common.model;

/**
 * Holds the parts of a transaction reply: request id, status, error code and message, wait
 * interval, API version and a result. Unlike the other model classes here it does not implement
 * Serializable. Each field is read and written only through its plain getter and setter.
 */
public class TransactionResponse {
    
    private String requestId;
    /**
     * Defaults to 0 until set, the same value as Transaction.STATUS_CREATED.
     */
    private int transactionStatus;
    private String errorCode;
    private String errorMessage;
    /**
     * Stored as a String, so any number in it must be parsed by the caller.
     */
    private String waitInterval;
    private String apiVersion;
    /**
     * Untyped, so callers must cast the result to the type they expect.
     */
    private Object resultObject;
    
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public int getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public String getWaitInterval() {
		return waitInterval;
	}

	public void setWaitInterval(String waitInterval) {
		this.waitInterval = waitInterval;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getApiVersion() {
		return apiVersion;
	}

}
