package com.cyderix.kaizouba.networkrequest.data;

import com.google.gson.annotations.SerializedName;

/**
 * H5 页面传来的状态，来自 JSON 键 "status"。
 */
public class WebViewStatus {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
