package com.eldevex.common.sdk.m.org.apache.log4j.helpers;

/**
 * This class is an excerpt from the FormattingInfo class from the 
 * log4j project.
 * 
 * 
 * This class holds the minimum width, maximum width and alignment
 * used when formatting a field.
 * 
 */
public class FormattingInfo
{
    int min = -1;
    int max = Integer.MAX_VALUE;
    boolean leftAlign = false;

    /**
     * Restores the same values as the field initializers, so a reused instance starts from the
     * initial state.
     */
    public void reset()
    {
        min = -1;
        max = Integer.MAX_VALUE;
        leftAlign = false;
    }
}
