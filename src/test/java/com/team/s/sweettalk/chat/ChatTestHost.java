package com.team.s.sweettalk.chat;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sendbird.android.SendBirdEventHandler;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.gcm.GcmListener;
import com.team.s.sweettalk.common.TokenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the chat tests: the chat service bound as the system binds it, a launcher
 * that shows badges, and the pushes the server sent delivered to GcmListener.
 */
public final class ChatTestHost {

    final ServiceController<SendBirdService> controller;
    public final ISendBirdService service;
    private final AtomicInteger connects = new AtomicInteger();

    private ChatTestHost(ServiceController<SendBirdService> controller, ISendBirdService service) {
        this.controller = controller;
        this.service = service;
        service.addSendBirdEventHandler((SendBirdEventHandler) Proxy.newProxyInstance(
                SendBirdEventHandler.class.getClassLoader(), new Class<?>[]{SendBirdEventHandler.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onConnect":
                            connects.incrementAndGet();
                            return null;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return null;
                    }
                }));
    }

    /**
     * Binds the chat service with the signed-in user's id and chat token as the main screen does,
     * makes it what bindService hands out, and waits until it has connected.
     */
    public static ChatTestHost bind(Store.User user) {
        Application app = RuntimeEnvironment.getApplication();
        String token = app.getSharedPreferences(TokenManager.SAVE_TOKEN, Context.MODE_PRIVATE).getString("sbAccessToken", null);
        Intent intent = new Intent(app, SendBirdService.class)
                .putExtras(SendBirdService.makeArgs(String.valueOf(user.userSn), token));
        ServiceController<SendBirdService> controller = Robolectric.buildService(SendBirdService.class, intent).create();
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendBirdService.class), binder);
        ChatTestHost host = new ChatTestHost(controller, ((SendBirdService.SendbirdServiceBinder) binder).getService());
        host.awaitConnect(0);
        return host;
    }

    /**
     * A service the system made for a start command: it gets the command once the host listens,
     * as its connect may be answered before the command returns, and is logged in once connected.
     */
    static ChatTestHost start(ServiceController<SendBirdService> controller) {
        ChatTestHost host = new ChatTestHost(controller, controller.get());
        controller.startCommand(0, 1);
        host.awaitConnect(0);
        return host;
    }

    int connects() {
        return connects.get();
    }

    /** Waits until the service has connected more often than given. */
    void awaitConnect(int before) {
        TestServer.idleUntil(() -> connects.get() > before);
    }

    public void destroy() {
        controller.destroy();
    }

    /** A launcher as home screen that takes badge counts, as ShortcutBadger looks for one. */
    public static void launcherWithBadges() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("launcher.test", "launcher.test.Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("launcher.test", "launcher.test.BadgeReceiver");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** Delivers to GcmListener, as Play services does, each push the server sent to this token. */
    @SuppressWarnings("unchecked")
    public static int deliverPushes(String pushToken) {
        ApiServer server = TestServer.start();
        List<Map<String, Object>> pushes = new ArrayList<>();
        synchronized (server) {
            Iterator<Map<String, Object>> it = server.chat.pushes.iterator();
            while (it.hasNext()) {
                Map<String, Object> push = it.next();
                if (pushToken.equals(push.get("to"))) {
                    pushes.add(push);
                    it.remove();
                }
            }
        }
        for (Map<String, Object> push : pushes) {
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setClass(RuntimeEnvironment.getApplication(), GcmListener.class)
                    .putExtra("from", "000000000000");
            for (Map.Entry<String, Object> data : ((Map<String, Object>) push.get("data")).entrySet()) {
                intent.putExtra(data.getKey(), (String) data.getValue());
            }
            Robolectric.buildService(GcmListener.class, intent).create().startCommand(0, 1);
        }
        return pushes.size();
    }
}
