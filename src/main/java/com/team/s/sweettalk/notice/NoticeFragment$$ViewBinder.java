/*
 * Finds the required notice_list RecyclerView in the source view and assigns it to
 * NoticeFragment.mListNotice. onCreateView needs that field set before it attaches the adapter.
 * unbind clears the field again.
 */
package com.team.s.sweettalk.notice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class NoticeFragment$$ViewBinder<T extends NoticeFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.notice_list, "field 'mListNotice'");
        target.mListNotice = (RecyclerView)finder.castView(view, R.id.notice_list, "field 'mListNotice'");
    }

    @Override
    public void unbind(T target)
    {
        target.mListNotice = null;
    }
}
