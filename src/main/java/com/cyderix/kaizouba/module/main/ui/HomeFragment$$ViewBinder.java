/*
 * Connects HomeFragment to its layout. bind looks up each required view by id, casts it into the
 * fragment's fields, routes touches on the search box to onSearchCarTouch, and routes debounced
 * clicks on img_tf to onTfClick. A missing id makes findRequiredView throw, naming the field or
 * method from the description string. unbind clears the view fields again.
 */
package com.cyderix.kaizouba.module.main.ui;

import butterknife.ButterKnife;

import com.cyderix.kaizouba.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void  bind(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    target.mWebViewContainerView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.webview_framelayout, "field 'mWebViewContainerView'"), R.id.webview_framelayout, "field 'mWebViewContainerView'");
    target.mDataLoadProgress = finder.castView((android.view.View) finder.findRequiredView(source, R.id.data_load_progress, "field 'mDataLoadProgress'"), R.id.data_load_progress, "field 'mDataLoadProgress'");
    // One lookup serves both the field and the touch listener, so the view is found once.
    view = finder.findRequiredView(source, R.id.et_search_car, "field 'searchCarEditText' and method 'onSearchCarTouch'");
    target.searchCarEditText = finder.castView(view, R.id.et_search_car, "field 'searchCarEditText'");
    ((android.view.View) view).setOnTouchListener(new android.view.View.OnTouchListener() {
      @Override
      public boolean onTouch(
          android.view.View v,
          android.view.MotionEvent event) {
        return target.onSearchCarTouch(v, event);
      }
    });
    // img_tf is bound only to a method and has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.img_tf, "method 'onTfClick'");
    ((android.view.View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View v) {
        target.onTfClick(v);
      }
    });
  }
  /**
   * Nulling these fields lets HomeFragment's null check on mDataLoadProgress skip work once the
   * views are gone.
   */
  @Override public void unbind(T target) {
    target.mWebViewContainerView = null;
    target.mDataLoadProgress = null;
    target.searchCarEditText = null;
  }
}
