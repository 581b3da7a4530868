package com.galnovex.sns.im.http.internal.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes. Use this interface to read data from wherever it's located: from the network, storage, or a
 * buffer in memory. Sources may be layered to transform supplied data, such as to decompress, decrypt, or remove protocol
 * framing.
 *
 * <p>Most applications shouldn't operate on a source directly, but rather use {@link BufferedSource} which is more
 * efficient and provides exactly-once semantics. Obtain a {@code BufferedSource} with {@link Okio#buffer(Source)}.
 *
 * <p>Sources are easy to test: just use a {@link Buffer} in your tests, and fill it with the data your application
 * to consume.
 *
 * <h3>Comparison with InputStream</h3>
 *
 * <p>This interface is functionally equivalent to {@link java.io.InputStream}.
 *
 * <p>{@code InputStream} requires multiple layers when consuming heterogeneous data: a {@code DataInputStream} for
 * primitive values, a {@code BufferedInputStream} for buffering, and {@code InputStreamReader} for strings. This
 * class uses {@code BufferedSource} for all of the above.
 *
 * <p>Source avoids the impossible-to-implement {@link InputStream#available} method. Instead callers specify how many
 * bytes they {@linkplain BufferedSource#require require}.
 *
 * <p>Source omits the unsafe-to-compose {@link InputStream#mark mark and reset} state that's tracked by {@code
 * InputStream}; instead, callers just buffer what they need.
 *
 * <p>When implementing a source, you don't need to worry about the {@link InputStream#read} method that is awkward to
 * implement efficiently and returns one of 257 possible values.
 *
 * <p>And source has a stronger {@code skip} method: {@link BufferedSource#skip} won't return prematurely.
 */
public interface Source extends Closeable {

  /**
   * Removes at least 1, and up to {@code byteCount} bytes from this and appends them to {@code sink}. Returns the number
   * of bytes read, or -1 if this source is exhausted.
   *
   * @param sink Source接收的{@link Buffer}
   * @param byteCount 需要读取字节的数量
   * @throws IllegalArgumentException 如果byteCount < 0
   * @throws IllegalStateException if this source is closed.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /**
   * Returns the timeout for this source.
   */
  Timeout timeout();

  /**
   * Closes this source and releases the resources held by this source. It is an error to read a closed source. It is safe
   * to close a source more than once.
   */
  @Override
  void close() throws IOException;
}
