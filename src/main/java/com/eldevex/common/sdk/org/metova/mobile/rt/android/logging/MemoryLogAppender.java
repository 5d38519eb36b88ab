/*
 * Keeps log entries only in a field of this appender. Persisting stores the reference, loading
 * returns it, clearing sets it to null, and a fresh set is a new MeLogEntries.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.logging;

import com.eldevex.common.sdk.org.metova.mobile.rt.logging.LogEntries;
import com.eldevex.common.sdk.org.metova.mobile.rt.logging.MobileMemoryLogAppender;

public class MemoryLogAppender extends MobileMemoryLogAppender {
	
	private LogEntries logEntries;

	@Override
	protected void persistLogEntries(LogEntries entries) {
		this.logEntries = entries;
	}

	@Override
	protected LogEntries loadLogEntries() {
		// Returns null before any persist and again after clearLogEntries.
		return logEntries;
	}

	@Override
	protected LogEntries initializeLogEntries() {
		return new MeLogEntries();
	}
	
	@Override
	public void clearLogEntries() {
		this.logEntries = null;
	}

}
