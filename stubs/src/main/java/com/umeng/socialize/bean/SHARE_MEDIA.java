// Stand-in for the Umeng share SDK's SHARE_MEDIA enum, written for this project from how the app calls it.
package com.umeng.socialize.bean;

/** Share targets, each with the package of the client app that handles it. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the client app for this target. */
    public String getPackageName() {
        return packageName;
    }
}
