/*
 * Fetches an access token for the logged-in user and stores it in TokenManager, run as a job on
 * the job queue. onRun checks cancellation, connectivity (posting a toast to the main looper when
 * offline) and login, clears the stored token, then calls requestToken. requestToken builds
 * credentials from the session user, sends them to the issuer endpoint and saves the parsed token.
 * The outcome reaches the callback as a boolean, but the early returns in onRun never call it. A
 * thrown error cancels the calls registered under this class, and the job is not retried.
 */
package com.cyderix.kaizouba.view.webview;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.JobUtils;
import com.cyderix.kaizouba.util.JsonUtils;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.NetworkStatus;
import com.cyderix.kaizouba.util.ApiClient;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.core.ApiUrl;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 获取token的异步任务
 */

public class TokenJob extends Job {
    public static final String TOKEN_REQUEST_TAG = "token_request_tag";
    private static final String TAG = "tokenJob";
    TokenResponseCallBack mTokenResponseCallBack;
    private static final int HTTP_RESPONSE_OK = 200;


    public TokenJob(TokenResponseCallBack callBack) {
        // High priority and a shared tag let token jobs be found or cancelled by
        // TOKEN_REQUEST_TAG.
        super(new Params(JobUtils.Priority.HIGH).addTags(TOKEN_REQUEST_TAG));
        this.mTokenResponseCallBack = callBack;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        if (isCancelled()) {
            return;
        }

        if (!NetworkStatus.isConnected()) {
            // jobs run on a worker thread without a looper: the toast is made on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        // Cleared before requesting, so a failed request leaves no token stored.
        TokenManager.getInstance().clearToken();

        Logger.debug(TAG, "start request token!");

        if (mTokenResponseCallBack != null) {
            // The callback is reached only here, after every check has passed.
            mTokenResponseCallBack.getTokenState(requestToken());
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        // Requests are registered with this class as the key, so this cancels any call a token job
        // started.
        ApiClient.getInstance().cancelCalls(this.getClass());
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {

        ApiClient.getInstance().cancelCalls(this.getClass());
        // No retry: any throwable from onRun ends the job.
        return RetryConstraint.CANCEL;
    }


    private boolean requestToken() throws Throwable {

        Map<String, String> params = buildTokenRequestMap();

        // Null means there is no session user, so false is returned without a request.
        if (params != null) {

            ApiUrl request = new ApiUrl("/issuer/Issuer");

            final Response response = ApiClient.getInstance().request(request.getUrl(), params, this.getClass());

            // Only a 200 response is parsed; on any other code the response is closed unread.
            if (response != null && response.code() == HTTP_RESPONSE_OK) {

                Token token = JsonUtils.fromJson(response.body().string(), Token.class);

                // A token without an access token counts as failure and leaves the store empty.
                if (token != null && !StringUtils.isBlank(token.getAccessToken())) {

                    TokenManager.getInstance().clearToken();
                    TokenManager.getInstance().setToken(token);

                    return true;
                }
            } else if (response != null) {
                response.close();
            }

        }

        return false;
    }

    private Map<String, String> buildTokenRequestMap() {
        Map<String, String> params = null;
        UserLoginInfo user = UserSession.getInstance().getUser();
        if (user != null) {

            params = new HashMap<>();

            // An id of "0" is treated as absent, so client_id is left out.
            if (!StringUtils.isBlank(user.getLoanUserId()) && !user.getLoanUserId().equals("0")) {
                params.put("client_id", user.getLoanUserId());
            }

            if (!StringUtils.isBlank(user.getPassword())) {
                params.put("client_secret", user.getPassword());

            }
            // Scope and grant type are always sent, even when the id or secret is missing.
            params.put("scope", "http://localhost/");
            params.put("grant_type", "client_credentials");
        }
        return params;
    }
}
