/*
 * Sets out the platform drawing operations as abstract methods, each taking the platform's
 * graphics object as its first argument. This lets one lazily created instance, whose class comes
 * from SingletonClassNames.MOBILE_GRAPHICS, serve any number of native graphics contexts. The
 * constants give stroke styles and anchor flags. The two static helpers turn an anchored
 * coordinate into a top-left one, so subclasses can place text and images for any anchor.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.graphics;

import com.eldevex.common.sdk.org.metova.mobile.graphics.XYPoint;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.MobileUtil;

/**
 * This class represents the platform drawing modifier.
 */
public abstract class MobileGraphics {

   /**
    * Stroke styles for setStrokeStyle; DOTTED shares the value 1 with HCENTER, but they are never
    * passed in the same argument.
    */
   public static final int SOLID = 0;
   public static final int DOTTED = 1;
   /**
    * Anchor flags are distinct powers of two, so they combine with OR; for example, RIGHT | BOTTOM
    * is 40.
    */
   public static final int LEFT = 4;
   public static final int HCENTER = 1;
   public static final int VCENTER = 2;
   public static final int TOP = 16;
   public static final int BASELINE = 64;
   public static final int BOTTOM = 32;
   public static final int RIGHT = 8;
	
   private static MobileGraphics myself;

	public static MobileGraphics instance() {
		if (myself == null) {
			try {
				myself = (MobileGraphics) SingletonClassNames.MOBILE_GRAPHICS.newInstance();
			} catch (Throwable t) {
				// The stack trace is printed because the rethrown RuntimeException carries only
				// the message.
				t.printStackTrace();
				throw new RuntimeException(t.getMessage());
			}
		}
		return myself;
	}

   /**
    * nativeGraphics is typed as Object so this interface compiles without any platform graphics
    * class.
    */
   public abstract void drawLine(Object nativeGraphics, final int x1, final int y1, final int x2, final int y2);
   
   public abstract void drawImage(Object nativeGraphics, final Object bitmap, final int x, final int y, final int anchor);
   
   public abstract void drawString(Object nativeGraphics, final String s, final int x, final int y, final int anchor);
   
   public abstract void drawString(Object nativeGraphics, final String s, final int x, final int y, final int anchor, final int width);
   
   public abstract int getColor(Object nativeGraphics);
   
   public abstract void setColor(Object nativeGraphics, final int c);
   
   public abstract int getRedComponent(Object nativeGraphics);
   
   public abstract int getGreenComponent(Object nativeGraphics);
   
   public abstract int getBlueComponent(Object nativeGraphics);
   
   public abstract void drawRect(Object nativeGraphics, final int x, final int y, final int width, final int height);
   
   public abstract void drawRoundRect(Object nativeGraphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight);
   
   public abstract void fillRect(Object nativeGraphics, final int x, final int y, final int width, final int height);
   
   public abstract void fillRoundRect(Object nativeGraphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight);
   
   public abstract void fillTriangle(Object nativeGraphics, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3);
   
   public abstract void setColor(Object nativeGraphics, final int red, final int green, final int blue);
   
   public abstract Object getFont(Object nativeGraphics);
   
   public abstract void setFont(Object nativeGraphics, final Object font);  
   
	/**
	 * Only length characters of data are drawn, starting at offset.
	 */
	public abstract void drawChars(
			Object nativeGraphics, 
			final char[] data, 
   		final int offset, 
   		final int length, 
   		final int x, 
   		final int y, 
   		final int anchor);
	
	public abstract void drawChar(
			Object nativeGraphics, 
			final char character, 
			final int x, 
			final int y, 
			final int anchor);
	
	public abstract void drawSubstring(
			Object nativeGraphics, 
			final String str, 
			final int offset, 
			final int len, 
			final int x, 
			final int y, 
			final int anchor);

   public abstract int getClipWidth(Object nativeGraphics);
	
   public abstract int getClipHeight(Object nativeGraphics);
   
   public abstract int getClipX(Object nativeGraphics);
   
   public abstract int getClipY(Object nativeGraphics);
   
   /**
    * These toString, equals and hashCode overloads take an extra nativeGraphics parameter, so they
    * do not override Object's own methods.
    */
   public abstract String toString(Object nativeGraphics);

   public abstract void drawArc(Object nativeGraphics, final int x, final int y, final int width, final int height,
         final int startAngle, final int arcAngle);

   public abstract void fillArc(Object nativeGraphics, final int x, final int y, final int width, final int height,
         final int startAngle, final int arcAngle);

   public abstract int getGrayScale(Object nativeGraphics);

   public abstract void setGrayScale(Object nativeGraphics, final int value);

   public abstract int getStrokeStyle(Object nativeGraphics);

   public abstract void setStrokeStyle(Object nativeGraphics, final int value);

   public abstract int getTranslateX(Object nativeGraphics);

   public abstract int getTranslateY(Object nativeGraphics);

   public abstract void drawRegion(Object nativeGraphics, final Object bitmap, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor);

   public abstract boolean equals(Object nativeGraphics, final Object obj);
   
   public abstract int hashCode(Object nativeGraphics);

   public abstract void popContext(Object nativeGraphics, final int x, final int y, final int width, final int height);

   /**
    * pushContext and popContext receive the same rectangle arguments, so callers should pass
    * matching values to each pair.
    */
   public abstract void pushContext(Object nativeGraphics, final int x, final int y, final int width, final int height);
   
   public abstract void translate(Object nativeGraphics, final int dx, final int dy);
   
   public abstract void drawRGB(Object nativeGraphics,
         final int[] rgbData, final int offset, final int scanlength, final int x, final int y,
         final int width, final int height, final boolean processAlpha);

   public abstract void copyArea(Object nativeGraphics, 
   		final int x_src, 
   		final int y_src, 
   		final int width, 
   		final int height, 
   		final int x_dest, 
   		final int y_dest, 
   		final int anchor, 
   		final XYPoint shift);

	/**
	 * Returns the left edge of a box of the given width whose anchor point is startX, using the
	 * horizontal flags in anchor.
	 */
	public static int computeAdjustedX(int startX, int width, int anchor) {
		int adjustedX = startX;

		// An anchor of 0, or one where MobileUtil.isSet reports LEFT, leaves startX unchanged,
		// even if HCENTER or RIGHT are also present.
		if (anchor != 0 && !MobileUtil.isSet(MobileGraphics.LEFT, anchor)) {
			// HCENTER is tested before RIGHT, so when both are present the box is centred; for
			// example, startX 100 and width 31 give 100 - 31/2 = 100 - 15 = 85, because integer
			// division truncates.
			if (MobileUtil
					.isSet(MobileGraphics.HCENTER, anchor)) { // There's a
																								// chance
																								// that we
																								// get in
																								// here
																								// without
																								// aligning
																								// to the
																								// very
																								// left
				adjustedX = startX - (width / 2);
			} else if (MobileUtil.isSet(MobileGraphics.RIGHT, anchor)) {
				// With RIGHT, startX 100 and width 31 give 69; an anchor with only vertical flags
				// falls through both branches and keeps startX.
				adjustedX = startX - width;
			}
		}
		
		return adjustedX;
	}
	
	/**
	 * Returns the top edge of a box of the given height whose anchor point is startY, using the
	 * vertical flags in anchor.
	 */
	public static int computeAdjustedY(int startY, int height, int anchor) {
		int adjustedY = startY;
		
		// BASELINE leaves startY unchanged just as TOP does, and no font ascent is subtracted.
		if (anchor != 0 && 
				!MobileUtil.isSet(MobileGraphics.TOP, anchor) && 
				!MobileUtil.isSet(MobileGraphics.BASELINE, anchor)) {
			// VCENTER takes precedence over BOTTOM; startY 50 and height 20 give 40 with VCENTER
			// and 30 with BOTTOM.
			if (MobileUtil.isSet(MobileGraphics.VCENTER, anchor)) {
				adjustedY = startY - (height / 2);
			} else if (MobileUtil.isSet(MobileGraphics.BOTTOM, anchor)) { 
				adjustedY = startY - height;
			}
		}
		
		return adjustedY;
	}
}
