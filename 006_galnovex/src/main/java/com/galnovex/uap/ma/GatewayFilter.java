/*
 * Single-method contract that turns a gateway request of type M into a result of type T.
 */
package com.galnovex.uap.ma;

/**
 * Gateway 的过滤器
 *
 */
public interface GatewayFilter<T, M> {
  public T process(M gatewayRequest);
  
}
