package com.galnovex.sns.im.http.internal.io;

import java.io.IOException;
import java.util.Arrays;

/**
 * A growable in-memory byte queue: written at the end, read from the front.
 */
public class Buffer implements Source, Sink {
    private byte[] data = new byte[0];
    private int start;
    private int end;

    public long size() {
        return end - start;
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        ensure(byteCount);
        System.arraycopy(source, offset, data, end, byteCount);
        end += byteCount;
        return this;
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    public Buffer write(ByteString byteString) {
        return write(byteString.toByteArray());
    }

    private void ensure(int more) {
        if (end + more > data.length) {
            byte[] n = new byte[Math.max(16, (end - start + more) * 2)];
            System.arraycopy(data, start, n, 0, end - start);
            end -= start;
            start = 0;
            data = n;
        }
    }

    /** Removes and returns up to byteCount bytes from the front. */
    public byte[] readByteArray(long byteCount) {
        int n = (int) Math.min(byteCount, size());
        byte[] ret = Arrays.copyOfRange(data, start, start + n);
        start += n;
        return ret;
    }

    public ByteString readByteString() {
        return new ByteString(readByteArray(size()));
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (size() == 0) {
            return -1;
        }
        byte[] b = readByteArray(byteCount);
        sink.write(b);
        return b.length;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        write(source.readByteArray(byteCount));
    }

    @Override
    public void flush() {
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "Buffer[size=" + size() + "]";
    }
}
