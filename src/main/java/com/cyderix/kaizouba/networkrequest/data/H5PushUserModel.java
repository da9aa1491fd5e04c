package com.cyderix.kaizouba.networkrequest.data;

import com.google.gson.annotations.SerializedName;

/**
 * H5 页面推送的用户信息，来自 JSON 键 "tel" 和 "token"（加密的密码）。
 */
public class H5PushUserModel {

    @SerializedName("tel")
    private String tel;
    @SerializedName("token")
    private String token;

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }
}
