/*
 * Reads the app's own package data through XEngine's context, so setContext must come first: the
 * hex SHA-1 of the first signing certificate and the version code, falling back to "unknown" or 0
 * when the lookup fails.
 */
package com.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class OSUtil {

	private static PackageInfo getPackageInfo(int flags) throws PackageManager.NameNotFoundException {
		Context context = XEngine.getContext();
		return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
	}

	//the SHA-1 of the app's signing certificate, in hex
	public static String getSignatureHash() {
		try {
			byte[] cert = getPackageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert);
			// %040x zero-pads to 40 hex digits, so a digest starting with a small byte keeps its
			// full length; signum 1 keeps the value positive.
			return String.format("%040x", new BigInteger(1, digest));
		} catch (Exception ex) {
			return "unknown";
		}
	}

	public static int getVersionCode() {
		try {
			return getPackageInfo(0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			return 0;
		}
	}
}
