/*
 * Builds OkHttp client builders whose network interceptor copies each outgoing request and adds
 * device, version, channel and network headers through addCommonHeaders. createClientBuilder adds
 * only those common headers. createAuthClientBuilder also reads the saved user id and the auth
 * header inside the interceptor, so each request carries the session values current when it is
 * sent. Callers add any further settings and call build() on the returned builder themselves.
 */
package com.cyderix.kaizouba.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.config.SystemInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {
   public static OkHttpClient.Builder createClientBuilder() {
       OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
       clientBuilder.readTimeout(15, TimeUnit.SECONDS);
       clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
       Interceptor i = new Interceptor() {
           @Override
           public Response intercept(Chain chain) throws IOException {
               try {
                   // Passing null for the token and the user id means no Authorization or UserID
                   // header is added. All three catch arms rethrow, and only IOExceptions that are
                   // not socket errors are printed first.
                   return chain.proceed(addCommonHeaders(null, null, chain));
               } catch (SocketTimeoutException e) {
                   throw e;
               } catch (SocketException e) {
                   throw e;
               } catch (IOException e) {
                   e.printStackTrace();
                   throw e;
               }
           }
       };
       clientBuilder.addNetworkInterceptor(i);
       return clientBuilder;
   }

    /**
     * Works on a copy of the chain's request and uses addHeader, which appends rather than
     * replaces, so a header already on the request would end up with two values. The ts value is
     * read from DeviceUtils on each call, so every send gets its own timestamp.
     */
    public static Request addCommonHeaders(@Nullable String authToken, @Nullable String userId,
                                           @NonNull Interceptor.Chain chain) {
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("Version", "4.0")
                .addHeader("DeviceType", "Android")
                .addHeader("DeviceVersion", SystemInfo.osVersion)
                .addHeader("ClientVersion", SystemInfo.channel)
                .addHeader("AppChannel", DeviceUtils.getUmengChannel(AppApplication.getContext()))
                .addHeader("CityId", "201")
                .addHeader("DeviceIdentifier", DeviceUtils.getDeviceId(AppApplication.getContext()))
                .addHeader("ts",  DeviceUtils.getTimestamp());
        if(!StringUtils.isEmptyString(authToken)) {
            builder.addHeader("Authorization", authToken);
        }
        // A user id of "0" is treated as no user and left out.
        if (!StringUtils.isEmptyString(userId) && !userId.equals("0")) {
            builder.addHeader("UserID", userId);
        }
        if (NetworkStatus.isAvailable()) {
            builder.addHeader("NetworkStatus", NetworkStatus.getType());
        }
        builder.addHeader("DeviceModel", SystemInfo.deviceModel);
        return builder.build();
    }

    public static OkHttpClient.Builder createAuthClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(15, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        Interceptor i = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    String userId = String.valueOf(UserSession.getInstance().getSavedId());
                    String token = TokenManager.getInstance().getAuthHeader();
                    // Both header values are fetched per request, so a token stored after the
                    // client was built is picked up on the next call.
                    return chain.proceed(addCommonHeaders(token, userId, chain));
                } catch (SocketTimeoutException e) {
                    throw e;
                } catch (SocketException e) {
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
        clientBuilder.addNetworkInterceptor(i);
        return clientBuilder;
    }

}
