package com.cyderix.kaizouba.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * 界面基类：加载布局、绑定控件，依次调用 onCreateBundle、initData、initView
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void onCreateBundle(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        onCreateBundle(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    public void intoActivity(Class<?> cls) {
        intoActivity(cls, null);
    }

    /**
     * 打开界面，bundle 作为 extras 传入
     */
    public void intoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void closeActivity() {
        finish();
    }

    public void initErrorView() {
    }

    protected void initReloadView() {
    }

    public void showErrorView() {
    }

    public void hideErrorView() {
    }
}
