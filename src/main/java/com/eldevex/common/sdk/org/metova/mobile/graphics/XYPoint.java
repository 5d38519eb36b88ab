/*
 * A mutable pair of integer coordinates in public fields, both starting at 0.
 */
package com.eldevex.common.sdk.org.metova.mobile.graphics;

/**
 * A point on a drawing surface.
 */
public class XYPoint
{
    public int x;
    public int y;
}
