/*
 * Static helpers that sign a request through SignMake and then send it with HttpTookit. Each
 * method builds a SignEntity and copies its signature into a "sign" header. It then sends the
 * request to the signed URL instead of the given one, so the appended signature parameters travel
 * with the request.
 */
package com.galnovex.uap.msg.utils;

import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.uap.msg.sign.SignMake;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 签名工具
 *
 */
public class SignUtils {

    /**
     * 根据HttpPost请求的url和参数内容生成sign，然后Post传送过去
     */
    public static String signAndPost(String url, Map<String, String> params) {
        // The same params map is both signed here and posted as the body.
        SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNPOST);

        //设置sign头部
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());

        return HttpTookit.doPost(signEntity.getSignURL(), params, headers);
    }

    public static String signAndPost(String url, String jsonStr) {
        SignEntity signEntity = SignMake.signEntity(url, jsonStr);
        //设置sign头部
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());

        return HttpTookit.doPostWithJson(signEntity.getSignURL(),jsonStr, headers);
    }

    /**
     * 封装调用get方法发送请求，signGet请求的参数一定要在url中拼接上，否则get中取不到那些参数来单独签名
     *
     * @param url
     * @return 获取数据
     */
    public static String signAndGet(String url) {

        SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
        //设置sign头部
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());

        // Only this GET path encodes the signed URL as UTF-8; the POST paths send it as returned.
        return HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headers);
    }


}
