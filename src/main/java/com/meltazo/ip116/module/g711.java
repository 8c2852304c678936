package com.meltazo.ip116.module;

/**
 * G.711 A-law to and from 16-bit linear PCM (the CCITT reference code), and PCM
 * shorts to and from little-endian bytes.
 */
public class g711 {

	private static final int SIGN_BIT = 0x80;
	private static final int QUANT_MASK = 0xf;
	private static final int SEG_SHIFT = 4;
	private static final int SEG_MASK = 0x70;

	private static final short[] seg_aend = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

	private static int search(int val, short[] table) {
		for (int i = 0; i < table.length; i++) {
			if (val <= table[i]) {
				return i;
			}
		}
		return table.length;
	}

	public static byte linear2alaw(short pcm_val) {
		int mask;
		int pcm = pcm_val >> 3;
		if (pcm >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = search(pcm, seg_aend);
		if (seg >= 8) {
			return (byte) (0x7F ^ mask);
		}
		int aval = seg << SEG_SHIFT;
		if (seg < 2) {
			aval |= (pcm >> 1) & QUANT_MASK;
		} else {
			aval |= (pcm >> seg) & QUANT_MASK;
		}
		return (byte) (aval ^ mask);
	}

	public static short alaw2linear(byte a_val) {
		int a = (a_val ^ 0x55) & 0xff;
		int t = (a & QUANT_MASK) << 4;
		int seg = (a & SEG_MASK) >> SEG_SHIFT;
		switch (seg) {
		case 0:
			t += 8;
			break;
		case 1:
			t += 0x108;
			break;
		default:
			t += 0x108;
			t <<= seg - 1;
		}
		return (short) ((a & SIGN_BIT) != 0 ? t : -t);
	}

	// n samples of pcm from offset into alaw
	public static void linear2alaw(short[] pcm, int offset, byte[] alaw, int n) {
		for (int i = 0; i < n; i++) {
			alaw[i] = linear2alaw(pcm[offset + i]);
		}
	}

	// n bytes of alaw into pcm
	public static void alaw2linear(byte[] alaw, short[] pcm, int n) {
		for (int i = 0; i < n; i++) {
			pcm[i] = alaw2linear(alaw[i]);
		}
	}

	public static byte[] Shorts2Bytes(short[] s) {
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			b[i * 2] = (byte) s[i];
			b[i * 2 + 1] = (byte) (s[i] >> 8);
		}
		return b;
	}

	public static short[] Bytes2Shorts(byte[] b) {
		short[] s = new short[b.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((b[i * 2] & 0xff) | (b[i * 2 + 1] << 8));
		}
		return s;
	}
}
