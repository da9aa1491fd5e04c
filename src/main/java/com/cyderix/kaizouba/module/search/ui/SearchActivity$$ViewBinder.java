/*
 * Connects SearchActivity's views and listeners to its layout. It finds the search field and the
 * result list by id and stores them on the activity, and it forwards list item clicks to
 * onResultListItemClick. Clicks on the cancel view go to onCancelClick through a debouncing
 * listener. unbind clears the two stored fields after the base class unbinds.
 */
package com.cyderix.kaizouba.module.search.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;

public class SearchActivity$$ViewBinder<T extends SearchActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base activity's views are bound first, so the lookups below run after the inherited
    // ones.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.et_search_car, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.et_search_car, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.lv_search_result, "field 'resultListView' and method 'onResultListItemClick'");
    target.resultListView = finder.castView(view, R.id.lv_search_result, "field 'resultListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onResultListItemClick(p0, p1, p2, p3);
        }
      });
    // The cancel view is not stored on the activity, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.searchEditText = null;
    target.resultListView = null;
  }
}
