/*
 * Shows a title bar with a back action and a label made of the app name, "V" and the version name.
 * Tapping the service phone number requests the CALL_PHONE permission with request code 18. Once
 * permission is granted, a fixed number is dialled through DeviceUtils.callPhone; on denial
 * nothing happens.
 */
package com.cyderix.kaizouba.module.mine.about;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.base.CloseActivityListener;
import com.cyderix.kaizouba.util.DeviceUtils;
import com.cyderix.kaizouba.util.permission.PermissionBuilder;
import com.cyderix.kaizouba.util.permission.PermissionCallback;
import com.cyderix.kaizouba.view.TitleView;

/**
 * 关于我们界面
 *
 */

public class AboutActivity extends BaseAppCompatActivity {

    /**
     * Request code 18 ties the permission request to the matching case in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 18;
    @Bind(R.id.title_view)
    TitleView mTitleView;

    @Bind(R.id.tv_about_version)
    TextView versionTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }



    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setCenterTitleText(getString(R.string.setting_about_us));
        // The left title button closes this activity through CloseActivityListener.
        mTitleView.setLeftViewClickEvent(new CloseActivityListener(this));
        mTitleView.setLeftImgBackground(R.mipmap.title_back_left);
        mTitleView.setRightTitleTextSize(15);
    }

    @Override
    protected void initData() {
        // For example, with version name "1.2.0" the label reads as the app name followed by
        // "V1.2.0".
        versionTextView.setText(getText(R.string.app_name) + "V" + DeviceUtils.getAppVersionName(this));
    }



    @OnClick(R.id.tv_service_phone_number)
    void OnPhoneClick(View view) {
        requestCallPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // The length check covers an empty results array, which Android passes when the
                // request is interrupted; only a grant for the first permission dials.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DeviceUtils.callPhone(this, "400-000-0000");
                }
                break;
            default:
                break;
        }
    }

    private void requestCallPermission() {
        // The callback dials on grant, ignores a denial and never asks for a rationale, since
        // shouldShowRationale returns false.
        PermissionBuilder.with(this).requestCode(permissionRequestCode).callback(new PermissionCallback() {
            @Override
            public void onGranted() {
                DeviceUtils.callPhone(AboutActivity.this, "400-000-0000");
            }

            @Override
            public void onDenied() {

            }

            @Override
            public boolean shouldShowRationale() {
                return false;
            }
                }).permission(Manifest.permission.CALL_PHONE).permissions(new String[]{Manifest.permission.CALL_PHONE}).request();

    }

}
