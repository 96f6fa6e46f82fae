/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package com.sylavex.lib.okgoutils.utils;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class EncryptUtils {

	/**
	 * 以md5方式进行加密，空字符串返回""，出错返回null
	 */
	public synchronized static String getMd5(String str) {

		// Null or empty input returns an empty string without hashing; any exception inside the
		// try returns null.
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(str.getBytes("UTF-8"));
			byte[] rs = digest.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < rs.length; i++) {
				int tmp = rs[i];
				// Java bytes are signed, so -1 becomes 255 here; values below 16 get a leading
				// zero so each byte yields two digits, e.g. 10 gives 0a.
				if (tmp < 0)
					tmp += 256;
				if (tmp < 16)
					sb.append("0");
				sb.append(Integer.toHexString(tmp));
			}
			// Every computed hash is also written to the error log under the tag Encry.
			Log.e("Encry",sb.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
