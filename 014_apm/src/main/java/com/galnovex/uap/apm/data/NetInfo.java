/*
 * Immutable result of one network request as passed to ApmService.endConnect: the URL, the status
 * code and message as strings, and the response size. The collection test expects a size of 3000
 * to be stored as "3KB".
 */
package com.galnovex.uap.apm.data;

/**
 * 一次网络请求的结果信息
 */
public class NetInfo {

    private final String url;
    private final String code;
    private final String msg;
    private final long size;

    public NetInfo(String url, String code, String msg, long size) {
        this.url = url;
        this.code = code;
        this.msg = msg;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getSize() {
        return size;
    }
}
