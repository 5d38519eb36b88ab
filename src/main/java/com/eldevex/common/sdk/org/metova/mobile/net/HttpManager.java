package com.eldevex.common.sdk.org.metova.mobile.net;

import android.util.Log;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.Entry;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueDefinition;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueManager;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.Status;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.StatusUtility;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.util.Vectors;
import com.eldevex.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpManager {

  /**
   * This queue is for applications which only utilize
   * {@link #queueRequest(String, Class)} to process requests where
   * the ordering of the requests do not matter and each reqeust does not
   * depend on the previous request
   */
  private static final UID COMMON_QUEUE_UID = new UID(UID.class.getName()+".queue.common");
  /**
   * Every manager has its own common definition, but all of them share the same UID.
   */
  private final QueueDefinition COMMON_QUEUE = new QueueDefinition("common", COMMON_QUEUE_UID);
    private final QueueManager queueManager;

    /**
     * Create a HttpManager whose queue manager is named after this class.
     *
     * @param queueUID A UID to associate with the queue manager that stores the entries created
     *                for the {@link #request(Entry)} calls.
     */
    public HttpManager(UID queueUID) {
        // The name is the runtime class, so two instances of the same class share a queue name.
        queueManager = new QueueManager(getClass().getName(), queueUID);
    }

    /**
     * Create a HttpManager with a custom queuemanager name. Use this if you want to have multiple
     * HttpManagers that are not sharing the same queue.
     *
     * @param name The name to associate with the queue manager that stores the entries created
     *             for the {@link #request(Entry)} calls.
     * @param queueUID A UID to associate with the queue manager that stores the entries created
     *                for the {@link #request(Entry)} calls.
     */
    public HttpManager(UID queueUID, String name) {
        queueManager = new QueueManager(name, queueUID);
    }

    /**
     * This method will send the {@link Entry} directly if it has no queue
     * definition or a direct one, repeating while its callback status asks
     * for it to be sent again. Otherwise the entry is enqueued with the
     * {@link QueueManager}.
     *
     * @param entry
     *            The entry holding the request and the options for sending it.
     */
    public void request(Entry entry) {

        QueueDefinition queueDefinition = entry.getQueueDefinition();

        // Type 3 marks a direct (unqueued) definition
        if ((queueDefinition == null) ||
            (queueDefinition.getType() == 3)) {

            // Make sure we update the status to show that the request was never queued
            Status status = entry.getStatus();
            // The enqueue start and end are marked back to back, so the status shows the request
            // as never waiting.
            status.markStartEnqueue();
            status.markEndEnqueue();

            try {
                boolean retry;
                // The loop repeats only when a callback is set and the status still says to send.
                // It has no retry limit, so a status that never clears loops forever.
                do {
                    retry = false;

                    //send the entry
                    queueManager.getEntrySender().run(entry, null, null);

                    //if the callback class returns a status that signifies we
                    //should send the entry again, continue to loop
                    if (entry.getHttpCallback() != null) {
                        retry = entry.getStatus().shouldSend() ;
                    }

                } while (retry);

            } catch (Throwable t) {
            	// The Throwable is rethrown as is, so sender failures reach the caller of request.
            	throw t;
            }

        } else {

            // Enqueue this entry in the queue manager.
            queueManager.enqueue(entry);
        }
    }
    
    public void clearQueue(){
    	// Cancel runs before clear, so running entries are stopped before the queue is emptied.
    	queueManager.cancelAllWithBlocking();
      queueManager.clearAllWithBlocking();
    }

    /**
     * Sends a GET request to the url without a callback and returns its entry.
     */
    public Entry sendGetRequest(String url) {
        // There is no queue definition, so request sends it directly on this thread.
        Entry entry = createGetEntry(url, null);
        request(entry);
        return entry;
    }
    
    /**
     * This method will send a GET request with a callback class 
     * to the common queue to be sent over the network.
     * 
     * @param url The url of the GET request
     * @param httpCallbackClass The callback class to call back to when the HTTP
     *   request has been made
     */
    public void queueRequest(String url, Class httpCallbackClass) {
        Entry entry = createGetEntry(url, httpCallbackClass);
        // Forcing the common queue makes this call enqueue instead of sending directly.
        entry.setQueueDefinition(COMMON_QUEUE);
        request(entry);
    }

    /**
     * Accessor method to allow classes that are creating entries outside of
     * this use to add to the queue. The {@link QueueManager} is used for
     * enqueuing requests.
     *
     * @return The {@link QueueManager} used for enqueing requests.
     */
    public final QueueManager getQueueManager() {
        return queueManager;
    }

    /**
     * This will return a new {@link Entry} holding the request and callback.
     *
     * @param httpRequest
     *            The {@link HttpRequest} to send over the network
     * @param httpCallback
     *            The callback class for the entry
     * @return The {@link Entry} as specified by {@link HttpRequest} and the
     *         callback
     */
    public Entry createEntry(HttpRequest httpRequest, Class httpCallback) {
        Entry entry = new Entry();
        entry.setHttpRequest(httpRequest);
        entry.setHttpCallback(httpCallback);
        return entry;
    }

    /**
     * Extensibility method which may be implemented by subclasses with
     * application-specific logic for creating entries.
     *
     * @param url
     *            The GET url to use in the request
     * @return An {@link HttpRequest} object which can be used with the
     *         {@link #createEntry(HttpRequest, Class)} method.
     */
    protected HttpRequest createGetRequest(String url) {
        return new HttpGetRequest(url);
    }

    /**
     * Extensibility method which may be implemented by subclasses with
     * application-specific logic for creating entries.
     *
     * @param url
     *            The POST url to use in the request
     * @param contentType
     *            The content type of the HTTP body
     * @param data
     *            The HTTP body's content
     * @return An {@link HttpRequest} object which can be used with the
     *         {@link #createEntry(HttpRequest, Class)} method.
     */
    protected HttpRequest createPostRequest(String url, String contentType, byte[] data) {
        return new HttpPostRequest(url, contentType, data);
    }

    public Entry createGetEntry(String httpRequestURL, Class httpCallback) {
        return createGetEntry(httpRequestURL, null, httpCallback);
    }

    public Entry createGetEntry(String httpRequestURL, Map parameters, Class httpCallback) {

        return createGetEntry(Entry.class, httpRequestURL, parameters, httpCallback);

    }

    public Entry createGetEntry(Class queueEntryClazz, String httpRequestURL, Class httpCallback) {
        return createGetEntry(queueEntryClazz, httpRequestURL, null, httpCallback);
    }

    public Entry createGetEntry(Class queueEntryClazz, String httpRequestURL, Map parameters, Class httpCallback) {

        HttpRequest request = createGetRequest(httpRequestURL);
        return handleEntry(queueEntryClazz, request, parameters, httpCallback);
    }

    public Entry createEntry(Class queueEntryClazz, HttpRequest httpRequest, Class httpCallback) {
        return handleEntry(queueEntryClazz, httpRequest, null, httpCallback);
    }

    public Entry createPostEntry(String url, String contentType, byte[] data, Class callback) {
        return createPostEntry(url, contentType, data, null, callback);
    }

    public Entry createPostEntry(String url, String contentType, byte[] data, Map parameters, Class httpCallback) {
        return createPostEntry(Entry.class, url, contentType, data, parameters, httpCallback);
    }

    public Entry createPostEntry(Class queueEntryClazz, String url, String contentType, byte[] data, Class httpCallback) {
        return createPostEntry(queueEntryClazz, url, contentType, data, null, httpCallback);
    }

    public Entry createPostEntry(Class queueEntryClazz, String url, String contentType, byte[] data, Map parameters,
            Class httpCallback) {
        HttpRequest httpRequest = createPostRequest(url, contentType, data);
        return handleEntry(queueEntryClazz, httpRequest, parameters, httpCallback);

    }

    public Entry createEntry(Class queueEntryClazz, HttpRequest httpRequest, Map parameters, Class httpCallback) {
        return handleEntry(queueEntryClazz, httpRequest, parameters, httpCallback);
    }

  protected Entry handleEntry(Class queueEntryClazz, HttpRequest request,
      Map parameters,
      Class httpCallback) {
    Entry entry = null;
    try {

      // Add the parameters to the request if there are any
      if (parameters != null) {
        // Keys and values must be Strings, or the casts fail.
        Iterator entrySetIterator = parameters.entrySet().iterator();
        while (entrySetIterator.hasNext()) {
          Map.Entry en = (Map.Entry) entrySetIterator.next();
          request.addParameter((String) en.getKey(), (String) en.getValue());
        }
      }

      // Log the outgoing request
      LogUtil.d("HttpManager", "Sending request: "
          + request.getDebugString(), ProvisionedPaymentApplication.getContext());

      // The entry class needs a public no-arg constructor. Any failure here or above is logged,
      // and the method returns null.
      entry = (Entry) queueEntryClazz.newInstance();
      entry.setHttpRequest(request);
      entry.setHttpCallback(httpCallback);

    } catch (Throwable t) {
      Log.e("Error sending service request: ", t.getMessage());
    }

    return entry;
  }
  
  /**
   * This method will create and {@link Entry} representative of an {@link HttpFormPostRequest}
   * using the parameters provided
   * 
   * @param url The request's URL
   * @param parameters The request's parameters
   * @return The created entry
   */
  public Entry createFormPostEntry(String url, Map parameters) {
      HttpFormPostRequest formPostRequest = new HttpFormPostRequest(url);
      // There is no callback, and the parameters become the form body via getData.
      return createEntry(Entry.class, formPostRequest, parameters, null);
  }
  
  /**
   * This method will create and {@link Entry} representative of an {@link HttpRequest}
   * using the parameters provided
   * 
   * @param httpRequest The HttpRequest for the Entry
   * @param parameters The request's parameters
   * @return The created entry
   */
  public Entry createEntry(HttpRequest httpRequest, Map parameters) {
      return createEntry(Entry.class, httpRequest, parameters, null);
  }
  
  /**
   * This method will create and {@link Entry} representative of an {@link HttpRequest}
   * with no parameters
   * 
   * @param httpRequest The HttpRequest for the Entry
   * @return The created entry
   */
  public Entry createEntry(HttpRequest httpRequest) {
      return createEntry(Entry.class, httpRequest, null, null);
  }

    /**
     * Extensibility method for subclasses to add additional queue managers to
     * the request log. The default implementation of this method does no
     * work.
     *
     * @param out The logging output stream.
     */
    protected void writeAdditionalQueueManagersToLog(ByteArrayOutputStream out) throws IOException {
        // This default implementation does nothing.
    }

    public byte[] getRequestLogAsBytes() throws IOException {

        // Open the output stream;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("----- Queued Requests ------\n\n".getBytes());

        // Log the contents of the queue
        queueManager.getQueuesAsBytes(out, false);

        // Log any additional queue manager
        writeAdditionalQueueManagersToLog(out);

        // Log direct requests.
        out.write("\n\n----- Direct Requests ------\n\n".getBytes());
        // Direct statuses are grouped per queue definition. Each group is titled by its first
        // status's definition, or "Ungrouped Requests" when that is null.
        Hashtable statuses = StatusUtility.groupDirectStatusesByQueueDefinition();
        Enumeration e = statuses.elements();
        while (e.hasMoreElements()) {
            Vector v = (Vector) e.nextElement();
            // Empty groups are skipped, so they print no heading.
            if (!Vectors.isEmpty(v)) {
                Status firstStatus = (Status) v.firstElement();
                String name = "Ungrouped Requests";
                QueueDefinition def = firstStatus.getQueueDefinition();
                if (def != null) {
                    name = def.getName();
                }
                out.write((name + "\n").getBytes());
                for (int i = 0; i < v.size(); i++) {
                    Status current = (Status) v.elementAt(i);
                    StatusUtility.writeStatus(current, out);
                    out.write("\n".getBytes());
                }
                out.write("\n".getBytes());
            }
        }

        // Write the array and return.
        return out.toByteArray();
    }

}
