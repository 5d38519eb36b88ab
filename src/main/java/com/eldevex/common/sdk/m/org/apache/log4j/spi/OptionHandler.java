package com.eldevex.common.sdk.m.org.apache.log4j.spi;

/**
 * This class is an excerpt from the OptionHandler interface from the 
 * log4j project.
 * 
 */
public interface OptionHandler
{
    /**
     * Meant to be called after the setOption calls, so the options take effect together.
     */
    void activateOptions();
    String[] getOptionStrings();
    void setOption(java.lang.String key, java.lang.String value);
}
