/*
 * Shows the screen reached when a chosen suggestion has no url: a titled page with two sentences
 * whose marked parts act as links. The first link opens a listing page in a web view. The second
 * link requests the CALL_PHONE permission and then calls the hotline. The call is placed from the
 * permission callback's onGranted, and also from onRequestPermissionsResult when the first result
 * is granted.
 */
package com.cyderix.kaizouba.module.search.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.permission.PermissionBuilder;
import com.cyderix.kaizouba.util.permission.PermissionCallback;
import com.cyderix.kaizouba.util.DeviceUtils;
import com.cyderix.kaizouba.util.WebLinks;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.base.CloseActivityListener;
import com.cyderix.kaizouba.view.TitleView;

public class SearchNoneMatchActivity extends BaseAppCompatActivity{

    @Bind(R.id.title_view)
    TitleView mTitleView;

    @Bind(R.id.text2)
    TextView text2;

    @Bind(R.id.text3)
    TextView text3;

    /**
     * Declared final with a constant value, so it can serve as a case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode=18;

    private void callHotline(){
        PermissionBuilder.with(this)
                .requestCode(permissionRequestCode)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        DeviceUtils.callPhone(SearchNoneMatchActivity.this,"4000-123-456");
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public boolean shouldShowRationale() {
                        return false;
                    }
                })
                .permission(Manifest.permission.CALL_PHONE)
                .permissions(new String[]{Manifest.permission.CALL_PHONE})
                .request();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitty_search_none_match;
    }

    @Override
    protected void initData() {
        //点击事件
        setClickableText(text2,"您可以去看看其他车：查看全部车型",10,16, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebLinks.openWebView(SearchNoneMatchActivity.this,"https://home.m.carshop.example/Jump?ReturnUrl=http%3a%2f%2flist.m.carshop.example%2fwww%2flist%2f%3fsource%3d2473%26channel%3d2471",true,true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colored but not underlined. The color comes from
                // setClickableText.
                ds.setUnderlineText(false);
            }
        });
        // Indices 6 to 18 cover exactly the 12-character hotline number, which starts after 或致电客服
        // and a space.
        setClickableText(text3,"或致电客服 4000-123-456 咨询",6,18, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callHotline();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        });

    }

    /**
     * Makes the text from start (inclusive) to end (exclusive) clickable and colors the same
     * range. start and end must lie within the text, or setSpan throws.
     */
    private void setClickableText(TextView textView,final String text,int start,int end,ClickableSpan clickableSpan){
        SpannableString spanableString = new SpannableString(text);
        spanableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3C7EEF")), start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    protected void initView() {
        // Sets the title style and makes the left button close this screen.
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setLeftViewClickEvent(new CloseActivityListener(this));
        mTitleView.setLeftImgBackground(R.mipmap.title_back_left);
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case permissionRequestCode:
                // Checks only the first grant result. An empty array, as when the request is
                // interrupted, places no call.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    DeviceUtils.callPhone(this,"4000-123-456");
                }
                break;
        }
    }
}
