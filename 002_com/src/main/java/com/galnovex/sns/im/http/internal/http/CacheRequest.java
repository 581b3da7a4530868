package com.galnovex.sns.im.http.internal.http;

import com.galnovex.sns.im.http.internal.io.Sink;

import java.io.IOException;

/**
 * A request to cache a response body. Typically this includes a
 * {@linkplain #body() cache file} and a {@linkplain #abort() mechanism} to
 * prevent a cache entry from being committed.
 */
public interface CacheRequest {
  /**
   * Returns the stream to which an entity body should be written, or null to
   * skip caching the body.
   */
  Sink body() throws IOException;

  /**
   * Abort writing to the cache file. The cache is responsible for cleaning up
   * any partially accumulated resources.
   */
  void abort();
}
