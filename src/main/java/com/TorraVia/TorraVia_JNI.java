/*
 * Declares static native methods whose bodies live in a native library, covering start-up, ports,
 * recording, audio conversion and frame input. Nothing in this class loads that library, so it has
 * to be loaded before the first call or the JVM throws UnsatisfiedLinkError.
 */
package com.TorraVia;

public class TorraVia_JNI {
	public static native int         JAL_Init();
	public static native int         JAL_UnInit();
	public static native int         JAL_StartPort(Object view,String shost,int port);
	public static native int         JAL_StartRec(int port, String path);
	public static native int         JAL_StopStream(int port);
	public static native int         JAL_StopRec(int port);
	public static native byte[]      JAL_AudioPCM_G711(byte[] buf,int size);
	public static native byte[]      JAL_AudioG711_PCM(byte[] buf,int size);
	public static native int 		 JAL_PutFramePort(int port, int ftype, long timestamp, int sid, byte[] buf);
	public static native int         JAL_PutFramePortTUTK(int port,byte[] head,int headsize, byte[] frame,int size);
}
