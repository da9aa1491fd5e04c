package com.cyderix.kaizouba.base;

import butterknife.ButterKnife;

/**
 * Binder of the base activity, which has no bound views of its own; subclasses' binders call it
 * first and then bind their fields.
 */
public class BaseAppCompatActivity$$ViewBinder<T extends BaseAppCompatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
  }

  @Override public void unbind(T target) {
  }
}
