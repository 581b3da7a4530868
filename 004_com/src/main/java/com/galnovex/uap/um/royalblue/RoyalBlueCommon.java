/*
 * Shared constants: a key string, the ASCII group and record separator characters, and three char
 * codes.
 */
package com.galnovex.uap.um.royalblue;

public class RoyalBlueCommon {
	public static final String Program="program";
	public static final char GS = 29;
	public static final char RS = 30;
	public static final char CREATE = 0x1101;
	public static final char MOVE = 0x1102;
	public static final char EVENT = 0x1103;
}
