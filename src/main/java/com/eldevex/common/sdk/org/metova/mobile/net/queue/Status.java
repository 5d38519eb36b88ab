/*
 * Holds the state of one queue entry for a single URL: a state code, the attempt count, the HTTP
 * response code, the last exception text, the next send time, an optional queue definition and
 * start/end timestamp pairs for enqueueing, sending and response processing. The mark methods
 * stamp the current time into those pairs, and the length methods subtract each start from its
 * end. serialize writes every field except serialId into a JSONObject under the KEY_ constants,
 * and deserialize reads them back under the same keys. The queue definition is nested through
 * MakoService in both directions.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;
import com.eldevex.common.sdk.org.metova.mobile.util.time.ManualDateFormat;

import java.util.Date;

/**
 * Class which represents the current status and history of an entry in the
 * queue. This class does not track the overall progress of the thread and
 * entity associated with this status. The state tracked is limited to a
 * particular primary URL. Note: This is not the thread state.
 */
public class Status implements SerialObject {
	
	/**
	 * serialize and deserialize both read these key names, so a renamed key no longer matches JSON
	 * that was stored under the old name.
	 */
	public static final String KEY_CODE = "code";

	public static final String KEY_HTTP_RESPONSE_CODE = "httpResponseCode";

	public static final String KEY_LAST_EXCEPTION = "lastException";

	public static final String KEY_ATTEMPTS = "attempts";

	public static final String KEY_FIRST_ATTEMPT_TIME = "firstAttemptTime";

	public static final String KEY_LAST_ATTEMPT_TIME = "lastAttemptTime";

	public static final String KEY_URL = "url";

	public static final String KEY_ENQUEUE_END_DATE = "enqueueEndDateTime";

	public static final String KEY_SEND_START_DATE = "sendStartDateTime";

	public static final String KEY_SEND_END_DATE = "sendEndDateTime";

	public static final String KEY_PROCESSING_RESPONSE_START = "processingResponseStartDateTime";

	public static final String KEY_PROCESSING_RESPONSE_END = "processingResponseEndDateTime";

	public static final String KEY_NEXT_SEND = "nextSend";
	
	public static final String KEY_ENQUEUE_START_DATE = "enqueueStartDateTime";
	
	
	public static final String KEY_QUEUE_DEFINITION = "queueDefinition";

	/**
	 * getCodeString gives each code from 1 to 9 its own label and labels any other value
	 * "Unknown"; shouldSend is true only for QUEUED and SENDING_TIMEOUT.
	 */
	public static final int QUEUED = 1;

	public static final int SENDING = 2;

	public static final int PROCESSING_RESPONSE = 3;

	public static final int PROCESSING_RESPONSE_FAILED = 4;

	public static final int SUCCESSFUL = 5;

	/** Timeout during previous sending attempt.  Eligible for retry. */
	public static final int SENDING_TIMEOUT = 6;

	public static final int CANCELLED = 7;

	public static final int NOT_FOUND = 8;

	public static final int FAILED = 9;

	/**
	 * A new status starts as QUEUED, so shouldSend returns true until the code is changed.
	 */
	private int code = QUEUED;

	private int attempts;

	private int httpResponseCode;

	private String lastException;

	/**
	 * The -1 here is replaced at once by the constructor with the construction time; deserialize
	 * can overwrite that again.
	 */
	private long firstAttemptDateTime = -1;

	private long lastAttemptDateTime;

	/**
	 * Stays -1 until setNextSend or deserialize assigns it; nothing in this class reads it except
	 * the getter and serialize.
	 */
	private long nextSend = -1;

	private String url;

	/**
	 * The start/end pairs default to 0; if a phase's end was never marked, its length method
	 * returns 0 minus the start time, a negative number.
	 */
	private long sendStartDateTime;

	private long sendEndDateTime;

	private long processingResponseStartDateTime;

	private long processingResponseEndDateTime;

	private long enqueueStartDateTime;
	
	private long enqueueEndDateTime;
	
	/**
	 * serialize does not write this value and deserialize does not restore it, so it is only ever
	 * set by callers through setSerialId.
	 */
	private String serialId;
	
	private QueueDefinition queueDefinition;



	/**
	 * Stamps the first-attempt time at construction, so a status made without deserialize never
	 * carries the -1 default.
	 */
	public Status() {
		setFirstAttemptDateTime(System.currentTimeMillis());
	}

	/**
	 * Should the entry be sent based on the current status of the entry.
	 */
	public boolean shouldSend() {
		return getCode() == QUEUED || getCode() == SENDING_TIMEOUT;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	/**
	 * Stamps the time and then increments the count; after two calls attempts is 2 and
	 * lastAttemptDateTime holds the second call's time, while firstAttemptDateTime is left alone.
	 */
	public void addAttempt() {
		this.lastAttemptDateTime = System.currentTimeMillis();
		this.attempts++;
	}

	public String getLastException() {
		return lastException;
	}

	public void setLastException(String httpResponseCallbackException) {
		this.lastException = httpResponseCallbackException;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int states) {
		this.code = states;
	}

	public String toString() {
		return getCodeString();
	}

	/**
	 * Joins the formatted enqueue end time, the attempt count and the state label with " - "; if
	 * markEndEnqueue was never called, the time shown is that of epoch millisecond 0.
	 */
	public String toSummaryString() {
		return ManualDateFormat.toSimpleDateTimeFormat(new Date(getEnqueueEndDateTime())) + " - " + getAttempts() + " - " + getCodeString();
	}

	public String getCodeString() {
		String codeString = null;
		// A code set to any value outside 1 to 9 through setCode or deserialize falls to the
		// default and reads "Unknown".
		switch (getCode()) {
		case QUEUED:
			codeString = "Queued";
			break;
		case SENDING:
			codeString = "Sending";
			break;
		case PROCESSING_RESPONSE:
			codeString = "Processing Response";
			break;
		case PROCESSING_RESPONSE_FAILED:
			codeString = "Processing Response Failed";
			break;
		case SUCCESSFUL:
			codeString = "Successful";
			break;
		case SENDING_TIMEOUT:
			codeString = "Timeout";
			break;
		case CANCELLED:
			codeString = "Cancelled";
			break;
		case NOT_FOUND:
			codeString = "Not Found";
			break;
		case FAILED:
			codeString = "Failed";
			break;
		default:
			codeString = "Unknown";
		}
		return codeString;
	}

	public int getAttempts() {
		return attempts;
	}

	/**
	 * Private, so outside this class the count changes only through addAttempt and deserialize.
	 */
	private void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public long getFirstAttemptDateTime() {
		return firstAttemptDateTime;
	}

	public void setFirstAttemptDateTime(long firstAttemptDate) {
		this.firstAttemptDateTime = firstAttemptDate;
	}

	public long getLastAttemptDateTime() {
		return lastAttemptDateTime;
	}

	public void setLastAttemptDateTime(long lastAttemptDateTime) {
		this.lastAttemptDateTime = lastAttemptDateTime;
	}

	public long getNextSend() {
		return nextSend;
	}

	public void setNextSend(long nextSend) {
		this.nextSend = nextSend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getEnqueueEndDateTime() {
		return enqueueEndDateTime;
	}

	public void setEnqueueEndDateTime(long enqueueEndDateTime) {
		this.enqueueEndDateTime = enqueueEndDateTime;
	}

	public long getSendStartDateTime() {
		return sendStartDateTime;
	}

	public void setSendStartDateTime(long sendStartDateTime) {
		this.sendStartDateTime = sendStartDateTime;
	}

	public long getSendEndDateTime() {
		return sendEndDateTime;
	}

	public void setSendEndDateTime(long sendEndDateTime) {
		this.sendEndDateTime = sendEndDateTime;
	}

	public long getProcessingResponseStartDateTime() {
		return processingResponseStartDateTime;
	}

	public void setProcessingResponseStartDateTime(long processingResponseStartDateTime) {
		this.processingResponseStartDateTime = processingResponseStartDateTime;
	}

	public long getProcessingResponseEndDateTime() {
		return processingResponseEndDateTime;
	}

	public void setProcessingResponseEndDateTime(long processingResponseEndDateTime) {
		this.processingResponseEndDateTime = processingResponseEndDateTime;
	}
	
	public void setEnqueueStartDateTime(long enqueuedStartDateTime){
		this.enqueueStartDateTime = enqueuedStartDateTime;
	}
	
	public void markStartEnqueue(){
		setEnqueueStartDateTime(System.currentTimeMillis());
	}

	public void markEndEnqueue(){
		setEnqueueEndDateTime(System.currentTimeMillis());
	}

	
	public void markStartSend(){
		setSendStartDateTime(System.currentTimeMillis());
	}

	public void markEndSend(){
		setSendEndDateTime(System.currentTimeMillis());
	}

	
	public void markStartProcessingResponse(){
		setProcessingResponseStartDateTime(System.currentTimeMillis());
	}

	public void markEndProcessingResponse(){
		setProcessingResponseEndDateTime(System.currentTimeMillis());
	}
	
	
	public long getEnqueueStartDateTime() {
		return this.enqueueStartDateTime;
	}
	
	/**
	 * Start 1000 and end 1750 give 750; the order of the mark calls decides the sign.
	 */
	public long getEnqueueLengthInMillis(){
		return getEnqueueEndDateTime() - getEnqueueStartDateTime();
	}
	
	public long getSentLengthInMillis(){
		return getSendEndDateTime() - getSendStartDateTime();
	}
	
	public long getProcesseResponseLengthInMillis(){
		return getProcessingResponseEndDateTime() - getProcessingResponseStartDateTime();
	}

	
	
	/**
	 * Longs and ints are stored as JSON numbers; the queue definition is nested only when present,
	 * so deserialize checks for its key before reading it.
	 */
	public JSONObject serialize() throws Exception {
		JSONObject serial = new JSONObject();

		serial.put(KEY_CODE, getCode());
		serial.put(KEY_HTTP_RESPONSE_CODE, getHttpResponseCode());
		// Under org.json rules a null value leaves this key out, which is why deserialize tests
		// for it with has before reading it.
		serial.put(KEY_LAST_EXCEPTION, getLastException());
		serial.put(KEY_ATTEMPTS, getAttempts());
		serial.put(KEY_FIRST_ATTEMPT_TIME, getFirstAttemptDateTime());
		serial.put(KEY_LAST_ATTEMPT_TIME, getLastAttemptDateTime());
		serial.put(KEY_URL, getUrl());
		serial.put(KEY_ENQUEUE_START_DATE, getEnqueueStartDateTime());
		serial.put(KEY_ENQUEUE_END_DATE, getEnqueueEndDateTime());
		serial.put(KEY_SEND_START_DATE, getSendStartDateTime());
		serial.put(KEY_SEND_END_DATE, getSendEndDateTime());
		serial.put(KEY_PROCESSING_RESPONSE_START, getProcessingResponseStartDateTime());
		serial.put(KEY_PROCESSING_RESPONSE_END, getProcessingResponseEndDateTime());
		serial.put(KEY_NEXT_SEND, getNextSend());

		if (getQueueDefinition() != null) {
			serial.put(KEY_QUEUE_DEFINITION, MakoService.serialize(getQueueDefinition()));
		}

		return serial;
	}

	/**
	 * Fields are read with getInt, getLong and getString, which throw when a key is absent; only
	 * lastException and the queue definition are optional here.
	 */
	public void deserialize(JSONObject serial) throws Exception {
		setCode(serial.getInt(KEY_CODE));
		setHttpResponseCode(serial.getInt(KEY_HTTP_RESPONSE_CODE));
		if (serial.has(KEY_LAST_EXCEPTION)) {
			setLastException(serial.getString(KEY_LAST_EXCEPTION));
		}
		setAttempts(serial.getInt(KEY_ATTEMPTS));
		setFirstAttemptDateTime(serial.getLong(KEY_FIRST_ATTEMPT_TIME));
		setLastAttemptDateTime(serial.getLong(KEY_LAST_ATTEMPT_TIME));
		setUrl(serial.getString(KEY_URL));
		setEnqueueStartDateTime(serial.getLong(KEY_ENQUEUE_START_DATE));
		setEnqueueEndDateTime(serial.getLong(KEY_ENQUEUE_END_DATE));
		setSendStartDateTime(serial.getLong(KEY_SEND_START_DATE));
		setSendEndDateTime(serial.getLong(KEY_SEND_END_DATE));
		setProcessingResponseStartDateTime(serial.getLong(KEY_PROCESSING_RESPONSE_START));
		setProcessingResponseEndDateTime(serial.getLong(KEY_PROCESSING_RESPONSE_END));
		setNextSend(serial.getLong(KEY_NEXT_SEND));

		if(serial.has(KEY_QUEUE_DEFINITION)){
			// MakoService rebuilds the nested object, and the cast requires the result to be a
			// QueueDefinition.
			setQueueDefinition((QueueDefinition)MakoService.getSerialObject(serial.getJSONObject(KEY_QUEUE_DEFINITION)));
		}
		
	}
	
	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;		
	}

	public void setQueueDefinition(QueueDefinition queueDefinition) {
		this.queueDefinition = queueDefinition;
		
	}
	
	public QueueDefinition getQueueDefinition() {
		return queueDefinition;
	}
	
}
