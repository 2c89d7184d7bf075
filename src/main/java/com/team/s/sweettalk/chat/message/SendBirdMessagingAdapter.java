/*
 * Keeps one chat's messages sorted by message id and binds each one to a bubble row. add is the
 * only way in. It walks back from the newest message to find the slot, so history and live
 * messages can arrive in any order without a duplicate, and it notifies just the inserted row.
 */
package com.team.s.sweettalk.chat.message;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sendbird.android.model.Message;
import com.team.s.sweettalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first: the user's own on the right, the other member's on the
 * left under the sender's name. A message already shown is not added twice.
 */
public class SendBirdMessagingAdapter extends RecyclerView.Adapter<SendBirdMessagingAdapter.ViewHolder> {

    private final String mMyUserId;
    private final List<Message> mMessages = new ArrayList<>();

    public SendBirdMessagingAdapter(String myUserId) {
        mMyUserId = myUserId;
    }

    public void add(Message message) {
        int position = mMessages.size();
        // Stops at the first older message. For ids 3, 5, 8, adding 6 steps past 8 and lands at
        // index 2, giving 3, 5, 6, 8. Adding 5 instead meets the equal id and returns without
        // change.
        while (position > 0 && mMessages.get(position - 1).getMessageId() >= message.getMessageId()) {
            if (mMessages.get(position - 1).getMessageId() == message.getMessageId()) {
                return;
            }
            position--;
        }
        mMessages.add(position, message);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sendbird_view_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = mMessages.get(position);
        // The side is decided by comparing the sender id with the user's own id. Gravity, the
        // sender label and the bubble are all set on every bind, since rows are recycled.
        boolean mine = message.getSenderId().equals(mMyUserId);
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        holder.sender.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.sender.setText(message.getSenderName());
        holder.message.setText(message.getMessage());
        holder.message.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_other);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView sender;
        final TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            sender = (TextView) itemView.findViewById(R.id.txt_message_sender);
            message = (TextView) itemView.findViewById(R.id.txt_message_text);
        }
    }
}
