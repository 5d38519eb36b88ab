/*
 * A BitmapDrawable also declared Serializable; both constructors pass straight through to the
 * parent's.
 */
package com.eldevex.core.service.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public class EldeVexBitmapDrawable extends BitmapDrawable implements Serializable {

	public EldeVexBitmapDrawable() {
		super();
	}
	public EldeVexBitmapDrawable(final Bitmap bitmap) {
		super(bitmap);
	}
}
