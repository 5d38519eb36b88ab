/*
 * Accepts logging events and discards them: activation, appending and setting the guid all return
 * without effect, and no state is kept.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.logging;

import com.eldevex.common.sdk.m.org.apache.log4j.spi.LoggingEvent;
import com.eldevex.common.sdk.org.metova.mobile.rt.logging.MobileEventLogAppender;

public class EventLogAppender extends MobileEventLogAppender {

	@Override
	public void activateOptions() {
	}

	@Override
	protected void append(LoggingEvent event) {
	}

	@Override
	public void setGuid(long guid) { }
}
