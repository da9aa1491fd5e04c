/*
 * Binds the login activity's ten view fields by resource id and wires four handlers. Taps on
 * validate_code and ok call getValidateCode and OKOnCick through debounced click listeners. Focus
 * changes on tel and verification_code pass the new focus state to telNumFocusChange and
 * VerificationCodeFocusChange. The superclass binding runs first in bind, and the superclass
 * unbind runs first in unbind, which nulls the same ten fields.
 */
package com.cyderix.kaizouba.module.mine.userlogin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyderix.kaizouba.R;

// Generated code from Butter Knife. Do not modify!
public class LoginValidateCodeActivity$$ViewBinder<T extends com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity> extends com.cyderix.kaizouba.base.BaseAppCompatActivity$$ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail.
   * The quoted text names the field, and the handler where there is one, for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
    view = finder.findRequiredView(source, R.id.validate_code, "field 'validateCode' and method 'getValidateCode'");
    target.validateCode = finder.castView(view, R.id.validate_code, "field 'validateCode'");
    // The debouncing listener ignores clicks that come in quick succession, so one burst of taps
    // triggers getValidateCode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getValidateCode();
      }
    });
    view = finder.findRequiredView(source, R.id.tel, "field 'telEditText' and method 'telNumFocusChange'");
    target.telEditText = finder.castView(view, R.id.tel, "field 'telEditText'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        // Only the new focus flag p1 is passed on. The handler always acts on telEditText itself,
        // so the view argument is not needed.
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.telNumFocusChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCodeEditText' and method 'VerificationCodeFocusChange'");
    target.verificationCodeEditText = finder.castView(view, R.id.verification_code, "field 'verificationCodeEditText'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.VerificationCodeFocusChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.tel_layout, "field 'telLayout'");
    target.telLayout = finder.castView(view, R.id.tel_layout, "field 'telLayout'");
    view = finder.findRequiredView(source, R.id.layout_validate_code, "field 'verificationCodeLayout'");
    target.verificationCodeLayout = finder.castView(view, R.id.layout_validate_code, "field 'verificationCodeLayout'");
    view = finder.findRequiredView(source, R.id.tel_err, "field 'telErrImage'");
    target.telErrImage = finder.castView(view, R.id.tel_err, "field 'telErrImage'");
    view = finder.findRequiredView(source, R.id.verification_code_err, "field 'verificationCodeErrImage'");
    target.verificationCodeErrImage = finder.castView(view, R.id.verification_code_err, "field 'verificationCodeErrImage'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.ok, "field 'ok' and method 'OKOnCick'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OKOnCick();
      }
    });
  }

  /**
   * Clears all ten bound fields, so the activity keeps no view references afterwards. The SMS code
   * callback and the countdown tick check these fields for null and do nothing once they are
   * cleared.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.countdown = null;
    target.validateCode = null;
    target.telEditText = null;
    target.verificationCodeEditText = null;
    target.telLayout = null;
    target.verificationCodeLayout = null;
    target.telErrImage = null;
    target.verificationCodeErrImage = null;
    target.mTitleView = null;
    target.ok = null;
  }
}
