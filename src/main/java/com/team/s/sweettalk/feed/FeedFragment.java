/*
 * Shows a paged feed list that is loaded from the server through GsonRequester and MyVolley,
 * filtered by a scope picked on a segmented control. When GPS is on, the scope saved in
 * preferences is restored and each scope button reloads the list. When GPS is off, the scope is
 * forced to "all" and the other buttons can't be clicked. initTalk clears the list, bumps a
 * generation counter and asks for the first page, and the endless scroll listener then asks for
 * later pages using the last feed serial. The host activity must provide OnFeedEventListener and
 * LocationProvider. Each time the view is created, the server is asked whether to offer an
 * automatic feeling post, which is written and followed by a reload.
 */
package com.team.s.sweettalk.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;
import com.team.s.sweettalk.feed.listener.HidingScrollListener;
import com.team.s.sweettalk.feed.model.AutoFeedResVo;
import com.team.s.sweettalk.feed.model.FeedVo;
import com.team.s.sweettalk.feed.model.FeelingVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFragment extends BaseFragment {

    private Context mContext;
    private RecyclerView mFeedList;
    private FeedRecyclerViewAdapter mFeedAdapter;
    private OnFeedEventListener mListener;
    /**
     * Current scope, one of "all", "around", "near" or "mytalk", sent as criteria.scope; only
     * initTalk sets it, and load-more and every reload read it. It stays null until the first
     * initTalk, and initTalk ignores null, so reloads before then do nothing.
     */
    private String mScope;
    private SegmentedGroup mSegment;
    /**
     * Sent as a one-element "category" list in both feed reads and feed writes, and as categorySn
     * in the auto-feed check.
     */
    public static final int CATEGORY = 4;
    private static final int WRITE_FEED_ACTIVITY_REQ_CODE = 1;
    private LocationProvider mLocationProvider;
    /**
     * Last GPS state given to setGpsStatus; onCreateView reads it so a state set before the
     * segment exists is still applied. With the default false, the first view shows "all".
     */
    private boolean mGpsOn;
    private TextView notifyError;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in onCreateView; initTalk and requestFeeds use it, so they can run only after the
     * view exists, which setSegmentChange ensures through its mSegment null check.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    // Counts initTalk calls; a page answer of an earlier count belongs to a cleared list.
    private int mFeedGeneration;

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_feed, container, false);

        // refresh and goWrite treat a non-null mContext as proof that the view and its list
        // objects were built.
        mContext = view.getContext();

        notifyError = (TextView) view.findViewById(R.id.notify_error);

        mFeedList = (RecyclerView) view.findViewById(R.id.feed_list);

        mLayoutManager = new LinearLayoutManager(mContext);
        mFeedList.setLayoutManager(mLayoutManager);
        mFeedList.addOnScrollListener(
                new HidingScrollListener() {
                    @Override
                    public void onHide() {
                        hideViews();
                    }

                    @Override
                    public void onShow() {
                        showViews();
                    }
                });

        // Each load-more asks for the next page of the current scope, using the adapter's last
        // feed serial as the cursor.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                requestFeeds(mScope, mFeedAdapter.getLastFeedSn());
            }
        };
        mFeedList.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Starts empty; only requestFeeds responses add items, and initTalk clears them.
        mFeedAdapter = new FeedRecyclerViewAdapter(getActivity(), new ArrayList<FeedVo>());

        mFeedAdapter.setOnMessageListener(new FeedRecyclerViewAdapter.OnMessageListener() {

            @Override
            public void onStartMessage(ProfileVo profileVo) {

                StartMessageDialogFragment dialogFragment = StartMessageDialogFragment.newInstance(profileVo);
                dialogFragment.show(getActivity().getFragmentManager(), "startMessageDialog");
            }
        });

        mFeedAdapter.setOnFeedListener(new FeedRecyclerViewAdapter.OnFeedListener() {
            @Override
            public void onDeleteFeed(FeedVo feed) {
                deleteFeed(feed);
            }
        });

        mFeedList.setAdapter(mFeedAdapter);


        mSegment = (SegmentedGroup) view.findViewById(R.id.feed_segment);
        // Applies a GPS state that was set before the view existed: false forces "all" and loads
        // it, true restores the saved scope and loads that.
        setSegmentChange(mGpsOn);

        // Runs on every view creation, so the feeling dialog can be offered again after the view
        // is rebuilt.
        checkTimeAutoFeed();

        return view;
    }

    /**
     * A delete that succeeds on the server reloads the current scope from its first page rather
     * than removing the one item.
     */
    private void deleteFeed(FeedVo feed) {
        DeleteFeedDialogFragment dialogFragment = new DeleteFeedDialogFragment();
        dialogFragment.setFeed(feed);
        dialogFragment.setOnDeleteSuccessListener(new DeleteFeedDialogFragment.OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess() {
                initTalk(mScope);
            }
        });
        dialogFragment.show(getActivity().getFragmentManager(), "deleteFeedDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required; a host missing either one makes onAttach throw a
        // RuntimeException.
        if (context instanceof OnFeedEventListener) {
            mListener = (OnFeedEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFeedEventListener");
        }

        if (context instanceof LocationProvider) {
            mLocationProvider = (LocationProvider) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LocationProvider");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case WRITE_FEED_ACTIVITY_REQ_CODE:
                // Only RESULT_OK from the write screen reloads; a cancelled write keeps the list
                // and scroll position.
                if (resultCode == Activity.RESULT_OK)
                    initTalk(mScope);
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, requestFeeds sees a null provider and sends no request.
        mListener = null;
        mLocationProvider = null;
    }

    @Override
    public boolean isShowFab() {
        return true;
    }

    @Override
    public void onClickWriteTalkFab(View view) {
        super.onClickWriteTalkFab(view);
        goWrite();
    }

    /**
     * Posts the chosen feeling text as a new feed to "feed/write" with this fragment's category
     * and the current coordinates, then reloads the current scope on success.
     */
    private void writeRandomFeed(FeelingVo feelingVo) {

        Map<String, Object> coords = new HashMap<>();

        try {
            // With no location the exception is swallowed and coords stays an empty map, but the
            // post is still sent.
            Location location = mLocationProvider.getLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            coords.put("latitude", latitude);
            coords.put("longitude", longitude);
        } catch (NoLocationException e) {
            e.printStackTrace();
        }

        Map<String, Object> param = new HashMap<>();

        param.put("content", feelingVo.getFeeling());
        List<Integer> categories = new ArrayList<>();
        categories.add(FeedFragment.CATEGORY);
        param.put("category", categories);
        param.put("coords", coords);

        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {

                initTalk(mScope);
            }
        };

        GsonRequester.ErrorHandler errorHandler = new GsonRequester.ErrorHandler() {
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                // The answer can arrive after the fragment is detached, and getString would then
                // fail, so the toast is skipped.
                if (!isAdded()) return;
                Toast.makeText(getContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
            }
        };

        // The anonymous TypeToken subclass keeps the full generic type HttpResultVo<Boolean> so
        // Gson can parse the wrapped result.
        Type type = new TypeToken<HttpResultVo<Boolean>>() {
        }.getType();
        GsonRequester<Boolean> requester = new GsonRequester<>("feed/write", param, listener, errorHandler, type);
        MyVolley.getInstance(getContext()).addToRequestQueue(requester);

    }

    /**
     * Opens WriteFeedActivity for a result; latitude and longitude extras are added only when a
     * location is known, and nothing happens before the view exists.
     */
    private void goWrite() {

        if (mContext != null) {
            Intent intent = new Intent(mContext.getApplicationContext(), WriteFeedActivity.class);

            try {
                Location location = mLocationProvider.getLocation();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
            } catch (NoLocationException e) {
            }
            startActivityForResult(intent, WRITE_FEED_ACTIVITY_REQ_CODE);
        }
    }

    /**
     * Before the view is created only the flag is stored, and onCreateView applies it later.
     */
    public void setGpsStatus(boolean gpsStatus) {
        mGpsOn = gpsStatus;
        setSegmentChange(gpsStatus);
    }

    /**
     * The true branch runs loadSavedScope before registering the save listener, so the first
     * restore's check() call does not write back to preferences; on later calls the earlier
     * listener is still attached and rewrites the same value. The false branch removes that
     * listener so nothing is saved while GPS is off, and it loads "all" without changing which
     * button is checked.
     */
    private void setSegmentChange(boolean gpsStatus) {
        if (mSegment != null) {
            if (gpsStatus) {
                //GPS 사용 가능.
                setSegmentClickable(true);
                loadSavedScope();
                registSaveScopeOnSegmentChanged();
                registScopeClickEvent();

            } else {
                //GPS 사용 불가
                mSegment.setOnCheckedChangeListener(null);
                setSegmentClickable(false);

                mScope = "all";
                initTalk(mScope);
            }
        }
    }

    /**
     * Reads "scope" from the "Check_Category" preferences, defaulting to "all", loads it, and then
     * checks the matching button. For example "near" maps to NEAR = 2 and checks btn_feed_near. An
     * unknown stored string leaves scope at -1, so no button is checked, but that string was
     * already sent to initTalk.
     */
    private void loadSavedScope() {
        SharedPreferences pref = mContext.getSharedPreferences("Check_Category", Context.MODE_PRIVATE);
        String feedScope = pref.getString("scope", "all");

        initTalk(feedScope);
        final int ALL = 0, AROUND = 1, NEAR = 2, MY_TALK = 3;
        int scope = -1;

        switch (feedScope) {
            case "all":
                scope = ALL;
                break;
            case "around":
                scope = AROUND;
                break;
            case "near":
                scope = NEAR;
                break;
            case "mytalk":
                scope = MY_TALK;
                break;
        }
        switch (scope) {
            case ALL:
                mSegment.check(R.id.btn_feed_all);
                break;
            case AROUND:
                mSegment.check(R.id.btn_feed_around);
                break;
            case NEAR:
                mSegment.check(R.id.btn_feed_near);
                break;
            case MY_TALK:
                mSegment.check(R.id.btn_feed_mytalk);
                break;
        }
    }

    /**
     * Clicks, not checked changes, trigger reloads, so tapping the button that is already checked
     * reloads its scope again.
     */
    private void registScopeClickEvent() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_feed_all:
                        Log.i("HAMA", "FEED QUERY ALL");
                        initTalk("all");
                        break;
                    case R.id.btn_feed_around:
                        initTalk("around");
                        break;
                    case R.id.btn_feed_near:
                        initTalk("near");
                        break;
                    case R.id.btn_feed_mytalk:
                        initTalk("mytalk");
                        break;
                }
            }
        };

        mSegment.findViewById(R.id.btn_feed_all).setOnClickListener(clickListener);
        mSegment.findViewById(R.id.btn_feed_around).setOnClickListener(clickListener);
        mSegment.findViewById(R.id.btn_feed_near).setOnClickListener(clickListener);
        mSegment.findViewById(R.id.btn_feed_mytalk).setOnClickListener(clickListener);
    }

    /**
     * Only stores the checked scope and commits it synchronously; loading is left to the click
     * listeners. An unmatched id stores null, which SharedPreferences treats as removing the key,
     * so the next restore falls back to "all".
     */
    private void registSaveScopeOnSegmentChanged() {
        mSegment.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            SharedPreferences pref = mContext.getSharedPreferences("Check_Category", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();

            String feedScope = null;

            switch (checkedId) {
                case R.id.btn_feed_all:
                    feedScope = "all";
                    break;
                case R.id.btn_feed_around:
                    feedScope = "around";
                    break;
                case R.id.btn_feed_near:
                    feedScope = "near";
                    break;
                case R.id.btn_feed_mytalk:
                    feedScope = "mytalk";
                    break;
            }
            edit.putString("scope", feedScope);
            edit.commit();
        });
    }

    /**
     * btn_feed_all is left out, so it stays clickable even without GPS.
     */
    private void setSegmentClickable(boolean isClickable) {
        mSegment.findViewById(R.id.btn_feed_around).setClickable(isClickable);
        mSegment.findViewById(R.id.btn_feed_near).setClickable(isClickable);
        mSegment.findViewById(R.id.btn_feed_mytalk).setClickable(isClickable);
    }

    /**
     * onHide reports false and onShow reports true to the host's onHidingScrolled.
     */
    private void hideViews() {
        mListener.onHidingScrolled(false);
    }

    private void showViews() {
        mListener.onHidingScrolled(true);
    }

    /**
     * Callbacks the host activity must implement; onAttach enforces this.
     */
    public interface OnFeedEventListener {
        void onListFragmentInteraction(FeedVo item);

        void onHidingScrolled(boolean isHideFab);
    }

    /**
     * A null scope is ignored. Otherwise the generation goes up, so a page answer still pending
     * for the old list is dropped. For example, a request made at generation 3 returns after a
     * scope click has moved it to 4 and is discarded. The list is then cleared, the endless
     * listener is reset, and page one is requested with no cursor.
     */
    private void initTalk(String scope) {
        if (scope != null) {
            mScope = scope;
            mFeedGeneration++;
            mFeedList.setScrollY(0);
            mFeedAdapter.clearItem();
            endlessRecyclerOnScrollListener.reset();
            requestFeeds(scope, null);
        }
    }

    /**
     * Marks the endless listener as loading so scrolling does not start a second page request
     * while one is pending. The "mytalk" scope uses the "feed/readMyList" endpoint, and every
     * other scope uses "feed/readList".
     */
    private void requestFeeds(String scope, Integer lastFeedSn) {
        endlessRecyclerOnScrollListener.setLoading(true);
        if (mLocationProvider != null) {

            Map<String, Object> param = makeParam(scope, lastFeedSn);

            String method = "feed/readList";
            if ("mytalk".equals(scope)) {
                method = "feed/readMyList";
            }

            notifyError.setVisibility(View.GONE);
            // Captured per request so its callbacks can tell whether the list was cleared after it
            // was sent.
            final int generation = mFeedGeneration;

            Response.Listener<List<FeedVo>> listener = new Response.Listener<List<FeedVo>>() {

                @Override
                public void onResponse(List<FeedVo> feedModels) {
                    // A page for a list that has since been cleared is dropped before it can be
                    // appended or clear the loading flag.
                    if (generation != mFeedGeneration) return;
                    notifyError.setVisibility(View.GONE);
                    endlessRecyclerOnScrollListener.setLoading(false);
                    // Appends rather than replaces, since later pages follow the first page in the
                    // same list.
                    mFeedAdapter.addFeedList(feedModels);
                }

            };
            GsonRequester.ErrorHandler errorHandler = new GsonRequester.ErrorHandler() {

                @Override
                public void handler(String status, Map errorData, VolleyError error) {
                    if (generation != mFeedGeneration) return;
                    // Shows the error text and clears loading, so a later scroll can ask for the
                    // page again.
                    notifyError.setVisibility(View.VISIBLE);
                    endlessRecyclerOnScrollListener.setLoading(false);
                }
            };
            Type type = new TypeToken<HttpResultVo<List<FeedVo>>>() {
            }.getType();
            GsonRequester<List<FeedVo>> requester = new GsonRequester<>(method, param, listener, errorHandler, type);
            // Queued with the application context, so the queue does not hold onto the activity.
            MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);
        }
    }

    /**
     * Asks "users/checkTimeToAutoFeed" for this category. The dialog is shown only when the result
     * flag is true and a feelings list came back, and picking a feeling posts it through
     * writeRandomFeed. Errors are ignored without notice.
     */
    private void checkTimeAutoFeed() {
        Map<String, Object> param = new HashMap<>();
        param.put("categorySn", CATEGORY);

        String method = "users/checkTimeToAutoFeed";

        Response.Listener<AutoFeedResVo> listener = new Response.Listener<AutoFeedResVo>() {

            @Override
            public void onResponse(AutoFeedResVo autoFeedVo) {
                // The answer may arrive after detach, when getActivity would give no fragment
                // manager for the dialog.
                if (!isAdded()) return;
                List<FeelingVo> feelings = autoFeedVo.getFeelings();
                if (autoFeedVo.isResult() && feelings != null) {
                    FeelingDialogFragment feelingDialog = new FeelingDialogFragment();
                    feelingDialog.setFeelings(autoFeedVo.getFeelings());
                    feelingDialog.setOnSelectItemListener(feelingVo -> writeRandomFeed(feelingVo));

                    feelingDialog.show(getActivity().getFragmentManager(), "feelingDialog");
                }
            }
        };

        GsonRequester.ErrorHandler errorHandler = new GsonRequester.ErrorHandler() {

            @Override
            public void handler(String status, Map errorData, VolleyError error) {

            }
        };
        Type type = new TypeToken<HttpResultVo<AutoFeedResVo>>() {
        }.getType();

        GsonRequester<AutoFeedResVo> requester = new GsonRequester<>(method, param, listener, errorHandler, type);

        MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);
    }

    @NonNull
    private Map<String, Object> makeParam(String scope, Integer lastFeedSn) {
        Map<String, Object> param = new HashMap<>();
        param.put("count", 20);

        if (lastFeedSn != null) {
            param.put("lastFeedSn", lastFeedSn);
        }

        String mySex = AccountManager.getInstance(getContext()).getAccount().getUser().getSex();
        SexVo mySexVo = SexManager.getInstance().getDataByKey(mySex);

        Map<String, Object> criteria = new HashMap<>();
        criteria.put("scope", scope);

        List<Integer> categories = new ArrayList<>();
        categories.add(FeedFragment.CATEGORY);
        criteria.put("category", categories);
        criteria.put("sex", mySexVo.getTargetSexKey());

        Map<String, Object> location = new HashMap<>();

        Double latitude = null;
        Double longitude = null;

        try {
            Location loc = mLocationProvider.getLocation();
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        } catch (NoLocationException e) {

        } finally {
            location.put("latitude", latitude);
            location.put("longitude", longitude);
        }

        criteria.put("location", location);
        param.put("criteria", criteria);
        return param;
    }

    /**
     * Reloads the current scope from its first page; it does nothing before the view exists or
     * while no scope has been set yet.
     */
    public void refresh() {
        if (mContext != null) {
            initTalk(mScope);
        }
    }
}
