package com.eldevex.common.sdk.org.metova.mobile.net;

import java.io.IOException;

/**
 * A subclass of {@link IOException} signalling that a request was canceled
 * by the user. This would be useful to determine whether an exception was
 * thrown because of user cancelation or for some other reason.
 * 
 *
 */
public class CanceledException extends IOException {

    /**
     * The fixed message lets callers tell a user cancel apart from other IOExceptions.
     */
    public CanceledException() {
        super("canceled by user");
    }
}
