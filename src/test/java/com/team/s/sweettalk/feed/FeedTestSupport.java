package com.team.s.sweettalk.feed;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;
import stubserver.FeedApi;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the feed tests share: feeds put on the server, the main screen opened for a user, rows read. */
final class FeedTestSupport {

    private FeedTestSupport() {
    }

    static ApiServer server() {
        return TestServer.start();
    }

    /**
     * New request queues before and after each test: Volley holds back a request while one to the
     * same address is unanswered, and the image loader holds its answers while one batch is
     * undelivered, but what a test leaves on its main looper never arrives. Each test also starts
     * from a server without feeds.
     */
    static void fresh() {
        TestServer.freshQueues();
        ApiServer server = server();
        synchronized (server) {
            server.feed.feeds.clear();
        }
    }

    static Store.User user(String nickName, String sex) {
        Store.User user = TestServer.newUser(nickName, sex);
        user.profileImage = server().baseUrl() + "images/avatar/1.png";
        return user;
    }

    /** A feed of category 4, written secondsAgo at the given place (null: none). */
    static FeedApi.Feed post(Store.User author, String content, Double latitude, Double longitude, long secondsAgo) {
        ApiServer server = server();
        synchronized (server) {
            FeedApi.Feed feed = server.feed.add(author, FeedFragment.CATEGORY, content, latitude, longitude);
            feed.writeTime = new Date(System.currentTimeMillis() - secondsAgo * 1000);
            return feed;
        }
    }

    static List<String> feedContents(Store.User author) {
        ApiServer server = server();
        List<String> contents = new ArrayList<>();
        synchronized (server) {
            for (FeedApi.Feed f : server.feed.feeds) {
                if (f.author == author) {
                    contents.add(f.content);
                }
            }
        }
        return contents;
    }

    /**
     * Signs the user in and opens the main screen on the feed tab, the device's GPS fix at Seoul
     * City Hall (located) or no location provider on.
     */
    static MainActivity open(Store.User me, boolean located) {
        TestServer.signIn(me);
        MainActivity main = located
                ? AppHost.openMain(AppHost.startSplash(new Intent()))
                : AppHost.openMain(AppHost.startSplash(new Intent()), null, null);
        main.findViewById(R.id.tab_feed).performClick();
        return main;
    }

    static MainActivity open(Store.User me) {
        return open(me, true);
    }

    /** The feed tab's fragment, the second the main screen adds. */
    static FeedFragment feed(MainActivity main) {
        return (FeedFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    /** A view of the feed tab (the near-friends tab has views of the same ids). */
    static <T extends View> T find(MainActivity main, int id) {
        return feed(main).getView().findViewById(id);
    }

    static RecyclerView list(MainActivity main) {
        return find(main, R.id.feed_list);
    }

    /** The contents of the rows the adapter holds, top to bottom, each bound as on screen. */
    static List<String> rows(MainActivity main) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            contents.add(text(row(main, i), R.id.feed_content));
        }
        return contents;
    }

    static View row(MainActivity main, int position) {
        FeedRecyclerViewAdapter adapter = (FeedRecyclerViewAdapter) list(main).getAdapter();
        FeedRecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(list(main), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row as the list shows it, for pressing its buttons. */
    static View shownRow(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void untilRows(MainActivity main, String... contents) {
        List<String> expected = java.util.Arrays.asList(contents);
        try {
            TestServer.idleUntil(() -> rows(main).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError("rows " + rows(main) + ", expected " + expected);
        }
    }

    /** Whether the feed still waits for the next page that its endless scroll listener asked for. */
    static boolean pageLoading(MainActivity main) throws ReflectiveOperationException {
        Field listener = FeedFragment.class.getDeclaredField("endlessRecyclerOnScrollListener");
        listener.setAccessible(true);
        Field loading = EndlessRecyclerOnScrollListener.class.getDeclaredField("loading");
        loading.setAccessible(true);
        return loading.getBoolean(listener.get(feed(main)));
    }

    /** Runs the main looper for a second, for answers that change nothing on the screen. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
