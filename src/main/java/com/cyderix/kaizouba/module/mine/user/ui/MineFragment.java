/*
 * Renders the mine tab. During setup it attaches a UserInfoPresenter and, when a user session
 * exists, starts loading the user's name and avatar, which arrive through showUserInfo. The click
 * handlers open the feedback, settings and order pages. A logged-out user is routed to
 * LoginValidateCodeActivity, with the intended destination packed into a Bundle under
 * "jumpActivity". showLoggedOutState resets the header to the default avatar and the login prompt,
 * and onDestroy cancels any pending user-info request.
 */
package com.cyderix.kaizouba.module.mine.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseFragment;
import com.cyderix.kaizouba.module.main.config.Tag;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.module.mine.feedback.FeedbackActivity;
import com.cyderix.kaizouba.module.mine.setting.SettingActivity;
import com.cyderix.kaizouba.module.mine.user.contract.UserContract;
import com.cyderix.kaizouba.module.mine.user.presenter.UserInfoPresenter;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.WebLinks;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements UserContract.UserView {

    @Bind(R.id.tv_my_feedback)
    TextView feedbackView;
    @Bind(R.id.tv_settings)
    TextView settingsView;
    @Bind(R.id.tv_my_orderlist)
    TextView orderlistkView;
    @Bind(R.id.tv_please_login)
    TextView nameTextView;
    @Bind(R.id.img_header)
    SimpleDraweeView imgHeaderView;

    private UserInfoPresenter presenter;

    @Override
    protected void onCreateBundle(Bundle bundle) {
    }

    @Override
    public void showUserInfo(UserLoginInfo loginInfo) {
        // A user without a head portrait gets a null uri, which leaves the avatar empty.
        nameTextView.setText(loginInfo.getNickName());
        imgHeaderView.setImageURI(loginInfo.getHeadPortrait());
    }

    /**
     * Does nothing once the fragment is detached from its activity. A logged-in user with a
     * non-empty URL gets the web view titled with the order-list string. A logged-in user with an
     * empty URL gets no action. A logged-out user is sent to the login screen instead, carrying
     * the URL, the title and both flags.
     */
    public void openOrderPage(String linkUrl) {
        if (getActivity() != null) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    WebLinks.openWebView(getActivity(), linkUrl, getString(R.string.orderlist), true);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("jumpActivity", WebViewActivity.class.getName());
                bundle.putString(WebViewActivity.URL_KEY, linkUrl);
                bundle.putString(WebViewActivity.TITLE_KEY, getString(R.string.orderlist));
                bundle.putBoolean(WebViewActivity.IS_CAN_BACK_KEY, true);
                bundle.putBoolean(WebViewActivity.IS_CAR_LOAN_PAGE_KEY, true);
                intoActivity(LoginValidateCodeActivity.class, bundle);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // A new presenter is created on each initView call and attached before any load, so its
        // callbacks can reach this view.
        presenter = new UserInfoPresenter();
        presenter.attach(this);

        if (UserSession.getInstance().isLoggedIn()) {
            presenter.loadUserInfo();
            // Clears whatever the layout shows in the name view while the request runs;
            // showUserInfo fills in the nick name later.
            nameTextView.setText("");
        }
    }

    @Override
    protected void initData() {

    }

    public void showLoggedOutState() {
        // Skips all work when the fragment is detached, and the null checks cover views already
        // cleared by the binder's unbind.
        if (isAdded()) {
            if (imgHeaderView != null) {
                imgHeaderView.setImageResource(R.mipmap.tc_my_avatar_inside);
            }
            if (nameTextView != null) {
                nameTextView.setText(R.string.press_login);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so its result is not delivered to this destroyed fragment.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @OnClick(R.id.tv_my_feedback)
    void onFeedbackClick(View view) {
        AnalyticsUtils.trackEvent(getActivity(), "wode_yijianfankui_click");
        // A logged-out user goes to the login screen, which receives FeedbackActivity's class name
        // under "jumpActivity" and no other extras.
        if (UserSession.getInstance().isLoggedIn()) {
            intoActivity(FeedbackActivity.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("jumpActivity", FeedbackActivity.class.getName());
            intoActivity(LoginValidateCodeActivity.class, bundle);
        }
    }

    @OnClick(R.id.layout_mine_login)
    void onLoginClick(View view) {
        // Tapping the header while logged in has no effect.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginValidateCodeActivity.start(getActivity());
        }
    }

    @OnClick(R.id.tv_my_orderlist)
    void onOrderListClick(View view) {
        AnalyticsUtils.trackEvent(getActivity(), "wode_dingdan_click");
        // Uses the link URL of tag 203 from TagManager. A missing tag or an empty URL falls back
        // to the fixed order-page address below.
        Tag tag = TagManager.getInstance().findTagById(203);
        if (tag != null && !TextUtils.isEmpty(tag.getLikeUrl())) {
            openOrderPage(tag.getLikeUrl());

        } else {
            String backupUrl = "https://home.m.shop.example/Jump?ReturnUrl=https%3a%2f%2fhome.m.shop.example%2fMyOrder%2fIndex%3fHidetype%3d7%26from%3d2471";
            openOrderPage(backupUrl);
        }
    }

    @OnClick(R.id.tv_settings)
    void onSettingsClick(View view) {
        intoActivity(SettingActivity.class, null);
    }
}
