/*
 * Holds the phone number, name and time of one event. Number and time are fixed at construction,
 * while the name can be replaced later. Each subclass supplies its own type name.
 */
package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Something that happened with a phone number: who, and when.
 */
public abstract class Activity extends Transaction implements Serializable
{
	private String number;
	private String name;
	private long time;

	public Activity(String number, String name, long time)
	{
		this.number = number;
		this.name = name;
		this.time = time;
	}

	public String getNumber()
	{
		return number;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getTime()
	{
		return time;
	}

	public abstract String getTypeName();
}
