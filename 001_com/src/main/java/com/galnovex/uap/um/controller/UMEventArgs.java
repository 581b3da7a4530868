package com.galnovex.uap.um.controller;

import java.util.HashMap;

/**
 * um MVC的 事件参数 基类，
 */
public class UMEventArgs extends HashMap<String, Object>   {
    // 现在没有define新的动作，直接使用HashMap即可。
    public UMEventArgs() {
        super();
    }

}
