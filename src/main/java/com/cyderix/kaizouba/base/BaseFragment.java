package com.cyderix.kaizouba.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cyderix.kaizouba.R;

/**
 * Fragment 基类：布局放在一个 FrameLayout 中以便覆盖错误页，依次调用 onCreateBundle、initData、initView
 */
public abstract class BaseFragment extends Fragment {

    private FrameLayout rootView;
    private View errorView;

    protected abstract int getLayoutId();

    protected abstract void onCreateBundle(Bundle bundle);

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(getActivity());
        rootView.addView(inflater.inflate(getLayoutId(), rootView, false));
        ButterKnife.bind(this, rootView);
        onCreateBundle(getArguments());
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 打开界面，bundle 作为 extras 传入
     */
    public void intoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 错误页上点击重新加载时调用
     */
    public void onReload() {
    }

    public void showErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_common_error, rootView, false);
            errorView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    onReload();
                }
            });
        }
        if (errorView.getParent() == null) {
            rootView.addView(errorView);
        }
    }

    public void hideErrorView() {
        if (errorView != null && errorView.getParent() != null) {
            rootView.removeView(errorView);
        }
    }
}
