/*
 * Adds nothing to LogEntries. It serves as the concrete type that MemoryLogAppender creates for a
 * fresh entry set.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.logging;

import com.eldevex.common.sdk.org.metova.mobile.rt.logging.LogEntries;

public class MeLogEntries extends LogEntries {

}
