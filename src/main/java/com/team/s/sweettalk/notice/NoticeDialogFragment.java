/*
 * Shows one notice as an alert dialog with its text, any number of network images, a "don't show
 * again" checkbox and a confirm button. newInstance packs the notice number, content and image
 * addresses into the arguments Bundle, and onCreate copies them back into fields. onCreateDialog
 * then inflates the layout, binds the views and fills them in. One image view is built per address
 * and appended to the bound LinearLayout, so binding has to happen before addNoticeImage runs.
 * Confirming with the box checked records the notice number through PopupNoticeManager before the
 * dialog closes.
 */
package com.team.s.sweettalk.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.notice.model.NoticeImageVo;
import com.team.s.sweettalk.notice.model.NoticeVo2;
import com.team.s.sweettalk.notice.model.PopupNoticeManager;

/**
 * 최근 공지사항을 보여주는 Dialog
 */
public class NoticeDialogFragment extends BaseAlertDialogFragment {

    @Bind(R.id.recent_notice)
    TextView recentNotice;
    @Bind(R.id.no_repeat_notice)
    CheckBox CBxNoRepeatNotice;
    @Bind(R.id.confirm_button)
    Button confirmButton;
    @Bind(R.id.recent_notice_image_layout)
    LinearLayout recentNoticeImageLayout;
    private Context mContext;
    private int noticeSn;
    private String content;
    private String[] image;
    private ProfileVo mProfile;
    private boolean mReq;
    AuthImageLoader mImageLoader;

    /** 공지 내용으로 인스턴스 생성 */
    public static NoticeDialogFragment newInstance(NoticeVo2 noticeVo2)
    {
            NoticeDialogFragment fragment = new NoticeDialogFragment();
            Bundle args = new Bundle();
            // The values travel in the arguments Bundle rather than in fields, because fragment
            // arguments are kept when the system recreates the fragment.
            args.putInt("noticeSn", noticeVo2.getNoticeSn());
            args.putString("content", noticeVo2.getContent());
            args.putStringArray("image", noticeVo2.getImage());
            fragment.setArguments(args);
            return fragment;
    }

    /** 초기 생성시 실행 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: noticeSn is 0, and content and image
        // are null. onCreateDialog treats null content as empty text and a null image array as no
        // images.
        if (getArguments() != null) {
            noticeSn = getArguments().getInt("noticeSn");
            content = getArguments().getString("content");
            image = getArguments().getStringArray("image");
        }
    }

    /** Dialog 조립 핵심 함수 */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // through setView.
        final View view = inflater.inflate(R.layout.dialog_recent_notice, null);

        // This must come before any use of recentNotice, confirmButton or recentNoticeImageLayout,
        // since they stay null until bound.
        ButterKnife.bind(this, view);
        // 내용 셋팅
        if(content != null)
        {
            recentNotice.setText(content);
        }else{
            recentNotice.setText("");
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time, so only its final state counts. If it is
                // unchecked the dialog simply closes and nothing is recorded.
                if (CBxNoRepeatNotice.isChecked()) {
                    PopupNoticeManager.setNewNoticeSn(getActivity(),noticeSn);
                }
                NoticeDialogFragment.this.dismiss();
            }
        });

        // 만들어진 뷰를 Builder와 Context에 셋팅
        builder.setView(view);
        mContext = view.getContext();

        // 이미지 추가
        if(image != null) {
                // Each address produces its own view, and the views are added in array order. An
                // empty array adds nothing.
                for (String str : image) {
                    addNoticeImage(str);
                }
        }
        return builder.create();
    }

    /** setMargins - View에 대한 Margins 설정 */
    public static void setMargins (View v, int l, int t, int r, int b) {
        // The margins are applied only when the view's layout params support margins; otherwise
        // the call does nothing. The image views get LinearLayout.LayoutParams, which extend
        // MarginLayoutParams, so their 10-pixel top margin takes effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /** addNoticeImage 함수 - NoticeImageVo에 대한 Image처리 */
    private void addNoticeImage(NoticeImageVo vo) {
        /** 이미지 한장당 레이아웃 설정 */

        NetworkImageView netImageView = new NetworkImageView(getActivity());
        // The full width combined with WRAP_CONTENT height and setAdjustViewBounds(true) lets the
        // view's height follow the image's aspect ratio. This keeps FIT_XY from visibly stretching
        // the picture.
        netImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageLoader = AuthImageLoader.getInstance(getActivity());
        netImageView.setImageUrl(vo.getImageUrl(), mImageLoader);

        //scale type지정
        netImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //image의 비율유지
        netImageView.setAdjustViewBounds(true);

        //마진설정은 이미지마다 해줘야 한다.
         setMargins(netImageView, 0, 10, 0, 0);
         recentNoticeImageLayout.addView(netImageView);
    }

    /**
     * This overload, which takes a plain address string, is the one onCreateDialog calls. The
     * NoticeImageVo overload builds the same view from vo.getImageUrl().
     */
    private void addNoticeImage(String imageAddr) {
        /** 이미지 한장당 레이아웃 설정 */

        NetworkImageView netImageView = new NetworkImageView(getActivity());
        netImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageLoader = AuthImageLoader.getInstance(getActivity());
        netImageView.setImageUrl(imageAddr, mImageLoader);

        //scale type지정
        netImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //image의 비율유지
        netImageView.setAdjustViewBounds(true);

        //마진설정은 이미지마다 해줘야 한다.
        setMargins(netImageView, 0, 10, 0, 0);
        // Each new view goes after the ones already in the layout, so the images appear in the
        // order of the address array.
        recentNoticeImageLayout.addView(netImageView);
    }
}
