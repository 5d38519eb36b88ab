/*
 * Checks for the hidden page in the same files/uiAssets directory that
 * WebServices.checkUIAssestsUpdate downloads into.
 */
package com.eldevex.core.util;

import com.eldevex.core.EldeVexApplication;

import java.io.File;

public class FileUtil {

	/**
	 * Whether the hidden page that JavaScriptService loads has been downloaded.
	 */
	public static boolean hiddenWebViewFileExists() {
		return new File(EldeVexApplication.getContext().getFilesDir().getPath() + "/uiAssets/hiddenWebView.htm").exists();
	}
}
