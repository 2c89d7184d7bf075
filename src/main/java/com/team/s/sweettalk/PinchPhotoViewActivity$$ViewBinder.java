/*
 * Copies four views from the source's layout into the target activity's fields by resource id, so
 * the activity can use them after binding. The bind and unbind calls clear and fill the same four
 * fields, and unbind drops the view references.
 */
package com.team.s.sweettalk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

public class PinchPhotoViewActivity$$ViewBinder<T extends PinchPhotoViewActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id makes the finder fail instead of leaving a null field.
   * The quoted field name is only used in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fullscreen_content, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.fullscreen_content, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.secure_hide, "field 'hideView'");
    target.hideView = finder.castView(view, R.id.secure_hide, "field 'hideView'");
    view = finder.findRequiredView(source, R.id.remain_count, "field 'remainCount'");
    target.remainCount = finder.castView(view, R.id.remain_count, "field 'remainCount'");
    view = finder.findRequiredView(source, R.id.authentication_image, "field 'authenticationImage'");
    target.authenticationImage = finder.castView(view, R.id.authentication_image, "field 'authenticationImage'");
  }

  /**
   * Nulls each field so the activity no longer holds its views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.photoView = null;
    target.hideView = null;
    target.remainCount = null;
    target.authenticationImage = null;
  }
}
