/*
 * Loads bitmaps through a lazily created instance whose class comes from
 * SingletonClassNames.MOBILE_IMAGES, keeping decoded images in a cache whose size is set from the
 * OS version when the instance is built. A path lookup checks the cache first. On a miss it asks a
 * ResourceResolver for the bytes, which by default is the subclass's resolveResourceAsBytes. It
 * then decodes them with getBitmapWithoutCache and stores the result. Every cache operation maps
 * its key through getCacheKey.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.graphics;

import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.Version;
import com.eldevex.common.sdk.org.metova.mobile.util.cache.Cache;
import com.eldevex.common.sdk.org.metova.mobile.util.cache.ExpiringItemCacheDecorator;
import com.eldevex.common.sdk.org.metova.mobile.util.cache.adapter.CircularMapAdapter;

import java.io.IOException;

public abstract class MobileImages {

	/**
	 * Created once in the constructor and shared by every cache method through getImagesCache.
	 */
	private final Cache imagesCache;
	private final ResourceResolver resourceResolver;

	private static MobileImages myself;

	public static MobileImages instance() {
		if (myself == null) {
			synchronized(MobileImages.class) {
				if (myself == null) {
					try {
						myself = (MobileImages) SingletonClassNames.MOBILE_IMAGES
								.newInstance();
					} catch (Throwable t) {
						throw new RuntimeException(t.getMessage());
					}
				}
			}
		}
		return myself;
	}

	protected MobileImages() {
		// computeMaxCacheSize calls MobileDevice.instance(), so the device singleton must be
		// creatable before this constructor runs.
		imagesCache = 
			new ExpiringItemCacheDecorator(
				new CircularMapAdapter(computeMaxCacheSize()));
		
		// Default resolver delegates to this class's resolveResourceAsBytes.
		resourceResolver = new MyResourceResolver();
	}
	
	public abstract Object getBitmapWithoutCache(final String imageKey, final byte[] imageData) throws IOException;

	public abstract Object createEncodedImageNoCache(String location, Class relativeClass) throws IOException;
	
	public abstract Object createEncodedImageNoCache(String location, byte[] bytes) throws IOException;

	public abstract int getHeight(final Object bitmap);
	
	public abstract int getWidth(final Object bitmap);

	/**
	 * True only when the cache holds a non-null entry under the mapped key.
	 */
	public boolean isCached(final String imagePath) {
		final Cache imgCache = getImagesCache();
		return imgCache.get(getCacheKey(imagePath)) != null;
	}

	/**
	 * Defaults to the path itself; an override changes the key used for every get, put and remove
	 * together.
	 */
	protected String getCacheKey(final String imagePath) {
		return imagePath;
	}

	public Object getBitmapWithCache(
			final String imagePath, 
			final Class relativeClass) 
			throws IOException {
		return getBitmapWithCache(imagePath, relativeClass, getResourceResolver());
	}
	
	public Object getBitmapWithCache(
			final String imagePath, 
			final Class relativeClass,
			final ResourceResolver resourceResolver) 
			throws IOException
	{
		final Cache imgCache = getImagesCache();

		// On a cache hit the resolver is never called.
		Object bitmap = imgCache.get(getCacheKey(imagePath));
		if (bitmap == null) {
			// The resolved bytes go to the byte-array overload, which checks the cache again and
			// throws IOException if the resolver returned null.
			bitmap = getBitmapWithCache(
				imagePath, 
				resourceResolver.resolveResourceAsBytes(imagePath, relativeClass));
		}
		// Reached only when getBitmapWithoutCache returned null, and reported as
		// IllegalArgumentException rather than IOException.
		if (bitmap == null) {
			throw new IllegalArgumentException("Failed to get getBitmap(" + imagePath + ", " + relativeClass + ")");
		}
		return bitmap;
	}
	
	public Object getBitmapWithCache(
		final String imageKey, 
		final byte[] imageData) throws IOException {

		final Cache imgCache = getImagesCache();

		Object bitmap = imgCache.get(getCacheKey(imageKey));
		if (bitmap == null) {
			// imageData is examined only on a miss, so a key that is already cached returns its
			// bitmap even when the data is null.
			if (imageData == null){
				throw new IOException("Failed to get getBitmap(" + imageKey + "). No image data found.");
			}else{
				bitmap = getBitmapWithoutCache(imageKey, imageData);
				addToCache(imageKey, bitmap);
			}
		}
		return bitmap;
	}

	public Object getFromCache(final String imagePath) throws IOException {
		final Cache imgCache = getImagesCache();
		return imgCache.get(getCacheKey(imagePath));
	}

	public void addToCache(final String imagePath, final Object bitmap) {
		final Cache imgCache = getImagesCache();
		imgCache.put(getCacheKey(imagePath), bitmap);
	}

	public void removeFromCache(final String imagePath) {
		final Cache imgCache = getImagesCache();
		imgCache.remove(getCacheKey(imagePath));
	}

	public void clearCache() {
		final Cache imgCache = getImagesCache();
		imgCache.clear();
	}
	
	public abstract String getScreenDimensionedImageUrl(final Class resourcePath, final String imageSrc, final String characterSizeString);

	protected Cache getImagesCache() {
		return imagesCache;
	}
	
	protected abstract byte[] resolveResourceAsBytes(final String resource, final Class relativeClass) throws IOException;
	
	private ResourceResolver getResourceResolver() {
		return resourceResolver;
	}
	
	/**
	 * Picks the image cache size from the device OS version.
	 */
	private static int computeMaxCacheSize() {
		int defaultCacheSize = 32;
		
		final Version version = MobileDevice.instance().getOsVersion();
		// A version part that is not numeric makes parseInt throw NumberFormatException, which
		// escapes from the constructor.
		final int major = Integer.parseInt(version.getMajor());
		final int minor = Integer.parseInt(version.getMinor());
		
		// For example, 4.6 gives 48, 4.5 gives 32, 5.0 and later give 64, and 3.x stays at 32.
		if (major == 4 && minor > 5) {
			defaultCacheSize = 48;
		} else if (major >= 5) {
			defaultCacheSize = 64;
		}
		
		return defaultCacheSize;
	}
	
	/**
	 * As a non-static inner class, it resolves through the enclosing MobileImages instance that
	 * created it.
	 */
	private class MyResourceResolver implements ResourceResolver {
		public byte[] resolveResourceAsBytes(final String resource, final Class relativeClass)
		throws IOException {
			return MobileImages.this.resolveResourceAsBytes(resource, relativeClass);
		}
	}

	public abstract Object createScaledBitmap(String location, Class relativeClass, int width) throws IOException;

	public abstract Object createScaledBitmap(String location, Class relativeClass, int width, int height) throws IOException;
	
}
