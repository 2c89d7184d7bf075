/*
 * Connects the view fields of MasterBlockDialogFragment to an inflated layout and releases them
 * again. bind looks up each view id in the source through the Butter Knife finder, casts the view
 * to the field's declared type and stores it on the target. unbind sets the same nineteen fields
 * back to null. bind has to run before the fragment reads any of these fields, and after unbind
 * they stay null until bind runs again.
 */
package com.team.s.sweettalk.common.cleanning;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

// Generated code from Butter Knife. Do not modify!
public class MasterBlockDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.cleanning.MasterBlockDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines reuses the one local view: findRequiredView fetches the view for an id in
   * source, and castView converts it to the type of the field it is assigned to. Every id here is
   * looked up as required. The quoted field name is only passed along so that a lookup or cast
   * problem can name the binding involved.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.block_date, "field 'blockDate'");
    target.blockDate = finder.castView(view, R.id.block_date, "field 'blockDate'");
    view = finder.findRequiredView(source, R.id.reason_sexual, "field 'btnReasonSexual'");
    target.btnReasonSexual = finder.castView(view, R.id.reason_sexual, "field 'btnReasonSexual'");
    view = finder.findRequiredView(source, R.id.reason_other_messenger_id, "field 'btnReasonOtherMessengerId'");
    target.btnReasonOtherMessengerId = finder.castView(view, R.id.reason_other_messenger_id, "field 'btnReasonOtherMessengerId'");
    view = finder.findRequiredView(source, R.id.reason_ads, "field 'btnReasonAds'");
    target.btnReasonAds = finder.castView(view, R.id.reason_ads, "field 'btnReasonAds'");
    view = finder.findRequiredView(source, R.id.reason_etc, "field 'btnReasonEtc'");
    target.btnReasonEtc = finder.castView(view, R.id.reason_etc, "field 'btnReasonEtc'");
    view = finder.findRequiredView(source, R.id.init_profile_image, "field 'btnInitProfileImage'");
    target.btnInitProfileImage = finder.castView(view, R.id.init_profile_image, "field 'btnInitProfileImage'");
    view = finder.findRequiredView(source, R.id.warn, "field 'btnWarnUser'");
    target.btnWarnUser = finder.castView(view, R.id.warn, "field 'btnWarnUser'");
    view = finder.findRequiredView(source, R.id.init_profile, "field 'btnInitProfile'");
    target.btnInitProfile = finder.castView(view, R.id.init_profile, "field 'btnInitProfile'");
    view = finder.findRequiredView(source, R.id.delete_all_feed, "field 'btnDeleteAllFeed'");
    target.btnDeleteAllFeed = finder.castView(view, R.id.delete_all_feed, "field 'btnDeleteAllFeed'");
    view = finder.findRequiredView(source, R.id.change_point, "field 'btnChangePoint'");
    target.btnChangePoint = finder.castView(view, R.id.change_point, "field 'btnChangePoint'");
    view = finder.findRequiredView(source, R.id.change_grade, "field 'btnChangeGrade'");
    target.btnChangeGrade = finder.castView(view, R.id.change_grade, "field 'btnChangeGrade'");
    view = finder.findRequiredView(source, R.id.show_blockpage, "field 'btnShowBlockPage'");
    target.btnShowBlockPage = finder.castView(view, R.id.show_blockpage, "field 'btnShowBlockPage'");
    // blockPage, menuPage and changePage are the containers the fragment shows and hides to switch
    // between its panels, so they are bound like the buttons.
    view = finder.findRequiredView(source, R.id.blockpage, "field 'blockPage'");
    target.blockPage = finder.castView(view, R.id.blockpage, "field 'blockPage'");
    view = finder.findRequiredView(source, R.id.master_menu, "field 'menuPage'");
    target.menuPage = finder.castView(view, R.id.master_menu, "field 'menuPage'");
    view = finder.findRequiredView(source, R.id.changepage, "field 'changePage'");
    target.changePage = finder.castView(view, R.id.changepage, "field 'changePage'");
    view = finder.findRequiredView(source, R.id.tv_changepage, "field 'tvChangePage'");
    target.tvChangePage = finder.castView(view, R.id.tv_changepage, "field 'tvChangePage'");
    view = finder.findRequiredView(source, R.id.edit_changepage, "field 'editChangePage'");
    target.editChangePage = finder.castView(view, R.id.edit_changepage, "field 'editChangePage'");
    view = finder.findRequiredView(source, R.id.set_number, "field 'btnSetNumber'");
    target.btnSetNumber = finder.castView(view, R.id.set_number, "field 'btnSetNumber'");
  }

  /**
   * Clears exactly the set of fields that bind fills, in the same order, so the target keeps no
   * references to the bound views. Any of these fields read after this call is null.
   */
  @Override public void unbind(T target) {
    target.loadingBar = null;
    target.blockDate = null;
    target.btnReasonSexual = null;
    target.btnReasonOtherMessengerId = null;
    target.btnReasonAds = null;
    target.btnReasonEtc = null;
    target.btnInitProfileImage = null;
    target.btnWarnUser = null;
    target.btnInitProfile = null;
    target.btnDeleteAllFeed = null;
    target.btnChangePoint = null;
    target.btnChangeGrade = null;
    target.btnShowBlockPage = null;
    target.blockPage = null;
    target.menuPage = null;
    target.changePage = null;
    target.tvChangePage = null;
    target.editChangePage = null;
    target.btnSetNumber = null;
  }
}
