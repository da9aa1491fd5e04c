/*
 * Shows the home page in a pull-to-refresh web view, with a search box that leads to the search
 * screen and an image that opens a configured URL. initData finds the web view and wires its
 * progress, error, new-page and upload listeners back to this fragment. setUrl prepares homeUrl,
 * which initView, loadUrl, refresh, reload and a valid token then load. Progress callbacks drive a
 * full-screen loading dialog and a thin progress bar, and file-chooser callbacks park a
 * ValueCallback that onActivityResult later answers. onDestroyView cancels the token job and
 * destroys the web view.
 */
package com.cyderix.kaizouba.module.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseFragment;
import com.cyderix.kaizouba.module.main.config.MainConfigManager;
import com.cyderix.kaizouba.module.search.ui.SearchActivity;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.JobUtils;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.UrlBuilder;
import com.cyderix.kaizouba.util.WebLinks;
import com.cyderix.kaizouba.view.LoadingDialog;
import com.cyderix.kaizouba.view.webview.BridgeHandler;
import com.cyderix.kaizouba.view.webview.BridgeHanlderManger;
import com.cyderix.kaizouba.view.webview.BridgeWebChromeClient;
import com.cyderix.kaizouba.view.webview.CallBackFunction;
import com.cyderix.kaizouba.view.webview.CommonPullToRefreshWebView;
import com.cyderix.kaizouba.view.webview.CommonWebView;
import com.cyderix.kaizouba.view.webview.TokenJob;
import com.cyderix.kaizouba.view.webview.TokenResponseCallBack;

import java.io.File;

/**
 * desc : 首页
 */
public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<CommonWebView>,
        BridgeWebChromeClient.UploadMessageListener,
        CommonWebView.ErrorDisplayListener,
        CommonWebView.OpenNewPageListener,
        CommonWebView.ProgressListener,
        TokenResponseCallBack {

    /**
     * webView and refreshView are null until initData and again after onDestroyView. Most methods
     * check for that.
     */
    private CommonPullToRefreshWebView refreshView;
    private CommonWebView webView;
    /**
     * Set only by setUrl with a non-blank url, after user and hide-type params are appended.
     * getTokenState appends the user params again once a token is obtained.
     */
    private String homeUrl;
    /**
     * Created in initView. showLoading and hideLoading check for null, so calls made before that
     * do nothing.
     */
    private LoadingDialog loadingDialog;
    @Bind(R.id.data_load_progress)
    ProgressBar mDataLoadProgress;
    @Bind(R.id.webview_framelayout)
    FrameLayout mWebViewContainerView;

    @Bind(R.id.et_search_car)
    EditText searchCarEditText;

    /**
     * Tracks the click, then opens the configured tf URL in a new web page. getTfUrl returns an
     * empty string before the config arrives, so that case falls back to the fixed URL.
     */
    @OnClick(R.id.img_tf)
    void onTfClick(View v) {
        AnalyticsUtils.trackEvent(getActivity(), "woyaozixun_click");

        if (!StringUtils.isBlank(MainConfigManager.getInstance().getTfUrl())) {
            WebLinks.openWebView(getActivity(), MainConfigManager.getInstance().getTfUrl(), true, true);
        } else {
            WebLinks.openWebView(getActivity(),
                    "https://home.m.carsite.example/Jump?ReturnUrl=http%3a%2f%2fsq.m.carsite.example%2fcarrentalapply%2fleasetf%2f%3fsource%3d2519%26channel%3d2471",
                    true, true);
        }

    }


    /**
     * Only ACTION_DOWN tracks the event and opens SearchActivity. Returning true for every event
     * stops the EditText's own touch handling, so the box acts as a button and does not take input
     * by touch.
     */
    @OnTouch(R.id.et_search_car)
    public boolean onSearchCarTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyticsUtils.trackEvent(getActivity(), "sousuo_click");
            this.intoActivity(SearchActivity.class, null);
        }
        return true;
    }


    // 文件上传回调（Android 5.0以下版本）
    private ValueCallback<Uri> uploadMessage = null;
    //android 5.0以上版本
    private ValueCallback<Uri[]> uploadMessages = null;

    /**
     * Read only in initData, so changing it after initData takes effect only when initData runs
     * again.
     */
    private boolean openNewPageEnabled = false;

    /**
     * 注册返回首页的bridge
     */
    private void registerBackHandler() {
        // Lets the page opened by openNewPage return home. MainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in the task is brought forward and
        // the activities above it are finished. getContext is checked because the bridge can fire
        // after this fragment is detached.
        BridgeHanlderManger.getInstance().addBridgeHandler("backCZDHome", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (getContext() != null) {
                    Intent mainIntent = new Intent(getContext(), MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(mainIntent);

                }

            }
        });
    }


    /**
     * 显示loading
     */
    private void showLoading() {
        // The isShowing guards keep repeated progress callbacks from showing or dismissing the
        // dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showDialog();
        }
    }

    /**
     * 关闭loading
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //异常页重新加载
    @Override
    public void onReload() {
        // Resets the url state before loading, in the same order as onRefresh and onHiddenChanged.
        if (webView != null) {
            resetUrl();
            loadUrl();
        }
    }

    @Override
    protected void onCreateBundle(Bundle bundle) {

    }

    /**
     * A blank url is ignored and the previous homeUrl stays. setUrl does not load anything itself;
     * initView or loadUrl does that later.
     */
    public void setUrl(String url) {
        if (!StringUtils.isBlank(url)) {
            url = UrlBuilder.appendUserParams(url).toString();//登录状态拼接参数
            url = UrlBuilder.appendHideTypeParam(url);
            homeUrl = url;
        }
    }

    /**
     * 设置是否通过新页面打开链接
     */
    public void setOpenNewPageEnabled(boolean openNewPageEnabled) {
        this.openNewPageEnabled = openNewPageEnabled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(getActivity());

        // Loads immediately when setUrl ran before the view was created.
        if (!StringUtils.isBlank(homeUrl)) {
            webView.loadUrl(homeUrl);
        }
    }

    @Override
    protected void initData() {
        // The view lookup happens once per view; listener wiring repeats on every call.
        if (refreshView == null) {
            // Runs once per view; onDestroyView nulls refreshView so a recreated view is looked up
            // again.
            refreshView = (CommonPullToRefreshWebView) mWebViewContainerView.findViewById(R.id.webView);
            refreshView.setOnRefreshListener(this);
            webView = refreshView.getRefreshableView();
        }
        if (webView != null) {
            webView.setProgressListener(this);
            webView.setErrorDisplayListner(this);
            // When disabled, a null listener is passed along with the false flag.
            webView.setOpenNewPageListener(openNewPageEnabled ? this : null, openNewPageEnabled);
            webView.setUploadMessageListener(this);
            webView.setParentActivity(getActivity());
        }

        // 隐藏搜索框光标
        searchCarEditText.setCursorVisible(false);

    }

    /**
     * Does nothing while the web view is gone or no homeUrl has been set.
     */
    public void loadUrl() {
        if (webView != null && !TextUtils.isEmpty(homeUrl)) {
            webView.loadUrl(homeUrl);
        }
    }

    /**
     * The token result is posted to the UI thread before the web view is touched. On a valid token
     * the user params are re-appended and the page reloads with a reset url state. An invalid
     * token changes nothing.
     */
    @Override
    public void getTokenState(final boolean tokenValid) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tokenValid) {// 获取token成功后，重新拼接登录参数并加载
                    homeUrl = UrlBuilder.appendUserParams(homeUrl).toString();
                    webView.resetUrlState();
                    webView.loadUrl(homeUrl);
                }
            }
        });
    }


    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessages() {
        return uploadMessages;
    }

    /**
     * 清空WebView Cookies
     */
    public void clearCookies() {
        if(webView != null){
            webView.clearCookies();
        }
    }

    /**
     * 重设WebView Url状态
     */
    public void resetUrl(){
        if(webView != null){
            webView.resetUrlState();
        }
    }

    /**
     * The request code is a bit mask built by BridgeWebChromeClient. Bit 1 means a picked local
     * file and bit 2 means a camera shot; when both are set, the file branch wins. Each branch
     * answers the parked callback once and then drops it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Android 5.0 以上
            // Results that lack the chooser flag belong to other requests and are left alone.
            if ((requestCode & BridgeWebChromeClient.REQUEST_FILE_LOLLIPOP) <= 0) return;
            if (uploadMessages == null) return;
            // On cancel the web view's pending message is cleared and the callback is dropped
            // without an answer.
            if (resultCode != Activity.RESULT_OK) {
                webView.clearUploadMessage();
                uploadMessages = null;
                return;
            }

            Uri[] results = null;
            if ((requestCode & 1) > 0) {//处理本地文件获取图片
                try {
                    // A null intent or data string throws inside this try and is swallowed,
                    // leaving results null.
                    results = new Uri[]{Uri.parse(intent.getDataString())};
                } catch (Exception ignore) {
                }
            } else if ((requestCode & 2) > 0) {//处理相机data
                // The camera wrote to a fixed temp file. It is reported only when the temp
                // directory exists.
                File temporaryDir = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                if (temporaryDir.exists()) {
                    results = new Uri[]{Uri.fromFile(new File(temporaryDir, BridgeWebChromeClient.CAMERA_TEMP_FILE))};
                }
            }
            // null tells the page that nothing was picked
            uploadMessages.onReceiveValue(results);
            // Clearing the callback makes a second result for the same chooser return early at the
            // null check.
            uploadMessages = null;
        } else {//Android 5.0以下
            // Pre-5.0 path: the same flow with a single Uri and the REQUEST_FILE_NORMAL flag.
            if ((requestCode & BridgeWebChromeClient.REQUEST_FILE_NORMAL) <= 0) return;
            if (uploadMessage == null) return;
            if (resultCode != Activity.RESULT_OK) {
                webView.clearUploadMessage();
                uploadMessage = null;
                return;
            }


            Uri results = null;
            if ((requestCode & 1) > 0) {//处理本地文件获取图片
                try {
                    // intent can be null even on RESULT_OK, and getData then yields the picked
                    // content Uri.
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        results = intent.getData();
                    }
                } catch (Exception ignore) {
                }
            } else if ((requestCode & 2) > 0) {//处理相机results
                File temporaryDir = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                if (temporaryDir.exists()) {
                    results = Uri.fromFile(new File(temporaryDir, BridgeWebChromeClient.CAMERA_TEMP_FILE));
                }
            }
            // results may be null, which reports that no file was chosen.
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }


    /**
     * Cancel the token job first so it cannot call back into a destroyed WebView. Stop loading
     * before destroy, then null the fields so later null checks skip them and a new view is looked
     * up again.
     */
    @Override
    public void onDestroyView() {
        //取消获取token的job
        JobUtils.cancelJobByTag(TokenJob.TOKEN_REQUEST_TAG);
        //页面关闭时候，清空webView
        if (webView != null) {
            // Stops loading before destroy so no callbacks arrive during teardown.
            webView.stopLoading();
            webView.destroy();
            webView = null;
            refreshView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 重新显示时强制刷新
        if (reloadOnShow && !hidden) {
            resetUrl();
            loadUrl();
            reloadOnShow = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle so the web view pauses together with the fragment.
        webView.onPause();
    }

    @Override
    public void onProgressChanged(int progress) {
        // The dialog covers only the first load. For example, progress 5 shows it, 50 does
        // nothing, and 90 hides it and sets progressFinished, so later loads show only the bar.
        if (!progressFinished) {// 显示webview加载全屏的loading标记
            if (progress <= 10) {
                showLoading();
            } else if (progress >= 88) {
                hideLoading();
                progressFinished = true;
            }
        }

        // The bar is shown on every update and hidden at 88 or above, which also ends a
        // pull-to-refresh in progress.
        if (mDataLoadProgress != null) {
            //加载进度
            mDataLoadProgress.setVisibility(View.VISIBLE);
            mDataLoadProgress.setProgress(progress);
            if (progress >= 88) {//加载完成
                mDataLoadProgress.setVisibility(View.GONE);
                refreshView.onRefreshComplete();
            }

        }
    }

    /**
     * 重新显示时是否需要刷新页面
     */
    public boolean reloadOnShow = false;

    /**
     * 页面加载APP进度条加载完成标识
     */
    public boolean progressFinished = false;

    @Override
    public void onRefresh(PullToRefreshBase<CommonWebView> refreshView) {
        hideErrorView();
        resetUrl();
        loadUrl();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view paused in onPause.
        webView.onResume();
    }


    @Override
    public void openNewPage(final String url) {
        // Both bridge handlers are registered on every call, before the new page opens, so that
        // page can use them.
        registerBackHandler();
        BridgeHanlderManger.getInstance().addLoanManagerBridgeHanlder(getActivity());
        WebLinks.openWebView(getActivity(), url, true, true);
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public void setUploadMessages(ValueCallback<Uri[]> uploadMessages) {
        this.uploadMessages = uploadMessages;
    }

    @Override
    public void showErrorPage() {
        // Logs the failing url, shows the error view in its place, and ends any running
        // pull-to-refresh.
        Logger.log("WebviewFragment1", "url:" + webView.getUrl());

        showErrorView();
        if (refreshView.isRefreshing()) {//停止刷新
            refreshView.onRefreshComplete();
        }
    }
}
