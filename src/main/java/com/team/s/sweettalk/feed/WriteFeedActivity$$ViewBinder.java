/*
 * Binds seven views from the inflated layout into the matching fields of a WriteFeedActivity and
 * clears them again. bind looks each view up by id through the Finder as a required view, then
 * casts it to the field's declared type. The quoted field name is passed along so a lookup or cast
 * failure can name the field. bind must run after the layout is set, and unbind nulls exactly the
 * seven fields bind filled.
 */
package com.team.s.sweettalk.feed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Generic over T so the same binder also serves subclasses of WriteFeedActivity, whose inherited
 * fields it fills.
 */
public class WriteFeedActivity$$ViewBinder<T extends WriteFeedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines is a required lookup followed by a cast to the field's type, so a layout
    // without this id fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.btn_open_camera, "field 'btnOpenCamera'");
    target.btnOpenCamera = finder.castView(view, R.id.btn_open_camera, "field 'btnOpenCamera'");
    view = finder.findRequiredView(source, R.id.write_feed_content, "field 'txtWriteFeedContent'");
    target.txtWriteFeedContent = finder.castView(view, R.id.write_feed_content, "field 'txtWriteFeedContent'");
    view = finder.findRequiredView(source, R.id.write_feed_profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.write_feed_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.write_feed_profile, "field 'txtProfile'");
    target.txtProfile = finder.castView(view, R.id.write_feed_profile, "field 'txtProfile'");
    view = finder.findRequiredView(source, R.id.write_feed_nickname, "field 'txtNickname'");
    target.txtNickname = finder.castView(view, R.id.write_feed_nickname, "field 'txtNickname'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
  }

  /**
   * Drops the references set in bind, in the same order, so the activity no longer holds the
   * views.
   */
  @Override public void unbind(T target) {
    target.btnOpenCamera = null;
    target.txtWriteFeedContent = null;
    target.profileImage = null;
    target.txtProfile = null;
    target.txtNickname = null;
    target.ivImage = null;
    target.loadingView = null;
  }
}
