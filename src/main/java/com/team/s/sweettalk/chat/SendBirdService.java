/*
 * Runs as an Android service that logs a user into SendBird, connects, and relays SendBird event
 * and notification callbacks to handlers that bound clients register through the ISendBirdService
 * binder. Credentials arrive as bind extras built by makeArgs and are written to a private
 * preferences file. Start commands read them back, so a restarted service can log in again without
 * a bind. The service keeps a cached channel list, most recently updated first, and an unread
 * total that it pushes to a single listener. Channel-list and unread-count queries raise a counter
 * of pending tasks, and while it is above zero joinChannel defers itself into a queue. That queue
 * runs when a query callback lowers the counter.
 */
package com.team.s.sweettalk.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sendbird.android.MessagingChannelListQuery;
import com.sendbird.android.MessagingUnreadCountQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdEventHandler;
import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.BroadcastMessage;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.FileLink;
import com.sendbird.android.model.Mention;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.sendbird.android.model.ReadStatus;
import com.sendbird.android.model.SystemMessage;
import com.sendbird.android.model.TypeStatus;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.common.OnUnreadCountChangeListener;
import com.team.s.sweettalk.common.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself with SendBird as both notification and event handler in initSendbird, and gives
 * itself to bound clients as ISendBirdService.
 */
public class SendBirdService extends Service implements ISendBirdService, SendBirdNotificationHandler, SendBirdEventHandler {

    /**
     * Application id passed to SendBird.init on each initSendbird call.
     */
    private final String appKey = "YOUR_SENDBIRD_APP_ID";

    /**
     * Page size used when a caller passes no limit or 0, so loadChannels(0) requests 15.
     */
    private static final int DEFAULT_COUNT_LOAD_CHANNEL = 15;

    /**
     * Intent extra key whose value selects the action in onStartCommand; a missing or unrecognized
     * value falls through to the default Service behaviour.
     */
    public static final String COMMAND = "COMMAND";
    public static final String COMMAND_START = "COMMAND_START";
    public static final String COMMAND_STOP = "COMMAND_STOP";
    public static final String COMMAND_CHANNEL_UPDATE = "COMMAND_CHANNEL_UPDATE";

    private IBinder mBinder;
    private
    @Nullable
    String userId;
    private
    @Nullable
    String sbAccessToken;

    /**
     * Handlers added by bound clients; each SendBird callback is relayed to them in the order they
     * were added. Created in onCreate.
     */
    private List<SendBirdEventHandler> listSendBirdEventHandler;
    private List<SendBirdNotificationHandler> listSendBirdNotificationHandler;
    /**
     * Cache of loaded channels, most recently updated first; null until initSendbird creates it,
     * and while null, pages and updates are not cached.
     */
    private List<MessagingChannel> mMessagingChannels;
    /**
     * Current paging query; setting it to null makes the next loadMoreChannels build a new query
     * that starts from the first page.
     */
    private MessagingChannelListQuery mMessagingChannelListQuery;
    /**
     * Receives the pages fetched through loadChannels; while null, those results are dropped.
     */
    private MessagingChannelListQuery.MessagingChannelListQueryResult onLoadChannelListener;
    /**
     * Single unread-count listener; setting a new one replaces the previous one.
     */
    private OnUnreadCountChangeListener onUnreadCountChangeListener;
    /**
     * Default preferences, read in showNotification for the new-message notification setting.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Number of channel-list and unread-count queries whose callbacks have not run yet; while
     * above 0, joinChannel defers itself.
     */
    private int countOfIndependentTasks;
    /**
     * Deferred commands, at most one per kind because joinChannel drops older entries before
     * adding; doWaitCommand empties and runs them.
     */
    private List<WaitCommand> waitCommandQueue;

    /**
     * Last unread total; never negative because setUnreadCount clamps it.
     */
    private int mUnreadCount;

    /**
     * Builds the bind extras read by onBind; the keys must stay equal to the ones read there.
     */
    public static Bundle makeArgs(String userId, String sbAccessToken) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("sbAccessToken", sbAccessToken);
        return args;
    }

    /**
     * The counter, queue and binder exist from construction, so onBind always returns the same
     * binder object.
     */
    public SendBirdService() {
        super();

        countOfIndependentTasks = 0;
        waitCommandQueue = new ArrayList<>();

        mBinder = new SendbirdServiceBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("SendBird", "bind service");
        // Without extras no login happens on this bind; the binder is still returned.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            this.userId = bundle.getString("userId");
            this.sbAccessToken = bundle.getString("sbAccessToken");
            // Saving first lets startSelf log in again with the same credentials after a restart;
            // each bind that carries extras runs initSendbird again.
            saveSendbirdAccessData(this.userId, this.sbAccessToken);
            initSendbird();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SendBird", "service create");
        listSendBirdNotificationHandler = new ArrayList<>();
        listSendBirdEventHandler = new ArrayList<>();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SendBird", "service start command");
        if (intent != null) {
            if (intent.getStringExtra(COMMAND) != null) {
                String command = intent.getStringExtra(COMMAND);
                Log.d("SendBird", command);
                // A recognized command returns from inside the switch; any other value leaves the
                // switch and reaches super.onStartCommand.
                switch (command) {
                    case COMMAND_START:
                        startSelf();
                        return START_NOT_STICKY;
                    case COMMAND_STOP:
                        // Storing nulls removes both keys, so a later start finds no credentials
                        // and startSelf skips the login.
                        saveSendbirdAccessData(null, null);
                        stopSelf();
                        return START_NOT_STICKY;
                    case COMMAND_CHANNEL_UPDATE:
                        try {
                            // Reloads from the first page, with the result going to the listener
                            // set by setOnLoadChannelListener; any exception is printed so the
                            // command still returns.
                            loadChannels();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only this command asks for sticky restart; start and stop return
                        // non-sticky.
                        return START_STICKY;
                }
            }
            return super.onStartCommand(intent, flags, startId);
        }

        // A null intent, as on restart after being killed, logs in again with the saved
        // credentials and leaves the service non-sticky.
        startSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Disconnects and detaches both handlers registered in initSendbird, so SendBird stops
        // calling into this service.
        Log.d("SendBird", "disconnect");
        SendBird.disconnect();
        SendBird.setEventHandler(null);
        SendBird.unregisterNotificationHandler();

        Log.d("SendBird", "service destroy");
        super.onDestroy();
    }

    @Override
    public void joinChannel(final String channelUrl) {
        // Already in the requested channel: nothing runs and nothing is queued.
        if (SendBird.getChannelUrl() != null && SendBird.getChannelUrl().equals(channelUrl)) {
            Log.v("SendBird", "already joined channel " + channelUrl);
            Log.v("SendBird", "finish command joinChannel");
        } else {
            // While any counted query is pending the join is deferred. Older queued joins are
            // dropped first, so only the newest URL is joined: calls for A and then B leave only B
            // in the queue.
            if (isIndependentTaskRun()) {
                Iterator<WaitCommand> iterator = waitCommandQueue.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getCommand().equals(WaitCommand.Command.joinChannel)) {
                        // remove same old command
                        iterator.remove();
                    }
                }
                // The queued lambda calls joinChannel again, so when it runs, the already-joined
                // check and the pending-query check are both repeated.
                WaitCommand command = new WaitCommand(WaitCommand.Command.joinChannel, () -> {
                    joinChannel(channelUrl);
                });

                waitCommandQueue.add(command);
            } else {
                Log.d("SendBird", "join channel : " + channelUrl);
                Log.v("SendBird", "disconnect");
                SendBird.disconnect();
                Log.v("SendBird", "join channel");
                SendBird.join(channelUrl);
                Log.v("SendBird", "connect");
                SendBird.connect();
            }
        }
    }

    @Override
    public void loadChannels() {
        loadChannels(DEFAULT_COUNT_LOAD_CHANNEL);
    }

    @Override
    public void loadChannels(int limit) {
        Log.d("SendBird", "load channel");
        // A limit of 0 means the default, the same rule loadMoreChannels applies.
        limit = limit == 0 ? DEFAULT_COUNT_LOAD_CHANNEL : limit;

        // Clearing keeps the cache from holding an old first page alongside the reloaded one, and
        // the null query forces loadMoreChannels to build a new one.
        if (mMessagingChannels != null) {
            mMessagingChannels.clear();
        }
        mMessagingChannelListQuery = null;
        // The wrapper reads onLoadChannelListener when the result arrives, so a listener replaced
        // mid-request gets the page.
        loadMoreChannels(limit, new MessagingChannelListQuery.MessagingChannelListQueryResult() {
            @Override
            public void onResult(List<MessagingChannel> list) {
                if (onLoadChannelListener != null) {
                    onLoadChannelListener.onResult(list);
                }
            }

            @Override
            public void onError(int code) {
                if (onLoadChannelListener != null) {
                    onLoadChannelListener.onError(code);
                }
            }
        });
    }

    @Override
    public void loadMoreChannels(MessagingChannelListQuery.MessagingChannelListQueryResult listener) {
        loadMoreChannels(DEFAULT_COUNT_LOAD_CHANNEL, listener);
    }

    @Override
    public void loadMoreChannels(int limit, MessagingChannelListQuery.MessagingChannelListQueryResult listener) {
        Log.d("SendBird", "request messaging channel list query");
        limit = limit == 0 ? DEFAULT_COUNT_LOAD_CHANNEL : limit;

        // The limit is applied only when a new query is built; a later call with another limit
        // keeps the first one until loadChannels resets the query.
        if (mMessagingChannelListQuery == null) {
            mMessagingChannelListQuery = SendBird.queryMessagingChannelList();
            mMessagingChannelListQuery.setLimit(limit);
        }
        // If the query is already loading or has no more pages, nothing is requested and the
        // listener is not called.
        if (!mMessagingChannelListQuery.isLoading()) {
            Log.d("SendBird", "query messaging channel list query");
            if (mMessagingChannelListQuery.hasNext()) {
                // The counter is raised only when next is actually issued, so each increment has a
                // callback to undo it.
                commandWait();
                mMessagingChannelListQuery.next(new MessagingChannelListQuery.MessagingChannelListQueryResult() {
                    @Override
                    public void onResult(List<MessagingChannel> messagingChannels) {
                        Log.d("SendBird", "result messaging channel list query");
                        // doWaitCommand runs before the page is cached and forwarded, so a
                        // deferred joinChannel executes before the listener sees the result.
                        doWaitCommand();
                        // The cache is null before initSendbird, but the listener still receives
                        // the page.
                        if (mMessagingChannels != null) {
                            mMessagingChannels.addAll(messagingChannels);
                        }
                        listener.onResult(messagingChannels);
                    }

                    @Override
                    public void onError(int code) {
                        Log.e("SendBird", "error messaging channel list query : " + code);
                        doWaitCommand();
                        listener.onError(code);
                    }
                });
            }
        }
    }

    @Override
    public void removeChannel(MessagingChannel channel) {
        // If no cached channel has the same id, neither the cache nor the unread total changes.
        if (mMessagingChannels != null) {
            for (MessagingChannel ch : mMessagingChannels) {
                // Channels are matched by id. The element removed is the cached one of that id.
                if (ch.getId() == channel.getId()) {
                    mMessagingChannels.remove(ch);

                    // The passed channel's unread count is subtracted and the result is clamped: a
                    // total of 3 minus a channel holding 5 gives -2, stored as 0. The break right
                    // after remove ends the loop over the changed list.
                    setUnreadCount(mUnreadCount - channel.getUnreadMessageCount());
                    break;
                }
            }
        }
    }

    /**
     * Called on each bind with extras and from startSelf. Each call re-initializes SendBird, logs
     * in, registers this service as both handlers, and discards the cached channels and the paging
     * query.
     */
    private void initSendbird() {
        Log.d("SendBird", "init sendbird");
        SendBird.init(this, appKey);

        // The GCM token comes from the default preferences and is an empty string when none was
        // saved; only whether it is set is logged, never its value.
        String gcmToken = PreferenceManager.getDefaultSharedPreferences(this).getString("SendBirdGCMToken", "");

        Log.i("HAMA", "gcm Token : " + (gcmToken.isEmpty() ? "empty" : "set"));

        SendBird.login(SendBird.LoginOption.build(userId).setAccessToken(sbAccessToken).setGCMRegToken(gcmToken));

        SendBird.registerNotificationHandler(this);
        SendBird.setEventHandler(this);

        mMessagingChannels = new ArrayList<>();
        mMessagingChannelListQuery = null;

        Log.v("SendBird", "join channel");
        // Join comes before connect, the same order joinChannel uses after its disconnect.
        SendBird.join("");
        Log.v("SendBird", "connect");
        SendBird.connect();
    }

    @Override
    public void queryUnreadMessageCount() {
        Log.d("SendBird", "query unread message count");
        // Each call makes a new query object, and a successful count goes through setUnreadCount,
        // so the listener sees a clamped value.
        final MessagingUnreadCountQuery messagingUnreadCountQuery = SendBird.queryMessagingUnreadCount();
        if (!messagingUnreadCountQuery.isLoading()) {
            // Counted like a channel-list page; both callbacks call doWaitCommand, so the counter
            // returns to its earlier value.
            commandWait();
            messagingUnreadCountQuery.get(new MessagingUnreadCountQuery.MessagingUnreadCountQueryResult() {
                @Override
                public void onResult(int count) {
                    Log.d("SendBird", "success query unread message count");
                    doWaitCommand();
                    setUnreadCount(count);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("SendBird", "error query unread message count");
                    // On error the previous unread total is kept and the listener is not called.
                    doWaitCommand();
                }
            });
        }
    }

    private boolean isIndependentTaskRun() {
        return countOfIndependentTasks > 0;
    }

    /**
     * Must be matched by exactly one doWaitCommand in the callbacks of the request it guards, or
     * deferred joins never run.
     */
    private void commandWait() {
        Log.d("SendBird-WaitCommand", "command wait");
        countOfIndependentTasks++;

    }

    /**
     * Called from every success and error callback of a query started after commandWait, so each
     * increment is matched by one decrement. The queue is emptied and then every command that was
     * in it runs, even if other queries are still counted as running; such a command queues
     * itself again.
     */
    private void doWaitCommand() {
        Log.d("SendBird-WaitCommand", "do waiting commands");
        countOfIndependentTasks--;

        // Copying before clearing lets a command that queues itself again add to the live queue
        // while this loop runs.
        List<WaitCommand> commands = new ArrayList<>(waitCommandQueue);
        waitCommandQueue.clear();
        for (WaitCommand command : commands) {
            Log.d("SendBird-WaitCommand", "run " + command.getCommand().toString());
            command.getTaskFinishListener().doCommand();
        }
    }

    private void saveSendbirdAccessData(String userId, String sbAccessToken) {

        // A private file named after the package plus .sendbird, separate from the default
        // preferences that hold the GCM token and the notification setting.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".sendbird", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        edit.putString("userId", userId);
        edit.putString("sbAccessToken", sbAccessToken);

        // commit writes synchronously, so the credentials are stored before the login or stopSelf
        // that follows.
        edit.commit();
    }

    /**
     * Returns false with no login when either credential is missing; the callers in onStartCommand
     * ignore the result.
     */
    private boolean startSelf() {
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".sendbird", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        String sbAccessToken = preferences.getString("sbAccessToken", null);
        if (userId == null || sbAccessToken == null) {
            return false;
        } else {
            this.userId = userId;
            this.sbAccessToken = sbAccessToken;
            initSendbird();

            return true;
        }
    }

    private void showNotification(Message message, String channelUrl) {
        String messageStr = message.getMessage();
        String nickname = message.getSenderName();

        // The new-message setting counts as on when it was never saved.
        if (mSharedPreferences.getBoolean("notifications_new_message", true)) {
            // The last argument is true when the message's channel is not the one currently
            // joined.
            Notification notification = NotificationHelper.generateNotification(this, channelUrl, nickname, messageStr, !channelUrl.equals(SendBird.getChannelUrl()));
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (notification != null) {
                // The fixed id 222 makes each new message notification replace the previous one
                // instead of adding another.
                mNotificationManager.notify(222, notification);
            }
        }
    }

    /**
     * Clamps negative totals to 0 and notifies the listener even when the value did not change.
     */
    private void setUnreadCount(int count) {
        if (count < 0) count = 0;
        mUnreadCount = count;

        if (onUnreadCountChangeListener != null) {
            onUnreadCountChangeListener.onChange(count);
        }
    }

    @Override
    public void addSendBirdNotificationHandler(SendBirdNotificationHandler handler) {
        Log.d("SendBird", "add notification handler");
        // Notification handlers are deduplicated; only the first add of the same handler takes
        // effect.
        if (!listSendBirdNotificationHandler.contains(handler)) {
            listSendBirdNotificationHandler.add(handler);
            Log.d("SendBird", "success add notification handler");
        }
    }

    @Override
    public void removeSendBirdNotificationHandler(SendBirdNotificationHandler handler) {
        Log.d("SendBird", "remove notification handler");
        listSendBirdNotificationHandler.remove(handler);
    }

    @Override
    public void addSendBirdEventHandler(SendBirdEventHandler handler) {
        Log.d("SendBird", "add event handler");
        // Event handlers are not deduplicated: adding the same handler twice makes it receive each
        // event twice.
        listSendBirdEventHandler.add(handler);
    }

    @Override
    public void removeSendBirdEventHandler(SendBirdEventHandler handler) {
        Log.d("SendBird", "remove event handler");
        listSendBirdEventHandler.remove(handler);
    }

    @Override
    public void onMessagingChannelUpdated(MessagingChannel messagingChannel) {
        Log.d("SendBird", "on channel update");
        // Order: relay to notification handlers, move the channel to the front of the cache, maybe
        // post a notification, then refresh the unread total.
        if (listSendBirdNotificationHandler != null) {
            for (SendBirdNotificationHandler listener : listSendBirdNotificationHandler) {
                listener.onMessagingChannelUpdated(messagingChannel);
            }
        }

        if (mMessagingChannels != null) {
            // The old entry is found by id and replaced; a channel not cached yet is still
            // inserted at index 0, so the cache grows.
            for (MessagingChannel ch : mMessagingChannels) {
                if (messagingChannel.getId() == ch.getId()) {
                    mMessagingChannels.remove(ch);
                    break;
                }
            }

            mMessagingChannels.add(0, messagingChannel);
        }

        Message message = messagingChannel.getLastMessage();

        // Posts only for a last message from another user, in a channel other than the one
        // currently joined.
        if (message != null &&
                !message.getSenderId().equals(SendBird.getUserId()) &&
                !messagingChannel.getUrl().equals(SendBird.getChannelUrl())) {
            showNotification(message, messagingChannel.getUrl());
        }

        // The total is queried again rather than adjusted locally, so this counts as a pending
        // query and can defer joins.
        queryUnreadMessageCount();
    }

    @Override
    public void onMentionUpdated(Mention mention) {
        Log.d("SendBird", "on mention update");
        if (listSendBirdNotificationHandler != null) {
            for (SendBirdNotificationHandler listener : listSendBirdNotificationHandler) {
                listener.onMentionUpdated(mention);
            }
        }
    }


    /**
     * This and each event callback after it only relay the event unchanged to the registered event
     * handlers, in the order they were added; the service keeps no state from them.
     */
    @Override
    public void onConnect(Channel channel) {
        Log.d("SendBird", "on connect");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onConnect(channel);
            }
        }
    }

    /**
     * Errors are only relayed; nothing here reconnects or retries.
     */
    @Override
    public void onError(int code) {
        Log.e("SendBird", "on error : " + code);
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onError(code);
            }
        }
    }

    @Override
    public void onChannelLeft(Channel channel) {
        Log.d("SendBird", "on channel left");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onChannelLeft(channel);
            }
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        Log.d("SendBird", "on message receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessageReceived(message);
            }
        }
    }

    @Override
    public void onMutedMessageReceived(Message message) {
        Log.d("SendBird", "on muted message receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMutedMessageReceived(message);
            }
        }
    }

    @Override
    public void onMutedFileReceived(FileLink fileLink) {
        Log.d("SendBird", "on muted file receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMutedFileReceived(fileLink);
            }
        }
    }

    @Override
    public void onSystemMessageReceived(SystemMessage systemMessage) {
        Log.d("SendBird", "on system message receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onSystemMessageReceived(systemMessage);
            }
        }
    }

    @Override
    public void onBroadcastMessageReceived(BroadcastMessage broadcastMessage) {
        Log.d("SendBird", "on broadcast message receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onBroadcastMessageReceived(broadcastMessage);
            }
        }
    }

    @Override
    public void onFileReceived(FileLink fileLink) {
        Log.d("SendBird", "on file receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onFileReceived(fileLink);
            }
        }
    }

    @Override
    public void onReadReceived(ReadStatus readStatus) {
        Log.d("SendBird", "on read receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onReadReceived(readStatus);
            }
        }
    }

    @Override
    public void onTypeStartReceived(TypeStatus typeStatus) {
        Log.d("SendBird", "on type start receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onTypeStartReceived(typeStatus);
            }
        }
    }

    @Override
    public void onTypeEndReceived(TypeStatus typeStatus) {
        Log.d("SendBird", "on type end receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onTypeEndReceived(typeStatus);
            }
        }
    }

    /**
     * Marked deprecated here but relayed like the other events.
     */
    @Deprecated
    @Override
    public void onAllDataReceived(SendBird.SendBirdDataType sendBirdDataType, int count) {
        Log.d("SendBird", "on all data receive");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onAllDataReceived(sendBirdDataType, count);
            }
        }
    }

    @Override
    public void onMessageDelivery(boolean sent, String message, String data, String tempId) {
        Log.d("SendBird", "on message delivery");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessageDelivery(sent, message, data, tempId);
            }
        }
    }

    @Override
    public void onMessagingStarted(MessagingChannel messagingChannel) {
        Log.d("SendBird", "on message started");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessagingStarted(messagingChannel);
            }
        }
    }

    @Override
    public void onMessagingUpdated(MessagingChannel messagingChannel) {
        Log.d("SendBird", "on message updated");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessagingUpdated(messagingChannel);
            }
        }
    }

    @Override
    public void onMessagingEnded(MessagingChannel messagingChannel) {
        Log.d("SendBird", "on message ended");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessagingEnded(messagingChannel);
            }
        }
    }

    @Override
    public void onAllMessagingEnded() {
        Log.d("SendBird", "on all message ended");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onAllMessagingEnded();
            }
        }
    }

    @Override
    public void onMessagingHidden(MessagingChannel messagingChannel) {
        Log.d("SendBird", "on message hidden");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onMessagingHidden(messagingChannel);
            }
        }
    }

    /**
     * Hiding or ending channels leaves the cached list and the unread total untouched.
     */
    @Override
    public void onAllMessagingHidden() {
        Log.d("SendBird", "on all message hidden");
        if (listSendBirdEventHandler != null) {
            for (SendBirdEventHandler handler : listSendBirdEventHandler) {
                handler.onAllMessagingHidden();
            }
        }
    }

    @Override
    public void setOnUnreadCountChangeListener(OnUnreadCountChangeListener onUnreadCountChangeListener) {
        this.onUnreadCountChangeListener = onUnreadCountChangeListener;
        // A newly set listener receives the current count right away, but only if it is above 0;
        // a null listener clears it.
        if (mUnreadCount > 0 && onUnreadCountChangeListener != null) {
            onUnreadCountChangeListener.onChange(mUnreadCount);
        }
    }

    /**
     * Only loadChannels reports to this listener; loadMoreChannels callers pass their own
     * listener.
     */
    @Override
    public void setOnLoadChannelListener(MessagingChannelListQuery.MessagingChannelListQueryResult onLoadChannelListener) {
        this.onLoadChannelListener = onLoadChannelListener;
    }

    /**
     * Hands bound clients this service instance through the ISendBirdService interface, so clients
     * call it directly within the same process.
     */
    public class SendbirdServiceBinder extends Binder {
        public ISendBirdService getService() {
            return SendBirdService.this;
        }
    }
}
