/*
 * Binds the settings screen's views into a SettingFragment. bind looks up each required view by
 * its resource id in the given source and casts it into the matching field of the target, and
 * unbind clears those same fields. The ten fields set in bind are the same ten set to null in
 * unbind, so a view added to one list also has to be added to the other.
 */
package com.team.s.sweettalk;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source instead of leaving the field null, and castView then converts the found view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.btn_chnage_profile, "field 'btnChangeProfile'");
    target.btnChangeProfile = finder.castView(view, R.id.btn_chnage_profile, "field 'btnChangeProfile'");
    view = finder.findRequiredView(source, R.id.btn_manage_account, "field 'btnManageAccount'");
    target.btnManageAccount = finder.castView(view, R.id.btn_manage_account, "field 'btnManageAccount'");
    view = finder.findRequiredView(source, R.id.btn_billing, "field 'btnBilling'");
    target.btnBilling = finder.castView(view, R.id.btn_billing, "field 'btnBilling'");
    view = finder.findRequiredView(source, R.id.btn_evaluation, "field 'btnEvaluation'");
    target.btnEvaluation = finder.castView(view, R.id.btn_evaluation, "field 'btnEvaluation'");
    view = finder.findRequiredView(source, R.id.btn_notice, "field 'btnNotice'");
    target.btnNotice = finder.castView(view, R.id.btn_notice, "field 'btnNotice'");
    view = finder.findRequiredView(source, R.id.btn_question, "field 'btnQuestion'");
    target.btnQuestion = finder.castView(view, R.id.btn_question, "field 'btnQuestion'");
    view = finder.findRequiredView(source, R.id.btn_terms, "field 'btnTerms'");
    target.btnTerms = finder.castView(view, R.id.btn_terms, "field 'btnTerms'");
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btnSetting'");
    target.btnSetting = finder.castView(view, R.id.btn_setting, "field 'btnSetting'");
    view = finder.findRequiredView(source, R.id.btn_attendence, "field 'btnAttendence'");
    target.btnAttendence = finder.castView(view, R.id.btn_attendence, "field 'btnAttendence'");
    // The last binding is the loading indicator rather than a button, but it uses the same
    // lookup-and-cast pattern.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  @Override
  public void unbind(T target) {
    // Clearing each bound field drops the fragment's references to its old views, so any code that
    // touches these fields after unbind sees null.
    target.btnChangeProfile = null;
    target.btnManageAccount = null;
    target.btnBilling = null;
    target.btnEvaluation = null;
    target.btnNotice = null;
    target.btnQuestion = null;
    target.btnTerms = null;
    target.btnSetting = null;
    target.btnAttendence = null;
    target.loadingBar = null;
  }
}
