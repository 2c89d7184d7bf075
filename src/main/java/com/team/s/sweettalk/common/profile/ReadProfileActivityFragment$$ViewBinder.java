/*
 * Connects the profile-reading fragment's fields to the views of its layout. bind runs one
 * find-and-cast pair per field: it looks each view up by resource id in source and assigns it to
 * the matching field of the target. unbind sets the same fourteen fields back to null. The two
 * lists must stay in step, because a field added to bind but not to unbind keeps holding its view
 * after unbind.
 */
package com.team.s.sweettalk.common.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class ReadProfileActivityFragment$$ViewBinder<T extends com.team.s.sweettalk.common.profile.ReadProfileActivityFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source and names the field from its
   * description string, so every one of these views must exist in the layout. castView converts to
   * the field's declared type and reports a type mismatch with the same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.read_profile_profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.read_profile_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.inform, "field 'inform'");
    target.inform = finder.castView(view, R.id.inform, "field 'inform'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.point_iv, "field 'pointIv'");
    target.pointIv = finder.castView(view, R.id.point_iv, "field 'pointIv'");
    view = finder.findRequiredView(source, R.id.badge_iv, "field 'badgeIv'");
    target.badgeIv = finder.castView(view, R.id.badge_iv, "field 'badgeIv'");
    view = finder.findRequiredView(source, R.id.police, "field 'btnPolice'");
    target.btnPolice = finder.castView(view, R.id.police, "field 'btnPolice'");
    view = finder.findRequiredView(source, R.id.block, "field 'btnBlock'");
    target.btnBlock = finder.castView(view, R.id.block, "field 'btnBlock'");
    view = finder.findRequiredView(source, R.id.like_user, "field 'btnLikeUser'");
    target.btnLikeUser = finder.castView(view, R.id.like_user, "field 'btnLikeUser'");
    view = finder.findRequiredView(source, R.id.hate_user, "field 'btnHateUser'");
    target.btnHateUser = finder.castView(view, R.id.hate_user, "field 'btnHateUser'");
    view = finder.findRequiredView(source, R.id.btn_read_profile_start_message, "field 'btnStartMessage'");
    target.btnStartMessage = finder.castView(view, R.id.btn_read_profile_start_message, "field 'btnStartMessage'");
    // This is the same loading-indicator id that the message dialog's binder uses. Each binder
    // searches only within the source it is given.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.point_view, "field 'pointView'");
    target.pointView = finder.castView(view, R.id.point_view, "field 'pointView'");
    view = finder.findRequiredView(source, R.id.point_tv, "field 'pointTv'");
    target.pointTv = finder.castView(view, R.id.point_tv, "field 'pointTv'");
  }

  /**
   * Clearing each field lets the views be collected even while the target object lives on.
   */
  @Override public void unbind(T target) {
    target.profileImage = null;
    target.inform = null;
    target.distance = null;
    target.profile = null;
    target.pointIv = null;
    target.badgeIv = null;
    target.btnPolice = null;
    target.btnBlock = null;
    target.btnLikeUser = null;
    target.btnHateUser = null;
    target.btnStartMessage = null;
    target.loadingBar = null;
    target.pointView = null;
    target.pointTv = null;
  }
}
