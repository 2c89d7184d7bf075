/*
 * Connects each annotated field of a feed row holder to its view in the inflated row, and clears
 * those fields again on unbind. bind looks up eight views by resource id and casts each to the
 * field's declared type, and unbind nulls the same eight fields so the holder stops keeping them.
 */
package com.team.s.sweettalk.feed;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class FeedRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends FeedRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if the id is missing from the row layout, the finder fails with an
   * exception whose message uses the given description naming the field, so layout ids and field
   * bindings must stay in step.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_nickname, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.feed_nickname, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.feed_sex_old, "field 'sexOld'");
    target.sexOld = finder.castView(view, R.id.feed_sex_old, "field 'sexOld'");
    view = finder.findRequiredView(source, R.id.feed_write_time, "field 'writeTime'");
    target.writeTime = finder.castView(view, R.id.feed_write_time, "field 'writeTime'");
    view = finder.findRequiredView(source, R.id.feed_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.feed_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.feed_content, "field 'content'");
    target.content = finder.castView(view, R.id.feed_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage'");
    target.btnSendMessage = finder.castView(view, R.id.btn_send_message, "field 'btnSendMessage'");
    view = finder.findRequiredView(source, R.id.btn_delete_feed, "field 'btnDeleteFeed'");
    target.btnDeleteFeed = finder.castView(view, R.id.btn_delete_feed, "field 'btnDeleteFeed'");
    view = finder.findRequiredView(source, R.id.badge_iv, "field 'badgeIv'");
    target.badgeIv = finder.castView(view, R.id.badge_iv, "field 'badgeIv'");
  }

  @Override public void unbind(T target) {
    target.nickName = null;
    target.sexOld = null;
    target.writeTime = null;
    target.distance = null;
    target.content = null;
    target.btnSendMessage = null;
    target.btnDeleteFeed = null;
    target.badgeIv = null;
  }
}
