/*
 * Builds URLs by appending query parameters: the user id and access token for pages on the
 * configured API host, a channel-based from parameter, or a fixed hidetype parameter. Each method
 * picks ? or & depending on whether the input already contains a ?. Blank input gives empty
 * output.
 */
package com.cyderix.kaizouba.util;

import android.net.Uri;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.config.ApiConfig;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

public class UrlBuilder {
    public static StringBuilder appendUserParams(String url){
        StringBuilder stringBuilder = new StringBuilder();
        if(!StringUtils.isBlank(url)){
            stringBuilder.append(url);
            // only pages on the backend's own host get the user's id and token
            if(Uri.parse(ApiConfig.baseUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                if (UserSession.getInstance().isLoggedIn()) {
                    if(url.contains("?")){
                        stringBuilder.append("&");
                    }else{
                        stringBuilder.append("?");
                    }
                    stringBuilder.append("LoanUserID").append("=").append(AesUtil.decrypt(UserSession.getInstance().getUserId()));
                }
                String accessToken = TokenManager.getInstance().getAuthHeader();
                if(!StringUtils.isBlank(accessToken)){
                    // The separator is chosen from the builder so far, so it is & when the url or
                    // the LoanUserID step already added a ?.
                    stringBuilder.append(stringBuilder.indexOf("?") == -1 ? "?" : "&").append("AccessToken").append("=").append(accessToken);
                }
            }
        }
        return stringBuilder;
    }

    public static String appendFromParam(String url){
        StringBuilder stringBuilder = new StringBuilder();
        if(StringUtils.isBlank(url)){
            return "";
        }else{
            stringBuilder.append(url);
            if(!url.contains("?")){
                stringBuilder.append("?");
            }else{
                stringBuilder.append("&");
            }
            stringBuilder.append("from=").append(DeviceUtils.getChannel(AppApplication.getContext()));
        }
        return stringBuilder.toString();
    }

    public static String appendHideTypeParam(String url){
        StringBuilder stringBuilder = new StringBuilder();
        if(StringUtils.isBlank(url)){
            return "";
        }else{
            stringBuilder.append(url);
            if(!url.contains("?")){
                stringBuilder.append("?");
            }else{
                stringBuilder.append("&");
            }
            stringBuilder.append("hidetype=7");
        }
        return stringBuilder.toString();
    }
}
