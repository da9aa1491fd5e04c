/*
 * Shows a web page in a CommonWebView that fills a container, configured by Intent extras that
 * onCreateBundle reads (URL with user and hide-type params, title, back and car-loan flags).
 * initView sets up the title bar, creates the web view, registers JavaScript bridge handlers
 * gathered in the BridgeHanlderManger singleton and loads the URL. Progress, error and
 * file-chooser callbacks come back through the implemented listener interfaces. onActivityResult
 * hands login results and picked files back to the page. The back key, back view and close view
 * share one exit rule that may open MainActivity or return RESULT_OK after a login.
 */
package com.cyderix.kaizouba.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.networkrequest.data.H5OwnerLoanTargetModel;
import com.cyderix.kaizouba.networkrequest.data.WebViewStatus;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.share.SharePresenter;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.DeviceUtils;
import com.cyderix.kaizouba.util.JobUtils;
import com.cyderix.kaizouba.util.JsonUtils;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.UrlBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;

public class WebViewActivity extends BaseAppCompatActivity implements BridgeWebChromeClient.UploadMessageListener, CommonWebView.ErrorDisplayListener, CommonWebView.ProgressListener, TokenResponseCallBack {

    public static final int CAR_LOAN_ORDER_REQUEST_CODE = 1003;
    /**
     * Intent extra keys read in onCreateBundle; callers should use these constants, since the
     * openWebView helpers only set URL, title, back and car-loan flags.
     */
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String IS_CAN_BACK_KEY = "is_can_back_key";
    /**
     * The extra must be the exact string "true" for the exit paths to compare topName with
     * baseName; any other value skips that check.
     */
    public static final String IS_UMENG = "umeng";
    public static final String IS_CAR_LOAN_PAGE_KEY = "is_car_loan_page_key";
    /**
     * Read with a default of true, so a missing extra lets the page title from the getTitle bridge
     * replace the initial title.
     */
    public static final String IS_WEB_NAME_KEY = "is_web_name_key";

    @Bind(R.id.web_view_container)
    FrameLayout mContainer;
    @Bind(R.id.back)
    View mBackView;
    @Bind(R.id.close)
    View mCloseView;
    @Bind(R.id.title)
    TextView mTitleView;
    @Bind(R.id.right_img)
    ImageView rightImg;
    @Bind(R.id.right_layout)
    View rightLayout;
    @Bind(R.id.data_load_progress)
    ProgressBar mDataLoadProgress;
    /**
     * Created in initView and nulled in onDestroy, so loadUrl and reload become no-ops once the
     * activity is destroyed.
     */
    CommonWebView webView;
    /**
     * Inflated lazily by initErrorView and added to or removed from mContainer above the web view
     * as load errors come and go.
     */
    private View mErrorView = null;
    private String mTitle;
    private String mUrl;
    /**
     * Share data last sent by the page through showShare; the share click listener opens a dialog
     * only while this is non-null.
     */
    private WebViewShare share;
    private String mUmeng;
    private boolean mIsCanBack = false;
    /**
     * Page the callNativeLogin bridge asked to open after login; onActivityResult or getTokenState
     * loads it once the login result arrives.
     */
    String mOwnerLoanLoginForwardUrl = null;
    /**
     * 车贷订单页面
     */
    private boolean mIsOwnerLoanPage = false;

    /**
     * Pending file-chooser callbacks, one taking a single URI and one taking an array; the chrome
     * client stores them through setUploadMessage(s), and onActivityResult delivers a result and
     * drops them.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mUploadMessages = null;

    /**
     * 是否已完成登录
     */
    private boolean mIsActionLogin = false;
    /**
     * Activity names read in initData; when both are set, equal, and mUmeng is "true", every exit
     * path opens MainActivity instead of just finishing.
     */
    private String topName;
    private String baseName;
    private boolean mIsWebName = true;



    /**
     * Lets the page return to the main screen: MainActivity is started with
     * FLAG_ACTIVITY_CLEAR_TOP, and this activity is not finished here.
     */
    private void addCallBackHomeBridgeHanlder() {
        BridgeHanlderManger.getInstance().addBridgeHandler("backCZDHome", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (WebViewActivity.this != null) {
                    Intent i = new Intent(WebViewActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }

        });
    }

    /**
     * Handles "showSpecialBtn" with JSON holding a status; only the status "yes" does anything. It
     * then shows the close view when back navigation is enabled and there is web history,
     * otherwise hides it, the same rule onProgressChanged applies at 100%.
     */
    private void addGetColseBridgeHanlder() {
        BridgeHanlderManger.getInstance().addBridgeHandler("showSpecialBtn", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                if (StringUtils.isBlank(data)) {
                    return;
                }
                // JsonUtils.fromJson turns the page's JSON into a WebViewStatus; blank data
                // returned above before parsing.
                WebViewStatus status = JsonUtils.fromJson(data, WebViewStatus.class);
                if (!TextUtils.isEmpty(status.getStatus())) {
                    if ("yes".equals(status.getStatus())) {
                        if (webView != null) {
                            if (mIsCanBack && webView.canGoBack()) {
                                mCloseView.setVisibility(View.VISIBLE);
                            } else {
                                mCloseView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                return;
            }
        });
    }

    /**
     * Handles "showShare": parses the page's JSON into a WebViewShare, strips whitespace from its
     * package name, stores it in share and shows the share icon and its layout.
     */
    private void addGetShareBridgeHanlder() {
        BridgeHanlderManger.getInstance().addBridgeHandler("showShare", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                if (StringUtils.isBlank(data)) {
                    return;
                }
                WebViewShare shareM = JsonUtils.fromJson(data, WebViewShare.class);
                if (!TextUtils.isEmpty(shareM.getPackageName())) {
                    // Example: a package name sent as "com.x .y" is stored as "com.x.y".
                    shareM.setPackageName(StringUtils.removeWhitespace(shareM.getPackageName()));
                }
                if (WebViewActivity.this != null && rightImg != null) {
                    WebViewActivity.this.share = shareM;
                    rightImg.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    Logger.debug("++++++++++", "_____________________");
                }
                return;
            }
        });
    }

    /**
     * Passes the page's raw data to setTitle, which ignores blank values and the literal "null".
     */
    private void addGetTitleBridgeHanlder() {
        BridgeHanlderManger.getInstance().addBridgeHandler("getTitle", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                WebViewActivity.this.setTitle(data);
            }

        });
    }

    /**
     * Registered only for car-loan pages. Handles "callNativeLogin" by reading targetForward from
     * the JSON; a blank target stops here.
     */
    private void addLoginBridgeHanlder() {
        BridgeHanlderManger.getInstance().addBridgeHandler("callNativeLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (StringUtils.isBlank(data)) {
                    return;
                }
                H5OwnerLoanTargetModel loanTargetModel = JsonUtils.fromJson(data, H5OwnerLoanTargetModel.class);
                mOwnerLoanLoginForwardUrl = loanTargetModel.getTargetForward();
                if (StringUtils.isBlank(mOwnerLoanLoginForwardUrl)) {
                    return;
                }
                // If the user is logged in, the target is loaded at once through setUrl and
                // loadUrl; otherwise the login screen is opened and the stored target is loaded
                // when the result comes back.
                if (UserSession.getInstance().isLoggedIn()) {
                    setUrl(mOwnerLoanLoginForwardUrl);
                    loadUrl();
                } else {
                    LoginValidateCodeActivity.start(WebViewActivity.this);
                }
                return;
            }

        });
    }

    /**
     * Readies a URL for another query parameter: "a/p" becomes "a/p?", "a/p?x=1" becomes
     * "a/p?x=1&", and an empty or null URL becomes "".
     */
    private String addString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            return url + "&";
        } else {
            return url + "?";
        }
    }

    /**
     * Sets up the title bar. The share icon starts hidden until a page sends showShare. The back
     * listener reads webView only when clicked, so it can be set before initView creates the web
     * view.
     */
    private void initTitleView() {
        rightImg.setImageResource(R.mipmap.share);
        rightImg.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is tracked even when no share data is stored, in which case no dialog
                // opens.
                AnalyticsUtils.trackEvent(WebViewActivity.this, "xiangqingye_fenxiang_click");
                if (share != null) {
                    SharePresenter sharePresenter = new SharePresenter(WebViewActivity.this, share.getPageId(), share);
                    sharePresenter.showShareDialog();
                }
            }

        });
        // Back view: first hides the share icon, then steps back in web history if back navigation
        // is enabled. Otherwise it applies the exit rule: open MainActivity when the two activity
        // names match, or finish, returning RESULT_OK if a login finished here.
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightImg.getVisibility() == View.VISIBLE) {
                        rightImg.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.GONE);
                    }
                    if (mIsCanBack && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (!StringUtils.isEmptyString(topName) && !StringUtils.isEmptyString(baseName) && "true".equals(mUmeng)) {
                            if (topName.equals(baseName)) {
                                intoActivity(MainActivity.class);
                                finish();
                            } else {
                                if (!WebViewActivity.this.isFinishing()) {
                                    if (mIsActionLogin) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                    }
                                }
                                finish();
                            }
                        } else {
                            if (!WebViewActivity.this.isFinishing()) {
                                if (mIsActionLogin) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                }
                            }
                            finish();
                        }
                    }
                }
            });
        }
        // The close view gets a listener only when back navigation is enabled. It skips web
        // history and goes straight to the same exit rule as the back view.
        if (mIsCanBack && mCloseView != null) {
            mCloseView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmptyString(topName) && !StringUtils.isEmptyString(baseName) && "true".equals(mUmeng)) {
                        if (topName.equals(baseName)) {
                            intoActivity(MainActivity.class);
                            finish();
                        } else {
                            if (!WebViewActivity.this.isFinishing()) {
                                if (mIsActionLogin) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                }
                            }
                            finish();
                        }
                    } else {
                        if (!WebViewActivity.this.isFinishing()) {
                            if (mIsActionLogin) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            }
                        }
                        finish();
                    }
                }
            });
        }
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    /**
     * The only overload that starts for a result: it uses request code 10001, which
     * onActivityResult handles in its login branch, and it is the only one that can set the
     * car-loan flag.
     */
    public static void openWebView(Activity activity, String title, String url, boolean isCanBack, boolean isCarLoanPage) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.putExtra(URL_KEY, url);
        i.putExtra(TITLE_KEY, title);
        i.putExtra(IS_CAN_BACK_KEY, isCanBack);
        i.putExtra(IS_CAR_LOAN_PAGE_KEY, isCarLoanPage);
        activity.startActivityForResult(i, 10001);
    }

    /**
     * Starts with back navigation and car-loan mode both off, since their extras default to false.
     */
    public static void openWebView(Context activity, String title, String url) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.putExtra(URL_KEY, url);
        i.putExtra(TITLE_KEY, title);
        activity.startActivity(i);
    }

    public static void openWebView(Context activity, String title, String url, boolean isCanBack) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.putExtra(URL_KEY, url);
        i.putExtra(TITLE_KEY, title);
        i.putExtra(IS_CAN_BACK_KEY, isCanBack);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


    /**
     * Result of the token job queued in onActivityResult. The load is posted with runOnUiThread
     * because WebView must be used on the UI thread. It appends user params to the stored target
     * and loads it only on success.
     */
    @Override
    public void getTokenState(final boolean isSucc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSucc) {
                    mOwnerLoanLoginForwardUrl = UrlBuilder.appendUserParams(mOwnerLoanLoginForwardUrl).toString();
                    webView.loadUrl(mOwnerLoanLoginForwardUrl);
                }
            }
        });

    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessages() {
        return mUploadMessages;
    }

    /**
     * Removes the error view from the container; loading the page again does not do this by
     * itself.
     */
    @Override
    public void hideErrorView() {
        if (mContainer != null) {
            mContainer.removeView(mErrorView);
        }
    }

    /**
     * Records the top and base activity names that the exit rule compares.
     */
    @Override
    protected void initData() {
        topName = DeviceUtils.getTopActivityName(this);
        baseName = DeviceUtils.getBaseActivityName(this);
    }

    @Override
    public void initErrorView() {
        // Inflated with mContainer as parent only so its layout params apply; it is not attached
        // until showErrorView adds it. A tap anywhere on it reloads mUrl.
        mErrorView = LayoutInflater.from(AppApplication.getContext()).inflate(R.layout.layout_common_error, mContainer, false);
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl();
                }
            });
        }
    }

    /**
     * Wires the reload button inside the error view. It resets the progress bar to 0 and removes
     * the error view before reloading, so the page is not hidden behind the error view.
     */
    @Override
    protected void initReloadView() {
        if (mErrorView == null) {
            return;
        }
        TextView errorView = (TextView) mErrorView.findViewById(R.id.reload);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataLoadProgress.setProgress(0);
                hideErrorView();
                loadUrl();
            }
        });

    }

    /**
     * Order matters here. mUrl and mIsOwnerLoanPage must already be read from the Intent. Handlers
     * must be added to BridgeHanlderManger before its map is copied into the web view. A blank URL
     * returns right after the web view is added, leaving no handlers, no listeners and no page
     * loaded.
     */
    @Override
    protected void initView() {
        c.a().a(this);
        initTitleView();
        webView = new CommonWebView(this, null);
        mContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (StringUtils.isBlank(mUrl)) {
            return;
        }
        if (webView != null) {
            webView.setProgressListener(this);
            // Resets the singleton's handler set, so handlers added for another web view are not
            // copied into this one.
            BridgeHanlderManger.getInstance().init();
            if (mIsOwnerLoanPage) { //车贷登录
                addLoginBridgeHanlder();
            }
            addCallBackHomeBridgeHanlder();

            BridgeHanlderManger.getInstance().addLoanManagerBridgeHanlder(this);

            addGetTitleBridgeHanlder();
            addGetShareBridgeHanlder();
            addGetColseBridgeHanlder();

            // Copies every handler gathered above into the web view under its JavaScript name.
            Map<String, BridgeHandler> handlerMap = BridgeHanlderManger.getInstance().getBridgeHanlderMap(this);
            Iterator<Map.Entry<String, BridgeHandler>> iterator = handlerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BridgeHandler> entry = iterator.next();
                webView.registerHandler(entry.getKey(), entry.getValue());
            }
            webView.setProgressListener(WebViewActivity.this);
            webView.setErrorDisplayListner(WebViewActivity.this);
            webView.setParentActivity(WebViewActivity.this);
            webView.setUploadMessageListener(WebViewActivity.this);
            if (!StringUtils.isBlank(mUrl)) {
                webView.loadUrl(mUrl);
            }
        }

    }

    /**
     * Reloads from mUrl, the processed start URL or the target set by setUrl, rather than from the
     * web view's current page.
     */
    public void loadUrl() {
        if (webView != null) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CAR_LOAN_ORDER_REQUEST_CODE && resultCode == RESULT_OK) {

        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                // Marks the login done, so a later exit returns RESULT_OK. Without an auth header
                // a TokenJob is queued with this activity as its TokenResponseCallBack; otherwise
                // the stored target is loaded at once.
                mIsActionLogin = true;
                if (StringUtils.isBlank(TokenManager.getInstance().getAuthHeader())) {
                    JobUtils.addJob(new TokenJob(this));
                } else {
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (!StringUtils.isBlank(mOwnerLoanLoginForwardUrl)) {
                            mOwnerLoanLoginForwardUrl = UrlBuilder.appendUserParams(mOwnerLoanLoginForwardUrl).toString();
                            webView.loadUrl(mOwnerLoanLoginForwardUrl);
                        }
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (!isFinishing()) {
                        if (mIsActionLogin) {
                            Intent i = new Intent();
                            this.setResult(RESULT_OK, i);
                        }
                    }
                    finish();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ((requestCode & BridgeWebChromeClient.REQUEST_FILE_LOLLIPOP) > 0) {
                    if (null != mUploadMessages) {
                        Uri[] results = null;
                        if (resultCode == Activity.RESULT_OK) {
                            // Example: requestCode REQUEST_FILE_LOLLIPOP | 1 takes the picked URI
                            // from the Intent's data string, while REQUEST_FILE_LOLLIPOP | 2 uses
                            // CAMERA_TEMP_FILE if the CAMERA_TEMP_DIR directory exists.
                            if ((requestCode & 1) > 0) {
                                try {
                                    String dataString = intent.getDataString();
                                    results = new Uri[]{Uri.parse(dataString)};
                                } catch (Exception e) {
                                }
                            } else if ((requestCode & 2) > 0) {
                                // from camera
                                File cameraFile = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                                if (cameraFile.exists()) {
                                    results = new Uri[]{Uri.fromFile(new File(cameraFile, BridgeWebChromeClient.CAMERA_TEMP_FILE))};
                                }
                            }
                            // null tells the page that nothing was picked
                            mUploadMessages.onReceiveValue(results);
                            // The callback is dropped after delivery on every path, so each
                            // chooser request is answered through this field at most once.
                            mUploadMessages = null;
                        } else {
                            webView.clearUploadMessage();
                            mUploadMessages = null;
                        }
                    }

                }
            } else {
                // Pre-Lollipop path, the same as above but with a single URI taken from
                // intent.getData().
                if ((requestCode & BridgeWebChromeClient.REQUEST_FILE_NORMAL) > 0) {
                    if (null != mUploadMessage) {
                        Uri result = null;
                        if (resultCode == Activity.RESULT_OK) {
                            if ((requestCode & 1) > 0) {
                                try {
                                    result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                                } catch (Exception e) {
                                }
                            } else if ((requestCode & 2) > 0) {
                                // from camera
                                File cameraFile = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                                if (cameraFile.exists()) {
                                    result = Uri.fromFile(new File(cameraFile, BridgeWebChromeClient.CAMERA_TEMP_FILE));
                                }
                            }
                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        } else {
                            webView.clearUploadMessage();
                            mUploadMessage = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra(URL_KEY);
        if (!StringUtils.isBlank(mUrl)) {
            mUrl = UrlBuilder.appendUserParams(mUrl).toString();
            mUrl =  UrlBuilder.appendHideTypeParam(mUrl);
        }
        mTitle = getIntent().getStringExtra(TITLE_KEY);
        mUmeng = getIntent().getStringExtra(IS_UMENG);
        mIsCanBack = getIntent().getBooleanExtra(IS_CAN_BACK_KEY, false);
        mIsOwnerLoanPage = getIntent().getBooleanExtra(IS_CAR_LOAN_PAGE_KEY, false);

        mIsWebName = getIntent().getBooleanExtra(IS_WEB_NAME_KEY, true);
    }

    @Override
    protected void onDestroy() {
        c.a().a("event_webview_close", new LoadResult());
        c.a().b(this);
        BridgeHanlderManger.getInstance().clearBridgeHandler();
        JobUtils.cancelJobByTag(TokenJob.TOKEN_REQUEST_TAG);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmptyString(topName) && !StringUtils.isEmptyString(baseName) && "true".equals(mUmeng)) {
                if (topName.equals(baseName)) {
                    intoActivity(MainActivity.class);
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (!WebViewActivity.this.isFinishing()) {
                            if (mIsActionLogin) {
                                Intent i = new Intent();
                                this.setResult(RESULT_OK, i);
                            }
                        }
                        finish();
                    }
                }
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (!WebViewActivity.this.isFinishing()) {
                        if (mIsActionLogin) {
                            Intent i = new Intent();
                            this.setResult(RESULT_OK, i);
                        }
                    }
                    finish();
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onProgressChanged(int progress) {

        if (mDataLoadProgress != null) {
            mDataLoadProgress.setVisibility(View.VISIBLE);
            mDataLoadProgress.setProgress(progress);
            if (progress > 80) {
                mDataLoadProgress.setVisibility(View.GONE);
            }
        }
        if (webView != null && progress == 100) {

            if (mIsCanBack && webView.canGoBack()) {
                mCloseView.setVisibility(View.VISIBLE);
            } else {
                mCloseView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @j(a = "event_webview_page_started_tag", b = ThreadMode.MainThread)
    public void onWebViewPageStarted(LoadResult mode) {
        if (rightImg.getVisibility() == View.VISIBLE) {
            rightImg.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Example: "null" or "  " leaves the title unchanged, and with the web-name extra set to
     * false, page titles never replace the initial one.
     */
    public void setTitle(String title) {
        if (mTitleView != null && !StringUtils.isBlank(title) && !"null".equals(title)) {
            if (mIsWebName) {
                mTitleView.setText(title);
            }
        }
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    @Override
    public void setUploadMessages(ValueCallback<Uri[]> uploadMessages) {
        mUploadMessages = uploadMessages;
    }

    /**
     * Changes mUrl only when it is already non-blank, then adds the same params as onCreateBundle;
     * the caller must still call loadUrl.
     */
    public void setUrl(String url) {
        if (!StringUtils.isBlank(mUrl)) {
            mUrl = UrlBuilder.appendUserParams(url).toString();
            mUrl = UrlBuilder.appendHideTypeParam(mUrl);
        }
    }

    @Override
    public void showErrorPage() {
       showErrorView();
    }

    @Override
    public void showErrorView() {
        if (mErrorView == null) {
            initErrorView();
        }
        initReloadView();

        if (mErrorView != null) {
            ViewGroup parent = (ViewGroup) mErrorView.getParent();
            if (parent != null) {
                parent.removeView(mErrorView);
            }
            if (mContainer != null) {
                mContainer.addView(mErrorView);
            }
        }
    }

}
