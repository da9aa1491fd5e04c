/*
 * Connects MineFragment's layout to its fields and click handlers. bind looks up each view by id,
 * casts it into the matching field, and attaches a DebouncingOnClickListener that forwards to the
 * fragment's handler. findRequiredView throws an exception naming the field or method when an id
 * is absent, so every id used here must exist in the fragment's layout. unbind clears the five
 * view fields after the views are torn down.
 */
package com.cyderix.kaizouba.module.mine.user.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyderix.kaizouba.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_my_feedback, "field 'feedbackView' and method 'onFeedbackClick'");
        target.feedbackView = (TextView) finder.castView(view, R.id.tv_my_feedback, "field 'feedbackView'");
        // The debouncing listener drops extra clicks that arrive before the first one has been
        // handled, which prevents opening the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_settings, "field 'settingsView' and method 'onSettingsClick'");
        target.settingsView = (TextView) finder.castView(view, R.id.tv_settings, "field 'settingsView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_my_orderlist, "field 'orderlistkView' and method 'onOrderListClick'");
        target.orderlistkView = (TextView) finder.castView(view, R.id.tv_my_orderlist, "field 'orderlistkView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderListClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_please_login, "field 'nameTextView'");
        target.nameTextView = (TextView) finder.castView(view, R.id.tv_please_login, "field 'nameTextView'");
        view = (View) finder.findRequiredView(source, R.id.img_header, "field 'imgHeaderView'");
        target.imgHeaderView = (SimpleDraweeView) finder.castView(view, R.id.img_header, "field 'imgHeaderView'");
        // The login container has no field; it is looked up only to attach the login click
        // handler.
        view = (View) finder.findRequiredView(source, R.id.layout_mine_login, "method 'onLoginClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only field references are cleared here, and MineFragment's showLoggedOutState checks for
        // these nulls.
        target.feedbackView = null;
        target.settingsView = null;
        target.orderlistkView = null;
        target.nameTextView = null;
        target.imgHeaderView = null;
    }
}
