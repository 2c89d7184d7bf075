package com.team.s.sweettalk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.Mention;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.chat.channels.SendBirdMessagingChannelListFragment;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.TokenManager;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.feed.FeedFragment;
import com.team.s.sweettalk.feed.model.FeedVo;
import com.team.s.sweettalk.location.LocationService;
import com.team.s.sweettalk.nearfriend.NearFriendFragment;
import com.team.s.sweettalk.nearfriend.model.NearFriendListState;
import com.team.s.sweettalk.notice.NoticeDialogFragment;
import com.team.s.sweettalk.notice.model.PopupNoticeManager;

/**
 * The main screen: the near friends, feed, chat and settings tabs, the two floating buttons the
 * tabs use, the chat service the chat tab runs on and the location every tab reads.
 */
public class MainActivity extends AppCompatActivity implements LocationProvider,
        FeedFragment.OnFeedEventListener, NearFriendFragment.NearFriendFragmentListener {

    private NearFriendFragment nearFriendFragment;
    private FeedFragment feedFragment;
    private SendBirdMessagingChannelListFragment channelListFragment;
    private SettingFragment settingFragment;
    private BaseFragment currentFragment;

    private Button btnWriteTalk;
    private Button btnMultiMessage;
    private RadioButton tabChat;
    private boolean feedShowsFab = true;
    private ISendBirdService sendBirdService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sendBirdService = ((SendBirdService.SendbirdServiceBinder) service).getService();
            sendBirdService.setOnUnreadCountChangeListener(count ->
                    tabChat.setText(count > 0 ? getString(R.string.tab_chat_unread, count) : getString(R.string.tab_chat)));
            sendBirdService.addSendBirdNotificationHandler(new SendBirdNotificationHandler() {
                @Override
                public void onMessagingChannelUpdated(MessagingChannel messagingChannel) {
                    channelListFragment.onMessagingChannelUpdated(messagingChannel);
                }

                @Override
                public void onMentionUpdated(Mention mention) {
                }
            });
            channelListFragment.setSendBirdService(sendBirdService);
            sendBirdService.queryUnreadMessageCount();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sendBirdService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        GsonRequester.setLocationProvider(this);

        btnWriteTalk = (Button) findViewById(R.id.btn_write_talk);
        btnMultiMessage = (Button) findViewById(R.id.btn_multi_message);
        tabChat = (RadioButton) findViewById(R.id.tab_chat);
        btnWriteTalk.setOnClickListener(v -> currentFragment.onClickWriteTalkFab(v));
        btnMultiMessage.setOnClickListener(v -> currentFragment.onClickMultiMessageFab(v));

        String userId = String.valueOf(AccountManager.getInstance(this).getAccount().getUser().getUserSn());
        String sbAccessToken = TokenManager.getInstance(this).getToken().getSbAccessToken();

        nearFriendFragment = NearFriendFragment.newInstance();
        nearFriendFragment.setNearFriendFragmentListener(this);
        feedFragment = FeedFragment.newInstance();
        channelListFragment = SendBirdMessagingChannelListFragment.newInstance(userId, sbAccessToken);
        settingFragment = SettingFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, nearFriendFragment)
                .add(R.id.main_container, feedFragment)
                .add(R.id.main_container, channelListFragment)
                .add(R.id.main_container, settingFragment)
                .commitNow();

        // The feed's scope buttons follow whether a location could be had.
        LocationService locationService = LocationService.getLocationManager(this);
        locationService.setLoadListener(loaded -> feedFragment.setGpsStatus(loaded));
        locationService.startTracking();

        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        tabs.check(R.id.tab_near_friend);

        Intent sendBird = new Intent(this, SendBirdService.class);
        sendBird.putExtras(SendBirdService.makeArgs(userId, sbAccessToken));
        bindService(sendBird, mConnection, Context.BIND_AUTO_CREATE);

        PopupNoticeManager popupNoticeManager = new PopupNoticeManager();
        popupNoticeManager.setPopupNoticeManageListener(notice ->
                NoticeDialogFragment.newInstance(notice).show(getFragmentManager(), "noticeDialog"));
        popupNoticeManager.checkNewNotice(this);

        // Opened from a new-message notification: go straight to that chat.
        String channelUrl = getIntent().getStringExtra("channelUrl");
        if (channelUrl != null) {
            Intent chat = new Intent(this, SendBirdMessagingActivity.class);
            chat.putExtras(SendBirdMessagingActivity.makeMessagingJoinArgs(userId, sbAccessToken, channelUrl));
            startActivity(chat);
        }
    }

    private void showTab(int tabId) {
        BaseFragment[] fragments = {nearFriendFragment, feedFragment, channelListFragment, settingFragment};
        int[] tabIds = {R.id.tab_near_friend, R.id.tab_feed, R.id.tab_chat, R.id.tab_setting};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (tabIds[i] == tabId) {
                transaction.show(fragments[i]);
                currentFragment = fragments[i];
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
        if (currentFragment != nearFriendFragment) {
            nearFriendFragment.setMessageMode(NearFriendListState.NORMAL);
        }
        btnWriteTalk.setVisibility(currentFragment.isShowFab() && feedShowsFab ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_multi_message).setVisible(currentFragment == nearFriendFragment);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            return onSearchRequested();
        } else if (item.getItemId() == R.id.action_multi_message) {
            nearFriendFragment.setMessageMode(
                    nearFriendFragment.getNearFriendListState() == NearFriendListState.NORMAL
                            ? NearFriendListState.MULTIMESSAGE : NearFriendListState.NORMAL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (nearFriendFragment.getNearFriendListState() == NearFriendListState.MULTIMESSAGE) {
            nearFriendFragment.setMessageMode(NearFriendListState.NORMAL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingFragment.activityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        settingFragment.activityPause(this);
    }

    @Override
    protected void onDestroy() {
        settingFragment.activityDestroy(this);
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public Location getLocation() throws NoLocationException {
        Location location = LocationService.getLocationManager(this).getLocation();
        if (location == null) {
            throw new NoLocationException();
        }
        return location;
    }

    @Override
    public void onListFragmentInteraction(FeedVo item) {
    }

    @Override
    public void onHidingScrolled(boolean isHideFab) {
        // FeedFragment passes true when its bars show again and false when they hide.
        feedShowsFab = isHideFab;
        btnWriteTalk.setVisibility(currentFragment.isShowFab() && feedShowsFab ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMultiMessageFab() {
        btnMultiMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMultiMessageNumber(int size) {
        btnMultiMessage.setText(getString(R.string.multi_message_count, size));
    }

    @Override
    public void hideMultiMessageFab() {
        btnMultiMessage.setVisibility(View.GONE);
    }

    @Override
    public void enableMultiMessageFab() {
        btnMultiMessage.setEnabled(true);
    }

    @Override
    public void disableMultiMessageFab() {
        btnMultiMessage.setEnabled(false);
    }
}
