/*
 * Runs an HTTP request on a new background thread and delivers the parsed reply to a
 * ServiceCallback through an Android Handler. start builds an HttpRunner, which uses GET when no
 * parameters are given and POST otherwise, and pairs it with an HttpReceiver. When isSync is set,
 * start also blocks the caller on a one-count latch until the network call finishes. HttpRunner
 * posts the raw response text to HttpReceiver. The receiver unwraps the JSON (decrypting it when a
 * protocol is named), stores session fields on success, routes to execute or error, and signals
 * the optional SycnProcessFinesh listener. The context given at construction is used by the
 * receiver for the session store and for toasts.
 */
package com.galnovex.uap.um.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.SycnProcessFinesh;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 使用当前的服务代理，执行数据服务
 *
 */
public class ServiceProxy {
    private Context context;

    /**
     * 使用设备的上下文构造类。
     *
     * @param context 设备的当前上下文环境
     */
    public ServiceProxy(Context context) {
        this.context = context;
    }

    /**
     * Shortcut for a GET request: no parameter map.
     */
    public String start(String url, ServiceCallback callback) {
        return start(url, null, callback);
    }

    /**
     * Defaults to an asynchronous call with a 15 000 ms timeout; a non-null map turns the request
     * into a POST.
     */
    public String start(String url, HashMap<String, String> parameter, ServiceCallback callback) {
        return start(url, parameter, callback, false, 15 * 1000);
    }

    /**
     * Returns "error" only when the thread cannot be started or the wait is interrupted;
     * server-side failures reach the callback instead.
     */
    public String start(String url, HashMap<String, String> parameter, ServiceCallback callback, boolean isSync, int timeout) {
        CountDownLatch cc = null;
        if (isSync) {
            cc = new CountDownLatch(1);
        }
        try {
            // Only '>' is percent-encoded ("a>b" becomes "a%3Eb"); every other character of the
            // URL is passed through unchanged.
            url = url.replace(">", "%3E");
            // The receiver is a Handler created on this thread, so replies are handled on this
            // thread's Looper rather than on the network thread.
            new Thread(new HttpRunner(url, parameter, new HttpReceiver(callback), timeout, cc)).start();
            // await returns once run's finally block counts down, whether the request succeeded or
            // failed.
            if (cc != null)
                cc.await();
            // "success" means only that the request was started, or finished when synchronous; the
            // server's answer is delivered to the callback.
            return "success";
        } catch (Exception ex) {
            Log.e("service", ex.getMessage());
            return "error";
        }
    }

    /**
     * Pushes a canned string straight through the receiver's parsing and dispatch on the current
     * thread, with no network call.
     */
    public void TestDemo(String data, ServiceCallback callback) {
        HttpReceiver jsClient = new HttpReceiver(callback);
        Message msg = new Message();
        msg.obj = data;
        jsClient.handleMessage(msg);
    }
    
    
    /**
     * Same as the five-argument start, but spCallBack is also told when processing ends; if
     * starting the request fails, no reply will arrive, so the listener is told here.
     */
    public String start(String url, HashMap<String, String> parameter, ServiceCallback callback, boolean isSync, int timeout,SycnProcessFinesh spCallBack) {
        CountDownLatch cc = null;
        if (isSync) {
            cc = new CountDownLatch(1);
        }
        try {
            url = url.replace(">", "%3E");
            new Thread(new HttpRunner(url, parameter, new HttpReceiver(callback,spCallBack), timeout, cc)).start();
            if (cc != null)
                cc.await();
            return "success";
        } catch (Exception ex) {
            Log.e("service", ex.getMessage());
            if(spCallBack != null)
            	spCallBack.sycnProcessFinesh();
            return "error";
        }
    }

    /**
     * Network half of a request: run performs the call on the worker thread, and execute, acting
     * as the HttpCallback, forwards the raw response text to the receiver.
     */
    public class HttpRunner implements Runnable, HttpCallback {
        private HttpReceiver mReceiver = null;
        private String mUrl = "";
        private HashMap<String, String> params = null;
        private HttpHelper.HttpMethod method = null;
        private CountDownLatch cdl = null;

        /**
         * Overwritten by the constructor; the value is passed to the helper only on the POST
         * branch of run.
         */
        private int mTimeOut = 5000;

        public HttpRunner(String url, HashMap<String, String> parameter, HttpReceiver rec, int timeout, CountDownLatch cc) {
            mReceiver = rec;
            mUrl = url;
            // The method follows from the parameters: a null map gives GET, and any map, even an
            // empty one, gives POST.
            method = parameter == null ? HttpHelper.HttpMethod.GET : HttpHelper.HttpMethod.POST;
            params = parameter;
            cdl = cc;
            mTimeOut = timeout;
        }

        @Override
        public void execute(String data) {
            if (TextUtils.isEmpty(data)) {
                ULog.logResponse("original : received a null object.");
            } else {
                ULog.logResponse("original : " + data);
            }
            Message msg = new Message();
            msg.obj = data;
            // sendMessage queues the text for the receiver's thread; execute does no parsing
            // itself.
            mReceiver.sendMessage(msg);
        }

        @Override
        public void run() {
            HttpHelper helper = new HttpHelper();
            try {
                if (method == HttpHelper.HttpMethod.GET) {
                    helper.connect(mUrl, method, this);
                } else {
                    helper.connect(mUrl, params, method, mTimeOut, this);
                }
                Log.d("service", "success");
            } catch (Exception ex) {
                ex.printStackTrace();
                // A network failure is turned into a reply in the usual envelope. getJSONData
                // unwraps its data object, code "99" is not "1", and the callback receives
                // error("99", message) through the normal path.
                execute("{data:{code:\"99\",msg:\"网络请求异常，请检查。\"}}");
            } finally {
                // Counting down in finally releases a synchronous caller even when the request
                // throws.
                if (cdl != null)
                    cdl.countDown();
            }
        }
    }

    /**
     * Reply half of a request: it converts the raw text into a result object and calls execute or
     * error on the callback when one is set, then notifies the completion listener.
     */
    public class HttpReceiver extends Handler {
        private ServiceCallback mCallback;
        private SycnProcessFinesh mSpCallBack;

        public HttpReceiver(ServiceCallback callback) {
            mCallback = callback;
        }
        
        public HttpReceiver(ServiceCallback callback,SycnProcessFinesh spCallBack) {
            mCallback = callback;
            mSpCallBack = spCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            // An interrupted handling thread drops the message without notifying either the
            // callback or the listener.
            if (Thread.currentThread().isInterrupted())
                return;
            try {
                String tdata = null;
                // For an empty reply, the listener fires and the callback gets error 888; nothing
                // is parsed.
                if (TextUtils.isEmpty(msg.obj.toString())) {
                	if(mSpCallBack != null)
                		mSpCallBack.sycnProcessFinesh();
                    if (mCallback != null) {
                        mCallback.error("888", "received a null object.");
                        return;
                    }else {
                        return;
                    }
                    
                } else {
                    tdata = msg.obj.toString(); 
                }

                // getJSONData returns null when an Error occurs while parsing or decrypting, or
                // when there is no data object. rs.toString() then throws, and the catch below
                // reports error 9999.
                JSONObject rs = getJSONData(tdata);
                ULog.writeLog(rs.toString());

                String code = rs.optString("code");
                ULog.logResponse("code : " + code);
                JSONObject rsctx = null;
                if (mCallback != null) {
                    ULog.logResponse("callback object : " + mCallback.getClass().getName());
                    // Only code "1" counts as success; any other value, including "" when the key
                    // is missing, is reported as an error with the reply's msg.
                    if (code.equals("1")) {
                        // On success, a resultctx object carries session values, which are stored
                        // in the application context and passed to execute instead of the whole
                        // reply. Example: {code:"1",resultctx:{token:"t"}} sets the token to "t",
                        // sets the user and group ids to "", and passes {token:"t"}.
                        rsctx = rs.optJSONObject("resultctx");
                        ApplicationContext ctx = ApplicationContext.getCurrent(context);
                        if (rsctx != null) {
                            ctx.setUserId(rsctx.optString("userid", ""));
                            ctx.setGroupId(rsctx.optString("groupid", ""));
                            ctx.setToken(rsctx.optString("token", ""));
                        }
                        if (rsctx == null) {
                            ULog.logResponse("callback : " + rs.toString());
                            mCallback.execute(rs);
                        } else {
                            ULog.logResponse("callback : " + rsctx.toString());
                            mCallback.execute(rsctx);
                        }
                    } else {
                        String errorMsg = rs.optString("msg");
                        errorMsg = errorMsg == null ? "" : errorMsg;
                        mCallback.error(code, errorMsg);
                        ULog.logResponse("error : " + errorMsg);
                    }
                }
                // The completion listener fires only after the callback has run.
                if(mSpCallBack != null){
                	mSpCallBack.sycnProcessFinesh();
                }
            }catch (Exception ex) {
                // Any exception from parsing or from the callback itself lands here and is
                // reported as error 9999, with the raw text and the exception message.
                if (mCallback != null)
                	try {
						mCallback.error("9999", "无效的返回值." + "\n" + msg.obj + "\n" + ex.getMessage());						
						
					} catch (Error e) {
						//内存不足
						//在这里去弹出无痕的提示信息
						Toast t = new Toast(context);
						// The toast's whole view is a large grey TextView; a duration of 1 is
						// Toast.LENGTH_LONG.
						TextView tv = new TextView(context);
						tv.setTextSize(25);
						tv.setBackgroundColor(Color.GRAY);
						tv.setText("系统内存不足，无法打开！");
						t.setView(tv);
						t.setDuration(1);
						t.show();
					}
                if(mSpCallBack != null){
                	mSpCallBack.sycnProcessFinesh();
                }
            }
            super.handleMessage(msg);
        }

        /**
         * Parses the text. If tp names a protocol other than "none" and one is registered, it
         * returns the decrypted data field as JSON; a named but unregistered protocol returns the
         * outer object unchanged; no protocol returns the inner data object. Example:
         * {tp:"none",data:{code:"1"}} yields {code:"1"}. JSON syntax exceptions propagate to
         * handleMessage.
         */
        private JSONObject getJSONData(String data) throws Exception {
            JSONObject rs = null;
            try {
            	Log.d("getJSON", data.length()+"");
            	Log.d("getJSON", Runtime.getRuntime().freeMemory()+"");
            	Log.d("getJSON", Runtime.getRuntime().totalMemory()+"");
            	
                if ("".equals(data)) {
                    return new JSONObject();
                } else {
                    rs = new JSONObject(data);
                }
                
            } catch (Error ex) {
            	Log.d("getJSON", data.length()+"");
                return null;
            }
            String tp = rs.optString("tp");
            // 指定了加密协议时，先对data进行解密
            if (!Common.isEmpty(tp) && !tp.equalsIgnoreCase("none")) {
                UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
                if (encrypt != null){
                	try {
						return new JSONObject(encrypt.decode(rs.optString("data")));
					} catch (Error ex) {
						return null;
					}
				}
                return rs;
            } else {
                return rs.optJSONObject("data");
            }
        }
    }
}
