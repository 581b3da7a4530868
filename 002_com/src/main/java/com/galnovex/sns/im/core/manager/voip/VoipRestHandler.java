/*
 * Wraps the meeting REST calls: fetching the vendor key, listing, reading and deleting meeting
 * records, and creating, changing and cancelling reserved meetings, as well as inviting and
 * removing their members. Each public method hands its work to the pool, asks the session manager
 * for a token, and fills a URL template from the settings with the enterprise key, the app key
 * and, for some calls, the user id and channel id. It then sends one HTTP request. Results and
 * failures reach the caller's callback only when it is non-null. Each method reports token and
 * HTTP failures under its own fixed error code, except the vendor key call, which forwards the
 * token error code as given.
 */
package com.galnovex.sns.im.core.manager.voip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VoipRestHandler extends RestHandler {
    private final static String TAG = VoipRestHandler.class.getSimpleName();

    /**
     * 获取音视频SDK key
     */
    public void getRtcVendorKey(final YYIMCallBack<String> yyimCallBack) {
        // Work runs on the pool, so the method returns at once and the result arrives only through
        // the callback.
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request is built only after a token arrives; if the token lookup fails,
                // nothing is sent and the onError below is the only outcome.
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // settings and userId are final because the HTTP callback below uses them
                        // to store the key for this user.
                        final YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        final String userId = YYIMSessionManager.getInstance().getUserId();
                        // String.format fills the template's placeholders in argument order:
                        // enterprise key, app key, then user id.
                        String url = String.format(YYIMChatManager.getInstance().getYmSettings().getRtcVendorKeyUrl(), etpId,
                                appId, userId);
                        BaseBuilder builder = YYHttpClient.get().url(url);
                        // Here the token travels in the Authorization header, whereas the record
                        // query below sends it as a query parameter.
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (yyimCallBack != null) {
                                    // HTTP failures are reported as -1 with the exception message,
                                    // or with a fixed text when that message is empty.
                                    yyimCallBack.onError(-1,
                                            TextUtils.isEmpty(e.getMessage()) ? "获取vendor key失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The raw response body is stored in the settings under this user
                                // before the caller sees it.
                                settings.setRtcVendorKey(response, userId);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(response);
                                }
                            }

                        });
                    }

                    // Progress of the token lookup is not forwarded; only success or error reaches
                    // the caller.
                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        // Unlike the other methods, the token error code is passed on unchanged
                        // instead of being replaced.
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(errno, errmsg);
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取网络会议记录
     *
     * @param start         开始页
     * @param size          页大小
     * @param yyimCallBack
     */
    public void getNetMeetingRecored(final int start, final int size, final YYIMCallBack<YYVoipRecoreds> yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        String userId = YYIMSessionManager.getInstance().getUserId();

                        // The GET carries token, start and size as parameters, not in an
                        // Authorization header. start and size are sent as decimal text, so start
                        // 0 and size 20 become "0" and "20".
                        BaseBuilder builder = YYHttpClient.get().url(String.format(settings.getNetMeetinRecoredUrl(), etpId, appId, userId));
                        builder.addParams("token", token)
                                .addParams("start", String.valueOf(start))
                                .addParams("size", String.valueOf(size))
                                .addHeader("Content-Type", "application/json");
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                // Logs the throwable at debug level before reporting it.
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    // Every failure of this call uses code 3018, with the
                                    // exception message or a fixed fallback text.
                                    yyimCallBack.onError(3018,
                                            TextUtils.isEmpty(e.getMessage()) ? "查询网络会议记录失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Parsing and the caller's own onSuccess share this try. A
                                // malformed body, or an exception thrown by the caller, is routed
                                // to the HTTP onError above with a null request and reported as
                                // 3018.
                                try {
                                    if (yyimCallBack != null) {
                                        yyimCallBack.onSuccess(JSON.parseObject(response, YYVoipRecoreds.class));
                                    }
                                } catch (Exception e) {
                                    onError(null, e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        // Token failures are logged and also reported under 3018, so the original
                        // errno is dropped.
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3018, errmsg);
                        }
                    }
                });
            }
        });

    }

    /**
     * 删除网络会议记录
     *
     * @param channelId     频道id
     * @param yyimCallBack
     */
    public void deleteNetMeetingRecored(final String channelId, final YYIMCallBack yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        String userId = YYIMSessionManager.getInstance().getUserId();
                        // A DELETE whose template takes enterprise key, app key, user id and
                        // channel id, in that order; no content is set on the builder.
                        BaseBuilder builder = YYHttpClient.delete().url(
                                String.format(settings.getDelNetMeetingRecoredUrl(), etpId, appId, userId, channelId));
                        builder.addHeader("Authorization", token)
                                .addHeader("Content-Type", "application/json");
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(3019,
                                            TextUtils.isEmpty(e.getMessage()) ? "删除会议记录失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Success carries no data: the response body is ignored and null
                                // is passed.
                                if (yyimCallBack != null)
                                    yyimCallBack.onSuccess(null);

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            // 3019 covers both token and HTTP failures of the delete call.
                            yyimCallBack.onError(3019, errmsg);
                        }
                    }
                });
            }
        });

    }


    /**
     * 获取网络会议详情
     *
     * @param channelId     频道id
     * @param yyimCallBack
     */
    public void getNetMeetingRecoredDetail(final String channelId, final YYIMCallBack<YYVoipRecoredDetail> yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // Keys and the URL template come from YYIMSettings.getInstance() here, not
                        // from the chat manager's settings used by the calls above.
                        final String app = YYIMSettings.getInstance().getAppKey();
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        String userName = YYIMSessionManager.getInstance().getUserId();

                        String url = String.format(YYIMSettings.getInstance().getNetMeetinRecoredDetailUrl(),
                                etp, app, userName, channelId);
                        // A GET with the token in the Authorization header; the template order is
                        // enterprise key, app key, user id, channel id.
                        BaseBuilder builder = YYHttpClient.get().url(url);
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(3024,
                                            TextUtils.isEmpty(e.getMessage()) ? "获取网络会议详情失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Parsing happens outside any try and before the null check, so it
                                // runs even when no callback was given.
                                final YYVoipRecoredDetail detail = JSON.parseObject(response, YYVoipRecoredDetail.class);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(detail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            // 3024 is used for token failures as well as HTTP failures.
                            yyimCallBack.onError(3024,
                                    errmsg);
                        }
                    }
                });


            }
        });

    }


    /**
     * 取消预约网络会议
     *
     * @param channelId     频道Id
     * @param yyimCallBack
     */
    public void cancelNetMeetingReservation(final String channelId, final YYIMCallBack yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        final String app = YYIMSettings.getInstance().getAppKey();
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        // This template needs no user id: only enterprise key, app key and channel
                        // id.
                        String url = String.format(YYIMSettings.getInstance().getCancelNetMeetinReservationUrl(),
                                etp, app, channelId);
                        BaseBuilder builder = YYHttpClient.delete().url(url);
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    // 3025 is used for both failure paths of the cancel call.
                                    yyimCallBack.onError(3025,
                                            TextUtils.isEmpty(e.getMessage()) ? "取消预约会议失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Cancelling returns no data; on success the callback receives
                                // null.
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(null);
                                }

                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3025,
                                    errmsg);
                        }
                    }
                });
            }
        });
    }


    /**
     * 预约踢人
     *
     * @param channelId     频道id
     * @param users         用户
     * @param yyimCallBack
     */
    public void kickNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        final String app = YYIMSettings.getInstance().getAppKey();
                        String url = String.format(YYIMSettings.getInstance().getDelNetMeetingMemberReservationUrl(),
                                etp, app, channelId);

                        // The member list is appended by hand as a usernames query parameter
                        // holding JSON array text.
                        StringBuilder stringBuilder = new StringBuilder(url);
                        try {
                            // Arrays.toString turns {"a", "b"} into the text [a, b], which
                            // JSONArray parses and prints back as ["a","b"]. If this throws, for
                            // example for a null array whose text is "null", the exception is
                            // swallowed and the request goes out without the usernames parameter.
                            stringBuilder.append("?usernames=").append(new JSONArray(Arrays.toString(users)).toString());
                        } catch (Exception ignore) {

                        }

                        // Sent as a DELETE with the token in the Authorization header and a JSON
                        // content type.
                        BaseBuilder builder = YYHttpClient.delete().url(stringBuilder.toString());
                        builder.addHeader("Content-Type", "application/json");
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    // Both failure paths report 3026; token failures in this call
                                    // are not logged, unlike the other calls.
                                    yyimCallBack.onError(3026,
                                            TextUtils.isEmpty(e.getMessage()) ? "踢人失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Removing members returns no data to the caller; success passes
                                // null.
                                if (yyimCallBack != null) {
                                    yyimCallBack.onSuccess(null);
                                }

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3026, errmsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 邀请与会人员
     *
     * @param channelId     频道Id
     * @param users         参会人员
     * @param yyimCallBack
     */
    public void inviteNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack<YYVoipResult> yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        final String app = YYIMSettings.getInstance().getAppKey();
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        String userName = YYIMSessionManager.getInstance().getUserId();
                        // This template takes only enterprise key and app key; the channel and the
                        // members travel in the JSON body instead.
                        String url = String.format(YYIMSettings.getInstance().getInviteNetMeetingMemberReservationUrl(),
                                etp, app);
                        // The body holds operator (the current user), channelId and members.
                        // members is built from the array text in the same way as the usernames
                        // parameter of the kick call. A JSONException is swallowed, which leaves a
                        // body holding only the fields put before the failure.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("operator", userName);
                            jsonObject.put("channelId", channelId);
                            jsonObject.put("members", new JSONArray(Arrays.toString(users)));

                        } catch (JSONException ignore) {
                        }
                        // The body's JSON text is sent by POST with the JSON media type and the
                        // token in the Authorization header.
                        PostStringBuilder builder = YYHttpClient.postString();
                        builder.content(jsonObject.toString())
                                .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                                .url(url);
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(3027,
                                            TextUtils.isEmpty(e.getMessage()) ? "邀请用户失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (yyimCallBack != null) {
                                    // The response is parsed into a YYVoipResult and handed over;
                                    // parsing runs only when a callback is present.
                                    yyimCallBack.onSuccess(JSON.parseObject(response, YYVoipResult.class));
                                }

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            // 3027 is used for token and HTTP failures alike.
                            yyimCallBack.onError(3027,
                                    errmsg);
                        }
                    }
                });

            }
        });

    }

    /**
     * 创建会议预约
     *
     * @param yyVoipRecoredDetail 会议参数
     * @param yyimCallBack
     */
    public void createNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail,
                                            final YYIMCallBack<YYVoipResult> yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        final String app = YYIMSettings.getInstance().getAppKey();
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),
                                etp, app);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The creator is always the current session user, not a value taken
                            // from the detail object.
                            jsonObject.put("creator", YYIMSessionManager.getInstance().getUserId());
                            jsonObject.put("topic", yyVoipRecoredDetail.getTopic());
                            // Members are added only when the list is non-null. toArray followed
                            // by Arrays.toString gives text such as [u1, u2] for JSONArray to
                            // parse.
                            if (yyVoipRecoredDetail.getMembers() != null) {
                                jsonObject.put("members", new JSONArray(Arrays.toString(yyVoipRecoredDetail.getMembers().toArray())));
                            }

                            // proceedings, type and both plan times are put without checks, so
                            // zero times are sent as they are; the modify call, by contrast,
                            // leaves zeros out.
                            jsonObject.put("proceedings", yyVoipRecoredDetail.getProceedings());
                            jsonObject.put("conferenceType", yyVoipRecoredDetail.getConferenceType());
                            jsonObject.put("planBeginTime", yyVoipRecoredDetail.getPlanBeginTime());
                            jsonObject.put("planEndTime", yyVoipRecoredDetail.getPlanEndTime());
                        } catch (JSONException ignore) {
                        }
                        PostStringBuilder builder = YYHttpClient.postString();
                        builder
                                .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                                .content(jsonObject.toString())
                                .url(url);
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(3028,
                                            TextUtils.isEmpty(e.getMessage()) ? "创建会议预约失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (yyimCallBack != null) {
                                    // The response is parsed into a YYVoipResult, as in the invite
                                    // call; 3028 covers all failures of this call.
                                    yyimCallBack.onSuccess(JSON.parseObject(response, YYVoipResult.class));
                                }

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(3028,
                                    errmsg);
                        }
                    }
                });
            }
        });

    }

    /**
     * 修改会议预约
     *
     * @param yyVoipRecoredDetail 会议参数
     * @param yyimCallBack
     */
    public void modifyNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail,
                                            final YYIMCallBack yyimCallBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        final String app = YYIMSettings.getInstance().getAppKey();
                        final String etp = YYIMSettings.getInstance().getEtpKey();
                        // Reuses the create template (enterprise key and app key only), but the
                        // request below is a PUT and the body names the existing channelId.
                        String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),
                                etp, app);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("channelId", yyVoipRecoredDetail.getChannelId());
                            jsonObject.put("operator", YYIMSessionManager.getInstance().getUserId());
                            // Only fields with content are sent: an empty or null topic or
                            // proceedings, and a plan time of 0, are left out. A detail with only
                            // channelId and topic set therefore produces a body of channelId,
                            // operator and topic.
                            if (!TextUtils.isEmpty(yyVoipRecoredDetail.getTopic())) {
                                jsonObject.put("topic", yyVoipRecoredDetail.getTopic());
                            }
                            if (!TextUtils.isEmpty(yyVoipRecoredDetail.getProceedings())) {
                                jsonObject.put("proceedings", yyVoipRecoredDetail.getProceedings());
                            }
                            if (yyVoipRecoredDetail.getPlanBeginTime() != 0) {
                                jsonObject.put("planBeginTime", yyVoipRecoredDetail.getPlanBeginTime());
                            }
                            if (yyVoipRecoredDetail.getPlanEndTime() != 0) {
                                jsonObject.put("planEndTime", yyVoipRecoredDetail.getPlanEndTime());
                            }
                        } catch (JSONException e) {
                        }
                        // The PUT body is the JSON text with the JSON media type, built the same
                        // way as the create POST.
                        PutStringBuilder builder = YYHttpClient.putString();
                        builder
                                .mediaType(PutStringBuilder.JSON_MEDIA_TYPE)
                                .content(jsonObject.toString())
                                .url(url);
                        builder.addHeader("Authorization", token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, e);
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(3029,
                                            TextUtils.isEmpty(e.getMessage()) ? "修改视频会议预约失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (yyimCallBack != null) {
                                    // Success passes null; the response body is not read.
                                    yyimCallBack.onSuccess(null);
                                }

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        YYIMLogger.d(TAG, errmsg);
                        if (yyimCallBack != null) {
                            // 3029 is used for token and HTTP failures alike.
                            yyimCallBack.onError(3029,
                                    errmsg);
                        }
                    }
                });
            }
        });
    }
}
