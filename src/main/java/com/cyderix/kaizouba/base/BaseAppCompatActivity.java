package com.cyderix.kaizouba.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cyderix.kaizouba.R;

/**
 * 界面基类：加载布局、绑定控件，依次调用 onCreateBundle、initData、initView
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private View errorView;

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
        errorView = LayoutInflater.from(this).inflate(R.layout.layout_common_error, null);
    }

    /**
     * 点击“重新加载”隐藏错误页并重建界面
     */
    protected void initReloadView() {
        errorView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                recreate();
            }
        });
    }

    /**
     * 在内容之上显示错误页
     */
    public void showErrorView() {
        if (errorView == null) {
            initErrorView();
            initReloadView();
        }
        if (errorView.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(errorView);
        }
    }

    public void hideErrorView() {
        if (errorView != null && errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
    }
}
