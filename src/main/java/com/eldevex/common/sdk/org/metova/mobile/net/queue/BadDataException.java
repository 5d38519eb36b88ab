package com.eldevex.common.sdk.org.metova.mobile.net.queue;

/**
 * Allows the response callback to indicate that the response received was not what was expected.
 * 
 *
 */
@SuppressWarnings("serial")
public class BadDataException extends RuntimeException {
    /**
     * Defaults to false, so the request fails unless the constructor asks for a retry.
     */
    private boolean tryAgain = false;

    public BadDataException(String errMsg, boolean tryAgain){
        super(errMsg);
        setTryAgain(tryAgain);
    }
    /**
     * If true, the request will be tried again, if false the request will fail.
     */
    public boolean isTryAgain() {
        return tryAgain;
    }
    /**
     * If true, the request will be tried again, if false the request will fail.
     */
    public void setTryAgain(boolean tryAgain) {
        this.tryAgain = tryAgain;
    }

}
