/*
 * Closes a stream only when it is not null and lets any IOException from close reach the caller;
 * the input and output variants both delegate to the same private close.
 */
package com.galnovex.uap.wb.utils;

import java.io.Closeable;
import java.io.IOException;

/** Closing of streams that may be null. */
public class FileUtils {
	public static void closeInputStream(Closeable in) throws IOException {
		close(in);
	}
	public static void closeOutputStream(Closeable out) throws IOException {
		close(out);
	}
	private static void close(Closeable c) throws IOException {
		if (c != null) {
			c.close();
		}
	}
}
