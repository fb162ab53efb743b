/*
 * Binds PasswordFragment's views. Both input fields, the re-enable button and the message text are
 * stored in the target. Taps on the re-enable and unlock buttons are forwarded through debounced
 * listeners to the target methods of the same names.
 */
package com.garlador.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garlador.android.R;

public class PasswordFragment$$ViewInjector<T extends PasswordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.main_edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.main_edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.main_edt_password, "field 'edtPassword'");
    // This view is both a stored field and a click source, so it is kept in the target before its
    // listener is set.
    view = finder.findRequiredView(source, R.id.btnReenable, "field 'btnReenable' and method 'btnReenable'");
    target.btnReenable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnReenable();
      }
    });
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    // The unlock button is not stored; only its click is wired.
    view = finder.findRequiredView(source, R.id.btnUnlock, "method 'btnUnlock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnUnlock();
      }
    });
  }

  /**
   * Nulls each of the four view fields that inject stored.
   */
  @Override public void reset(T target) {
    target.edtEmail = null;
    target.edtPassword = null;
    target.btnReenable = null;
    target.tvMessage = null;
  }
}
