package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Holds block and complaint counts over 7-day and 30-day windows.
 */
public class ActivityStatInfo implements Serializable
{
	/**
	 * These keys are public, static and not final, so any caller can reassign them.
	 */
	public static String BLOCK7 = "BLOCK7";
	public static String BLOCK30 = "BLOCK30";
	public static String COMPLAINT7 = "COMPLAINT7";
	public static String COMPLAINT30 = "COMPLAINT30";
	
	private int blocks7;
	private int blocks30;
	private int complaints7;
	private int complaints30;

	/**
	 * @param blocks7 the blocks7 to set
	 */
	public void setBlock7(int blocks7) {
		this.blocks7 = blocks7;
	}

	/**
	 * @return the blocks7
	 */
	public int getBlock7() {
		return blocks7;
	}

	/**
	 * @param blocks30 the blocks30 to set
	 */
	public void setBlock30(int blocks30) {
		this.blocks30 = blocks30;
	}

	/**
	 * @return the blocks30
	 */
	public int getBlock30() {
		return blocks30;
	}

	/**
	 * @param complaints7 the complaints7 to set
	 */
	public void setComplaint7(int complaints7) {
		this.complaints7 = complaints7;
	
	}

	/**
	 * @return the complaints7
	 */
	public int getComplaint7() {
		return complaints7;
	}

	/**
	 * @param complaints30 the complaints30 to set
	 */
	public void setComplaint30(int complaints30) {
		this.complaints30 = complaints30;
	}

	/**
	 * @return the complaints30
	 */
	public int getComplaint30() {
		return complaints30;
	}
}
