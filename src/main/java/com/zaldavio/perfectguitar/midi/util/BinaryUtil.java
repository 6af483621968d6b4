/*
 * Compares, reads and writes fixed-width unsigned integers in byte arrays, most significant byte
 * first.
 */
package com.zaldavio.perfectguitar.midi.util;

/**
 * Big-endian byte helpers for the MIDI file header.
 */
public final class BinaryUtil {
	/**
	 * Checks only the first length bytes; both arrays must be at least that long.
	 */
	public static boolean bytesEqual(byte[] a, byte[] b, int length) {
		for (int i = 0; i < length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	/**
	 * Bytes 00 00 01 E0 at offset 0, length 4, give 480; more than four bytes shift the top ones
	 * out of the int.
	 */
	public static int bytesToInt(byte[] buf, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++)
			value = (value << 8) | (buf[i] & 0xFF);
		return value;
	}

	/**
	 * Keeps the low byteCount bytes: 480 with 2 gives 01 E0.
	 */
	public static byte[] intToBytes(int value, int byteCount) {
		byte[] bytes = new byte[byteCount];
		for (int i = byteCount - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>= 8;
		}
		return bytes;
	}
}
