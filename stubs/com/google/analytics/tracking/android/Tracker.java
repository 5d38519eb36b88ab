/*
 * Stand-in for Google Analytics for Android v2, which is not published on a registry this build
 * reaches. It sends nothing anywhere; it keeps what it is sent so that it can be read back.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    private final List<String> hits = new ArrayList<String>();
    private boolean optOut;
    private String referrer;

    void setOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    synchronized void send(String hit) {
        if (!optOut) {
            hits.add(hit);
        }
    }

    /**
     * The hits sent so far, as "type:fields".
     */
    public synchronized List<String> getHits() {
        return new ArrayList<String>(hits);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        send("event:" + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendView(String screen) {
        send("view:" + screen);
    }

    public void setReferrer(String referrer) {
        // The referrer is kept but goes into no hit, where the library applies it to the hits that
        // follow.
        this.referrer = referrer;
    }

    public void sendTransaction(Transaction transaction) {
        send("transaction:" + transaction.getTransactionId());
    }

    public void trackException(String description, boolean fatal) {
        send("exception:" + description + "/" + fatal);
    }
}
