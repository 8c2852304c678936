package com.selnevik.utils;

import java.util.Locale;

/**
 * Byte and time formatting helpers.
 */
public class MyUtil {

	/** Big-endian two bytes of a short (high byte first). */
	public static byte[] toHH(short n) {
		return new byte[] { (byte) (n >> 8 & 0xff), (byte) (n & 0xff) };
	}

	/** Seconds as "HH:mm:ss". */
	public static String num2time(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
