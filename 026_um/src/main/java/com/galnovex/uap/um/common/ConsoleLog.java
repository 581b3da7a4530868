/*
 * Prints error and warning messages to standard output, each prefixed with its severity.
 */
package com.galnovex.uap.um.common;

public class ConsoleLog {

	public static void e(String message) {

		System.out.println("ERROR:" + message);
	}

	public static void w(String message) {

		System.out.println("WARNING:" + message);
	}

}
