/*
 * Binds the views of WebViewActivity's layout into its fields by resource id, after the parent
 * binder has bound the base activity's fields. bind looks each view up with findRequiredView, so a
 * layout without one of these ids fails at bind time instead of leaving a null field. castView
 * converts the view to the field's type, while plain View fields take the result as is. unbind
 * calls the parent first and then nulls every field bound here.
 */
package com.cyderix.kaizouba.view.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.cyderix.kaizouba.R;

public class WebViewActivity$$ViewBinder<T extends com.cyderix.kaizouba.view.webview.WebViewActivity>
        extends com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder<T>
{

    /**
     * The id order matches the field order in WebViewActivity; the quoted description is only the
     * text used in the failure message for the missing view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.web_view_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.web_view_container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.back, "field 'mBackView'");
        target.mBackView = view;
        view = finder.findRequiredView(source, R.id.close, "field 'mCloseView'");
        target.mCloseView = view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.right_img, "field 'rightImg'");
        target.rightImg = finder.castView(view, R.id.right_img, "field 'rightImg'");
        view = finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
        target.rightLayout = view;
        view = finder.findRequiredView(source, R.id.data_load_progress, "field 'mDataLoadProgress'");
        target.mDataLoadProgress = finder.castView(view, R.id.data_load_progress, "field 'mDataLoadProgress'");
    }

    /**
     * Nulls the same seven fields that bind sets, so the activity keeps no view references after
     * unbinding.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mContainer = null;
        target.mBackView = null;
        target.mCloseView = null;
        target.mTitleView = null;
        target.rightImg = null;
        target.rightLayout = null;
        target.mDataLoadProgress = null;
    }
}
