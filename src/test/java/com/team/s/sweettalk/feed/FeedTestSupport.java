package com.team.s.sweettalk.feed;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;
import stubserver.FeedApi;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the feed tests share: feeds put on the server, the host opened for a user, rows read. */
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
        freshQueues();
        ApiServer server = server();
        synchronized (server) {
            server.feed.feeds.clear();
        }
    }

    static void freshQueues() {
        TestServer.clearInstance(MyVolley.class);
        TestServer.clearInstance(AuthImageLoader.class);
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

    /** Signs the user in and opens the feed at Seoul City Hall. */
    static FeedHostActivity open(Store.User me) {
        TestServer.signIn(me);
        FeedHostActivity.locate(FeedHostActivity.LATITUDE, FeedHostActivity.LONGITUDE);
        return Robolectric.buildActivity(FeedHostActivity.class).setup().get();
    }

    static RecyclerView list(FeedHostActivity host) {
        return host.findViewById(R.id.feed_list);
    }

    /** The contents of the rows the adapter holds, top to bottom, each bound as on screen. */
    static List<String> rows(FeedHostActivity host) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list(host).getAdapter().getItemCount(); i++) {
            contents.add(text(row(host, i), R.id.feed_content));
        }
        return contents;
    }

    static View row(FeedHostActivity host, int position) {
        FeedRecyclerViewAdapter adapter = (FeedRecyclerViewAdapter) list(host).getAdapter();
        FeedRecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(list(host), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row as the list shows it, for pressing its buttons. */
    static View shownRow(FeedHostActivity host, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list(host).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void untilRows(FeedHostActivity host, String... contents) {
        List<String> expected = java.util.Arrays.asList(contents);
        try {
            TestServer.idleUntil(() -> rows(host).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError("rows " + rows(host) + ", expected " + expected);
        }
    }

    /** Whether the feed still waits for the next page that its endless scroll listener asked for. */
    static boolean pageLoading(FeedHostActivity host) throws ReflectiveOperationException {
        Field listener = FeedFragment.class.getDeclaredField("endlessRecyclerOnScrollListener");
        listener.setAccessible(true);
        Field loading = EndlessRecyclerOnScrollListener.class.getDeclaredField("loading");
        loading.setAccessible(true);
        return loading.getBoolean(listener.get(host.fragment));
    }

    /** Runs the main looper for a second, for answers that change nothing on the screen. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
