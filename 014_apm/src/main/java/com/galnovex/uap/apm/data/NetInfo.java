package com.galnovex.uap.apm.data;

/**
 * 一次网络请求的结果信息
 */
public class NetInfo {

    private String url;
    private String code;
    private String msg;
    private long size;

    public NetInfo() {
    }

    public NetInfo(String url, String code, String msg, long size) {
        this.url = url;
        this.code = code;
        this.msg = msg;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
