/*
 * Provides a MobileImages implementation in which each of the nine overridden operations throws an
 * unchecked RuntimeException with a fixed message before reading any argument. The affected
 * operations cover image loading, scaling, measuring, resource resolution and screen-dimensioned
 * URL building.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.graphics;

import com.eldevex.common.sdk.org.metova.mobile.rt.graphics.MobileImages;

import java.io.IOException;

public class Images extends MobileImages {
	
	/**
	 * IOException is declared, but the exception thrown is unchecked. A catch block for
	 * IOException around this call does not intercept it.
	 */
	@Override
	public Object createEncodedImageNoCache(String imagePath, Class relativeClass) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object createEncodedImageNoCache(String imagePath, byte[] imageData) throws IOException {
		throw new RuntimeException("Not implemented");
	}
	
	@Override
	public Object createScaledBitmap(String path, Class relativeClass, int scale) throws IOException {
		throw new RuntimeException("Not implemented");
	}
	
	@Override
	public Object createScaledBitmap(String path, Class relativeClass, int preferredWidth, int preferredHeight) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object getBitmapWithoutCache(String imagePath, byte[] imageData) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public int getHeight(Object image) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public String getScreenDimensionedImageUrl(Class imagesClass, String imageUrlWithoutExtension, String extension) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public int getWidth(Object image) {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Being protected, this is reached from subclasses or the MobileImages base. Any inherited
	 * method that calls it sees the same RuntimeException propagate.
	 */
	@Override
	protected byte[] resolveResourceAsBytes(String resource, Class relativeClass) throws IOException {
		throw new RuntimeException("Not implemented");
	}

}
