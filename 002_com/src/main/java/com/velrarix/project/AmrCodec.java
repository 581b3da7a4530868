/*
 * Exposes native decoder calls for nb and wb from the AmrCodec library; each init returns an int
 * handle that decode and destroy then take.
 */
package com.velrarix.project;

public class AmrCodec {
	static {
		System.loadLibrary("AmrCodec");
	}
	
	public static native int nbInit();	
	
	public static native int nbDecode(int decodeState, byte[] input, int inputOffset, byte[] output, int nFrame);	
	
	public static native void nbDestroy(int enc_state);
		
	
	public static native int wbInit();
	
	public static native int wbDecode(int decodeState, byte[] input, int inputOffset, byte[] output, int nFrame);	
	
	public static native void wbDestroy(int enc_state);
	
}
