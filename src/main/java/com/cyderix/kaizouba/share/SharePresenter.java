package com.cyderix.kaizouba.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyderix.kaizouba.util.ToastUtils;
import com.cyderix.kaizouba.view.ShareDialog;
import com.cyderix.kaizouba.view.webview.WebViewShare;

/**
 * 把页面的分享内容交给分享对话框，并提示分享结果
 */
public class SharePresenter implements ShareDialog.OnShareSuccessListener {

    /**
     * 分享对话框读取的内容，每个平台读取各自的标题和描述
     */
    public static class ShareContent {
        public int shareMode;
        public String[] platforms;
        public String title;
        public String wechatTitle;
        public String weiboTitle;
        public String wechatDesc;
        public String wechatCircleDesc;
        public String weiboDesc;
        public String imageUrl;
        public Bitmap thumbnail;
        public String linkUrl;
    }

    private Activity activity;
    private ShareContent content;

    public SharePresenter(Activity activity, int pageId, WebViewShare share) {
        this.activity = activity;
        content = new ShareContent();
        content.shareMode = pageId;
        if (!TextUtils.isEmpty(share.getPackageName())) {
            content.platforms = share.getPackageName().split(",");
        }
        content.title = share.getTitle();
        content.wechatTitle = share.getTitle();
        content.weiboTitle = share.getTitle();
        content.wechatDesc = share.getDesc();
        content.wechatCircleDesc = share.getDesc();
        content.weiboDesc = share.getTitle() + " " + share.getLinkUrl();
        content.imageUrl = share.getImageUrl();
        content.linkUrl = share.getLinkUrl();
    }

    /**
     * 没有可用平台时对话框只提示安装客户端，不显示
     */
    public void showShareDialog() {
        ShareDialog dialog = new ShareDialog(activity, content, ShareDialog.ShareDialogStyle.COMMON);
        dialog.setOnShareSuccessListener(this);
        if (dialog.isShow()) {
            dialog.show();
        }
    }

    @Override
    public void onShareSuccess(int node, int shareType) {
        ToastUtils.showCentered(activity, "分享成功");
    }

    @Override
    public void onShareError(String tip) {
        ToastUtils.showCentered(activity, tip);
    }
}
