package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;

/**
 * EventListener that receives events related to the status of the phone's radio.
 */
public interface RadioStatusListener extends EventListener {

}
