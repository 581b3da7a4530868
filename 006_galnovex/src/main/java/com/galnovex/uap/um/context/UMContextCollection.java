package com.galnovex.uap.um.context;

import java.util.ArrayList;

/**
 * 上下文对象的基类，需要进一步实现一些基本的机制
 *
 */
public class UMContextCollection<T> extends ArrayList<T> {
}
