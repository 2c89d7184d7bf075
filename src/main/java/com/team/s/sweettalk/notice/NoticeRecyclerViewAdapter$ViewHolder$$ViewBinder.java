/*
 * Binds the three views of one notice row, the content text, the picture and the write time, into
 * a NoticeRecyclerViewAdapter.ViewHolder. The ViewHolder constructor triggers this through
 * ButterKnife.bind once per inflated row, so onBindViewHolder can refill the same fields each time
 * the row is reused.
 */
package com.team.s.sweettalk.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;

public class NoticeRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends NoticeRecyclerViewAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.notice_content, "field 'txtContent'");
        target.txtContent = (TextView)finder.castView(view, R.id.notice_content, "field 'txtContent'");
        // The picture is cast to NetworkImageView, so the row layout must declare that type under
        // this id or the cast fails while binding.
        view = finder.findRequiredView(source, R.id.notice_picture_box, "field 'pictureBox'");
        target.pictureBox = (NetworkImageView)finder.castView(view, R.id.notice_picture_box, "field 'pictureBox'");
        view = finder.findRequiredView(source, R.id.notice_write_time, "field 'txtWriteTime'");
        target.txtWriteTime = (TextView)finder.castView(view, R.id.notice_write_time, "field 'txtWriteTime'");
    }

    @Override
    public void unbind(T target)
    {
        target.txtContent = null;
        target.pictureBox = null;
        target.txtWriteTime = null;
    }

}
