package com.tutk.IOTC;

/** Stand-in for the TUTK SDK's Packet: little-endian byte helpers of the io-control structs. */
public class Packet {

	public static final int byteArrayToInt_Little(byte[] byt) {
		if (byt.length == 1) {
			return byt[0] & 0xff;
		} else if (byt.length == 2) {
			return byt[0] & 0xff | (byt[1] & 0xff) << 8;
		} else if (byt.length == 4) {
			return byteArrayToInt_Little(byt, 0);
		}
		return 0;
	}

	public static final int byteArrayToInt_Little(byte[] byt, int nBeginPos) {
		return byt[nBeginPos] & 0xff | (byt[nBeginPos + 1] & 0xff) << 8
				| (byt[nBeginPos + 2] & 0xff) << 16 | (byt[nBeginPos + 3] & 0xff) << 24;
	}

	public static final byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static final String ByteToString(byte[] byt) {
		return new String(byt, 0, byt.length, java.nio.charset.Charset.forName("ISO-8859-1"));
	}
}
