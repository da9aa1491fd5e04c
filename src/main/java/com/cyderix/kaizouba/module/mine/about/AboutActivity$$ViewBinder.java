/*
 * Binds the title bar and version label of an AboutActivity and wires a click on the service phone
 * number to OnPhoneClick. unbind clears only the two stored fields after the superclass has
 * cleared its own.
 */
package com.cyderix.kaizouba.module.mine.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;
import com.cyderix.kaizouba.view.TitleView;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.tv_about_version, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.tv_about_version, "field 'versionTextView'");
    // The phone number view is looked up only to attach the listener and is never stored, so
    // unbind has no field to clear for it.
    view = finder.findRequiredView(source, R.id.tv_service_phone_number, "method 'OnPhoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnPhoneClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mTitleView = null;
    target.versionTextView = null;
  }
}
