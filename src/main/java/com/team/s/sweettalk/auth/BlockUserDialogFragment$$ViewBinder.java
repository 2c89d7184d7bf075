/*
 * Binds the three TextView fields of BlockUserDialogFragment to views looked up by id under a
 * given root, and clears those fields again on unbind.
 */
package com.team.s.sweettalk.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class BlockUserDialogFragment$$ViewBinder<T extends BlockUserDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so an id missing from source makes findRequiredView fail, with the
   * quoted field name in the message; castView then converts the found view to the field's
   * TextView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_block_message, "field 'txtBlockMessage'");
    target.txtBlockMessage = finder.castView(view, R.id.txt_block_message, "field 'txtBlockMessage'");
    view = finder.findRequiredView(source, R.id.txt_block_end_time, "field 'txtBlockEndTime'");
    target.txtBlockEndTime = finder.castView(view, R.id.txt_block_end_time, "field 'txtBlockEndTime'");
    view = finder.findRequiredView(source, R.id.txt_block_reason, "field 'txtBlickReason'");
    target.txtBlickReason = finder.castView(view, R.id.txt_block_reason, "field 'txtBlickReason'");
  }

  /**
   * Nulls every bound field so the fragment no longer holds references to its views.
   */
  @Override public void unbind(final T target) {
    target.txtBlockMessage = null;
    target.txtBlockEndTime = null;
    target.txtBlickReason = null;
  }
}
