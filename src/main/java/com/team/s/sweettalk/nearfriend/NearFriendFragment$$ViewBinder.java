/*
 * Fills the fragment's five annotated view fields from its inflated layout and clears them again.
 * bind looks each view up by its id and casts it to the field's type, while unbind sets the same
 * five fields back to null.
 */
package com.team.s.sweettalk.nearfriend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class NearFriendFragment$$ViewBinder<T extends com.team.s.sweettalk.nearfriend.NearFriendFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from the source view, and the quoted description
   * names the field in that error; castView likewise reports a view of the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.near_friend_list, "field 'mNearFriendList'");
    target.mNearFriendList = finder.castView(view, R.id.near_friend_list, "field 'mNearFriendList'");
    view = finder.findRequiredView(source, R.id.scope_segment, "field 'scopeSegment'");
    target.scopeSegment = finder.castView(view, R.id.scope_segment, "field 'scopeSegment'");
    view = finder.findRequiredView(source, R.id.sex_layout, "field 'sexLayout'");
    target.sexLayout = finder.castView(view, R.id.sex_layout, "field 'sexLayout'");
    view = finder.findRequiredView(source, R.id.notify_error, "field 'notifyError'");
    target.notifyError = finder.castView(view, R.id.notify_error, "field 'notifyError'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  /**
   * Drops the view references so the fragment no longer holds views of a layout that has gone
   * away.
   */
  @Override
  public void unbind(T target) {
    target.mNearFriendList = null;
    target.scopeSegment = null;
    target.sexLayout = null;
    target.notifyError = null;
    target.loadingBar = null;
  }
}
