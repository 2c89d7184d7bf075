/*
 * Binds the seven views of ManageAccountFragment by resource id when bind runs and clears them
 * when unbind runs. bind looks up each required view in source, casts it to the field's declared
 * type and stores it on the target. unbind sets those same fields to null so the fragment no
 * longer holds the view hierarchy.
 */
package com.team.s.sweettalk.auth.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ManageAccountFragment$$ViewBinder<T extends ManageAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // inflated layout, so a missing view shows up at bind time rather than as a later null
    // dereference.
    view = finder.findRequiredView(source, R.id.account_profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.account_profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.account_id_nickname, "field 'idNickname'");
    target.idNickname = finder.castView(view, R.id.account_id_nickname, "field 'idNickname'");
    view = finder.findRequiredView(source, R.id.account_profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.account_profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.btn_account_change_pw, "field 'btnChangePw'");
    target.btnChangePw = finder.castView(view, R.id.btn_account_change_pw, "field 'btnChangePw'");
    view = finder.findRequiredView(source, R.id.btn_account_lock, "field 'btnLockAccount'");
    target.btnLockAccount = finder.castView(view, R.id.btn_account_lock, "field 'btnLockAccount'");
    view = finder.findRequiredView(source, R.id.btn_account_logout, "field 'btnLogoutAccount'");
    target.btnLogoutAccount = finder.castView(view, R.id.btn_account_logout, "field 'btnLogoutAccount'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  /**
   * Clears every field that bind assigned, so the target keeps no views after this call.
   */
  @Override public void unbind(T target) {
    target.profileImage = null;
    target.idNickname = null;
    target.profile = null;
    target.btnChangePw = null;
    target.btnLockAccount = null;
    target.btnLogoutAccount = null;
    target.loadingBar = null;
  }
}
