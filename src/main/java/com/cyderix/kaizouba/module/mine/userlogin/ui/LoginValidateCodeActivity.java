/*
 * Drives login by phone number and SMS code. The user enters a number, taps to request a code,
 * then submits the number and a four-digit code to a LoginPresenter, which reports success through
 * onValidateSuccess. Text watchers and focus handlers keep the error icons, the red text and the
 * OK button state in step with the input. A Timer-driven CountdownTask replaces the request button
 * with a per-second countdown. When READ_SMS is granted, an SmsObserver watches the SMS provider
 * and fills in a received code. initData must run before any click, and onDestroy undoes what it
 * and the request flow set up.
 */
package com.cyderix.kaizouba.module.mine.userlogin.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.mine.userlogin.callback.ValidateContract;
import com.cyderix.kaizouba.module.mine.userlogin.presenter.LoginPresenter;
import com.cyderix.kaizouba.module.mine.userlogin.session.ActivityStack;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.PhoneTextFormatter;
import com.cyderix.kaizouba.util.SmsObserver;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.ToastUtils;
import com.cyderix.kaizouba.util.UrlBuilder;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.view.MyEditText;
import com.cyderix.kaizouba.view.TitleView;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码登录界面
 */

public class LoginValidateCodeActivity extends BaseAppCompatActivity implements SmsObserver.SmsCodeListener, ValidateContract.ValidateView {
    @Bind(R.id.title_view)
    TitleView mTitleView;
    @Bind(R.id.countdown)
    TextView countdown;
    @Bind(R.id.validate_code)
    TextView validateCode;
    @Bind(R.id.tel)
    MyEditText telEditText;    //输入手机号
    @Bind(R.id.verification_code)
    MyEditText verificationCodeEditText;
    @Bind(R.id.tel_layout)
    RelativeLayout telLayout;
    @Bind(R.id.layout_validate_code)
    LinearLayout verificationCodeLayout;
    @Bind(R.id.tel_err)
    ImageView telErrImage;
    @Bind(R.id.verification_code_err)
    ImageView verificationCodeErrImage;
    @Bind(R.id.ok)
    Button ok;

    /**
     * Stays null unless READ_SMS was granted, and onDestroy unregisters it only when it is set.
     */
    private SmsObserver smsObserver;

    /**
     * When true, the next call to showPhoneError or showCodeError is swallowed and the flag is
     * reset, so at most one error display is skipped.
     */
    private boolean suppressError = false;
    /**
     * Gates the OK-button updates in both text watchers, which act only while this is 1.
     */
    private int loginType = 1;
    /**
     * Class name of the activity to open after login, read from the "jumpActivity" extra. When it
     * is null, onValidateSuccess starts no activity.
     */
    private String jumpActivityName;

    private Timer timer;
    private CountdownTask countdownTask;

    /**
     * Key under which this instance is registered in ActivityStack. It is built in initData and
     * used again in onDestroy to remove the entry.
     */
    private String requestKey = "";
    private LoginPresenter presenter;

    /**
     * Opens this screen for a result with request code 10001. The title-bar back arrow returns
     * RESULT_CANCELED.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginValidateCodeActivity.class);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private final int permissionRequestCode = 18;

    /**
     * Registers the observer at once if READ_SMS is already granted. Otherwise it requests the
     * permission, but only when no rationale is due; in that case this call neither requests the
     * permission nor registers an observer.
     */
    private void registerSmsObserver() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // 没有申请权限的时候需要动态申请权限
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, permissionRequestCode);
            }
        } else {
            // 申请了权限登记短信监听
            smsObserver = new SmsObserver(new Handler(), this, this);
            // The true flag makes the observer also hear changes under descendant URIs of the SMS
            // provider.
            this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }


    /**
     * Marks the phone field invalid: it hides the clear control, turns the text red and shows the
     * error icon. The toast differs for an empty field and a non-empty invalid one. TelTextWatcher
     * reverts the color and the icon on the next edit.
     */
    private void showPhoneError() {

        if (suppressError) {
            suppressError = false;
            return;
        }

        telEditText.setCloseVisibility(false);
        telEditText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.color_font_red));
        telErrImage.setVisibility(View.VISIBLE);
        if (telEditText.getText().toString().length() == 0) {
            ToastUtils.showCentered(this, "请输入手机号");
        } else {
            ToastUtils.showCentered(this, "请输入正确的手机号");
        }
    }

    /**
     * Applies the same treatment as showPhoneError to the code field, and
     * VerificationCodeTextWatcher undoes it on the next edit.
     */
    private void showCodeError() {
        if (suppressError) {
            suppressError = false;
            return;
        }
        verificationCodeEditText.setCloseVisibility(false);
        verificationCodeEditText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.color_font_red));
        verificationCodeErrImage.setVisibility(View.VISIBLE);
        if (verificationCodeEditText.getText().toString().length() == 0) {
            ToastUtils.showCentered(this, "请输入验证码");
        } else {
            ToastUtils.showCentered(this, "请输入正确的验证码");
        }

    }

    /**
     * Checks in order and reports only the first failure. The phone number, with spaces removed,
     * must pass isMobileNumber, and then the code must pass isFourDigitCode. Only when both pass
     * does the presenter receive login, and its success arrives in onValidateSuccess.
     */
    @OnClick(R.id.ok)
    void OKOnCick() {
        AnalyticsUtils.trackEvent(this, "denglu_denglu_click");
        // 登录
        if (!StringUtils.isMobileNumber(telEditText.getText().toString().replaceAll(" ", ""))) {
            showPhoneError();
        } else if (!StringUtils.isFourDigitCode(verificationCodeEditText.getText().toString())) {
            showCodeError();
        } else {
            presenter.login(telEditText.getText().toString().replaceAll(" ", ""),
                    verificationCodeEditText.getText().toString());
        }
    }

    /**
     * Set by the text watchers, and both must be true to enable OK. These checks are looser than
     * those in OKOnCick, so tapping an enabled OK can still show an error.
     */
    private boolean codeFilled = false;
    private boolean phoneFilled = false;

    /**
     * Gaining focus logs an event and hides the error icon. Losing focus validates the code and
     * shows the error unless it is four digits. The clear control is visible only while the field
     * has focus.
     */
    @OnFocusChange(R.id.verification_code)
    void VerificationCodeFocusChange(boolean focus) {
        verificationCodeEditText.setCloseVisibility(focus);
        if (focus) {
            AnalyticsUtils.trackEvent(this, "denglu_yanzhengma_click");
            verificationCodeErrImage.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isFourDigitCode(verificationCodeEditText.getText().toString())) {
                showCodeError();
            }
        }

    }

    /**
     * Any edit first clears the code field's red error state, then sets codeFilled for any
     * non-empty text and recomputes the OK button state.
     */
    private class VerificationCodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (verificationCodeErrImage.getVisibility() == View.VISIBLE) {
                verificationCodeErrImage.setVisibility(View.GONE);
            }
            if (verificationCodeEditText.getCurrentTextColor() == AppApplication.getContext().getResources().getColor(R.color.color_font_red)) {
                verificationCodeEditText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.color_font_333333));
            }
            if (verificationCodeEditText.getText().toString().length() >= 1) {
                codeFilled = true;
            } else {
                codeFilled = false;
            }
            if (loginType == 1) {
                if (phoneFilled && codeFilled) {
                    ok.setEnabled(true);
                    ok.setBackgroundResource(R.drawable.bg_login_button);
                } else {
                    ok.setEnabled(false);
                    ok.setBackgroundResource(R.drawable.bg_login_button_enabled);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Works like VerificationCodeTextWatcher for the phone field, and also recolors the
     * request-code button and reformats the number.
     */
    private class TelTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (telErrImage.getVisibility() == View.VISIBLE) {
                telErrImage.setVisibility(View.GONE);
            }
            if (telEditText.getCurrentTextColor() == AppApplication.getContext().getResources().getColor(R.color.color_font_red)) {
                telEditText.setTextColor(AppApplication.getContext().getResources().getColor(R.color.color_font_333333));
            }
            // Length is measured on the raw text, formatting spaces included, so 13 characters is
            // the threshold here. Validation elsewhere strips spaces first.
            if (telEditText.getText().toString().length() >= 13) {
                phoneFilled = true;
            } else {
                phoneFilled = false;
            }

            if (phoneFilled) {
                validateCode.setTextColor(Color.parseColor("#ff6402"));
            } else {
                validateCode.setTextColor(Color.parseColor("#cecece"));
            }

            if (loginType == 1) {
                if (phoneFilled && codeFilled) {
                    ok.setEnabled(true);
                    ok.setBackgroundResource(R.drawable.bg_login_button);
                } else {
                    ok.setEnabled(false);
                    ok.setBackgroundResource(R.drawable.bg_login_button_enabled);
                }
            }
            // Formatting runs after the state updates and receives the count of characters just
            // inserted.
            PhoneTextFormatter.formatPhone(charSequence, count, telEditText);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The presenter calls this after a successful login. If a target class name was given, that
     * activity is started with this screen's extras copied over. For WebViewActivity, the URL
     * extra is replaced by one with user parameters appended. An unknown class name is only
     * logged. In every case, finishAll is then called on ActivityStack, where initData registered
     * this activity.
     */
    @Override
    public void onValidateSuccess() {
        if (jumpActivityName != null) {
            try {
                Intent intent = new Intent(this, Class.forName(jumpActivityName));
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                    if (jumpActivityName.equals(WebViewActivity.class.getName()) && getIntent().getExtras().containsKey(WebViewActivity.URL_KEY)) {
                        intent.putExtra(WebViewActivity.URL_KEY, UrlBuilder.appendUserParams(getIntent().getExtras().getString(WebViewActivity.URL_KEY)).toString());
                    }
                }
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Fills the code field from an intercepted SMS and moves focus, and the cursor, to its end.
     * The null check covers a code arriving after the views were unbound.
     */
    @Override
    public void onCodeReceived(String code) {
        if (verificationCodeEditText != null) {
            verificationCodeEditText.setFocusable(true);
            verificationCodeEditText.setFocusableInTouchMode(true);
            verificationCodeEditText.requestFocus();
            verificationCodeEditText.setText(code);
            verificationCodeEditText.setSelection(code.length());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_validate_code;
    }

    /**
     * Handles the title-bar back arrow by reporting cancellation to the caller of start and
     * closing the screen.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Mirrors VerificationCodeFocusChange for the phone field, with validation done on the number
     * with spaces stripped.
     */
    @OnFocusChange(R.id.tel)
    void telNumFocusChange(boolean focus) {
        telEditText.setCloseVisibility(focus);
        if (focus) {
            AnalyticsUtils.trackEvent(this, "denglu_shoujihao_click");
            telErrImage.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isMobileNumber(telEditText.getText().toString().replaceAll(" ", ""))) {
                showPhoneError();
            }
        }

    }

    /**
     * Requests an SMS code only for a valid number. It moves focus to the code field and swaps the
     * button for a countdown starting at 60. It then schedules a CountdownTask on a new Timer,
     * first at once and then every 1000 ms, and asks the presenter to send the code.
     */
    @OnClick(R.id.validate_code)
    void getValidateCode() {
        if (!StringUtils.isMobileNumber(telEditText.getText().toString().replaceAll(" ", ""))) {
            showPhoneError();
        } else {
            if (telErrImage.getVisibility() == View.VISIBLE) {
                telErrImage.setVisibility(View.GONE);
            }
            verificationCodeEditText.setFocusable(true);
            verificationCodeEditText.setFocusableInTouchMode(true);
            verificationCodeEditText.requestFocus();
            countdown.setText(String.format(getString(R.string.validate_code_countdown), String.valueOf(60)));
            countdown.setVisibility(View.VISIBLE);
            validateCode.setVisibility(View.GONE);
            timer = new Timer();
            // Cancels any task left from an earlier request, so only the new task updates the
            // countdown.
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            countdownTask = new CountdownTask();
            timer.schedule(countdownTask, 0, 1000);

            presenter.sendCode(telEditText.getText().toString().replaceAll(" ", ""));
        }
    }

    /**
     * Counts on the Timer thread but applies each tick on the UI thread. Starting from 60, the
     * immediate first tick shows 59. The tick that brings the value to -1, about 60 seconds after
     * the request, cancels the timer and brings back the request button.
     */
    private class CountdownTask extends TimerTask {
        private int remainingSeconds = 60;

        @Override
        public void run() {
            LoginValidateCodeActivity.this.runOnUiThread(new Runnable() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void run() {
                    remainingSeconds--;
                    String content = String.format(LoginValidateCodeActivity.this.getString(R.string.validate_code_countdown), String.valueOf(remainingSeconds));
                    // countdown is null once the views are unbound, so a tick after that changes
                    // nothing on screen.
                    if (!StringUtils.isEmptyString(content) && countdown != null) {
                        countdown.setText(content);
                    }
                    if (remainingSeconds < 0) {
                        timer.cancel();
                        if (countdown != null) {
                            countdown.setVisibility(View.GONE);
                            validateCode.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }

    /**
     * The stack entry and the presenter are set up before registerSmsObserver, and the presenter
     * must exist before OK or the request button is tapped. The key joins the local class name
     * with the current time in milliseconds, so each opened instance gets its own entry.
     */
    @Override
    protected void initData() {
        jumpActivityName = getIntent().getStringExtra("jumpActivity");
        Date curdate = new Date();
        requestKey = this.getLocalClassName() + "_" + curdate.getTime();
        ActivityStack.getInstance().addActivity(this, requestKey);
        presenter = new LoginPresenter();
        presenter.attach(this);
        registerSmsObserver();
    }


    /**
     * Starts with OK disabled and both error icons hidden, and from here the two text watchers
     * manage the button state.
     */
    @Override
    protected void initView() {
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setCenterTitleText(getString(R.string.phone_login));
        mTitleView.setLeftViewClickEvent(new BackClickListener());
        mTitleView.setLeftImgBackground(R.mipmap.title_back_left);
        mTitleView.setRightTitleTextSize(15);
        verificationCodeEditText.addTextChangedListener(new VerificationCodeTextWatcher());
        telEditText.addTextChangedListener(new TelTextWatcher());
        countdown.setText(String.format(getString(R.string.validate_code_countdown), String.valueOf(60)));
        telErrImage.setVisibility(View.GONE);
        verificationCodeErrImage.setVisibility(View.GONE);
        ok.setEnabled(false);
        ok.setBackgroundResource(R.drawable.bg_login_button_enabled);
    }

    /**
     * Before super.onDestroy, releases what the rest of the class set up. That is the stack entry,
     * the countdown timer and task, the SMS observer if one was registered, and any pending
     * presenter requests.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(requestKey);
        if (timer != null) {
            timer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }

        presenter.cancelRequests();

        super.onDestroy();
    }

    /**
     * Completes registerSmsObserver: a grant for request 18 registers the observer the same way. A
     * denial or an empty result leaves SMS auto-fill off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // 监听申请权限反馈
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功，登记短信监听
                    smsObserver = new SmsObserver(new Handler(), this, this);
                    this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
                }
                break;
        }
    }

    /**
     * Logs a page-view event each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackEvent(this, "denglu_PV");
    }
}
