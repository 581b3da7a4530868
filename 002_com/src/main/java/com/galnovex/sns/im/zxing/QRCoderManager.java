package com.galnovex.sns.im.zxing;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;
import com.galnovex.sns.im.zxing.internal.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCoderManager {

    private static final String TAG = QRCoderManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static QRCoderManager ourInstance = new QRCoderManager();

    /**
     * One thread, so decoding and encoding jobs run one at a time in the order they were
     * submitted.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);

    public static synchronized QRCoderManager getInstance() {
        return ourInstance;
    }

    private QRCoderManager() {

    }

    /**
     * requestQRcodeId hands its YYQrcode, with the uri set, to encodeTextToQRCode, which adds the
     * bitmap; size and icon pass through unchanged to QRCodeUtils.
     */
    public void createChatGroupQRCode(final String chatGroupId,
                                      final int qrcodeSize,
                                      final Bitmap qrcodeCenterIcon,
                                      final YYIMCallBack<YYQrcode> yyimCallBack) {
        requestQRcodeId(chatGroupId, new YYIMCallBack<YYQrcode>() {
            @Override
            public void onSuccess(YYQrcode object) {
                encodeTextToQRCode(object, qrcodeSize, qrcodeCenterIcon, yyimCallBack);
            }

            @Override
            public void onError(int errno, String errmsg) {
                YYIMLogger.d(TAG, errmsg);
                // Token or server errors reach the caller with their code and message unchanged;
                // progress is never forwarded.
                yyimCallBack.onError(errno, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * The path is read on the worker thread, and the callback runs there too.
     */
    public void scanningImage(final String path, final YYIMCallBack<String> yyimCallBack) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Result result = QRCodeUtils.scanningImage(path);
                // A null Result is reported as 3011.
                if (result != null) {
                    String qrcode = result.getText();
                    // When the decoded text is empty, onError is called with 3010.
                    if (!TextUtils.isEmpty(qrcode))
                        yyimCallBack.onSuccess(result.getText());
                    else
                        yyimCallBack.onError(3010, "二维码内容为空");
                } else {
                    yyimCallBack.onError(3011, "不是一张二维码图片");
                }
            }
        });
    }

    /**
     * Queries the server record for a QR id with the user id and token, then sets isJoined by
     * whether a local group exists under the record's name.
     */
    public void getQRCodeInfo(final String qrcodeId, final YYIMCallBack<YYQrcodeInfo> yyimCallBack) {
        // If the token cannot be obtained, the error is logged and passed to yyimCallBack.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();

                String etpId = settings.getEtpKey();
                String appId = settings.getAppKey();

                // The template takes the enterprise key and then the app key, in that order; a
                // template "%s/%s" would become "E/A".
                String url = String.format(settings.getQrcodeInfoUrl(), etpId, appId);
                BaseBuilder builder = YYHttpClient.get()
                        .url(url);
                builder.addParams("userid", YYIMSessionManager.getInstance().getUserId())
                        .addParams("token", token)
                        .addParams("mucqr_id", qrcodeId);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // Any HTTP failure is reported as 3010 with the exception message, or with
                        // a fixed text when the message is empty.
                        yyimCallBack.onError(3010,
                                TextUtils.isEmpty(e.getMessage()) ? "查询二维码信息失败" : e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            YYQrcodeInfo entity = JSON.parseObject(response, YYQrcodeInfo.class);
                            // The record's name is used as the group id for the local lookup.
                            YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(entity.getName());
                            entity.setIsJoined(yyChatGroup != null);
                            yyimCallBack.onSuccess(entity);
                        } catch (Exception e) {
                            // A parse failure or null entity goes to this callback's own onError,
                            // so the caller sees 3010 rather than an exception.
                            onError(null, e);
                        }
                    }
                });
            }

            @Override
            public void onError(int errno, String errmsg) {
                YYIMLogger.d(TAG, errmsg);
                yyimCallBack.onError(errno, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Same request shape as getQRCodeInfo, but sent to the create URL with mucid; on success the
     * server's YYQrcode is returned with its uri filled in.
     */
    private void requestQRcodeId(final String chatGroupId, final YYIMCallBack<YYQrcode> yyimCallBack) {
        // As in getQRCodeInfo, a token failure is logged and passed to the caller's onError.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();

                String etpId = settings.getEtpKey();
                String appId = settings.getAppKey();
                String url = String.format(settings.getCreateQrCodeUrl(), etpId, appId);
                BaseBuilder builder = YYHttpClient.get()
                        .url(url);
                builder.addParams("userid", YYIMSessionManager.getInstance().getUserId())
                        .addParams("token", token)
                        .addParams("mucid", chatGroupId);

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        yyimCallBack.onError(3010,
                                TextUtils.isEmpty(e.getMessage()) ? "创建二维码失败" : e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            YYQrcode entity = JSON.parseObject(response, YYQrcode.class);
                            String qrcode = String.format("yyim://qrcode.example/info?qrid=%s", entity.getMucqr_id());
                            entity.setUri(qrcode);//生成二维码内容
                            yyimCallBack.onSuccess(entity);
                        } catch (Exception e) {
                            onError(null, e);
                        }
                    }
                });
            }

            @Override
            public void onError(int errno, String errmsg) {
                YYIMLogger.d(TAG, errmsg);
                yyimCallBack.onError(errno, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Renders the uri on the worker thread; a null bitmap reports 3010 with the same text as a
     * failed create request, so the two cases share one code and message.
     */
    private void encodeTextToQRCode(final YYQrcode qrcode, final int size,
                                    final Bitmap icon, final YYIMCallBack yyimCallBack) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = QRCodeUtils.encodeTextToQRCode(qrcode.getUri(), size, icon);
                if (result != null) {
                    // The bitmap is stored on the same YYQrcode object that is handed to the
                    // caller.
                    qrcode.setQrcode(result);
                    yyimCallBack.onSuccess(qrcode);
                } else {
                    yyimCallBack.onError(3010, "创建二维码失败");
                }
            }
        });
    }

}
