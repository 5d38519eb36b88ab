/*
 * Event subtype whose subclasses must supply a long identifier through getGuid.
 */
package com.eldevex.common.sdk.org.metova.mobile.event;

public abstract class GlobalEvent extends Event {
	public abstract long getGuid();
}
