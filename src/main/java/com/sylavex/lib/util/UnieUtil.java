/*
 * Decodes Java-style escape sequences in a string. A backslash followed by u and four hex digits
 * becomes the char with that value; \t, \r, \n and \f become the matching control chars; any other
 * escaped char stands for itself. Text without a backslash is copied unchanged.
 */
package com.sylavex.lib.util;

public class UnieUtil {

	// 将含unicode转义的字符串解码
	public static String convertUnicode(String outString) {
		int len = outString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		char aChar;
		for (int x = 0; x < len;) {
			aChar = outString.charAt(x++);
			if (aChar == '\\') {
				// A trailing lone backslash makes charAt run past the end and throw
				// StringIndexOutOfBoundsException.
				aChar = outString.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					// Exactly four digits are consumed; a non-hex digit throws
					// IllegalArgumentException, and a string ending early throws from charAt.
					for (int i = 0; i < 4; i++) {
						aChar = outString.charAt(x++);
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed   \\uxxxx   encoding.");
						}
					}
					outBuffer.append((char) value);
				} else {
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					// Escapes other than the four mapped ones append the char itself, so an
					// escaped backslash or quote yields the bare character.
					outBuffer.append(aChar);
				}
			} else
				outBuffer.append(aChar);
		}
		
		return outBuffer.toString();
	}

}
