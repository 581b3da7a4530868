package com.galnovex.uap.um.context;

/**
 * 视频对象的抽象表示
 *
 */
public class VideoObject {
}
