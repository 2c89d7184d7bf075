/*
 * Keeps the user's one-to-one channels in a list and binds each one to a row, moving an updated
 * channel to the top. For each row the other member is found from the user's own id. The partner's
 * details come in through updateBadge, keyed by userSn, and are looked up by that member's id
 * parsed as a number. Taps and long presses go to listeners that may be set at any time, since
 * each is null-checked when it fires.
 */
package com.team.s.sweettalk.chat.channels;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.common.ChannelHelper;
import com.team.s.sweettalk.chat.common.NoTargetFoundException;
import com.team.s.sweettalk.chat.model.UserDetailVo;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows of the user's one-to-one chats: the other member, the partner's badge (sex, age,
 * distance), the last message and the unread count.
 */
public class SendBirdMessagingChannelAdapter extends RecyclerView.Adapter<SendBirdMessagingChannelAdapter.ViewHolder> {

    public interface OnSelectChannelListener {
        void onSelectChannel(MessagingChannel item);
    }

    public interface OnChannelLongClickListener {
        void onChannelLongClick(MessagingChannel channel);
    }

    private final Context mContext;
    private final String mMyUserId;
    private final List<MessagingChannel> mChannels = new ArrayList<>();
    /**
     * Partner details keyed by userSn. updateBadge fills it and onBindViewHolder reads it, so a
     * row whose partner has no entry shows no badge.
     */
    private final Map<Integer, UserDetailVo> mUserDetails = new HashMap<>();
    private OnSelectChannelListener mOnSelectChannelListener;
    private OnChannelLongClickListener mOnChannelLongClickListener;

    public SendBirdMessagingChannelAdapter(Context context, String myUserId) {
        mContext = context;
        mMyUserId = myUserId;
    }

    public void setOnSelectChannelListener(OnSelectChannelListener listener) {
        mOnSelectChannelListener = listener;
    }

    public void setOnChannelLongClickListener(OnChannelLongClickListener listener) {
        mOnChannelLongClickListener = listener;
    }

    /**
     * Appends without checking for channels already listed, then redraws every row.
     */
    public void addAll(List<MessagingChannel> channels) {
        mChannels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * Clears first so the list holds exactly the given channels; addAll does the notify.
     */
    public void replaceAll(List<MessagingChannel> channels) {
        mChannels.clear();
        addAll(channels);
    }

    /**
     * Puts the updated channel at the top, in place of its old row if it has one.
     */
    public void replace(MessagingChannel channel) {
        // Dropping the old row first keeps a channel from appearing twice: rows A, B, C with B
        // updated become B, A, C.
        remove(channel);
        mChannels.add(0, channel);
        notifyDataSetChanged();
    }

    public void delete(MessagingChannel channel) {
        remove(channel);
        notifyDataSetChanged();
    }

    /**
     * A later entry for the same userSn replaces the earlier one. Rows pick up these details when
     * they are next bound.
     */
    public void updateBadge(List<UserDetailVo> userDetails) {
        for (UserDetailVo userDetail : userDetails) {
            mUserDetails.put(userDetail.getUserSn(), userDetail);
        }
    }

    /**
     * Removes every row whose channel id matches. It goes through the iterator so the list can
     * shrink while it is walked.
     */
    private void remove(MessagingChannel channel) {
        Iterator<MessagingChannel> iterator = mChannels.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == channel.getId()) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sendbird_view_messaging_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listeners below capture this channel, so a tap reports the channel the row showed
        // when it was bound.
        final MessagingChannel channel = mChannels.get(position);
        MessagingChannel.Member target = null;
        try {
            target = ChannelHelper.getTargetMember(mMyUserId, channel);
        } catch (NoTargetFoundException e) {
            e.printStackTrace();
        }
        holder.nickName.setText(target == null ? "" : target.getName());
        // Member ids are strings while partner details are keyed by the numeric userSn, so the id
        // is parsed: member id "42" looks up userSn 42.
        bindBadge(holder.badge, target == null ? null : mUserDetails.get(Integer.parseInt(target.getId())));

        Message lastMessage = channel.getLastMessage();
        holder.lastMessage.setText(lastMessage == null ? "" : lastMessage.getMessage());
        holder.unread.setText(String.valueOf(channel.getUnreadMessageCount()));
        // The count is hidden at zero, so only channels with unread messages show it.
        holder.unread.setVisibility(channel.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            if (mOnSelectChannelListener != null) {
                mOnSelectChannelListener.onSelectChannel(channel);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnChannelLongClickListener != null) {
                mOnChannelLongClickListener.onChannelLongClick(channel);
            }
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        });
    }

    /**
     * Builds the badge from whichever of sex, age and distance are known, in that order. A missing
     * part is left out with no stray separator: only age and distance give two parts joined by a
     * single " · ".
     */
    private void bindBadge(TextView badge, UserDetailVo userDetail) {
        if (userDetail == null) {
            badge.setVisibility(View.GONE);
            return;
        }
        List<String> parts = new ArrayList<>();
        // The sex key is resolved through SexManager. When it is found, its label leads the badge
        // and its colour resource tints the whole text.
        SexVo sex = SexManager.getInstance().getDataByKey(userDetail.getSex());
        if (sex != null) {
            parts.add(sex.getName());
            badge.setTextColor(ContextCompat.getColor(mContext, sex.getColor()));
        }
        if (userDetail.getOld() != null) {
            parts.add(mContext.getString(R.string.chat_badge_old, userDetail.getOld()));
        }
        if (userDetail.getDistance() != null) {
            parts.add(mContext.getString(R.string.chat_badge_distance, userDetail.getDistance()));
        }
        badge.setText(TextUtils.join(" · ", parts));
        badge.setVisibility(View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nickName;
        final TextView badge;
        final TextView lastMessage;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            // The four views are looked up once per holder, not on every bind.
            nickName = (TextView) itemView.findViewById(R.id.txt_channel_nickname);
            badge = (TextView) itemView.findViewById(R.id.txt_channel_badge);
            lastMessage = (TextView) itemView.findViewById(R.id.txt_channel_last_message);
            unread = (TextView) itemView.findViewById(R.id.txt_channel_unread);
        }
    }
}
