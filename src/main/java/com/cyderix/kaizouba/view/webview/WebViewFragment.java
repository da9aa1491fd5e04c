/*
 * Hosts a titled web page tab. Its CommonWebView is created in initData, and onViewCreated adds it
 * to the layout's container and loads the URL from setUrl. setIsOpenNewPage is only read in
 * initData and setTitle only in onViewCreated. The page loads again when the tab is resumed or
 * unhidden with isUpdateUser set. The fragment also handles the web view's errors, its progress
 * and, when enabled, new-page links, which go to WebLinks.openWebView.
 */
package com.cyderix.kaizouba.view.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseFragment;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.UrlBuilder;
import com.cyderix.kaizouba.util.WebLinks;

/**
 * 带标题的网页 Tab（找车）。登录后 isUpdateUser 置位，下次显示时带用户参数重新加载
 */
public class WebViewFragment extends BaseFragment implements CommonWebView.ErrorDisplayListener,
        CommonWebView.OpenNewPageListener, CommonWebView.ProgressListener {

    public boolean isUpdateUser = false;

    private CommonWebView webView;
    private ProgressBar mDataLoadProgress;
    private String mTitle;
    private String mUrl;
    private boolean mIsOpenNewPage = false;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIsOpenNewPage(boolean isOpenNewPage) {
        mIsOpenNewPage = isOpenNewPage;
    }

    /**
     * 拼接用户参数和 hidetype 参数，空地址忽略
     */
    public void setUrl(String url) {
        if (!StringUtils.isBlank(url)) {
            // Blank URLs are ignored, so any earlier mUrl stays in place.
            mUrl = UrlBuilder.appendHideTypeParam(UrlBuilder.appendUserParams(url).toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void onCreateBundle(Bundle bundle) {
    }

    @Override
    protected void initData() {
        webView = new CommonWebView(getActivity(), null);
        webView.setProgressListener(this);
        webView.setErrorDisplayListner(this);
        webView.setOpenNewPageListener(mIsOpenNewPage ? this : null, mIsOpenNewPage);
        webView.setParentActivity(getActivity());
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        mDataLoadProgress = (ProgressBar) view.findViewById(R.id.data_load_progress);
        ((FrameLayout) view.findViewById(R.id.web_view_container)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadUrl();
    }

    private void loadUrl() {
        // webView is null after onDestroyView, and mUrl stays null until a non-blank setUrl, so
        // either case makes this a no-op.
        if (webView != null && !StringUtils.isBlank(mUrl)) {
            webView.resetUrlState();
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        reloadIfUserChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        reloadIfUserChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    private void reloadIfUserChanged() {
        // isHidden guards the reload: a flag set while another tab is shown waits until this tab
        // is shown again (onHiddenChanged) or resumed.
        if (isUpdateUser && !isHidden()) {
            // Cleared before loading, so one flag gives one reload even though both onResume and
            // onHiddenChanged call here.
            isUpdateUser = false;
            loadUrl();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Stopped and destroyed before super.onDestroyView, then nulled so that later loadUrl
            // calls, such as onReload, do nothing.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onReload() {
        loadUrl();
    }

    @Override
    public void showErrorPage() {
        showErrorView();
    }

    @Override
    public void openNewPage(String url) {
        WebLinks.openWebView(getActivity(), url, true, true);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (mDataLoadProgress != null) {
            mDataLoadProgress.setProgress(progress);
            // The bar hides from 88 on: 90 hides it and 5 shows it. mDataLoadProgress stays null
            // until onViewCreated.
            mDataLoadProgress.setVisibility(progress >= 88 ? View.GONE : View.VISIBLE);
        }
    }
}
