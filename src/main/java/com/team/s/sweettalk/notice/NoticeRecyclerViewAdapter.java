/*
 * Lists notices in a RecyclerView, one view_notice row each, showing the text, the first image if
 * there is one and the write date. Rows are filled from mNotices, which grows only through addAll.
 * NoticeFragment appends each loaded page there, and notifyDataSetChanged then redraws every row.
 */
package com.team.s.sweettalk.notice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.notice.model.NoticeVo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Notice List Adapter for RecyclerView
 */
public class NoticeRecyclerViewAdapter extends RecyclerView.Adapter<NoticeRecyclerViewAdapter.ViewHolder> {


    private Context mContext;
    private AuthImageLoader mImageLoader;
    private DateFormat mDateFormat;


    public NoticeRecyclerViewAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context, image loader and date format are set again each time a row is created.
        // onBindViewHolder depends on them, and RecyclerView always creates a holder before it
        // binds one.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_notice, parent, false);
        mImageLoader = AuthImageLoader.getInstance(mContext);
        mDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoticeVo notice = mNotices.get(position);
        holder.txtContent.setText(notice.getContent());
        // Only the first image of a notice is shown. When the list is null or empty, the picture
        // is hidden and its URL cleared, so a reused row does not keep the previous notice's
        // image.
        if (notice.getImageUrl() != null && notice.getImageUrl().size() > 0) {
            holder.pictureBox.setVisibility(View.VISIBLE);
            holder.pictureBox.setImageUrl(notice.getImageUrl().get(0).getImageUrl(), mImageLoader);
        } else {
            holder.pictureBox.setVisibility(View.GONE);
            holder.pictureBox.setImageUrl(null, null);
        }
        // The FULL date style gives a long, locale-dependent date that includes the weekday but no
        // time of day.
        holder.txtWriteTime.setText(mDateFormat.format(notice.getWriteTime()));
    }

    @Override
    public int getItemCount() {
        return mNotices.size();
    }

    List<NoticeVo> mNotices = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.notice_content)
        TextView txtContent;
        @Bind(R.id.notice_write_time)
        TextView txtWriteTime;
        @Bind(R.id.notice_picture_box)
        NetworkImageView pictureBox;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * New notices are appended rather than replacing the list, so earlier pages stay visible.
     * Duplicate notices are not filtered out.
     */
    public void addAll(List<NoticeVo> notices) {
        mNotices.addAll(notices);
        notifyDataSetChanged();
    }



}
