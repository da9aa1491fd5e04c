/*
 * Settings screen that shows the cache size, clears the cache after a confirm dialog and a storage
 * permission request, opens the about screen, and logs out. Logout is requested from
 * LogoutPresenter. The local clearing of session and token runs when the view callback
 * onLoginSuccess fires. Cache clearing can be reached from the permission callback or from
 * onRequestPermissionsResult, and both are keyed to permissionRequestCode.
 */
package com.cyderix.kaizouba.module.mine.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.dialog.DialogUtils;
import com.cyderix.kaizouba.util.permission.PermissionBuilder;
import com.cyderix.kaizouba.util.permission.PermissionCallback;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.base.CloseActivityListener;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.mine.about.AboutActivity;
import com.cyderix.kaizouba.module.mine.userlogin.callback.UserLoginContract;
import com.cyderix.kaizouba.module.mine.userlogin.presenter.LogoutPresenter;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.util.CacheUtils;
import com.cyderix.kaizouba.view.TitleView;

public class SettingActivity extends BaseAppCompatActivity implements UserLoginContract.UserLoginView {

    @Bind(R.id.title_view)
    TitleView mTitleView;

    @Bind(R.id.setting_cache_size)
    TextView cacheSizeTextView;

    @Bind(R.id.btn_loginout)
    Button logoutBtn;

    private LogoutPresenter logoutPresenter;

    /**
     * As a final field with a constant initializer, this is a compile-time constant, which lets it
     * serve as a case label in onRequestPermissionsResult. The builder request uses the same
     * value.
     */
    private final int permissionRequestCode = 18;

    private void requestStoragePermission() {
        PermissionBuilder.with(this)
                .requestCode(permissionRequestCode)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Clearing waits for the grant; denial leaves the cache and the label
                        // untouched.
                        clearCache();
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public boolean shouldShowRationale() {
                        return false;
                    }
                })
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)
                .request();
    }

    private void clearCache() {
        CacheUtils.clearAllCache(AppApplication.getContext());
        // The label is set to a fixed zero rather than recomputed from CacheUtils.
        cacheSizeTextView.setText("0K");
    }

    private void logout() {
        // User and token are cleared before the screen finishes.
        UserSession.getInstance().clearUser();
        TokenManager.getInstance().clearToken();
        org.greenrobot.eventbus.c.a()
                .a("event_main_activity_quit_tag", new LoadResult());
        finish();
    }

    @Override
    public void onLoginSuccess() {
        // This is the only path in this class that reaches logout(); the button itself only calls
        // the presenter.
        logout();
    }

    @Override
    public Context getContext() {
        return SettingActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // Only a logged-in user gets the button made visible; nothing here hides it.
        if (UserSession.getInstance().isLoggedIn()) {
            logoutBtn.setVisibility(View.VISIBLE);
        }
        logoutPresenter = new LogoutPresenter();
        logoutPresenter.attach(this);
        // The label starts from whatever string getTotalCacheSize returns for this activity.
        cacheSizeTextView.setText(CacheUtils.getTotalCacheSize(this));
    }

    @Override
    protected void initView() {
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setCenterTitleText(getString(R.string.setting));
        mTitleView.setLeftViewClickEvent(new CloseActivityListener(SettingActivity.this));
        mTitleView.setLeftImgBackground(R.mipmap.title_back_left);
        mTitleView.setRightTitleTextSize(15);
    }

    @OnClick(R.id.btn_loginout)
    void onLogoutBtnClick(View view) {
        // Session clearing is not done here; it follows in onLoginSuccess.
        logoutPresenter.logout();
    }

    @OnClick(R.id.setting_clear_cache)
    void onClearCacheClick(View view) {
        DialogUtils.showConfirmDialog(SettingActivity.this, "确定清除缓存吗？", "提示", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming only starts the permission request; the cache is cleared later, once
                // storage access is granted.
                requestStoragePermission();
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.setting_share)
    void onShareClick(View view) {
        // TODO: 分享应用
    }

    @OnClick(R.id.setting_appraise)
    void onAppraiseClick(View view) {
        // TODO: 应用评价
    }

    @OnClick(R.id.setting_about)
    void onAboutClick(View view) {
        intoActivity(AboutActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty result array, which Android delivers when the request is interrupted,
                // clears nothing; otherwise the first entry decides.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clearCache();
                }
                break;
        }
    }
}
