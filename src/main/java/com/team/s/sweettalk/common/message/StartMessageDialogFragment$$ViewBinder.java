/*
 * When ButterKnife binds, it finds the loading indicator by id in the inflated dialog view and
 * stores it in the fragment's loadingBar field; unbind clears that field.
 */
package com.team.s.sweettalk.common.message;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

public class StartMessageDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.message.StartMessageDialogFragment>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The binder assigns the field directly, so loadingBar can't be private.
      view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
      target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  @Override public void unbind(final T target) {
      target.loadingBar = null;
  }
}
