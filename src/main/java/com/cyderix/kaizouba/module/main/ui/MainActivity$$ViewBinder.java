/*
 * Binds the main screen's six tab icons and labels, its content frame and its three tab rows to
 * the fields of a MainActivity, and clears those fields again. bind first lets the superclass bind
 * its own views, then looks up each view by id and casts it to the field's declared type. The
 * three tab rows also get click listeners that forward to onHomeClick, onCarListClick and
 * onMineClick. unbind nulls the same ten fields after the superclass has cleared its own.
 */
package com.cyderix.kaizouba.module.main.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here; the quoted text
   * names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass runs first, so any views it binds are set before this class's fields.
    super.bind(finder, target, source);
    View view;
    // castView returns the view typed to the field, here ImageView, so no explicit cast is
    // written.
    view = finder.findRequiredView(source, R.id.imv_home_page, "field 'homeTabImg'");
    target.homeTabImg = finder.castView(view, R.id.imv_home_page, "field 'homeTabImg'");
    view = finder.findRequiredView(source, R.id.tv_home_page, "field 'homeTabText'");
    target.homeTabText = finder.castView(view, R.id.tv_home_page, "field 'homeTabText'");
    view = finder.findRequiredView(source, R.id.imv_car_list, "field 'carlistTabImg'");
    target.carlistTabImg = finder.castView(view, R.id.imv_car_list, "field 'carlistTabImg'");
    view = finder.findRequiredView(source, R.id.tv_car_list, "field 'carlistTabText'");
    target.carlistTabText = finder.castView(view, R.id.tv_car_list, "field 'carlistTabText'");
    view = finder.findRequiredView(source, R.id.imv_mine, "field 'mineTabImg'");
    target.mineTabImg = finder.castView(view, R.id.imv_mine, "field 'mineTabImg'");
    view = finder.findRequiredView(source, R.id.tv_mine, "field 'mineTabText'");
    target.mineTabText = finder.castView(view, R.id.tv_mine, "field 'mineTabText'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The row view is stored as a plain View because it is used only for its click, not for any
    // widget API.
    view = finder.findRequiredView(source, R.id.rl_home_page, "field 'homeTabView' and method 'onHomeClick'");
    target.homeTabView = view;
    // The target is captured as final, so each listener calls back into the same activity instance
    // that was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onHomeClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_car_list, "field 'carlistTabView' and method 'onCarListClick'");
    target.carlistTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCarListClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mine, "field 'mineTabView' and method 'onMineClick'");
    target.mineTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMineClick(clickedView);
      }
    });
  }

  /**
   * Nulling the fields lets the views be collected once the activity is gone; it must mirror every
   * assignment made in bind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.homeTabImg = null;
    target.homeTabText = null;
    target.carlistTabImg = null;
    target.carlistTabText = null;
    target.mineTabImg = null;
    target.mineTabText = null;
    target.content = null;
    target.homeTabView = null;
    target.carlistTabView = null;
    target.mineTabView = null;
  }
}
