/*
 * Generated ButterKnife binder for UpdateProfileActivityFragment. bind looks up each annotated
 * view in the source by its id and assigns it to the matching field, cast to that field's type.
 * unbind sets the same eleven fields back to null.
 */
package com.team.s.sweettalk.common.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class UpdateProfileActivityFragment$$ViewBinder<T extends com.team.s.sweettalk.common.profile.UpdateProfileActivityFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id cannot be found in the
   * source. So every one of these eleven views must exist there before the fragment can use any of
   * them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string passed with each lookup and cast only labels the field in that error
    // message.
    view = finder.findRequiredView(source, R.id.update_profile_profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.update_profile_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.update_profile_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.update_profile_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.update_profile_profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.update_profile_profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.update_profile_old, "field 'spinnerOld'");
    target.spinnerOld = finder.castView(view, R.id.update_profile_old, "field 'spinnerOld'");
    view = finder.findRequiredView(source, R.id.update_profile_sex, "field 'spinnerSex'");
    target.spinnerSex = finder.castView(view, R.id.update_profile_sex, "field 'spinnerSex'");
    view = finder.findRequiredView(source, R.id.update_profile_disposition, "field 'spinnerDisposition'");
    target.spinnerDisposition = finder.castView(view, R.id.update_profile_disposition, "field 'spinnerDisposition'");
    view = finder.findRequiredView(source, R.id.profile_sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.profile_sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.btn_update_profile_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_update_profile_save, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    target.btnUploadPicture = finder.castView(view, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    // loadingView is the progress indicator the fragment shows while uploads and server requests
    // are running.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.update_profile_mygrade, "field 'grade'");
    target.grade = finder.castView(view, R.id.update_profile_mygrade, "field 'grade'");
  }

  /**
   * Clearing the references lets the views be released once the fragment's view is gone. The
   * fields must not be read again until bind has run.
   */
  @Override public void unbind(T target) {
    target.profileImage = null;
    target.nickname = null;
    target.profile = null;
    target.spinnerOld = null;
    target.spinnerSex = null;
    target.spinnerDisposition = null;
    target.sex = null;
    target.btnSave = null;
    target.btnUploadPicture = null;
    target.loadingView = null;
    target.grade = null;
  }
}
