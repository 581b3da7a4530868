package com.galnovex.uap.wb.repository.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 持久忽略
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DBTransient {

}
