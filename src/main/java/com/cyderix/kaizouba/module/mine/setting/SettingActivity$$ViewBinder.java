/*
 * Binds SettingActivity's title view, logout button and cache size label into fields. It also
 * attaches debounced click listeners for logout, clear cache, share, appraise and about, each
 * forwarding to the activity's handler. The clear cache, share, appraise and about views are
 * looked up only for their listeners and never stored, so unbind nulls just the three fields.
 */
package com.cyderix.kaizouba.module.mine.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;
import com.cyderix.kaizouba.view.TitleView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'"), R.id.title_view, "field 'mTitleView'");
    // The logout button is both stored and clicked through, so its description names the field and
    // the method.
    view = (View) finder.findRequiredView(source, R.id.btn_loginout, "field 'logoutBtn' and method 'onLogoutBtnClick'");
    target.logoutBtn = finder.castView(view, R.id.btn_loginout, "field 'logoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLogoutBtnClick(v);
      }
    });
    target.cacheSizeTextView = finder.castView((View) finder.findRequiredView(source, R.id.setting_cache_size, "field 'cacheSizeTextView'"), R.id.setting_cache_size, "field 'cacheSizeTextView'");
    // This view is looked up as required even though no field keeps it, so a layout lacking this
    // id fails the whole bind rather than just this click.
    view = (View) finder.findRequiredView(source, R.id.setting_clear_cache, "method 'onClearCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClearCacheClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setting_share, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShareClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setting_appraise, "method 'onAppraiseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAppraiseClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setting_about, "method 'onAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAboutClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Listeners set in bind stay on the views; only the field references are cleared here.
    super.unbind(target);

    target.mTitleView = null;
    target.logoutBtn = null;
    target.cacheSizeTextView = null;
  }
}
