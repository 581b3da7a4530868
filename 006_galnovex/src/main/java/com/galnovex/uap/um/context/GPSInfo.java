package com.galnovex.uap.um.context;

/**
 * GPS 信息的抽象表示
 *
 */
public class GPSInfo {
}
