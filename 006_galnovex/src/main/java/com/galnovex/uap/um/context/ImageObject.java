package com.galnovex.uap.um.context;

/**
 * 图像处理的抽象表现
 *
 */
public class ImageObject {
}
