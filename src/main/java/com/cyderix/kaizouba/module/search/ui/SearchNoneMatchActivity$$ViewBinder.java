/*
 * Looks up the title view and the two text views of SearchNoneMatchActivity by id, casts each to
 * its field's type and stores it on the activity. unbind calls the base unbind and then sets all
 * three fields back to null.
 */
package com.cyderix.kaizouba.module.search.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;
import com.cyderix.kaizouba.view.TitleView;

public class SearchNoneMatchActivity$$ViewBinder<T extends SearchNoneMatchActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when an id is absent from the layout, so all three ids must exist in
    // the activity's layout.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mTitleView = null;
    target.text2 = null;
    target.text3 = null;
  }
}
