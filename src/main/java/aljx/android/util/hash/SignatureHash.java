/*
 * Computes a digest of each certificate the app's own package is signed with, using MessageDigest
 * "SHA" (SHA-1 in the standard providers), and renders the digests either as Base64 text or as
 * upper-case hex. The two getters run the same PackageManager lookup and differ only in the
 * encoding step. The print methods call a getter and pass the dumped array to Tracer.print. Any
 * failure in the lookup or digest makes a getter return null instead of a partial array.
 */
package aljx.android.util.hash;

import aljx.java.util.debug.Dumper;
import aljx.java.util.debug.Tracer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SignatureHash {

	/**
	 * 
	 * @param context
	 * 		application context
	 */
	public static void printKeyHashForSocialNetworks(Context context) {
		// Prints both encodings in turn, the Base64 form first and then the hex form.
		printFacebookKeyHash(context);
		printVkKeyHash(context);
	}

	/**
	 * 
	 * @param context
	 * 		application context
	 */
	public static void printFacebookKeyHash(Context context) {
		String[] keyHashes = getSignatureFingerprintShaBase64(context);
		Tracer.print("keyHash = " + Dumper.dump(keyHashes));
	}

	/**
	 * 
	 * @param context
	 * 		application context
	 */
	public static void printVkKeyHash(Context context) {
		String[] keyHashes = getSignatureFingerprintSha(context);
		Tracer.print("keyHash = " + Dumper.dump(keyHashes));
	}

	public static String[] getSignatureFingerprintShaBase64(Context context) {

		String[] result = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			final String packageName = context.getPackageName();
			final int flag = PackageManager.GET_SIGNATURES;
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flag);

			assert packageInfo.signatures != null;

			result = new String[packageInfo.signatures.length];

			int i = 0;
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				// Base64.DEFAULT adds a line terminator, so each entry ends with a newline
				// character.
				result[i] = Base64.encodeToString(md.digest(), Base64.DEFAULT);

				++i;
			}
		} catch (Exception e) {

			// Any exception lands here, including a missing package, an unknown algorithm or a
			// null signatures array, and entries already filled are discarded.
			result = null;

		}

		return result;
	}

	public static String[] getSignatureFingerprintSha(Context context) {

		String[] result = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			final String packageName = context.getPackageName();
			final int flag = PackageManager.GET_SIGNATURES;
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flag);

			assert packageInfo.signatures != null;

			result = new String[packageInfo.signatures.length];

			int i = 0;
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				result[i] = toHex(md.digest());

				++i;
			}

		} catch (Exception e) {

			result = null;

		}

		return result;
	}

	private static String toHex(byte[] bytes) {
		BigInteger bi = new BigInteger(1, bytes);
		// Width is two hex digits per byte with zero padding, so leading zero bytes survive:
		// {0x00, 0x0A} gives BigInteger 10 and "%04X", which prints "000A"; a 20-byte SHA-1 digest
		// always yields 40 characters.
		return String.format("%0" + (bytes.length << 1) + "X", bi);
	}

}
