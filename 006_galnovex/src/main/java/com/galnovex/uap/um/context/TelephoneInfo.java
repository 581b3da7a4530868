package com.galnovex.uap.um.context;

/**
 * 电话信息的抽象表示
 *
 */
public class TelephoneInfo {
}
