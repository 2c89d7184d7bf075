/*
 * Fills a RecyclerView with nearby users and runs a multi-select mode for sending one message to
 * several of them. Each bound row shows either a send button (NORMAL) or a checkbox
 * (MULTIMESSAGE), chosen by the adapter-wide state. Switching into MULTIMESSAGE clears the
 * selection, disables every checkbox and asks the server for the per-message price. Once the price
 * arrives, the checkboxes are enabled and all rows are rebound. Checking a row adds it to
 * checkedList, which is capped at ten users and at what the account's points can pay for;
 * listeners are told the count or the reason a check was refused.
 */
package com.team.s.sweettalk.nearfriend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.image.LocalImageLoader;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.nearfriend.model.NearFriendListState;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearFriendRecyclerViewAdapter extends RecyclerView.Adapter<NearFriendRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private List<NearFriendVo> mListNearFriend;
    private final AuthImageLoader mImageLoader;
    private final LocalImageLoader localImageLoader;
    private NearFriendListState nearFriendCellState = NearFriendListState.NORMAL;
    /**
     * Users picked in MULTIMESSAGE mode. The list lives in the adapter rather than the rows, so a
     * selection survives view recycling, and getCheckedList hands out this same instance.
     */
    private ArrayList<NearFriendVo> checkedList;
    /**
     * Price of one message, taken from the server response; it stays 0 until the first response,
     * and at 0 the point check never refuses anything.
     */
    private Integer pointForMessage = 0;
    public NearFriendAdapterListener nearFriendAdapterListener;
    private OnSendMessageListener onSendMessageListener;
    /**
     * Stays false from entering MULTIMESSAGE until the price request succeeds, so nobody can check
     * a row before its cost is known.
     */
    private boolean enableCheck = false;

    public NearFriendRecyclerViewAdapter(Context context) {
        mContext = context;
        mListNearFriend = new ArrayList<>();
        checkedList = new ArrayList<>();
        mImageLoader = AuthImageLoader.getInstance(context);
        localImageLoader = LocalImageLoader.getInstance(context);
    }

    public void setNearFriendAdapterListener(NearFriendAdapterListener nearFriendAdapterListener) {
        this.nearFriendAdapterListener = nearFriendAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_near_friend, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NearFriendVo nearFriend = mListNearFriend.get(position);

        // Any level of 1 or higher shows the badge; GONE rather than INVISIBLE lets the row's
        // layout close the gap.
        if (nearFriend.getLevel() >=1) {
            holder.badgeIv.setVisibility(View.VISIBLE);
        } else {
            holder.badgeIv.setVisibility(View.GONE);
        }

        if (nearFriend.getProfileThumbnailUrl() != null) {

            // Tries the local thumbnail cache first; only when load returns false is the URL
            // fetched over the network through the authenticated loader.
            if (!localImageLoader.load(holder.nearFriendProfileImage, nearFriend.getProfileThumbnailUrl(), LocalImageLoader.ImageTYPE.THUMBNAIL)) {
                holder.nearFriendProfileImage.setImageUrl(nearFriend.getProfileThumbnailUrl(), mImageLoader);
            }
            // The user number is kept in the view's tag so the shared click handler can read it
            // back for the profile screen.
            holder.nearFriendProfileImage.setTag(nearFriend.getUserSn());
            holder.nearFriendProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userSn = (Integer) v.getTag();
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("userSn", userSn);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Rows are recycled, so a user without a thumbnail must clear the image, tag and click
            // handler left by the previous occupant.
            holder.nearFriendProfileImage.setImageUrl(null, null);
            holder.nearFriendProfileImage.setTag(null);
            holder.nearFriendProfileImage.setOnClickListener(null);
        }
        // If the sex key is unknown, the raw sex value is shown and the nickname falls back to the
        // male color.
        SexVo sexVo = SexManager.getInstance().getDataByKey(nearFriend.getSex());

        holder.nearFriendNickname.setText(nearFriend.getNickName());
        if (sexVo != null) {
            holder.nearFriendSexOld.setText("(" + sexVo.getName() + "," + nearFriend.getOld() + ")");
            int color = ContextCompat.getColor(mContext, sexVo.getColor());
            holder.nearFriendNickname.setTextColor(color);
        } else {
            holder.nearFriendSexOld.setText("(" + nearFriend.getSex() + "," + nearFriend.getOld() + ")");
            int color = ContextCompat.getColor(mContext, R.color.male);
            holder.nearFriendNickname.setTextColor(color);

        }
        if (nearFriend.getDistance() != null) {
            // For example, a distance of 3 is shown as "3km".
            holder.nearFriendDistance.setText(nearFriend.getDistance() + "km");
        } else {
            holder.nearFriendDistance.setText("???km");
        }

        if (nearFriend.getProfile() != null) {
            holder.nearFriendProfile.setText(nearFriend.getProfile());
        } else {
            holder.nearFriendProfile.setText("");
        }

        // Rebinding restores the checkbox from checkedList, because a recycled view still carries
        // the previous row's checked state.
        if (checkedList.contains(mListNearFriend.get(position))) {
            holder.btnCheck.setChecked(true);
        } else {
            holder.btnCheck.setChecked(false);
        }
        holder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chbx = (CheckBox) v;
                // By the time onClick runs, the checkbox already shows its new state, so a refused
                // check is undone by unchecking it.
                if (chbx.isChecked()) {
                    if (checkedList.size() < 10) {
                        // Total cost of the selection including this user must fit the account's
                        // points. For example, with a price of 50, two users already checked and
                        // 120 points: (2+1)*50 = 150 > 120, so the check is refused.
                        if ((checkedList.size() + 1) * pointForMessage <= AccountManager.getInstance(mContext).getAccount().getAccount().getPoint()) {
                            // Reads the user through the captured bind position, so this relies on
                            // a rebind after any change to the list.
                            NearFriendVo user = mListNearFriend.get(position);
                            checkedList.add(user);
                        } else {
                            nearFriendAdapterListener.onLackPoint();
                            chbx.setChecked(false);
                        }

                    } else {
                        nearFriendAdapterListener.onCountOver();
                        chbx.setChecked(false);
                    }

                } else {
                    checkedList.remove(mListNearFriend.get(position));
                }
                // Runs on every click, accepted or refused, so the listener always sees the
                // current selection size.
                if (nearFriendAdapterListener != null) {
                    nearFriendAdapterListener.onReadyMultiMessage(checkedList.size());
                }
            }
        });

        // The send button and the checkbox take turns in the same row; INVISIBLE keeps each one's
        // space in the layout.
        switch (nearFriendCellState) {
            case NORMAL:
                holder.btnSendMessage.setVisibility(View.VISIBLE);
                holder.btnCheck.setVisibility(View.INVISIBLE);
                break;
            case MULTIMESSAGE:
                holder.btnSendMessage.setVisibility(View.INVISIBLE);
                holder.btnCheck.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }


        if (enableCheck) {
            holder.btnCheck.setEnabled(true);
        } else {
            holder.btnCheck.setEnabled(false);
        }
        // The bound user object travels in the tag, and the click copies its fields into a
        // ProfileVo for the send-message listener.
        holder.btnSendMessage.setTag(nearFriend);
        holder.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendMessageListener != null) {
                    NearFriendVo nearFriend = (NearFriendVo) v.getTag();
                    ProfileVo profile = new ProfileVo();
                    profile.setUserSn(nearFriend.getUserSn());
                    profile.setNickName(nearFriend.getNickName());
                    profile.setOld(nearFriend.getOld());
                    profile.setProfileImage(nearFriend.getProfileImage());
                    profile.setProfileThumbnailUrl(nearFriend.getProfileThumbnailUrl());
                    profile.setSex(nearFriend.getSex());
                    profile.setProfile(nearFriend.getProfile());
                    onSendMessageListener.onSendMessage(profile);
                }
            }
        });
    }

    /**
     * 가격 설정시 (현재 동작 없음)
     */
    public void setPointForMessage(int point) {
    }

    /**
     * CheckList reset
     */
    public void clearCheckList() {
        // Only empties the selection; rows still showing checks stay that way until they are
        // rebound.
        checkedList.clear();
    }

    public ArrayList<NearFriendVo> getCheckedList() {
        return checkedList;
    }

    /**
     * ViewMode 변경
     */
    public void setMessageMode(NearFriendListState nearFriendCellState) {
        // Nothing happens when the mode is unchanged, so a repeated call does not clear the
        // selection or send another price request.
        if (this.nearFriendCellState != nearFriendCellState) {
            this.nearFriendCellState = nearFriendCellState;
            if (nearFriendCellState == NearFriendListState.MULTIMESSAGE) {
                enableCheck = false;
                getSendMessagePoint();
                checkedList.clear();
            }
            // Rebinds every row so each one switches between the send button and the checkbox and
            // picks up the new enabled state.
            notifyItemRangeChanged(0, this.getItemCount());
        }
    }

    public NearFriendListState getNearFriendListState() {
        return nearFriendCellState;
    }

    @Override
    public int getItemCount() {
        return mListNearFriend.size();
    }

    /**
     *  리스트 추가
     */
    public void addAll(List<NearFriendVo> list) {
        // Appends to the end of the list, so earlier items keep their positions.
        mListNearFriend.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 리스트 삭제
     */
    public void clearItem() {
        mListNearFriend.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 리스트 마지막 유저의 마지막 로그인 시간 (리스트가 비어 있으면 null)
     */
    public Date getLastUserLoginTime() {
        Date date;
        if (mListNearFriend.size() == 0) {
            date = null;
        } else {
            NearFriendVo nearFriend = mListNearFriend.get(mListNearFriend.size() - 1);
            date = nearFriend.getLastLoginTime();
        }
        return date;
    }

    /**
     * Item 뷰
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled by ButterKnife.bind in the constructor, and their ids must match
         * those in R.layout.view_near_friend.
         */
        @Bind(R.id.near_friend_profile_image)
        CustomNetworkImageView nearFriendProfileImage;
        @Bind(R.id.btn_check)
        CheckBox btnCheck;
        @Bind(R.id.btn_send_message)
        ImageButton btnSendMessage;
        @Bind(R.id.near_friend_nickname)
        TextView nearFriendNickname;
        @Bind(R.id.near_friend_sex_old)
        TextView nearFriendSexOld;
        @Bind(R.id.near_friend_distance)
        TextView nearFriendDistance;
        @Bind(R.id.near_friend_profile)
        TextView nearFriendProfile;
        @Bind(R.id.badge_iv)
        ImageView badgeIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }

    public void setOnSendMessageListener(OnSendMessageListener onSendMessageListener) {
        this.onSendMessageListener = onSendMessageListener;
    }

    /**
     * Receives a ProfileVo built from the tapped row's user when the send button is pressed in
     * NORMAL mode.
     */
    public interface OnSendMessageListener {
        void onSendMessage(ProfileVo profileVo);
    }

    /**
     * 유저의 sex를 기반으로 메세지 가격 호출, 응답 후 체크 가능
     */
    private void getSendMessagePoint() {
        Map<String, Object> map = new HashMap<>();
        // The price is requested per the current user's sex, which is sent as the "sex" parameter.
        map.put("sex", AccountManager.getInstance(mContext).getAccount().getUser().getSex());

        // On success, stores the price, enables checking and rebinds all rows. On failure, only a
        // toast is shown, so enableCheck stays false and the checkboxes remain disabled.
        GsonRequester<Integer> gsonRequester = new GsonRequester<Integer>("chat/getSendPoint", map, response -> {
            pointForMessage = response;

            enableCheck= true;
            notifyItemRangeChanged(0, this.getItemCount());

        }, (status, errorData, error) -> Toast.makeText(mContext, mContext.getString(R.string.notify_error), Toast.LENGTH_SHORT).show()
                , new TypeToken<HttpResultVo<Integer>>() {
        }.getType());
        // The request runs asynchronously; until a callback arrives, the rows keep the disabled
        // checkboxes set in setMessageMode.
        MyVolley.getInstance(mContext).addToRequestQueue(gsonRequester);
    }
}
