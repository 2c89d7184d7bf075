/*
 * Shows a paged list of nearby users, filtered by a scope (around, all or near) and a sex
 * selection, and lets the user message one of them or several at once. onCreateView binds the
 * views, picks a sex manager, and wires the adapter and the scroll listeners; loadSaved then
 * restores the stored scope and starts the first query. Every fresh query goes through
 * initNearFriend, which clears the list and bumps a generation counter. requestNearFriend sends
 * one page to users/readList with the device location, and the endless scroll listener asks for
 * later pages using the adapter's last login time as a cursor.
 */
package com.team.s.sweettalk.nearfriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.BuildConfig;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.message.StartMultiMessageDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.recyclerview.SimpleDividerItemDecoration;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;
import com.team.s.sweettalk.nearfriend.model.INearFriendSexManager;
import com.team.s.sweettalk.nearfriend.model.NearFriendListState;
import com.team.s.sweettalk.nearfriend.model.NearFriendSexManager;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;
import com.team.s.sweettalk.nearfriend.model.OnSexChangedListener;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearFriendFragment extends BaseFragment {
    private Context mContext;
    private LocationProvider mLocationProvider;
    private NearFriendRecyclerViewAdapter mNearFriendAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Set in onCreateView, either to a class named in the manifest meta-data or to
     * NearFriendSexManager, and nulled again in onDestroyView and onDetach.
     */
    private INearFriendSexManager nearFriendSexManager;

    @Bind(R.id.near_friend_list) RecyclerView mNearFriendList;
    @Bind(R.id.scope_segment) SegmentedGroup scopeSegment;

    @Bind(R.id.sex_layout) LinearLayout sexLayout;

    @Bind(R.id.notify_error) TextView notifyError;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;

    /**
     * Its loading flag is set before each request and cleared by the response or error handler;
     * initNearFriend resets it whenever the list restarts.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private NearFriendFragmentListener mNearFriendFragmentListener;

    /**
     * Scope of the current list, set only by initNearFriend; refresh treats null as no query yet
     * and goes through loadSaved.
     */
    private String mScope;
    // Counts initNearFriend calls; a page answer of an earlier count belongs to a cleared list.
    private int mListGeneration;

    private int pointForOnce;


    /**
     * Host callbacks for the multi-message button: this fragment shows it with the checked count,
     * and hides it when the count drops to zero or the message mode is set.
     */
    public interface NearFriendFragmentListener {
        void showMultiMessageFab();
        void showMultiMessageNumber(int size);
        void hideMultiMessageFab();

        void enableMultiMessageFab();
        void disableMultiMessageFab();
    }

    public void setNearFriendFragmentListener(NearFriendFragmentListener listener) {
        mNearFriendFragmentListener = listener;
    }

    public static NearFriendFragment newInstance() {
        NearFriendFragment fragment = new NearFriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Hides the button even when the adapter is not yet created; here it is shown again only when
     * the adapter reports a positive checked count.
     */
    public void setMessageMode(NearFriendListState nearFriendListState) {
        if (mNearFriendAdapter != null) {
            mNearFriendAdapter.setMessageMode(nearFriendListState);
        }

        if (mNearFriendFragmentListener != null) {
            mNearFriendFragmentListener.hideMultiMessageFab();
        }
    }

    /**
     * Before onCreateView creates the adapter, this reports NORMAL.
     */
    public NearFriendListState getNearFriendListState() {
        return mNearFriendAdapter == null ? NearFriendListState.NORMAL : mNearFriendAdapter.getNearFriendListState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_near_friend, container, false);
        ButterKnife.bind(this, view);
        mContext = view.getContext();

        // The manifest meta-data key may name a class that has a public (View, Context)
        // constructor and implements INearFriendSexManager. Any failure to read, load, construct
        // or cast it is printed and leaves the field null, so the default manager below is used
        // instead.
        try {
            String packageName = mContext.getPackageName();
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            Bundle managerBundle = ai.metaData;
            if (managerBundle != null) {
                String nearFriendSexManagerProviderClassName = managerBundle.getString("com.team.s.provider.NearFriendSexManagerProvider");
                if (nearFriendSexManagerProviderClassName != null) {
                    Class<?> nearFriendSexManagerProvider = Class.forName(nearFriendSexManagerProviderClassName);

                    Class[] paramTypes = {View.class, Context.class};
                    Constructor<?> cons = nearFriendSexManagerProvider.getConstructor(paramTypes);
                    nearFriendSexManager = (INearFriendSexManager) cons.newInstance(view, mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nearFriendSexManager == null) {
            nearFriendSexManager = new NearFriendSexManager(view, mContext);
        }

        // A change of the sex filter restarts the list with the current scope and the new
        // selection.
        nearFriendSexManager.setListener(new OnSexChangedListener() {
            @Override
            public void onSexChanged(String[] sex) {
                initNearFriend(mScope, sex);
            }
        });

        // The build setting only shows or hides the filter row; the sex manager above exists
        // either way.
        final boolean showSexLayout = BuildConfig.BUILD_SETTING.isShowSexLayout();

        if (showSexLayout) {
            sexLayout.setVisibility(View.VISIBLE);
        } else {
            sexLayout.setVisibility(View.GONE);
        }

        mNearFriendAdapter = new NearFriendRecyclerViewAdapter(mContext);
        // onReadyMultiMessage receives the number of checked rows: for example, 3 shows the button
        // with the number 3, and 0 hides it. onCountOver and onLackPoint each show a long toast.
        mNearFriendAdapter.setNearFriendAdapterListener(new NearFriendAdapterListener() {
            @Override
            public void onReadyMultiMessage(int size) {
                if (size > 0) {
                    if (mNearFriendFragmentListener != null) {
                        mNearFriendFragmentListener.showMultiMessageFab();
                        mNearFriendFragmentListener.showMultiMessageNumber(size);
                    }
                } else {
                    if (mNearFriendFragmentListener != null) {
                        mNearFriendFragmentListener.hideMultiMessageFab();
                    }
                }
            }

            @Override
            public void onCountOver() {
                Toast.makeText(getContext(), "최대 10명까지 보낼 수 있습니다.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLackPoint() {
                Toast.makeText(getContext(), "포인트가 부족합니다.", Toast.LENGTH_LONG).show();
            }
        });

        mNearFriendList.setAdapter(mNearFriendAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mNearFriendList.setLayoutManager(mLayoutManager);

        mNearFriendList.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        // Both listeners are needed. A click re-queries even when the tapped button is already
        // checked, which fires no checked change, while the change listener only stores the scope.
        registScopeClickListener();
        registScopeChangeListener();

        // Each further page asks for users after the adapter's last login time, using the scope
        // and sex that are current at scroll time.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {  // next page call
                requestNearFriend(mScope, nearFriendSexManager.getSex(), mNearFriendAdapter.getLastUserLoginTime());
            }
        };
        mNearFriendList.addOnScrollListener(endlessRecyclerOnScrollListener);

        mNearFriendAdapter.setOnSendMessageListener(new NearFriendRecyclerViewAdapter.OnSendMessageListener() {
            @Override
            public void onSendMessage(ProfileVo profile) {
                StartMessageDialogFragment dialogFragment = StartMessageDialogFragment.newInstance(profile);
                dialogFragment.show(getActivity().getFragmentManager(), "startMessageDialog");
            }
        });

        // Must run after the listeners above are registered: its check call stores the scope
        // through the change listener, and its first query uses the adapter and the scroll
        // listener.
        loadSaved();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The location comes from the host; attaching to any other context throws at once.
        if (context instanceof LocationProvider) {
            mLocationProvider = (LocationProvider) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LocationProvider");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLocationProvider = null;

        nearFriendSexManager = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nearFriendSexManager = null;
    }

    /**
     * Reads the sex selection at click time and maps the tapped button to its scope string before
     * restarting the list.
     */
    private void registScopeClickListener() {
        View.OnClickListener scopeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] sex = nearFriendSexManager.getSex();

                switch (v.getId()) {
                    case R.id.btn_near_friend_around:
                        Log.i("HAMA", "FEED QUERY ALL");
                        initNearFriend("around", sex);
                        break;
                    case R.id.btn_near_friend_all:
                        Log.i("HAMA", "FEED QUERY ALL");
                        initNearFriend("all", sex);
                        break;
                    case R.id.btn_near_friend_near:
                        initNearFriend("near", sex);
                        break;
                }
            }
        };

        scopeSegment.findViewById(R.id.btn_near_friend_all).setOnClickListener(scopeClickListener);
        scopeSegment.findViewById(R.id.btn_near_friend_around).setOnClickListener(scopeClickListener);
        scopeSegment.findViewById(R.id.btn_near_friend_near).setOnClickListener(scopeClickListener);
    }

    /**
     * Persists the checked scope under "scope" in the NearFriend_Scope preferences, with commit
     * writing synchronously, so that loadSaved can restore it. An id other than the three buttons
     * stores null, which removes the key, so the next loadSaved falls back to "around".
     */
    private void registScopeChangeListener() {
        scopeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String scope = null;
                switch (checkedId) {
                    case R.id.btn_near_friend_around:
                        scope = "around";
                        break;
                    case R.id.btn_near_friend_all:
                        scope = "all";
                        break;
                    case R.id.btn_near_friend_near:
                        scope = "near";
                        break;
                }

                SharedPreferences scopePreference = mContext.getSharedPreferences("NearFriend_Scope", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = scopePreference.edit();
                editor.putString("scope", scope);
                editor.commit();
            }
        });
    }

    /**
     * Uses "around" when nothing is stored, checks the matching button, and starts the first
     * query. An unknown stored value checks no button but is still passed on as the scope.
     */
    private void loadSaved() {
        SharedPreferences scopePreference = mContext.getSharedPreferences("NearFriend_Scope", Context.MODE_PRIVATE);
        String scope = scopePreference.getString("scope", "around");
        switch (scope) {
            case "all":
                scopeSegment.check(R.id.btn_near_friend_all);
                break;
            case "around":
                scopeSegment.check(R.id.btn_near_friend_around);
                break;
            case "near":
                scopeSegment.check(R.id.btn_near_friend_near);
                break;
        }

        String[] sex = nearFriendSexManager.getSex();
        initNearFriend(scope, sex);
    }

    /**
     * The generation bump makes answers of requests still in flight be ignored. For example, a
     * page requested at generation 2 that arrives after a switch to generation 3 is dropped
     * instead of being appended to the new scope's rows. The list is cleared and the scroll
     * listener reset before the first-page request, which carries no login-time cursor.
     */
    private void initNearFriend(String scope, String[] sex) {
        mScope = scope;
        mListGeneration++;

        mNearFriendList.setScrollY(0);
        mNearFriendAdapter.clearItem();
        endlessRecyclerOnScrollListener.reset();

        requestNearFriend(scope, sex, null);
    }

    /**
     * Reloads with the current scope and the current sex selection; while no scope has been set
     * yet, it goes through loadSaved instead.
     */
    public void refresh() {
        if (mScope == null) {
            loadSaved();
        } else {
            initNearFriend(mScope, nearFriendSexManager.getSex());
        }
    }

    /**
     * The body holds criteria with latitude, longitude, scope and sex, a page size of 30, and
     * lastUserLoginTime only for pages after the first. When no location is available, it shows a
     * toast and returns without sending anything.
     */
    private void requestNearFriend(final String scope, final String[] sex, final Date lastUserLoginTime) {
        endlessRecyclerOnScrollListener.setLoading(true);

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> criteria = new HashMap<>();
        Map<String, Object> location = new HashMap<>();

        Location myLocation = null;
        try {
            myLocation = mLocationProvider.getLocation();
        } catch (NoLocationException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.notify_location_err), Toast.LENGTH_LONG).show();
            return;
        }

        location.put("latitude", myLocation.getLatitude());
        location.put("longitude", myLocation.getLongitude());
        criteria.put("location", location);
        criteria.put("scope", mScope);
        criteria.put("sex", sex);
        param.put("count", 30);
        param.put("criteria", criteria);
        if (lastUserLoginTime != null) {
            param.put("lastUserLoginTime", lastUserLoginTime);
        }

        notifyError.setVisibility(View.GONE);
        // Captured so that the callbacks can tell whether the list was restarted after this
        // request was sent.
        final int generation = mListGeneration;

        GsonRequester<List<NearFriendVo>> requester = new GsonRequester<>("users/readList", param,
                new Response.Listener<List<NearFriendVo>>() {
                    @Override
                    public void onResponse(List<NearFriendVo> list) {
                        // A stale answer returns before touching the loading flag, because the
                        // newer request has already set that flag for itself. A current page is
                        // appended after the rows already shown.
                        if (generation != mListGeneration) return;
                        notifyError.setVisibility(View.GONE);
                        endlessRecyclerOnScrollListener.setLoading(false);
                        mNearFriendAdapter.addAll(list);
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String status, Map errorData, VolleyError error) {
                        // The error text stays visible until the next request hides it when that
                        // request is sent or answered.
                        if (generation != mListGeneration) return;
                        notifyError.setVisibility(View.VISIBLE);
                        endlessRecyclerOnScrollListener.setLoading(false);
                    }
                }, new TypeToken<HttpResultVo<List<NearFriendVo>>>() {
                }.getType());
        // Uses the single Volley queue obtained with the application context; Volley delivers both
        // callbacks on the main thread.
        MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);
    }


    /**
     * Passes the adapter's checked rows to the multi-message dialog. When the dialog asks for
     * normal mode, setMessageMode switches the adapter back and hides the button.
     */
    @Override
    public void onClickMultiMessageFab(View view) {
        super.onClickMultiMessageFab(view);

        ArrayList<NearFriendVo> list = mNearFriendAdapter.getCheckedList();
        StartMultiMessageDialogFragment dialogFragment = StartMultiMessageDialogFragment.newInstance(list);
        dialogFragment.setMultiMessageDialogListener(new StartMultiMessageDialogFragment.MultiMessageDialogListener() {
            @Override
            public void setNomalMode() {
                setMessageMode(NearFriendListState.NORMAL);
            }
        });
        dialogFragment.show(getActivity().getFragmentManager(), "startMultiMessageDialog");
    }
}
