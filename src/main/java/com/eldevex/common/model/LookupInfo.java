package com.eldevex.common.model;

/**
 * Holds the result of a caller lookup as it is passed through the response parser.
 */
public class LookupInfo 
{
}
