/*
 * A singleton HTTP client that sends blocking form-encoded POSTs through one OkHttp client. The
 * client has a 10 MB disk cache and a network interceptor that rewrites responses to be cacheable
 * for 30 days. request updates a shared static header map with the current user id, auth token and
 * network type, then hands off to execute, which builds the POST and returns the raw Response, or
 * null when an I/O error occurs. Calls can carry a tag so cancelCalls can stop them later.
 * CallbackHandler delivers ApiCallback results on the main thread from messages whose obj is an
 * Object array of result and callback.
 */
package com.cyderix.kaizouba.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.config.SystemInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Headers shared by every request call. The static block fills the device fields once, and
     * request adds or removes UserID, Authorization and NetworkStatus in place, so a value set for
     * one call stays for later calls until it is overwritten or removed.
     */
    private static final Map<String, String> COMMON_HEADERS = new HashMap<>();
    private static volatile ApiClient instance = null;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private static Handler mainHandler = new CallbackHandler(Looper.getMainLooper());

    static {
        COMMON_HEADERS.put("Version", "4.0");
        COMMON_HEADERS.put("DeviceType", "Android");
        COMMON_HEADERS.put("DeviceVersion", SystemInfo.osVersion);
        COMMON_HEADERS.put("ClientVersion", SystemInfo.channel);
        COMMON_HEADERS.put("DeviceModel", SystemInfo.deviceModel);
        COMMON_HEADERS.put("AppChannel", DeviceUtils.getUmengChannel(AppApplication.getContext()));
        COMMON_HEADERS.put("DeviceIdentifier", DeviceUtils.getDeviceId(AppApplication.getContext()));
    }

    private OkHttpClient httpClient = null;

    private static class CallbackHandler extends Handler {
        public CallbackHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Object array laid out as {result, callback}, and arrays shorter
            // than two elements are ignored. what 0 reports failure, what 1 passes element 0 to
            // onSuccess, and any other code does nothing.
            Object[] objArr = (Object[]) msg.obj;
            switch (msg.what) {
                case 0:
                    if (objArr.length > 1) {
                        ApiCallback cb = (ApiCallback) objArr[1];
                        if (cb != null) {
                            cb.onFailure();
                        }
                    }
                    break;
                case 1:
                    if (objArr.length > 1) {
                        ApiCallback cb = (ApiCallback) objArr[1];
                        if (cb != null) {
                            cb.onSuccess(objArr[0]);
                        }
                    }
                    break;
            }
        }
    }

    public interface ApiCallback {
        void onSuccess(Object responseData);

        void onFailure();
    }

    private ApiClient() {
        // Connect timeout is 10 s and read/write timeouts are 15 s. The cache lives in the app
        // cache directory and is capped at 10 * 1024 * 1024 = 10485760 bytes.
        httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheControlInterceptor())
                .cache(new Cache(AppApplication.getContext().getCacheDir(), 10 * 1024 * 1024))
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static ApiClient getInstance() {
        // Double-checked locking: the volatile field stops another thread from seeing a half-built
        // instance, and the second null check stops two threads that both passed the first check
        // from each creating one.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null)
                    instance = new ApiClient();
            }
        }
        return instance;
    }

    public Response request(String url, Map<String, String> params, Object tag) {
        String userId = UserSession.getInstance().getSavedId();
        // A blank id or the literal "0" counts as no user, so the header is removed rather than
        // sent with that value.
        if (StringUtils.isBlank(userId) || userId.equals("0")) {
            COMMON_HEADERS.remove("UserID");
        } else {
            COMMON_HEADERS.put("UserID", userId);
        }
        String token = TokenManager.getInstance().getAuthHeader();
        Logger.log("liuming","token="+(StringUtils.isBlank(token) ? token : "***"));
        if (StringUtils.isBlank(token)) {
            COMMON_HEADERS.remove("Authorization");
        } else {
            Logger.log("liuming","put token=***");
            COMMON_HEADERS.put("Authorization", token);
        }
        // When the network is unavailable this header is not removed, so the last type written
        // keeps being sent.
        if (NetworkStatus.isAvailable()) {
            COMMON_HEADERS.put("NetworkStatus", NetworkStatus.getType());
            Logger.log("liuming","network status="+NetworkStatus.getType());
        }
        for(Map.Entry<String, String> header : COMMON_HEADERS.entrySet()){
            Logger.log("liuming",header.getKey()+"="+("Authorization".equals(header.getKey()) ? "***" : header.getValue()));
        }
        // The shared static map itself is passed, not a copy.
        return execute(url, params, COMMON_HEADERS, tag);
    }

    /**
     * Runs the call synchronously on the calling thread. header() replaces any earlier value with
     * the same name. An IOException is printed and turned into a null return, so callers must
     * check for null before reading the response.
     */
    public Response execute(String url, Map<String, String> params, Map<String,String> headerPar, Object tag) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null params map gives an empty form body, which is still posted.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody);
        if (headerPar != null) {
            for (Map.Entry<String, String> entry : headerPar.entrySet()) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        if (tag != null) {
            requestBuilder.tag(tag);
        }
        Response response = null;
        try {
            Call postCall = httpClient.newCall(requestBuilder.build());
            response = postCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Cancels queued and running calls on this client's dispatcher whose request tag equals the
     * given tag, using equals rather than identity. A null tag cancels nothing.
     */
    public void cancelCalls(Object tag) {
        if (tag != null) {
            for (Call c : httpClient.dispatcher().queuedCalls()) {
                if (tag.equals(c.request().tag())) {
                    c.cancel();
                }
            }
            for (Call c : httpClient.dispatcher().runningCalls()) {
                if (tag.equals(c.request().tag())) {
                    c.cancel();
                }
            }
        }
    }

    public class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    //cache for 30 days
                    .header("Cache-Control", "max-age=" + 3600 * 24 * 30)
                    .build();
        }
    }
}
