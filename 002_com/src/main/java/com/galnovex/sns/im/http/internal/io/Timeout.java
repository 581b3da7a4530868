package com.galnovex.sns.im.http.internal.io;

/**
 * An I/O time limit, as the Source and Sink interfaces name it (nothing here implements them).
 */
public class Timeout {
}
