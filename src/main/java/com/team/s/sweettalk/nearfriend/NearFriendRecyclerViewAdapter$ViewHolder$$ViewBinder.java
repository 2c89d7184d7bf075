/*
 * Connects the eight child views of one near-friend row to the fields of a
 * NearFriendRecyclerViewAdapter.ViewHolder, and later releases them. bind looks up each view by
 * its resource id in the given source, casts it to the field's declared type and assigns it.
 * unbind sets the same eight fields back to null. The ButterKnife.bind call in the ViewHolder
 * constructor triggers bind, so every id listed here must exist in that row layout.
 */
package com.team.s.sweettalk.nearfriend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;

public class NearFriendRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends NearFriendRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted field description when the id
    // is absent, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.near_friend_profile_image, "field 'nearFriendProfileImage'");
    // castView's target type comes from the field being assigned, so changing a field's type in
    // ViewHolder changes what this cast expects.
    target.nearFriendProfileImage = finder.castView(view, R.id.near_friend_profile_image, "field 'nearFriendProfileImage'");
    view = finder.findRequiredView(source, R.id.btn_check, "field 'btnCheck'");
    target.btnCheck = finder.castView(view, R.id.btn_check, "field 'btnCheck'");
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage'");
    target.btnSendMessage = finder.castView(view, R.id.btn_send_message, "field 'btnSendMessage'");
    view = finder.findRequiredView(source, R.id.near_friend_nickname, "field 'nearFriendNickname'");
    target.nearFriendNickname = finder.castView(view, R.id.near_friend_nickname, "field 'nearFriendNickname'");
    view = finder.findRequiredView(source, R.id.near_friend_sex_old, "field 'nearFriendSexOld'");
    target.nearFriendSexOld = finder.castView(view, R.id.near_friend_sex_old, "field 'nearFriendSexOld'");
    view = finder.findRequiredView(source, R.id.near_friend_distance, "field 'nearFriendDistance'");
    target.nearFriendDistance = finder.castView(view, R.id.near_friend_distance, "field 'nearFriendDistance'");
    view = finder.findRequiredView(source, R.id.near_friend_profile, "field 'nearFriendProfile'");
    target.nearFriendProfile = finder.castView(view, R.id.near_friend_profile, "field 'nearFriendProfile'");
    view = finder.findRequiredView(source, R.id.badge_iv, "field 'badgeIv'");
    target.badgeIv = finder.castView(view, R.id.badge_iv, "field 'badgeIv'");
  }

  /**
   * Clearing every field drops the holder's references to the views, so a released holder keeps no
   * view hierarchy alive.
   */
  @Override public void unbind(T target) {
    target.nearFriendProfileImage = null;
    target.btnCheck = null;
    target.btnSendMessage = null;
    target.nearFriendNickname = null;
    target.nearFriendSexOld = null;
    target.nearFriendDistance = null;
    target.nearFriendProfile = null;
    target.badgeIv = null;
  }
}
