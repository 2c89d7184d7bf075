/*
 * Looks up the four views that NoticeDialogFragment marks with @Bind inside a source view, assigns
 * them to its package-private fields, and clears those fields again on unbind.
 * ButterKnife.bind(this, view) in onCreateDialog arrives at bind here. Every lookup is required,
 * so a layout that lacks one of these ids fails during binding instead of leaving a field null.
 */
package com.team.s.sweettalk.notice;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class NoticeDialogFragment$$ViewBinder<T extends NoticeDialogFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        // The description string names the target field, so a missing view or a view of the wrong
        // type is reported against that field.
        View view = finder.findRequiredView(source, R.id.recent_notice, "field 'recentNotice'");
        target.recentNotice = (TextView)finder.castView(view, R.id.recent_notice, "field 'recentNotice'");
        view = finder.findRequiredView(source, R.id.no_repeat_notice, "field 'CBxNoRepeatNotice'");
        target.CBxNoRepeatNotice = (CheckBox)finder.castView(view, R.id.no_repeat_notice, "field 'CBxNoRepeatNotice'");
        view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
        target.confirmButton = (Button)finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
        view = finder.findRequiredView(source, R.id.recent_notice_image_layout, "field 'recentNoticeImageLayout'");
        target.recentNoticeImageLayout = (LinearLayout)finder.castView(view, R.id.recent_notice_image_layout, "field 'recentNoticeImageLayout'");
    }

    @Override
    public void unbind(T target)
    {
        // Clearing the references stops the fragment from holding on to the old view tree after
        // unbinding.
        target.recentNotice = null;
        target.CBxNoRepeatNotice = null;
        target.confirmButton = null;
        target.recentNoticeImageLayout = null;
    }

}
