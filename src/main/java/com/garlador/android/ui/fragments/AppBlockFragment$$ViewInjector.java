/*
 * Binds AppBlockFragment's views to the root it is given. It finds the required text view and both
 * buttons by id and stores the text view in the target. Taps on each button go through debounced
 * click listeners to the target method of the same name.
 */
package com.garlador.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garlador.android.R;

public class AppBlockFragment$$ViewInjector<T extends AppBlockFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvText, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tvText, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.btnAllow, "method 'btnAllow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnAllow();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClose, "method 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnClose();
      }
    });
  }

  /**
   * Only tvText is held in a field, so it is the only reference cleared here.
   */
  @Override public void reset(T target) {
    target.tvText = null;
  }
}
