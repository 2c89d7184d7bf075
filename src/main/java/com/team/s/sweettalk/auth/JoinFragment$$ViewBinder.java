/*
 * Binds each view field of a JoinFragment to its view in an inflated layout, and clears those
 * fields again on unbind. bind looks up every id through the given finder as a required view and
 * casts it to the field's type. unbind sets the same nine fields to null so the fragment no longer
 * refers to the old views. bind must run before the fragment touches any of these fields.
 */
package com.team.s.sweettalk.auth;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

public class JoinFragment$$ViewBinder<T extends JoinFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the target field, so a missing view or a failed cast
   * can report which field it was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.profile_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.profile_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.profile_profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile_profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.profile_old, "field 'spinnerOld'");
    target.spinnerOld = finder.castView(view, R.id.profile_old, "field 'spinnerOld'");
    view = finder.findRequiredView(source, R.id.profile_sex, "field 'spinnerSex'");
    target.spinnerSex = finder.castView(view, R.id.profile_sex, "field 'spinnerSex'");
    view = finder.findRequiredView(source, R.id.profile_disposition, "field 'spinnerDisposition'");
    target.spinnerDisposition = finder.castView(view, R.id.profile_disposition, "field 'spinnerDisposition'");
    view = finder.findRequiredView(source, R.id.btn_join, "field 'btnJoin'");
    target.btnJoin = finder.castView(view, R.id.btn_join, "field 'btnJoin'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogn'");
    target.btnLogn = finder.castView(view, R.id.btn_login, "field 'btnLogn'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  /**
   * Clears exactly the fields that bind sets, so a field added to one method needs the matching
   * line in the other.
   */
  @Override public void unbind(T target) {
    target.profileImage = null;
    target.nickname = null;
    target.profile = null;
    target.spinnerOld = null;
    target.spinnerSex = null;
    target.spinnerDisposition = null;
    target.btnJoin = null;
    target.btnLogn = null;
    target.loadingBar = null;
  }
}
