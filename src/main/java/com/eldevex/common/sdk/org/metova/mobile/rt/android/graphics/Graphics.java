/*
 * Supplies a MobileGraphics implementation that never touches the passed graphics object. Every
 * drawing, filling, copying, state-setting and translation method has an empty body, and each
 * query returns a fixed zero, false or null whatever its arguments. Because no state is kept,
 * calls may come in any order, and a value given to setColor, setFont, setGrayScale,
 * setStrokeStyle or translate is never reflected by the matching getter.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.graphics;

import com.eldevex.common.sdk.org.metova.mobile.graphics.XYPoint;
import com.eldevex.common.sdk.org.metova.mobile.rt.graphics.MobileGraphics;

public class Graphics extends MobileGraphics  {

	/**
	 * Copies nothing, and the xyPoint argument is neither read nor written, so the caller gets it
	 * back exactly as passed.
	 */
	@Override
	public void copyArea(Object graphics, int xSrc, int ySrc, int width,
			int height, int xDest, int yDest, int anchor, XYPoint xyPoint) {

	}

	@Override
	public void drawArc(Object graphics, int x, int y, int width, int height,
			int startAngle, int arcAngle) {

	}

	@Override
	public void drawChar(Object graphics, char character, int x, int y,
			int anchor) {

	}

	@Override
	public void drawChars(Object graphics, char[] data, int offset, int length,
			int x, int y, int anchor) {

	}

	@Override
	public void drawImage(Object graphics, Object img, int x, int y, int anchor) {

	}

	@Override
	public void drawLine(Object graphics, int x1, int y1, int x2, int y2) {

	}

	/**
	 * rgbData is never indexed, so offset, scanlength, width and height are not checked against
	 * the array length, and a short array raises no exception.
	 */
	@Override
	public void drawRGB(Object graphics, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {

	}

	@Override
	public void drawRect(Object graphics, int x, int y, int width, int height) {

	}

	@Override
	public void drawRegion(Object graphics, Object src, int xSrc, int ySrc,
			int width, int height, int transform, int xDest, int yDest,
			int anchor) {

	}

	@Override
	public void drawRoundRect(Object graphics, int x, int y, int width,
			int height, int arcWidth, int arcHeight) {

	}

	@Override
	public void drawString(Object graphics, String str, int x, int y, int anchor) {

	}

	@Override
	public void drawString(Object graphics, String str, int x, int y,
			int width, int anchor) {

	}

	@Override
	public void drawSubstring(Object graphics, String str, int offset, int len,
			int x, int y, int anchor) {

	}

	/**
	 * Returns false for every pair, including a graphics object compared with itself.
	 */
	@Override
	public boolean equals(Object graphics, Object obj) {
		return false;
	}

	@Override
	public void fillArc(Object graphics, int x, int y, int width, int height,
			int startAngle, int arcAngle) {

	}

	@Override
	public void fillRect(Object graphics, int x, int y, int width, int height) {

	}

	@Override
	public void fillRoundRect(Object graphics, int x, int y, int width,
			int height, int arcWidth, int arcHeight) {

	}

	@Override
	public void fillTriangle(Object graphics, int x1, int y1, int x2, int y2,
			int x3, int y3) {

	}

	@Override
	public int getBlueComponent(Object graphics) {
		return 0;
	}

	/**
	 * All four clip getters return 0, which describes an empty clip rectangle at 0,0.
	 */
	@Override
	public int getClipHeight(Object graphics) {
		return 0;
	}

	@Override
	public int getClipWidth(Object graphics) {
		return 0;
	}

	@Override
	public int getClipX(Object graphics) {
		return 0;
	}

	@Override
	public int getClipY(Object graphics) {
		return 0;
	}

	/**
	 * Returns 0 after either setColor overload. The red, green and blue getters below also return
	 * 0, which matches that value.
	 */
	@Override
	public int getColor(Object graphics) {
		return 0;
	}

	/**
	 * Returns null, so a caller that dereferences the result gets a NullPointerException.
	 */
	@Override
	public Object getFont(Object graphics) {
		return null;
	}

	@Override
	public int getGrayScale(Object graphics) {
		return 0;
	}

	@Override
	public int getGreenComponent(Object graphics) {
		return 0;
	}

	@Override
	public int getRedComponent(Object graphics) {
		return 0;
	}

	@Override
	public int getStrokeStyle(Object graphics) {
		return 0;
	}

	/**
	 * Translation is not accumulated: both offset getters return 0 after any number of translate
	 * calls.
	 */
	@Override
	public int getTranslateX(Object graphics) {
		return 0;
	}

	@Override
	public int getTranslateY(Object graphics) {
		return 0;
	}

	@Override
	public int hashCode(Object graphics) {
		return 0;
	}

	/**
	 * Neither popContext nor pushContext keeps a stack, so calls need not be paired and an
	 * unmatched pop has no effect.
	 */
	@Override
	public void popContext(Object graphics, int x, int y, int width, int height) {

	}

	@Override
	public void pushContext(Object graphics, int x, int y, int width, int height) {

	}

	@Override
	public void setColor(Object graphics, int red, int green, int blue) {

	}

	@Override
	public void setColor(Object graphics, int RGB) {

	}

	@Override
	public void setFont(Object graphics, Object font) {

	}

	@Override
	public void setGrayScale(Object graphics, int value) {

	}

	@Override
	public void setStrokeStyle(Object graphics, int style) {

	}

	/**
	 * Returns null rather than text, so string concatenation yields "null" and calling a method on
	 * the result throws.
	 */
	@Override
	public String toString(Object graphics) {
		return null;
	}

	@Override
	public void translate(Object graphics, int x, int y) {

	}

}
