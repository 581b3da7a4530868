package com.galnovex.sns.im.http.internal.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes. Use this interface to write data wherever it's
 * needed: to the network, storage, or a buffer in memory. Sinks may be layered
 * to transform received data, such as to compress, encrypt, throttle, or add
 * protocol framing.
 *
 * <p>Most application code shouldn't operate on a sink directly, but rather
 * {@link BufferedSink} which is both more efficient and more convenient. Use
 * {@link Okio#buffer} to wrap any sink with a buffer.
 *
 * <p>Sinks are easy to test: just use a {@link Buffer} in your tests, and read
 * from it to confirm it received the data that was expected.
 *
 * <h3>Comparison with OutputStream</h3>
 * This interface is functionally equivalent to {@link java.io.OutputStream}.
 *
 * <p>{@code OutputStream} requires multiple layers when emitted data is
 * heterogeneous: a {@code DataOutputStream} for primitive values, a {@code
 * BufferedOutputStream} to improve efficiency, etc. Instead, just use one
 * {@link BufferedSink} which has methods for writing every type your need.
 *
 * <p>This interface is easier to use than {@code OutputStream}: it {@linkplain
 * #timeout supports timeouts}. It also uses {@link Source#read(Buffer, long) a
 * simpler abstraction} to write bytes: read all of the requested bytes or
 * {@linkplain BufferedSink#emitCompleteSegments emit complete segments}.
 * {@code OutputStream}'s abstraction of writing as much as possible or {@link
 * OutputStream#flush flushing} when efficient is more difficult to use
 * correctly.
 *
 * <p>{@code OutputStream} is required when the receiving stream is defined by
 * the JDK or other third party libraries. In that case, use {@link #outputStream}
 * to adapt a {@code Sink} to an {@code OutputStream}.
 */
public interface Sink extends Closeable, Flushable {
  /**
   * Removes {@code byteCount} bytes from {@code source} and appends them to this. Source
   * may not be exhausted: if there are fewer than {@code byteCount} bytes in {@code source},
   * this will block until there are enough bytes to read.
   *
   * @param source a {@link Buffer} to be read from
   * @param byteCount The number of bytes to be read
   * @throws java.nio.BufferUnderflowException if the read exhausts the {@code Source} before {@code byteCount} bytes have been
   * read
   * @throws IllegalStateException if this {@code Sink} is closed.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /**
   * Pushes all buffered bytes to their final destination.
   */
  @Override
  void flush() throws IOException;

  /**
   * Returns the timeout for this sink.
   */
  Timeout timeout();

  /**
   * Pushes all buffered bytes to their final destination and releases the
   * resources held by this sink. It is an error to write a closed sink. It is
   * safe to close a sink more than once.
   */
  @Override
  void close() throws IOException;
}
