/*
 * Shows the user's messaging channels in a scrolling list, and opens a messaging screen when one
 * is tapped. A long click offers to delete the channel. The first page loads only once both the
 * view exists and an ISendBirdService has been injected; whichever of onCreateView and
 * setSendBirdService runs second triggers initChannel. Scrolling near the end appends further
 * pages. After each load, the numeric id of every channel's other member is sent to BadgeChecker
 * with the freshest known location, and the returned details update the adapter's badges.
 */
package com.team.s.sweettalk.chat.channels;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sendbird.android.MessagingChannelListQuery;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.common.ChannelHelper;
import com.team.s.sweettalk.chat.common.DeleteChannelDialogFragment;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.common.NoTargetFoundException;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.chat.model.BadgeChecker;
import com.team.s.sweettalk.chat.model.UserDetailVo;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.common.recyclerview.SimpleDividerItemDecoration;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SendBirdMessagingChannelListFragment extends BaseFragment {

    // Parameter keys.
    public final static String PARAM_USER_ID = "userId";
    /**
     * Argument keys that newInstance writes and onCreate reads back into mUserId and mAccessToken.
     */
    public final static String PARAM_SB_ACCESS_TOKEN = "sbAccessToken";

    private String mUserId, mAccessToken;
    private Context mContext;
    private Location lastLocation;
    /**
     * Set only after the first page arrives; until then onLoadMore does nothing, so paging cannot
     * run ahead of the initial load.
     */
    private boolean channelLoaded = false;
    /**
     * createdComplte and serviceInjecteComplte form a two-sided handshake, so the first load
     * starts no matter which of view creation and service injection happens first.
     */
    private boolean createdComplte = false;
    private boolean serviceInjecteComplte = false;
    private boolean mReq;

    /**
     * After onCreate this and mAdapter hold the same adapter instance; deletion goes through this
     * field, everything else through mAdapter.
     */
    private SendBirdMessagingChannelAdapter mSendBirdMessagingChannelAdapter;
    private ISendBirdService mSendBirdService;
    private SendBirdMessagingChannelAdapter mAdapter;

    private LocationProvider mLocationProvider;

    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private BadgeChecker mBadgeChecker;

    /**
     * Packs the user id and access token into the arguments Bundle, so they are restored with the
     * fragment.
     */
    public static SendBirdMessagingChannelListFragment newInstance(String userId, String sbAccessToken) {
        SendBirdMessagingChannelListFragment fragment = new SendBirdMessagingChannelListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        args.putString(PARAM_SB_ACCESS_TOKEN, sbAccessToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires both adapter listeners. The tap handler reads mContext at click time, which
     * onCreateView has set by then because rows exist only after the view is built.
     */
    public void setSendBirdMessagingChannelAdapter(SendBirdMessagingChannelAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setOnSelectChannelListener(new SendBirdMessagingChannelAdapter.OnSelectChannelListener() {
            @Override
            public void onSelectChannel(MessagingChannel item) {
                final Intent intent = new Intent(mContext, SendBirdMessagingActivity.class);
                final Bundle args = SendBirdMessagingActivity.makeMessagingJoinArgs(mUserId, mAccessToken, item.getUrl());
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // Deleting happens in two steps: the dialog confirms, then ChannelHelper.deleteChannel
        // runs, and only its completion callback removes the channel from the adapter and, if
        // present, from the service's own record.
        mAdapter.setOnChannelLongClickListener(channel->{
            DeleteChannelDialogFragment dialog = DeleteChannelDialogFragment.newInstance(channel.getUrl());

            dialog.setDeleteDialogListener(channelUrl -> {
                ChannelHelper.deleteChannel(getActivity(), channelUrl, () ->{
                    mSendBirdMessagingChannelAdapter.delete(channel);
                    if (mSendBirdService != null) {
                        mSendBirdService.removeChannel(channel);
                    }
                });
            });

            // Uses the activity's framework FragmentManager, so the dialog is a framework
            // fragment, not a support one.
            dialog.show(getActivity().getFragmentManager(), "DeleteDialog");
        });
    }

    /**
     * The host must implement LocationProvider or attaching fails with a RuntimeException; a
     * location is cached now so getUserDetail has a fallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LocationProvider) {
            mLocationProvider = (LocationProvider) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LocationProvider");
        }

        try {
            lastLocation = mLocationProvider.getLocation();
        } catch (NoLocationException e) {
            // No location is not fatal here: lastLocation simply stays as it was, possibly null.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, getUserDetail falls back to lastLocation instead of asking the provider.
        mLocationProvider = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUserId = getArguments().getString(PARAM_USER_ID);
            mAccessToken = getArguments().getString(PARAM_SB_ACCESS_TOKEN);
        }

        // Needs getActivity(), which is non-null during onCreate; the adapter keeps the
        // application context and the user id.
        mSendBirdMessagingChannelAdapter = new SendBirdMessagingChannelAdapter(getActivity().getApplicationContext(), mUserId);
        setSendBirdMessagingChannelAdapter(mSendBirdMessagingChannelAdapter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.sendbird_fragment_messaging_channel_list, container, false);
        mContext=rootView.getContext();
        mBadgeChecker = new BadgeChecker(mContext);

        initUIComponents(rootView);

        createdComplte = true;

        // Service already injected: this side finishes the handshake and starts the first load.
        if (serviceInjecteComplte) {
            initChannel();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Prefers a fresh location and remembers it; if the provider is gone or has none, the last
     * cached one (possibly null) is used.
     */
    private void getUserDetail(List<Integer> userSnList) {
        Location location = lastLocation;
        if (mLocationProvider != null) {
            try {
                location = mLocationProvider.getLocation();
                lastLocation = location;
            } catch (NoLocationException e) {
                e.printStackTrace();
            }
        }

        // The listener is replaced on every call, so a badge result is delivered through the
        // newest listener, and each result triggers a full list refresh.
        mBadgeChecker.setListener(new BadgeChecker.OnCheckListener(){
            @Override
            public void onCheck(List<UserDetailVo> listUserDetailVo) {
                mAdapter.updateBadge(listUserDetailVo);
                mAdapter.notifyDataSetChanged();
            }
        });
        mBadgeChecker.check(userSnList, location);
    }

    private void initUIComponents(View rootView) {
        mLayoutManager = new LinearLayoutManager(mContext);
        mListView = (RecyclerView) rootView.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(mLayoutManager);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {

            @Override
            public void onLoadMore() {
                // Paging is skipped while the list is empty or the first page hasn't arrived.
                if (mAdapter == null || mAdapter.getItemCount() == 0 || !channelLoaded) {
                    return;
                }

                // Marking the listener as loading keeps further scrolls from firing duplicate
                // requests until onResult or onError clears it.
                endlessRecyclerOnScrollListener.setLoading(true);

                if (mSendBirdService != null) {
                    Log.i("SendBird-ChannelList", "load more channel");
                    mSendBirdService.loadMoreChannels(new MessagingChannelListQuery.MessagingChannelListQueryResult() {
                        @Override
                        public void onResult(List<MessagingChannel> list) {
                            Log.i("SendBird-ChannelList", "load more channel complete");
                            // Later pages are appended; only the initial load replaces the list.
                            mAdapter.addAll(list);

                            List<Integer> arrUserSn = new ArrayList<>();
                            for(MessagingChannel channel : list) {
                                MessagingChannel.Member targetMember = null;
                                try {
                                    // Channels with no other member are skipped, so a page of 3
                                    // channels where one lacks a target yields 2 ids.
                                    targetMember = ChannelHelper.getTargetMember(mUserId, channel);
                                } catch (NoTargetFoundException e) {}

                                if (targetMember != null) {
                                    // Member ids are parsed as integers, so they must be numeric
                                    // strings.
                                    arrUserSn.add(Integer.parseInt(targetMember.getId()));
                                }
                            }
                            getUserDetail(arrUserSn);

                            endlessRecyclerOnScrollListener.setLoading(false);
                        }

                        @Override
                        public void onError(int errorCode) {
                            // On error only the loading flag is cleared, so the next scroll near
                            // the end retries the page.
                            endlessRecyclerOnScrollListener.setLoading(false);
                        }
                    });
                }
            }
        };
        mListView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    /**
     * Replaces the matching channel in place; calls arriving before onCreate creates the adapter
     * are ignored.
     */
    public void onMessagingChannelUpdated(MessagingChannel messagingChannel) {
        if (mAdapter != null) {
            mAdapter.replace(messagingChannel);
        }
    }

    private void loadChannel() {
        Log.i("SendBird-ChannelList", "load channel");
        // Blocks scroll-triggered paging while the first page is in flight.
        endlessRecyclerOnScrollListener.setLoading(true);

        // The listener is registered before loadChannels is called so the result has somewhere to
        // go.
        mSendBirdService.setOnLoadChannelListener(new MessagingChannelListQuery.MessagingChannelListQueryResult() {
            @Override
            public void onResult(List<MessagingChannel> messagingChannels) {
                Log.i("SendBird-ChannelList", "load channel complete");
                List<Integer> arrUserSn = new ArrayList<>();
                for(MessagingChannel channel : messagingChannels) {
                    MessagingChannel.Member targetMember = null;
                    try {
                        targetMember = ChannelHelper.getTargetMember(mUserId, channel);
                    } catch (NoTargetFoundException e) {}

                    if (targetMember != null) {
                        arrUserSn.add(Integer.parseInt(targetMember.getId()));
                    }
                }
                getUserDetail(arrUserSn);

                // Enables paging; replaceAll then swaps in the full first page rather than
                // appending.
                channelLoaded = true;
                mAdapter.replaceAll(messagingChannels);
                endlessRecyclerOnScrollListener.setLoading(false);
            }

            @Override
            public void onError(int errorCode) {
                endlessRecyclerOnScrollListener.setLoading(false);
            }
        });

        // Passes the adapter's current item count to the service.
        mSendBirdService.loadChannels(mAdapter.getItemCount());
    }

    public void setSendBirdService(ISendBirdService sendBirdService) {
        mSendBirdService = sendBirdService;
        // The flag is set even for a null service; the later initChannel call then does nothing
        // because of its own null check.
        serviceInjecteComplte = true;
        if (sendBirdService != null && createdComplte) {
            initChannel();
        }
    }

    /**
     * Shared entry point for both sides of the handshake; it does nothing without a service.
     */
    private void initChannel() {
        if (mSendBirdService != null) {
            loadChannel();
        }
    }

}
