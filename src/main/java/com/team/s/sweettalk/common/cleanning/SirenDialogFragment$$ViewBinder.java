/*
 * Connects SirenDialogFragment's loading indicator and report button to the views with matching
 * ids in an inflated layout, and clears both references again on unbind.
 */
package com.team.s.sweettalk.common.cleanning;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SirenDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.cleanning.SirenDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is required: if the layout lacks the id, binding fails with the field name in
    // its message instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.report, "field 'btnReport'");
    target.btnReport = finder.castView(view, R.id.report, "field 'btnReport'");
  }

  @Override
  public void unbind(T target) {
    target.loadingBar = null;
    target.btnReport = null;
  }
}
