package com.eldevex.common.model;

import java.io.Serializable;

/**
 * A name and value pair, both as strings. Either stays null until set.
 */
public class SettingAction implements Serializable
{
	private String actionName;
	private String actionValue;
	
	/**
	 * @param actionName the actionName to set
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * @return the actionName
	 */
	public String getActionName() {
		return actionName;
	}

	/**
	 * @param actionValue the actionValue to set
	 */
	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}

	/**
	 * @return the actionValue
	 */
	public String getActionValue() {
		return actionValue;
	}
}
