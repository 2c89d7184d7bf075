/*
 * Opens one one-to-one chat room. onCreate reads the user id, chat token and channel url from the
 * extras, sets up the list and binds the chat service. Once the service is bound, the activity
 * registers its event handler and joins the channel. When the service reports that messaging has
 * started, the title, the latest page of history and the read mark follow. Later messages arrive
 * through onMessageReceived and are merged into the list, and onDestroy unregisters and leaves
 * before unbinding.
 */
package com.team.s.sweettalk.chat.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Toast;

import com.sendbird.android.MessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdEventHandler;
import com.sendbird.android.model.BroadcastMessage;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.FileLink;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.sendbird.android.model.ReadStatus;
import com.sendbird.android.model.SystemMessage;
import com.sendbird.android.model.TypeStatus;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.chat.common.ChannelHelper;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.common.NoTargetFoundException;

import java.util.List;

/**
 * The chat room of one one-to-one channel: joins it through the chat service, shows its messages,
 * sends what the user types and shows new messages as they arrive, keeping the channel read.
 */
public class SendBirdMessagingActivity extends AppCompatActivity {

    /**
     * Keys of the extras onCreate reads; makeMessagingJoinArgs fills all three.
     */
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_SB_ACCESS_TOKEN = "sbAccessToken";
    public static final String PARAM_CHANNEL_URL = "channelUrl";

    /**
     * Most messages of history loaded when the room starts.
     */
    private static final int MESSAGE_PAGE = 50;

    private String mUserId;
    private String mAccessToken;
    private String mChannelUrl;

    private ISendBirdService mSendBirdService;
    private SendBirdMessagingAdapter mAdapter;
    private RecyclerView mListView;
    private EditText mMessageEdit;

    /**
     * Put these in the intent that starts the activity; onCreate reads them back by the same keys.
     */
    public static Bundle makeMessagingJoinArgs(String userId, String sbAccessToken, String channelUrl) {
        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        args.putString(PARAM_SB_ACCESS_TOKEN, sbAccessToken);
        args.putString(PARAM_CHANNEL_URL, channelUrl);
        return args;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder cast ties this activity to SendBirdService's own binder. The handler is
            // added before joining, so events caused by the join can reach it.
            mSendBirdService = ((SendBirdService.SendbirdServiceBinder) binder).getService();
            mSendBirdService.addSendBirdEventHandler(mEventHandler);
            mSendBirdService.joinChannel(mChannelUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so onDestroy skips unregistering from a service that is gone.
            mSendBirdService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendbird_messaging);

        Bundle args = getIntent().getExtras();
        mUserId = args.getString(PARAM_USER_ID);
        mAccessToken = args.getString(PARAM_SB_ACCESS_TOKEN);
        mChannelUrl = args.getString(PARAM_CHANNEL_URL);

        mAdapter = new SendBirdMessagingAdapter(mUserId);
        mListView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input, even
        // when the history is short.
        layoutManager.setStackFromEnd(true);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
        mMessageEdit = (EditText) findViewById(R.id.etxt_message);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());

        Intent intent = new Intent(this, SendBirdService.class);
        // The service gets the same user id and chat token, made into extras by
        // SendBirdService.makeArgs.
        intent.putExtras(SendBirdService.makeArgs(mUserId, mAccessToken));
        // BIND_AUTO_CREATE starts the service if it is not running. Registering the handler and
        // joining both wait for onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (mSendBirdService != null) {
            mSendBirdService.removeSendBirdEventHandler(mEventHandler);
            // Leaving the room: its new messages are notified again.
            mSendBirdService.joinChannel("");
        }
        // Unbinding happens whether or not the connection was ever made.
        unbindService(mConnection);
        super.onDestroy();
    }

    private void send() {
        // Whitespace-only input is not sent, and the field keeps it.
        String message = mMessageEdit.getText().toString().trim();
        if (!message.isEmpty()) {
            // The text is not added to the list here. Own messages reach the list through
            // onMessageReceived, which shows messages from any sender.
            SendBird.send(message);
            mMessageEdit.setText("");
        }
    }

    private void show(Message message) {
        mAdapter.add(message);
        // Scrolls to the last row even when add placed the message earlier or dropped it as a
        // duplicate.
        mListView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private final SendBirdEventHandler mEventHandler = new SendBirdEventHandler() {
        @Override
        public void onMessagingStarted(MessagingChannel channel) {
            // Events for any other channel are ignored.
            if (!channel.getUrl().equals(mChannelUrl)) {
                return;
            }
            try {
                // If no other member is found, the title stays as it was.
                setTitle(ChannelHelper.getTargetMember(mUserId, channel).getName());
            } catch (NoTargetFoundException e) {
                e.printStackTrace();
            }
            // Long.MAX_VALUE as the starting point puts no upper limit on the history, so the
            // newest MESSAGE_PAGE messages come back. Each goes through show, whose add keeps them
            // in id order and drops any that onMessageReceived already showed.
            SendBird.queryMessageList(mChannelUrl).prev(Long.MAX_VALUE, MESSAGE_PAGE, new MessageListQuery.MessageListQueryResult() {
                @Override
                public void onResult(List<Message> messages) {
                    for (Message message : messages) {
                        show(message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(SendBirdMessagingActivity.this, R.string.notify_error, Toast.LENGTH_SHORT).show();
                }
            });
            // Marks the room read at once, not after the history query answers.
            SendBird.markAsRead();
        }

        @Override
        public void onMessageReceived(Message message) {
            show(message);
            // Own messages need no read mark. A message from the partner is marked read at once,
            // since the room is open.
            if (!message.getSenderId().equals(mUserId)) {
                SendBird.markAsRead();
            }
        }

        @Override
        public void onMessageDelivery(boolean sent, String message, String data, String tempId) {
            // Only failures are reported, with the same error toast as a failed history load.
            if (!sent) {
                Toast.makeText(SendBirdMessagingActivity.this, R.string.notify_error, Toast.LENGTH_SHORT).show();
            }
        }

        // The remaining callbacks are required by SendBirdEventHandler and do nothing in this
        // room.
        @Override
        public void onConnect(Channel channel) {
        }

        @Override
        public void onError(int code) {
        }

        @Override
        public void onChannelLeft(Channel channel) {
        }

        @Override
        public void onMutedMessageReceived(Message message) {
        }

        @Override
        public void onFileReceived(FileLink fileLink) {
        }

        @Override
        public void onMutedFileReceived(FileLink fileLink) {
        }

        @Override
        public void onSystemMessageReceived(SystemMessage systemMessage) {
        }

        @Override
        public void onBroadcastMessageReceived(BroadcastMessage broadcastMessage) {
        }

        @Override
        public void onReadReceived(ReadStatus readStatus) {
        }

        @Override
        public void onTypeStartReceived(TypeStatus typeStatus) {
        }

        @Override
        public void onTypeEndReceived(TypeStatus typeStatus) {
        }

        @Override
        public void onAllDataReceived(SendBird.SendBirdDataType type, int count) {
        }

        // Updates and endings of channels, this one included, leave the shown messages and title
        // as they are.
        @Override
        public void onMessagingUpdated(MessagingChannel channel) {
        }

        @Override
        public void onMessagingEnded(MessagingChannel channel) {
        }

        @Override
        public void onAllMessagingEnded() {
        }

        @Override
        public void onMessagingHidden(MessagingChannel channel) {
        }

        @Override
        public void onAllMessagingHidden() {
        }
    };
}
