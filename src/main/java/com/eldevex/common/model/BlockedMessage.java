/*
 * Activity subtype for a blocked text, stamped with the system clock when it is created.
 */
package com.eldevex.common.model;

import java.io.Serializable;

public class BlockedMessage extends Activity implements Serializable
{
	private final String TYPE_NAME = "Blocked Txt";

	public BlockedMessage(String number, String name)
	{
		super(number, name, System.currentTimeMillis());
	}
	
	public String getTypeName()
	{
		return TYPE_NAME;
	}
}
