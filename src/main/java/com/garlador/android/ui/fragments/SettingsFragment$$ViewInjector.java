/*
 * Wires the four settings buttons of SettingsFragment. Each required view is found by id and gets
 * a debounced click listener that calls the target method of the same name. No view is stored in
 * the target.
 */
package com.garlador.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garlador.android.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnControlPanel, "method 'btnControlPanel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnControlPanel();
      }
    });
    view = finder.findRequiredView(source, R.id.btnReloadInfo, "method 'btnReloadInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnReloadInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.btnRemoveApp, "method 'btnRemoveApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnRemoveApp();
      }
    });
    // The id and the target method share the name sendLogs.
    view = finder.findRequiredView(source, R.id.sendLogs, "method 'sendLogs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendLogs();
      }
    });
  }

  /**
   * There is nothing to clear, because inject stores no fields in the target.
   */
  @Override public void reset(T target) {
  }
}
