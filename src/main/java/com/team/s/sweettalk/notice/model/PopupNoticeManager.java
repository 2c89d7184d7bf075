/*
 * Asks the server for the most recent notice and passes it to the registered listener only when
 * its number differs from the one stored under "recentNoticeSn" in the "notice" preferences.
 * Callers set the listener first and then call checkNewNotice. Once a notice has been shown,
 * setNewNoticeSn stores its number so the same notice is not raised again.
 */
package com.team.s.sweettalk.notice.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.Map;

/**
 * 팝업 공지를 관리하는 Manager
 */
public class PopupNoticeManager {
    /**
     * Receives the notice only when it is new; if this stays null, a newer notice is still fetched
     * but then dropped.
     */
    private PopupNoticeManageListener popupNoticeManageListener;

    public void setPopupNoticeManageListener(PopupNoticeManageListener popupNoticeManageListener){
        this.popupNoticeManageListener = popupNoticeManageListener;
    }

    // 최신 공지사항 번호를 기억하기 위해 사용한다.
    public static void setNewNoticeSn(Context context, int noticeSn){
        // Uses the same file and key that checkNewNotice reads, so the two must stay in step;
        // commit writes synchronously before returning.
        SharedPreferences notice = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = notice.edit();
        edit.putInt("recentNoticeSn", noticeSn);
        edit.commit();
    }

    // 최신 공지사항을 체크한다.
    public void checkNewNotice(final Context context){
        GsonRequester<NoticeVo2> recentNoticeRequester = new GsonRequester<>("notice/recentNotice", null, new Response.Listener<NoticeVo2>() {
            @Override
            public void onResponse(NoticeVo2 recentNotice) {

                SharedPreferences notice = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
                // Reads -1 when nothing has been stored yet, so the first fetched notice counts as
                // new unless its number is -1.
                int recentNoticeSn = notice.getInt("recentNoticeSn", -1);

                // Any difference counts, not only a higher number: with 7 stored and 5 fetched,
                // the listener still fires.
                if(recentNotice.getNoticeSn() != recentNoticeSn){
                    if(popupNoticeManageListener != null)
                        popupNoticeManageListener.noticeStart(recentNotice);
                }

            }
        }, new GsonRequester.ErrorHandler() {
            // A failed request never reaches the listener, so the check simply ends with no popup.
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                // 에러는 무시한다.
            }
        }, new TypeToken<HttpResultVo<NoticeVo2>>() {
        }.getType());

        MyVolley.getInstance(context).addToRequestQueue(recentNoticeRequester);
    }

    // 팝업 공지 Manager Interface
    public interface PopupNoticeManageListener{
        void noticeStart(NoticeVo2 noticeVo2);
    }

}
