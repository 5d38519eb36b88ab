package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Activity subtype whose getTypeName reports "Lookup".
 */
public class Lookup extends Activity implements Serializable
{	
	private final String TYPE_NAME = "Lookup";

	public Lookup(String number, String name, long time)
	{
		super(number, name, time);
	}

	public String getTypeName()
	{
		return TYPE_NAME;
	}
}
