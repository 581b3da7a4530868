package com.galnovex.sns.im.http.internal.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A time limit for an I/O operation: a timeout per operation and/or a deadline.
 */
public class Timeout {
    public static final Timeout NONE = new Timeout();
    private long timeoutNanos;
    private long deadlineNanoTime;
    private boolean hasDeadline;

    public Timeout timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }

    public Timeout deadline(long duration, TimeUnit unit) {
        this.hasDeadline = true;
        this.deadlineNanoTime = System.nanoTime() + unit.toNanos(duration);
        return this;
    }

    public boolean hasDeadline() {
        return hasDeadline;
    }

    /** Throws when the thread was interrupted or the deadline passed. */
    public void throwIfReached() throws IOException {
        if (Thread.interrupted()) {
            throw new InterruptedIOException("thread interrupted");
        }
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
