/*
 * Binds the billing screen's views into the target activity's fields and clears them again. bind
 * looks up each view by its resource id in the given source through findRequiredView, which fails
 * if the view is absent, and then casts it to the field's declared type; the quoted field name
 * only labels those failure messages. unbind sets the same ten fields back to null, so the two
 * methods always act on the same set of fields and must be kept in step when a bound field is
 * added or removed.
 */
package com.team.s.sweettalk.billing;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class BillingActivity$$ViewBinder<T extends com.team.s.sweettalk.billing.BillingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls repeats the same lookup-then-cast pattern; the lookups are independent of
   * each other, so their order here has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cur_point, "field 'txtCurPoint'");
    target.txtCurPoint = finder.castView(view, R.id.cur_point, "field 'txtCurPoint'");
    view = finder.findRequiredView(source, R.id.billing_layout, "field 'billingLayout'");
    target.billingLayout = finder.castView(view, R.id.billing_layout, "field 'billingLayout'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.rdg_billing, "field 'rdgBilling'");
    target.rdgBilling = finder.castView(view, R.id.rdg_billing, "field 'rdgBilling'");
    view = finder.findRequiredView(source, R.id.rd_p1000, "field 'rdP1000'");
    target.rdP1000 = finder.castView(view, R.id.rd_p1000, "field 'rdP1000'");
    view = finder.findRequiredView(source, R.id.rd_p5000, "field 'rdP5000'");
    target.rdP5000 = finder.castView(view, R.id.rd_p5000, "field 'rdP5000'");
    view = finder.findRequiredView(source, R.id.rd_p10000, "field 'rdP10000'");
    target.rdP10000 = finder.castView(view, R.id.rd_p10000, "field 'rdP10000'");
    view = finder.findRequiredView(source, R.id.rd_p30000, "field 'rdP30000'");
    target.rdP30000 = finder.castView(view, R.id.rd_p30000, "field 'rdP30000'");
    view = finder.findRequiredView(source, R.id.btn_billing, "field 'btnBilling'");
    target.btnBilling = finder.castView(view, R.id.btn_billing, "field 'btnBilling'");
    view = finder.findRequiredView(source, R.id.web_pay_guide, "field 'webPayGuide'");
    target.webPayGuide = finder.castView(view, R.id.web_pay_guide, "field 'webPayGuide'");
  }

  /**
   * Nulls each of the ten fields that bind assigned, so the target keeps no reference to a view
   * from this layout.
   */
  @Override public void unbind(T target) {
    target.txtCurPoint = null;
    target.billingLayout = null;
    target.loadingView = null;
    target.rdgBilling = null;
    target.rdP1000 = null;
    target.rdP5000 = null;
    target.rdP10000 = null;
    target.rdP30000 = null;
    target.btnBilling = null;
    target.webPayGuide = null;
  }
}
