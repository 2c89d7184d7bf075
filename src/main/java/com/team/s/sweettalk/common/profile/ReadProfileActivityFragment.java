/*
 * Shows a user's profile from fragment arguments and offers actions on it: starting a message,
 * liking, reporting, blocking chat and, for master accounts, blocking the account. newInstance
 * flattens an AccountUserVo into Bundle keys, and onCreate reads the same keys back into a
 * ProfileVo, or uses the signed-in user's profile when no arguments were given. onCreateView binds
 * the views, fills in the text, decides which buttons are visible, and wires click handlers. The
 * report, like and block handlers each confirm in a dialog and then queue a GsonRequester on
 * MyVolley's shared queue, guarded by the shared mReq flag.
 */
package com.team.s.sweettalk.common.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.auth.account.model.AccountVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.cleanning.MasterBlockDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.profile.model.LikeUserRs;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class ReadProfileActivityFragment extends Fragment{

    @Bind(R.id.read_profile_profileImage)
    NetworkImageView profileImage;
    @Bind(R.id.inform)
    TextView inform;
    @Bind(R.id.distance)
    TextView distance;
    @Bind(R.id.profile)
    TextView profile;

    @Bind(R.id.point_iv)
    ImageView pointIv;

    @Bind(R.id.badge_iv)
    ImageView badgeIv;

    @Bind(R.id.police)
    ImageButton btnPolice;

    @Bind(R.id.block)
    ImageButton btnBlock;

    @Bind(R.id.like_user)
    ImageButton btnLikeUser;
    @Bind(R.id.hate_user)
    ImageButton btnHateUser;

    @Bind(R.id.btn_read_profile_start_message)
    Button btnStartMessage;

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;

    @Bind(R.id.point_view)
    LinearLayout pointView;

    @Bind(R.id.point_tv)
    TextView pointTv;


    /**
     * The profile on screen. It is rebuilt from the arguments or taken from the signed-in account,
     * and its grade is changed in place after a like succeeds.
     */
    ProfileVo mProfile;
    private AuthImageLoader mImageLoader;
    /**
     * Stays null when no distance argument exists, so the view shows a placeholder instead of a
     * number.
     */
    private Double mDistance;
    private AccountManager accountManager;

    /**
     * Created only when a point argument was stored, which happens only when the source
     * AccountUserVo carried account info.
     */
    private AccountVo mAccount;

    /**
     * One flag shared by the report, like and block handlers, so at most one of these requests is
     * pending at a time. Every success and error callback clears it.
     */
    boolean mReq;
    /**
     * Target user number sent with the like and block requests. It is set only from the arguments,
     * so with no arguments it keeps its default of 0 while mProfile holds the signed-in user.
     */
    int mUserSn;

    /**
     * Read once in onCreate. onCreateView uses it to decide whether the account-block button is
     * shown and wired.
     */
    private boolean isMaster;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them, so all
     * data arrives through the arguments set in newInstance.
     */
    public ReadProfileActivityFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Used both for the master flag and, below, as the fallback source of the profile when
        // there are no arguments.
        accountManager = AccountManager.getInstance(getActivity());
        isMaster = accountManager.isMaster();

        // Without arguments the fragment shows the signed-in user's own profile, and onCreateView
        // then hides the buttons that act on another user.
        if(args != null)
        {
            mUserSn = args.getInt("userSn");
            String nickName = args.getString("nickName");
            int old = args.getInt("old");
            String profile = args.getString("profile");
            String profileImage = args.getString("profileImage");
            String profileThumbnailUrl = args.getString("profileThumbnailUrl");
            String sex = args.getString("sex");
            // -1 marks a missing point. newInstance writes a point only when account info exists
            // and turns a null point into 0, so a missing account is distinguished from a null
            // point.
            int point = args.getInt("point", -1);
            String id = args.getString("id", null);
            if(point != -1)
            {
                mAccount = new AccountVo();
                mAccount.setPoint(point);
                mAccount.setId(id);
            }

            // -1 is the same absent marker for distance. For example, a stored 2.5 sets mDistance
            // to 2.5, while a missing key leaves mDistance null.
            double distance = args.getDouble("distance", -1);
            if(distance != -1)
                mDistance = distance;

            // Grade and level default to 0 when absent; a level of 0 later keeps the badge hidden.
            int grade = args.getInt("grade", 0);
            int level = args.getInt("level", 0);
            boolean isExposeGrade = args.getBoolean("isExposeGrade");

            mProfile = new ProfileVo();
            mProfile.setUserSn(mUserSn);
            mProfile.setNickName(nickName);
            mProfile.setOld(old);
            mProfile.setProfile(profile);
            mProfile.setProfileImage(profileImage);
            mProfile.setProfileThumbnailUrl(profileThumbnailUrl);
            mProfile.setSex(sex);
            mProfile.setGrade(grade);
            mProfile.setLevel(level);
            mProfile.setExposeGrade(isExposeGrade);
        }
        else
        {
            mProfile = accountManager.getAccount().getUser();
        }
    }

    /**
     * Writes the profile fields, optional account info and optional distance under the string keys
     * that onCreate reads back. A key renamed on only one side silently falls back to that key's
     * default.
     */
    public static ReadProfileActivityFragment newInstance(AccountUserVo account) {
        ReadProfileActivityFragment fragment = new ReadProfileActivityFragment();
        Bundle args = new Bundle();
        ProfileVo profile = account.getUser();

        AccountVo accountInfo = account.getAccount();
        Double distance = account.getDistance();

        args.putInt("userSn", profile.getUserSn());
        args.putString("nickName", profile.getNickName());
        args.putInt("old", profile.getOld());
        args.putString("profile", profile.getProfile());
        args.putString("profileImage", profile.getProfileImage());
        args.putString("profileThumbnailUrl", profile.getProfileThumbnailUrl());
        args.putString("sex", profile.getSex());
        args.putInt("grade", profile.getGrade());
        args.putInt("level", profile.getLevel());
        args.putBoolean("isExposeGrade", profile.isExposeGrade());

        if(accountInfo != null)
        {
            // A null point is stored as 0, so the presence of the key alone tells onCreate that
            // account info existed.
            args.putInt("point", accountInfo.getPoint() == null ? 0 : accountInfo.getPoint());
            args.putString("id", accountInfo.getId());
        }

        // The key is left out when distance is null, so onCreate's -1 default applies and
        // mDistance stays null.
        if(distance != null)
            args.putDouble("distance", distance);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_profile, container, false);
        // Fills every @Bind field from the inflated view; this must happen before any of those
        // fields is used below.
        ButterKnife.bind(this, view);

        // On one's own profile the message, like, hate and report buttons are hidden. User numbers
        // are boxed values, so they are compared with equals rather than ==.
        if(mProfile.getUserSn().equals(accountManager.getAccount().getUser().getUserSn()))
        {
            btnStartMessage.setVisibility(View.GONE);
            btnHateUser.setVisibility(View.GONE);
            btnLikeUser.setVisibility(View.GONE);
            btnPolice.setVisibility(View.GONE);
        }

        mImageLoader = AuthImageLoader.getInstance(getActivity());
        SexManager sexManager = SexManager.getInstance();
        // Looks up a display name for the stored sex code and falls back to the raw code when the
        // manager has no entry for it.
        SexVo sexVo = sexManager.getDataByKey(mProfile.getSex());
        String sex;

        if(sexVo != null)
        {
            sex = sexVo.getName();
        }
        else
        {
            sex = mProfile.getSex();
        }

        String old = String.format(getResources().getString(R.string.old_text), mProfile.getOld());
        String distanceS = "???km";
        // For example, nickname "abc", sex name "S" and formatted age "A" give the text "abc(S
        // A)".
        String inform = mProfile.getNickName() + "(" + sex + " " + old + ")";

        // Double concatenation keeps the decimal form, so 3.0 is shown as "3.0km"; with no
        // distance the text stays "???km".
        if(mDistance != null)
            distanceS = mDistance + "km";


        String profile = mProfile.getProfile();

        this.inform.setText(inform);
        this.distance.setText(distanceS);
        this.profile.setText(profile);


        // The badge starts hidden and is shown again only when the grade is exposed and the level
        // is above 0.
        badgeIv.setVisibility(View.GONE);

        // When the grade is not exposed, the like button is hidden along with the point view and
        // the badge.
        if(!mProfile.isExposeGrade())
        {
            pointView.setVisibility(View.GONE);
            btnLikeUser.setVisibility(View.GONE);
            badgeIv.setVisibility(View.GONE);
        }
        else
        {
            pointView.setVisibility(View.VISIBLE);
            badgeIv.setVisibility(View.VISIBLE);

            pointTv.setText(mProfile.getGrade()+"");
            // This overrides the VISIBLE set just above: level 0 hides the badge, and level 2
            // shows it.
            if(mProfile.getLevel() > 0) {
                badgeIv.setVisibility(View.VISIBLE);
            }else {
                badgeIv.setVisibility(View.GONE);
            }
        }


        // 마스터일경우 유저 계정 차단 가능
        if(isMaster){
            btnBlock.setVisibility(View.VISIBLE);
            btnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the whole profile and is shown through the activity's
                    // framework FragmentManager, not the support one.
                    MasterBlockDialogFragment f = MasterBlockDialogFragment.newInstance(mProfile);
                    f.show(getActivity().getFragmentManager(), "MasterBlockDialogFragment");
                }
            });
        }else {
            btnBlock.setVisibility(View.GONE);
        }

        // Tapping the point view only explains the trust score. The OK handler is empty, so the
        // button just closes the dialog.
        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setMessage("포인트 충전을 하거나 좋아요를 많이 받을수록 더 많은 신뢰점수가 쌓입니다.\n신뢰점수가 많은 사용자일 수록 신뢰할 수 있는 사용자입니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // The header loads the thumbnail URL, while a tap opens the full profileImage URL in
        // PinchPhotoViewActivity.
        profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(), mImageLoader);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PinchPhotoViewActivity.class);
                intent.putExtra("imageUrl", mProfile.getProfileImage());
                getActivity().startActivity(intent);
            }
        });

        btnStartMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the message dialog from the current profile and shows it through the
                // activity's framework FragmentManager.
                StartMessageDialogFragment f = StartMessageDialogFragment.newInstance(mProfile);
                f.show(getActivity().getFragmentManager(), "startMessageDialog");

            }
        });

        btnPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setMessage("음란성 피드 혹은 프로필을 등록한 유저를 신고합니다.\n신고는 24시간 이내에 처리가 되며 해당 유저는 더 이상 나에게 노출되지 않습니다.")
                        .setPositiveButton("신고", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A second confirmation while any request is pending does nothing,
                                // because mReq is shared with the like and block handlers.
                                if(!mReq) {
                                    mReq = true;
                                    loadingBar.setVisibility(View.VISIBLE);

                                    Map<String, Object> reqParams = new HashMap<String, Object>();
                                    // Report sends mProfile's user number, while like and block
                                    // send mUserSn. When arguments were given, both come from the
                                    // same "userSn" key.
                                    reqParams.put("targetUserSn", mProfile.getUserSn());

                                    GsonRequester<Boolean> req = new GsonRequester<Boolean>("users/reportUser", reqParams
                                            , response -> {

                                        mReq = false;
                                        // The response can arrive after the fragment is detached;
                                        // returning here avoids touching views or calling
                                        // getActivity without an activity. The flag is cleared
                                        // first, so a later request is not blocked.
                                        if (!isAdded()) return;
                                        loadingBar.setVisibility(View.GONE);

                                        Toast.makeText(getActivity(), "신고 되었습니다.", Toast.LENGTH_SHORT).show();
                                    }
                                            , (status, error, e) -> {
                                        mReq = false;
                                        if (!isAdded()) return;
                                        loadingBar.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                                    }
                                            , new TypeToken<HttpResultVo<Boolean>>() {
                                    }.getType());
                                    // The request runs on the app-wide Volley queue, and the
                                    // confirmation dialog closes without waiting for the result.
                                    MyVolley.getInstance(getActivity()).addToRequestQueue(req);
                                }
                            }
                        })
                        .setNegativeButton("취소", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        btnLikeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setMessage("상대방을 평가합니다.\n평가에 따라 상대방 신뢰점수가 변경됩니다.")
                        .setPositiveButton("좋아요", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(!mReq) {
                                    mReq = true;
                                    loadingBar.setVisibility(View.VISIBLE);

                                    Map<String, Object> reqParams = new HashMap<String, Object>();
                                    reqParams.put("targetUserSn", mUserSn);

                                    // The response is parsed through TypeToken as HttpResultVo of
                                    // LikeUserRs, which carries the grade change made by the
                                    // server.
                                    GsonRequester<LikeUserRs> req = new GsonRequester<LikeUserRs>("users/likeUser", reqParams
                                            , rs -> {

                                        mReq = false;
                                        loadingBar.setVisibility(View.GONE);

                                        // The server returns a change in grade rather than the new
                                        // total; for example, grade 10 with an updated grade of 1
                                        // shows 11.
                                        mProfile.setGrade(mProfile.getGrade() + rs.getUpdatedGrade());
                                        pointTv.setText(mProfile.getGrade()+"");

                                    }
                                            , (status, error, e) -> {
                                        mReq = false;
                                        if (!isAdded()) return;
                                        loadingBar.setVisibility(View.GONE);

                                        // Only the "alreadyLike" status gets its own message; any
                                        // other status, or a failure without a status, shows the
                                        // generic "cannot like" dialog.
                                        if("alreadyLike".equals(status))
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
                                            builder.setMessage("이미 좋아요 한 사용자입니다.")
                                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                        else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
                                            builder.setMessage("좋아요 할 수 없습니다.")
                                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            builder.create().show();

                                        }
                                    }
                                            , new TypeToken<HttpResultVo<LikeUserRs>>() {
                                    }.getType());
                                    MyVolley.getInstance(getActivity()).addToRequestQueue(req);
                                }
                            }
                        })
                        .setNegativeButton("취소", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        btnHateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setMessage("차단하면 상대방이 쪽지를 보낼 수 없습니다.")
                        .setPositiveButton("차단", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(!mReq) {
                                    mReq = true;
                                    loadingBar.setVisibility(View.VISIBLE);

                                    Map<String, Object> reqParams = new HashMap<String, Object>();
                                    reqParams.put("targetUserSn", mUserSn);

                                    // The chat-block result is not shown to the user: both
                                    // callbacks only clear the flag and hide the loading bar.
                                    GsonRequester<Boolean> req = new GsonRequester<Boolean>("users/blockChatUser", reqParams
                                            , rs -> {

                                        mReq = false;
                                        loadingBar.setVisibility(View.GONE);

                                    }
                                            , (status, error, e) -> {
                                        mReq = false;
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                            , new TypeToken<HttpResultVo<Boolean>>() {
                                    }.getType());
                                    MyVolley.getInstance(getActivity()).addToRequestQueue(req);
                                }
                            }
                        })
                        .setNegativeButton("취소", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        // Returns the bound view; all listeners above keep references to this fragment's fields,
        // such as mProfile, mReq and loadingBar.
        return view;
    }
}
