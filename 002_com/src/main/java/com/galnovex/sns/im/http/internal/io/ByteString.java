package com.galnovex.sns.im.http.internal.io;

/**
 * An immutable byte sequence, as BufferedSink names it (nothing here implements it).
 */
public class ByteString {
}
