/*
 * Opens in-app web pages. resolveUrl passes the URL to UrlBuilder.appendUserParams unless the URL
 * has no host or its host contains one excluded domain, and the openWebView overloads open the
 * resolved URL in WebViewActivity. When no user is logged in, both overloads first register a
 * pushUser bridge handler. Through it a page can send a phone number and an encrypted token, which
 * are decrypted and used to log in.
 */
package com.cyderix.kaizouba.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.presenter.LoginPresenter;
import com.cyderix.kaizouba.networkrequest.data.H5PushUserModel;
import com.cyderix.kaizouba.view.webview.BridgeHandler;
import com.cyderix.kaizouba.view.webview.BridgeHanlderManger;
import com.cyderix.kaizouba.view.webview.CallBackFunction;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

public class WebLinks {
    public static String resolveUrl(String url){
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            // A URL with no host, such as a relative path, is returned unchanged. UrlBuilder
            // further limits the added parameters to the API host.
            if(uri.getHost() != null && uri.getHost().indexOf(".jd.com") == -1){
                url = UrlBuilder.appendUserParams(url).toString();
            }
        }
        return url;
    }

    public static void registerPushUserHandler(){
        BridgeHanlderManger.getInstance().addBridgeHandler("pushUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores blank data, and does nothing when a user is already logged in or when
                // tel or token is blank. The callback function is never invoked.
                if(!StringUtils.isBlank(data)){
                    H5PushUserModel model = JsonUtils.fromJson(data , H5PushUserModel.class);
                    String tel = model.getTel();
                    String token = model.getToken();
                    if(!UserSession.getInstance().isLoggedIn() && !StringUtils.isBlank(tel)
                            && !StringUtils.isBlank(token)){
                        String pw = AesUtil.decrypt(token);
                        LoginPresenter presenter = new LoginPresenter();
                        presenter.login(tel, pw);
                    }
                }
            }
        });
    }

    /**
     * This overload opens the page with an empty title and skips only a null activity. The Context
     * overload below also skips an empty url.
     */
    public static void openWebView(Activity activity, String url, boolean isCanBack, boolean isCarLoanPage){
        if(activity != null){
            if(!UserSession.getInstance().isLoggedIn()){
                registerPushUserHandler();
            }
            WebViewActivity.openWebView(activity, "",
                    WebLinks.resolveUrl(url), isCanBack, isCarLoanPage);
        }
    }

    public static void openWebView(Context context, String url, String title, boolean isCanBack){
        if(context != null && !TextUtils.isEmpty(url)){
            if(!UserSession.getInstance().isLoggedIn()){
                registerPushUserHandler();
            }
            WebViewActivity.openWebView(context, title,
                    WebLinks.resolveUrl(url), isCanBack);
        }
    }
}
