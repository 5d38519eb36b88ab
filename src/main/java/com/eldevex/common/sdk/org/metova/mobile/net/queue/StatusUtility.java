/*
 * Works with stored Status objects in two ways. writeStatus appends a tab-indented, multi-line
 * text report of one status to a byte stream. groupDirectStatusesByQueueDefinition reads every
 * status persisted in EntryStatusStore and gathers those with no queue definition or with a type 3
 * definition into Vectors keyed by the definition's uid.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.queue.EntryStatusStore;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.time.ManualDateFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class StatusUtility {

	/**
	 * Each line is encoded with the platform default charset. The lines come in this order:
	 * summary, URL, the three phases (each phase line shows its length, then its start time),
	 * state, attempts, last attempt, HTTP code and, when applicable, the exception.
	 */
	public static void writeStatus(Status status, ByteArrayOutputStream byteArrayOutputStream) throws IOException {

		byteArrayOutputStream.write(("\t" + status.toSummaryString() + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tURL: " + status.getUrl() + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tEnqueue(" + ManualDateFormat.getPrintableLength(status.getEnqueueLengthInMillis()) + "):\t" + ManualDateFormat.toSimpleDateTimeFormat(new Date(status.getEnqueueStartDateTime())) + "\n")
				.getBytes());

		byteArrayOutputStream.write(("\t\tNetwork(" + ManualDateFormat.getPrintableLength(status.getSentLengthInMillis()) + "):\t" + ManualDateFormat.toSimpleDateTimeFormat(new Date(status.getSendStartDateTime())) + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tResponse(" + ManualDateFormat.getPrintableLength(status.getProcesseResponseLengthInMillis()) + "):\t" + ManualDateFormat.toSimpleDateTimeFormat(new Date(status.getProcessingResponseStartDateTime())) + "\n")
				.getBytes());
		byteArrayOutputStream.write(("\t\tState:  " + status.getCodeString() + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tAttempts: " + status.getAttempts() + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tLast Attempt: " + ManualDateFormat.toSimpleDateTimeFormat(new Date(status.getLastAttemptDateTime())) + "\n").getBytes());
		byteArrayOutputStream.write(("\t\tHTTP Response Code: " + status.getHttpResponseCode() + "\n").getBytes());

		// The exception line appears only when HttpResponse.wasSuccessful rejects the stored code
		// and Text.isNull does not treat the exception text as empty.
		if (!HttpResponse.wasSuccessful(status.getHttpResponseCode()) && !Text.isNull(status.getLastException())) {
			byteArrayOutputStream.write(("\t\tHTTP Exception: " + status.getLastException() + "\n").getBytes());
		}

	}

	public static Hashtable groupDirectStatusesByQueueDefinition(){
		Hashtable directStatuses = new Hashtable();

		EntryStatusStore statusStore =  EntryStatusStore.instance();
		
		SerialObject[] persistedStatuses = statusStore.elements();

		for(int i = 0; i < persistedStatuses.length; i++) {

			// Every stored element is cast to Status, so the store must hold only Status objects.
			Status status = (Status)persistedStatuses[i];
			
			QueueDefinition qDef = status.getQueueDefinition();
			
			// type 3 is the direct queue type
			if(qDef == null || qDef.getType() == 3) {
					
				// The -1 key collects statuses with no definition; for example, two such statuses
				// and one whose definition has uid 5 give -1 mapped to two entries and 5 mapped to
				// one.
				Long qDefId = new Long(-1);
				
				if(qDef!=null) {
					qDefId = new Long(qDef.getUid());
				}
				
				Vector statusesForQDef = (Vector)directStatuses.get(qDefId);
				
				// Each Vector is created the first time its key is seen, and statuses are appended
				// in the order the store returned them.
				if(statusesForQDef==null){
					statusesForQDef = new Vector();
					directStatuses.put(qDefId,statusesForQDef);
				}				
				statusesForQDef.addElement(status);
			}
		}
		
		return directStatuses;

	}
	
}
