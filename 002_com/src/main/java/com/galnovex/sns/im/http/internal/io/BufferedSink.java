package com.galnovex.sns.im.http.internal.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Adds a buffer to Sink. Every write method returns a BufferedSink so that writes can be chained.
 * Bytes collect in buffer() until they are emitted or flushed.
 */
public interface BufferedSink extends Sink {
  /** Returns this sink's internal buffer. */
  Buffer buffer();

  BufferedSink write(ByteString byteString) throws IOException;

  BufferedSink write(byte[] source) throws IOException;

  BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

  long writeAll(Source source) throws IOException;

  BufferedSink write(Source source, long byteCount) throws IOException;

  /**
   * Encodes {@code string} in UTF-8 and writes it to this sink.
   *
   * @param string 字符串
   */
  BufferedSink writeUtf8(String string) throws IOException;

  BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

  BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

  /**
   * Same as writeUtf8, but the caller picks the charset instead of UTF-8.
   */
  BufferedSink writeString(String string, Charset charset) throws IOException;

  BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException;

  /*
   * Writes a byte to this sink.
   */
  BufferedSink writeByte(int b) throws IOException;

  BufferedSink writeShort(int s) throws IOException;

  BufferedSink writeShortLe(int s) throws IOException;

  BufferedSink writeInt(int i) throws IOException;

  BufferedSink writeIntLe(int i) throws IOException;

  /*
   * Writes a long to this sink.
   */
  BufferedSink writeLong(long v) throws IOException;

  BufferedSink writeLongLe(long v) throws IOException;

  BufferedSink writeDecimalLong(long v) throws IOException;

  BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

  /**
   * Writes complete segments to the underlying sink, but retains remainder of
   * data in buffer.
   */
  BufferedSink emitCompleteSegments() throws IOException;

  /**
   * Unlike emitCompleteSegments, the name and return type allow no claim about leftover bytes;
   * callers that need everything pushed should flush.
   */
  BufferedSink emit() throws IOException;

  /**
   * Returns an output stream that writes to this sink.
   */
  OutputStream outputStream();
}
