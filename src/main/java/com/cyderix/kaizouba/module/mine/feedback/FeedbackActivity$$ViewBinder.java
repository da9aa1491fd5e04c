/*
 * Wires FeedbackActivity's views after the base binder runs. Each id is looked up with
 * findRequiredView and cast into the matching field, and the delete icon gets a debounced listener
 * that forwards to onDeleteClick. unbind later sets the same four fields back to null.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder;
import com.cyderix.kaizouba.view.TitleView;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder runs first, so its bindings are in place before these are added.
    super.bind(finder, target, source);

    View view;
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'"), R.id.title_view, "field 'mTitleView'");
    target.et_feedback = finder.castView((View) finder.findRequiredView(source, R.id.et_feedback, "field 'et_feedback'"), R.id.et_feedback, "field 'et_feedback'");
    target.ok = finder.castView((View) finder.findRequiredView(source, R.id.ok, "field 'ok'"), R.id.ok, "field 'ok'");
    // One lookup serves both the field and the click handler, so the description string names both
    // uses.
    view = (View) finder.findRequiredView(source, R.id.img_edit_delete, "field 'imgDelete' and method 'onDeleteClick'");
    target.imgDelete = finder.castView(view, R.id.img_edit_delete, "field 'imgDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitleView = null;
    target.et_feedback = null;
    target.ok = null;
    target.imgDelete = null;
  }
}
