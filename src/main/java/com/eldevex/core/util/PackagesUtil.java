package com.eldevex.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.util.List;
import java.util.Vector;

public class PackagesUtil
{
	/**
	 * Returns one name per installed application, in the order the package manager gives them.
	 */
	public static Vector<String> listAllPackages(Context context)
	{
		// ask the device which apps are installed
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		
		// collect their package names
		Vector<String> packageNameVector = new Vector<String>();
		for (ApplicationInfo packageInfo : packages)
			packageNameVector.add(packageInfo.packageName);
		
		return packageNameVector;
	}
	
	/**
	 * Builds the full package list on every call; the match is exact and case-sensitive.
	 */
	public static boolean isAppInstalled(String packageString, Context context)
	{
		Vector<String> packages = listAllPackages(context);
		return packages.contains(packageString);
	}

	/**
	 * True only when the package com.eldevex.android is installed and this app is a different
	 * package, so the original app never reports itself.
	 */
	public static boolean isOriginalAppInstalled(Context context)
	{
		String originalPackageSting = "com.eldevex.android";

		boolean isOriginalPackageInstalled = isAppInstalled(originalPackageSting, context);
		String currentPackage = context.getPackageName();
		boolean iCurrentPackageOriginal = Text.equals(currentPackage, originalPackageSting);

		return isOriginalPackageInstalled && !iCurrentPackageOriginal;
	}
}
