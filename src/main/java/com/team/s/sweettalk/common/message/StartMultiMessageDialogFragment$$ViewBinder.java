/*
 * Binds the dialog fragment's loading indicator. bind looks the view up by id in source and casts
 * it into the target's loadingBar field. unbind sets that field back to null, so the fragment no
 * longer holds the view.
 */
package com.team.s.sweettalk.common.message;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class StartMultiMessageDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.message.StartMultiMessageDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  @Override public void unbind(T target) {
    target.loadingBar = null;
  }
}
