package com.team.s.sweettalk.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.notice.model.NoticeVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 공지사항
 */
public class NoticeFragment extends Fragment {

    @Bind(R.id.notice_list)
    RecyclerView mListNotice;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NoticeFragment.
     */
    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext;
    NoticeRecyclerViewAdapter mAdapter;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public NoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        mAdapter = new NoticeRecyclerViewAdapter();
        mListNotice.setAdapter(mAdapter);
        // null asks for the newest notices; a later page would pass the last shown notice number.
        load(null);
        return view;
    }

    /**
     * 공지사항 읽기
     *
     * @param lastNoticeSn 읽기를 시작할 공지사항 번호 < 이전 공지사항 번호, 처음 읽기 시 null
     */
    private void load(Integer lastNoticeSn) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The page size is 30 notices per request.
        param.put("count", 30);
        if (lastNoticeSn != null) {
            param.put("lastNoticeSn", lastNoticeSn);
        }
        // On success the list is appended to the adapter; a failed load leaves the list as it was
        // and says so.
        GsonRequester<List<NoticeVo>> requester = new GsonRequester<List<NoticeVo>>(
                "notice/readList",
                param,
                listNotice -> mAdapter.addAll(listNotice),
                (status, errorData, error) -> {
                    if (!isAdded()) return;
                    Toast.makeText(mContext, getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                },
                new TypeToken<HttpResultVo<List<NoticeVo>>>() {
                }.getType());
        // The request is queued asynchronously; the adapter fills in later.
        MyVolley.getInstance(mContext).addToRequestQueue(requester);

    }

}
