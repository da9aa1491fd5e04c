/*
 * Holds the share content that a page sends. Gson fills each field from the JSON key named in its
 * annotation; only packageName can be changed after parsing.
 */
package com.cyderix.kaizouba.view.webview;

import com.google.gson.annotations.SerializedName;

/**
 * 页面通过 showShare 传来的分享内容。packageName 为逗号分隔的平台列表，如 "weixin,qq,weibo"
 */
public class WebViewShare {

    /**
     * A missing pageId stays 0 and missing strings stay null, since only the keys found in the
     * JSON are set.
     */
    @SerializedName("pageId")
    private int pageId;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("packageName")
    private String packageName;

    public int getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
