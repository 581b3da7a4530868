package com.galnovex.sns.im.http.internal.io;

/**
 * A byte buffer, as the Source, Sink and BufferedSink interfaces name it (nothing here implements them).
 */
public class Buffer {
}
