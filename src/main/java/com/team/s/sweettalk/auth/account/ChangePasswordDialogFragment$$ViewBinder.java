/*
 * Assigns the dialog's loading indicator and three password fields from the inflated view into the
 * fragment's fields, looking each up by its id. unbind sets the same four fields back to null.
 */
package com.team.s.sweettalk.auth.account;

import android.view.View;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ChangePasswordDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.auth.account.ChangePasswordDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, and castView converts the
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    target.avloadingIndicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    view = finder.findRequiredView(source, R.id.pre_pw, "field 'editPrePw'");
    target.editPrePw = finder.castView(view, R.id.pre_pw, "field 'editPrePw'");
    view = finder.findRequiredView(source, R.id.pw1, "field 'editPw1'");
    target.editPw1 = finder.castView(view, R.id.pw1, "field 'editPw1'");
    view = finder.findRequiredView(source, R.id.pw2, "field 'editPw2'");
    target.editPw2 = finder.castView(view, R.id.pw2, "field 'editPw2'");
  }

  /**
   * Clearing the references lets the fragment stop holding views from a layout it no longer uses.
   */
  @Override public void unbind(T target) {
    target.avloadingIndicatorView = null;
    target.editPrePw = null;
    target.editPw1 = null;
    target.editPw2 = null;
  }
}
