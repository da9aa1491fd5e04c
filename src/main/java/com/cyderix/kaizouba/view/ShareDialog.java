/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with WeChat friend, WeChat
 * Moments, Weibo and QQ buttons, and hands the chosen share to the Umeng ShareAction. The
 * constructor inflates the layout for the given style. It then decides which buttons stay visible
 * from the ShareContent platform list and the installed client apps, and builds a toast text
 * naming clients that are missing. Callers should check isShow() before show(), because isShow()
 * shows that toast and returns false when every button is gone. A click logs an analytics event,
 * runs one share method that records the share type in the type field, and dismisses the dialog;
 * the SDK callback then reports success, error or cancel to the OnShareSuccessListener.
 */
package com.cyderix.kaizouba.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.DeviceUtils;
import com.cyderix.kaizouba.util.DisplayUtils;
import com.cyderix.kaizouba.util.ToastUtils;
import com.cyderix.kaizouba.share.SharePresenter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends Dialog implements
        Handler.Callback, View.OnClickListener {
    private static final String TAG = "ShareDialog";
    private ImageView close;
    private LinearLayout mShareToWeixinCircle;
    private LinearLayout mShareToWeixin;
    private LinearLayout mShareToSinaWeibo;
    private LinearLayout mShareToQQFriend;
    /**
     * Supplies the link, titles, descriptions, images, platform list and shareMode. It is read
     * during construction and again when a share runs, so it must be non-null when the constructor
     * is called.
     */
    private SharePresenter.ShareContent shareConfig;
    /**
     * Shares only start when this is a BaseAppCompatActivity, because ShareAction is built from it
     * cast to Activity; with any other context a click just dismisses the dialog.
     */
    private Context mContext;
    // 微信分享的好友
    public static final int SHARE_TYPE_WX_FRIEND = 0;
    // 微信分享的朋友圈
    public static final int SHARE_TYPE_WX_MOMENT = 1;
    // 分享的qq好友
    public static final int SHARE_TYPE_QQ = 2;
    // qq空间
    public static final int SHARE_TYPE_QZONE = 3;
    // 微博好友
    public static final int SHARE_TYPE_SINA_WEIBO = 4;

    /**
     * 分享成功的回调
     */
    public interface OnShareSuccessListener {
        /**
         * node receives shareConfig.shareMode, and shareType receives the SHARE_TYPE_* value set
         * by the share method that ran last.
         */
        void onShareSuccess(int node, int shareType);

        /**
         * tip is a message ready to show, "分享失败" on error or "分享已取消" on cancel.
         */
        void onShareError(String tip);
    }

    public enum ShareDialogStyle {
        COMMON(R.layout.layout_dialog_shareto);

        ShareDialogStyle(int id) {
            mLayoutId = id;
        }

        private int mLayoutId;

        int getIntValue() {
            return mLayoutId;
        }
    }

    private OnShareSuccessListener mOnShareSuccessListener;

    public ShareDialog(Context context, SharePresenter.ShareContent shareConfig,
                       ShareDialogStyle style) {
        super(context, R.style.TransparentDialog);
        // All setup happens here rather than in onCreate, so the button visibility and isShow()
        // are already settled before show() is called.
        coomShareDialog(context, shareConfig, style);
    }

    public void setOnShareSuccessListener(OnShareSuccessListener listener) {
        this.mOnShareSuccessListener = listener;
    }

    /**
     * Each share method sets this before calling the SDK, so the asynchronous callback reports the
     * platform of the share in progress.
     */
    private int type = 0;

    public static String actionToString(int what) {
        return "";
    }

    /**
     * Holds the text isShow() toasts when no button is left; the client names are only appended
     * when shareConfig lists platforms.
     */
    private String toastString = "";

    private void coomShareDialog(Context context, SharePresenter.ShareContent shareConfig,
                                 ShareDialogStyle style) {
        mContext = context;
        // Worked example: platforms {"weixin","qq"} with neither client installed gives "请安装" +
        // "微信" + "QQ" + "后再分享", and no space is added because index 1 is the last entry. With
        // three entries, a space goes before the middle one only.
        toastString = "请安装";
        this.shareConfig = shareConfig;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so its width comes from the window attributes set
        // below and not from the layout root.
        View v = inflater.inflate(style.getIntValue(), null);
        mShareToWeixin = (LinearLayout) v.findViewById(R.id.weixin);
        mShareToSinaWeibo = (LinearLayout) v.findViewById(R.id.weibo);
        mShareToQQFriend = (LinearLayout) v.findViewById(R.id.qq);
        mShareToWeixinCircle = (LinearLayout) v.findViewById(R.id.wechat_circle);
        close = (ImageView) v.findViewById(R.id.close);
        setContentView(v);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(mContext);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.headDlgStyle);
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // With no platform list, all four buttons keep their layout visibility, and only QQ and
        // the two WeChat buttons are hidden when their clients are missing. Weibo stays visible,
        // and its install check is done at click time instead.
        if (shareConfig.platforms == null || shareConfig.platforms.length <= 0) {
            if (!checkQQClient()) {
                mShareToQQFriend.setVisibility(View.GONE);
            }
            if (!checkWeChatClient()) {
                mShareToWeixin.setVisibility(View.GONE);
                mShareToWeixinCircle.setVisibility(View.GONE);
            }
        } else {
            // With a platform list, every button starts hidden and only the listed platforms with
            // an installed client are shown again; unknown names are skipped.
            mShareToWeixin.setVisibility(View.GONE);
            mShareToSinaWeibo.setVisibility(View.GONE);
            mShareToQQFriend.setVisibility(View.GONE);
            mShareToWeixinCircle.setVisibility(View.GONE);
            for (int i = 0; i < shareConfig.platforms.length; i++) {
                if (i != 0 && i != shareConfig.platforms.length - 1) {
                    toastString += " ";
                }

                // A null or empty entry appends "客户端" in place of a client name.
                if (!TextUtils.isEmpty(shareConfig.platforms[i])) {
                    switch (shareConfig.platforms[i]) {
                        case "weixin":
                            if (checkWeChatClient()) {
                                mShareToWeixin.setVisibility(View.VISIBLE);
                                mShareToWeixinCircle.setVisibility(View.VISIBLE);
                            } else {
                                toastString += "微信";
                            }
                            break;
                        case "qq":
                            if (checkQQClient()) {
                                mShareToQQFriend.setVisibility(View.VISIBLE);
                            } else {
                                toastString += "QQ";
                            }
                            break;
                        case "weibo":
                            if (checkWeiboClient()) {
                                mShareToSinaWeibo.setVisibility(View.VISIBLE);
                            } else {
                                toastString += "微博";
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    toastString += "客户端";
                }
            }
            toastString += "后再分享";
        }

        initListener();
    }

    /**
     * 检查是否安装微信客户端
     *
     * @return 安装：true 未安装：false
     */
    private boolean checkWeChatClient() {
        // Each install check asks DeviceUtils about the client's package name.
        return DeviceUtils.isPackageInstalled("com.tencent.mm");
    }

    /**
     * 检查是否安装微博客户端
     *
     * @return 安装：true 未安装：false
     */
    private static boolean checkWeiboClient() {
        return DeviceUtils.isPackageInstalled("com.sina.weibo");
    }

    /**
     * 检查是否安装QQ客户端
     *
     * @return 安装：true 未安装：false
     */
    private boolean checkQQClient() {
        return DeviceUtils.isPackageInstalled("com.tencent.mobileqq");
    }

    /**
     * All five views share this dialog as their listener, and onClick tells them apart by object
     * identity.
     */
    private void initListener() {
        mShareToWeixinCircle.setOnClickListener(this);
        mShareToWeixin.setOnClickListener(this);
        mShareToSinaWeibo.setOnClickListener(this);
        mShareToQQFriend.setOnClickListener(this);
        close.setOnClickListener(this);
    }


    private void shareCircleFriend() {//微信朋友圈
        // The type changes even when the null checks below stop the share.
        type = SHARE_TYPE_WX_MOMENT;
        if (mContext != null && shareConfig != null) {
            UMImage image = null;
            // Image precedence is a non-empty imageUrl first, then the thumbnail, then a fixed
            // default image address; the other three share methods use the same order.
            if (!TextUtils.isEmpty(shareConfig.imageUrl)) {
                image = new UMImage(mContext, shareConfig.imageUrl);
            } else if (shareConfig.thumbnail != null) {
                image = new UMImage(mContext, shareConfig.thumbnail);
            } else {
                image = new UMImage(mContext, "http://img.example/share/default.png");
            }
            UMWeb webpageMsg = new UMWeb(shareConfig.linkUrl);
            // Moments passes wechatTitle and no description string, while the friend share passes
            // title and wechatDesc.
            webpageMsg.b(shareConfig.wechatTitle);
            webpageMsg.a(image);
            if (mContext instanceof BaseAppCompatActivity) {
                new ShareAction(((Activity) mContext))
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(webpageMsg)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    private void shareWxFriend() {//微信好友
        type = SHARE_TYPE_WX_FRIEND;
        if (mContext != null && shareConfig != null) {
            UMImage image = null;
            if (!TextUtils.isEmpty(shareConfig.imageUrl)) {
                image = new UMImage(mContext, shareConfig.imageUrl);
            } else if (shareConfig.thumbnail != null) {
                image = new UMImage(mContext, shareConfig.thumbnail);
            } else {
                image = new UMImage(mContext, "http://img.example/share/default.png");
            }
            UMWeb webpageMsg = new UMWeb(shareConfig.linkUrl);
            webpageMsg.b(shareConfig.title);
            webpageMsg.a(image);
            webpageMsg.a(shareConfig.wechatDesc);
            if (mContext instanceof BaseAppCompatActivity) {
                new ShareAction(((Activity) mContext))
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(webpageMsg)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    private void shareSinaWeibo() {//新浪微博
        type = SHARE_TYPE_SINA_WEIBO;
        if (mContext != null && shareConfig != null) {
            UMImage image = null;
            if (!TextUtils.isEmpty(shareConfig.imageUrl)) {
                image = new UMImage(mContext, shareConfig.imageUrl);
            } else if (shareConfig.thumbnail != null) {
                image = new UMImage(mContext, shareConfig.thumbnail);
            } else {
                image = new UMImage(mContext, "http://img.example/share/default.png");
            }
            // Weibo sends weiboDesc as text plus the bare image, with no UMWeb wrapping linkUrl.
            if (mContext instanceof BaseAppCompatActivity) {
                new ShareAction(((Activity) mContext))
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withText(shareConfig.weiboDesc)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    private void shareQQFriend() {//QQ好友
        type = SHARE_TYPE_QQ;
        if (mContext != null && shareConfig != null) {
            UMImage image = null;
            if (!TextUtils.isEmpty(shareConfig.imageUrl)) {
                image = new UMImage(mContext, shareConfig.imageUrl);
            } else if (shareConfig.thumbnail != null) {
                image = new UMImage(mContext, shareConfig.thumbnail);
            } else {
                image = new UMImage(mContext, "http://img.example/share/default.png");
            }
            UMWeb webpageMsg = new UMWeb(shareConfig.linkUrl);
            // QQ takes its title from weiboTitle and its description from wechatCircleDesc.
            webpageMsg.b(shareConfig.weiboTitle);
            webpageMsg.a(image);
            webpageMsg.a(shareConfig.wechatCircleDesc);
            if (mContext instanceof BaseAppCompatActivity) {
                new ShareAction(((Activity) mContext))
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(webpageMsg)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * 判断对话框是否显示, 如果四个按钮都隐藏, 则提示安装客户端并且对话框不显示
     */
    public boolean isShow() {
        // Returns true when at least one button is visible. Example: platforms {"qq"} with QQ not
        // installed leaves all four gone, so it toasts "请安装QQ后再分享" and returns false.
        if (mShareToWeixin.getVisibility() == View.GONE
                && mShareToSinaWeibo.getVisibility() == View.GONE
                && mShareToQQFriend.getVisibility() == View.GONE
                && mShareToWeixinCircle.getVisibility() == View.GONE) {

            if (!TextUtils.isEmpty(toastString)) {
                ToastUtils.show(mContext, toastString);
            }
            return false;
        }
        return true;
    }


    public void stop() {
    }

    /**
     * Messages with arg1 1 report success with shareMode and the current type, arg1 2 reports
     * "分享失败", and any other value reports nothing. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        actionToString(msg.arg2);
        stop();
        switch (msg.arg1) {
            case 1: {// 成功
                if (mOnShareSuccessListener != null) {
                    mOnShareSuccessListener.onShareSuccess(shareConfig.shareMode, type);
                }

                break;
            }
            case 2: {// 失败
                if (mOnShareSuccessListener != null) {
                    mOnShareSuccessListener.onShareError("分享失败");
                }
                break;
            }
            case 3: {
                if (mOnShareSuccessListener != null) {
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The event is logged for every click, including close.
        AnalyticsUtils.trackEvent(mContext, "xiangqingye_fenxiang_qvdao_click");
        if (v == mShareToWeixinCircle) {
            shareCircleFriend();
        } else if (v == mShareToWeixin) {
            shareWxFriend();
        } else if (v == mShareToSinaWeibo) {
            // Weibo is checked here because, without a platform list, its button is shown whether
            // or not the client is installed.
            if (checkWeiboClient()) {
                shareSinaWeibo();
            } else {
                ToastUtils.show(AppApplication.getContext(), "亲，未安装该客户端，暂不能分享！");
            }

        } else if (v == mShareToQQFriend) {
            shareQQFriend();
        } else if (v == close) {
            dismiss();
        }
        // Runs after every branch, so any button closes the sheet; the share result still arrives
        // through shareListener after the dialog is dismissed.
        dismiss();
    }

    /**
     * Shared by all four share methods. onStart does nothing, and a cancel is reported through
     * onShareError, so callers tell cancel from failure only by the tip text.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mOnShareSuccessListener != null) {
                mOnShareSuccessListener.onShareSuccess(shareConfig.shareMode, type);
            }
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mOnShareSuccessListener != null) {
                mOnShareSuccessListener.onShareError("分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mOnShareSuccessListener != null) {
                mOnShareSuccessListener.onShareError("分享已取消");
            }
        }
    };
}
