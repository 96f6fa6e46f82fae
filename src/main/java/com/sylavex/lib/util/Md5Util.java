/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, the same encoding as
 * EncryptUtils.getMd5 but without its empty-input shortcut or logging.
 */
package com.sylavex.lib.util;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 以md5方式进行加密，出错返回null
	 */
	public synchronized static String getMd5(String str) {
		// A null str fails at getBytes inside the try and returns null; an empty string is hashed
		// normally.
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(str.getBytes("UTF-8"));
			byte[] rs = digest.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < rs.length; i++) {
				int tmp = rs[i];
				// Negative bytes shift into 0 to 255, and values below 16 get a leading zero so
				// each byte gives two digits.
				if (tmp < 0)
					tmp += 256;
				if (tmp < 16)
					sb.append("0");
				sb.append(Integer.toHexString(tmp));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
