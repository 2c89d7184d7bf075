/*
 * Shows feed posts in a RecyclerView, turning each post into a row with the nickname colored by
 * sex, age, relative write time, distance, text, a badge, a profile thumbnail and the first
 * attached picture. The post list is held by reference and is grown or emptied through addFeedList
 * and clearItem. The signed-in user's profile and the two image loaders are fetched when a row is
 * created and are used by every later bind. Row buttons either open another activity or hand the
 * post to OnMessageListener or OnFeedListener, depending on whether the post belongs to that user.
 */
package com.team.s.sweettalk.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.image.LocalImageLoader;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.List;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<FeedRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so addFeedList and clearItem change it in
     * place and the caller sees those changes too.
     */
    private final List<FeedVo> mValues;
    private final Context mContext;
    private ProfileVo mProfile;
    private OnMessageListener onMessageListener;
    private OnFeedListener onFeedListener;

    private AuthImageLoader mImageLoader;
    private LocalImageLoader localImageLoader;

    public FeedRecyclerViewAdapter(Context context, List<FeedVo> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Besides inflating, this refreshes mProfile and both loaders for every new row;
        // onBindViewHolder reads them and relies on RecyclerView creating a holder before binding
        // it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_feed, parent, false);
        AccountManager accountManager = AccountManager.getInstance(mContext);
        mProfile = accountManager.getAccount().getUser();
        mImageLoader = AuthImageLoader.getInstance(mContext);
        localImageLoader = LocalImageLoader.getInstance(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FeedVo feed = mValues.get(position);
        holder.nickName.setText(feed.getNickName());

        // A sex key with no entry in SexManager still shows the raw key and falls back to the male
        // color.
        SexVo sexVo = SexManager.getInstance().getDataByKey(feed.getSex());
        if (sexVo != null) {
            holder.sexOld.setText("(" + sexVo.getName() + "," + feed.getOld() + ")");
            int color = ContextCompat.getColor(mContext, sexVo.getColor());
            holder.nickName.setTextColor(color);
        } else {
            holder.sexOld.setText("(" + feed.getSex() + "," + feed.getOld() + ")");
            int color = ContextCompat.getColor(mContext, R.color.male);
            holder.nickName.setTextColor(color);
        }

        String differTime = feed.getDifferTime();

        // differTime is a number followed by a unit suffix, and every non-digit is stripped to get
        // the number: for example, "3D" gives 3 and uses the day template. The string must hold at
        // least one digit, or parseInt throws NumberFormatException.
        int value = Integer.parseInt(differTime.replaceAll("[^0-9]", ""));
        // Suffixes are case sensitive, so "M" means months while "m" means minutes. A suffix that
        // matches none of the six cases leaves the raw string on screen.
        if (differTime.endsWith("M")) {
            String template = mContext.getResources().getString(R.string.display_write_time_month);
            differTime = String.format(template, value);
        } else if (differTime.endsWith("W")) {
            String template = mContext.getResources().getString(R.string.display_write_time_week);
            differTime = String.format(template, value);
        } else if (differTime.endsWith("D")) {
            String template = mContext.getResources().getString(R.string.display_write_time_day);
            differTime = String.format(template, value);
        } else if (differTime.endsWith("H")) {
            String template = mContext.getResources().getString(R.string.display_write_time_hours);
            differTime = String.format(template, value);
        } else if (differTime.endsWith("m")) {
            String template = mContext.getResources().getString(R.string.display_write_time_minutes);
            differTime = String.format(template, value);
        } else if (differTime.endsWith("s")) {
            String template = mContext.getResources().getString(R.string.display_write_time_seconds);
            differTime = String.format(template, value);
        }

        holder.writeTime.setText(differTime);

        if (feed.getDistance() != null) {
            holder.distance.setText(feed.getDistance() + "km");
        } else {
            holder.distance.setText("???km");
        }

        holder.content.setText(feed.getContent());

        // The badge shows for a level of 1.0 or more; otherwise it is removed from the layout.
        if(feed.getLevel() >= 1.0){
            holder.badgeIv.setVisibility(View.VISIBLE);
        }else{
            holder.badgeIv.setVisibility(View.GONE);
        }

        // Each block below sets visibility, image and listener in both branches, because a
        // recycled holder still carries whatever the previous post left on it.
        if (feed.getProfileThumbnailUrl() != null) {
            holder.feedProfile.setVisibility(View.VISIBLE);

            // The local loader is tried first, and only when it returns false is the thumbnail
            // fetched over the network through the AuthImageLoader.
            if (!localImageLoader.load(holder.feedProfile, feed.getProfileThumbnailUrl(), LocalImageLoader.ImageTYPE.THUMBNAIL)) {
                holder.feedProfile.setImageUrl(feed.getProfileThumbnailUrl(), mImageLoader);
            }

            // The user number travels in the view tag, so the listener reads the value of the post
            // that is currently bound; the click unboxes it to int.
            holder.feedProfile.setTag(feed.getUserSn());
            holder.feedProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    int userSn = (int)v.getTag();
                    intent.putExtra("userSn", userSn);
                    mContext.startActivity(intent);
                }
            });

        } else {
            holder.feedProfile.setVisibility(View.INVISIBLE);
            holder.feedProfile.setImageUrl(null, null);
            holder.feedProfile.setOnClickListener(null);
        }


        if (feed.getImage() != null && feed.getImage().size() > 0) {
            holder.pictureBox.setVisibility(View.VISIBLE);
            // Only the first attached image is shown, even when the post has several.
            final String imageUrl = feed.getImage().get(0).getImageUrl();
            holder.pictureBox.setImageUrl(imageUrl, mImageLoader);
            holder.pictureBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PinchPhotoViewActivity.class);
                    intent.putExtra("imageUrl", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.pictureBox.setVisibility(View.GONE);
            holder.pictureBox.setImageUrl(null, null);
            holder.pictureBox.setOnClickListener(null);
        }

        // The comparison uses equals, so equal user numbers match even as distinct Integer
        // objects. The owner gets a delete button and anyone else gets a message button.
        if (feed.getUserSn().equals(mProfile.getUserSn())) {
            holder.btnSendMessage.setVisibility(View.GONE);
            holder.btnDeleteFeed.setVisibility(View.VISIBLE);
            // The tag holds the post, so after recycling the listener acts on the row's current
            // post.
            holder.btnDeleteFeed.setTag(feed);
            holder.btnDeleteFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedVo feed = (FeedVo) v.getTag();
                    // A click does nothing until setOnFeedListener has been called with a
                    // listener.
                    if (FeedRecyclerViewAdapter.this.onFeedListener != null && feed != null) {
                        FeedRecyclerViewAdapter.this.onFeedListener.onDeleteFeed(feed);
                    }
                }
            });
        } else {
            holder.btnDeleteFeed.setVisibility(View.GONE);
            holder.btnSendMessage.setVisibility(View.VISIBLE);

            holder.btnSendMessage.setTag(feed);
            holder.btnSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FeedVo feed = (FeedVo) v.getTag();

                    if (FeedRecyclerViewAdapter.this.onMessageListener != null && feed != null) {
                        // 입력된 피드 SN 정보를 가지고 메세지 팝업으로...
                        ProfileVo profile = new ProfileVo();
                        // Only these six author fields are copied from the post into the new
                        // profile.
                        profile.setUserSn(feed.getUserSn());
                        profile.setNickName(feed.getNickName());
                        profile.setOld(feed.getOld());
                        profile.setProfileImage(feed.getProfileImage());
                        profile.setProfileThumbnailUrl(feed.getProfileThumbnailUrl());
                        profile.setSex(feed.getSex());

                        FeedRecyclerViewAdapter.this.onMessageListener.onStartMessage(profile);
                    }


                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void addFeedList(List<FeedVo> feedList) {
        this.mValues.addAll(feedList);
        // notifyDataSetChanged redraws every row, not just the appended ones.
        notifyDataSetChanged();
    }

    /**
     * Returns the talkSn of the last post in the list, or null when the list is empty; since
     * addFeedList appends, this is the last post most recently added.
     */
    public Integer getLastFeedSn() {
        Integer lastFeedSn = null;
        if (mValues.size() == 0) {
            lastFeedSn = null;
        } else {
            FeedVo feed = mValues.get(mValues.size() - 1);
            lastFeedSn = feed.getTalkSn();
        }
        return lastFeedSn;
    }

    public void clearItem() {
        this.mValues.clear();
        notifyDataSetChanged();
    }

    public OnMessageListener getOnMessageListener() {
        return onMessageListener;
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public OnFeedListener getOnFeedListener() {
        return onFeedListener;
    }

    public void setOnFeedListener(OnFeedListener onFeedListener) {
        this.onFeedListener = onFeedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @Bind(R.id.feed_nickname)
        TextView nickName;
        @Bind(R.id.feed_sex_old)
        TextView sexOld;
        @Bind(R.id.feed_write_time)
        TextView writeTime;
        @Bind(R.id.feed_distance)
        TextView distance;
        @Bind(R.id.feed_content)
        TextView content;
        @Bind(R.id.btn_send_message)
        ImageButton btnSendMessage;
        @Bind(R.id.btn_delete_feed)
        ImageButton btnDeleteFeed;
        @Bind(R.id.badge_iv)
        ImageView badgeIv;

        public final CustomNetworkImageView feedProfile;
        public final NetworkImageView pictureBox;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            feedProfile = (CustomNetworkImageView) view.findViewById(R.id.feed_profile);
            pictureBox = (NetworkImageView) view.findViewById(R.id.feed_picture_box);
            mView = view;
        }
    }

    /**
     * Receives a ProfileVo built from the post's author when the message button is tapped on
     * someone else's post.
     */
    public interface OnMessageListener {
        void onStartMessage(ProfileVo profile);
    }

    /**
     * Receives the post whose delete button was tapped, which only the signed-in user's own posts
     * show.
     */
    public interface OnFeedListener {
        void onDeleteFeed(FeedVo feed);
    }
}
