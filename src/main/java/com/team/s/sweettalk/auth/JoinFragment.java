/*
 * Sign-up screen that collects a profile, shows a random profile image from the server, and posts
 * the new user along with device and push identifiers, then returns the resulting token to the
 * host activity. onCreateView binds the views, fills the age, sex and disposition spinners, builds
 * one checkbox row per terms entry, and reads the identifiers from the fragment arguments. The
 * join button asks for confirmation, then runs checkValidate and createUser, whose success
 * callback hands the token to result. The login button opens a dialog that passes its token to the
 * same result.
 */
package com.team.s.sweettalk.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.common.LoginDialogFragment;
import com.team.s.sweettalk.auth.model.AuthInfoVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.mananger.DispositionManager;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.model.UserVo;
import com.team.s.sweettalk.common.profile.helper.ValidateChecker;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinFragment extends Fragment {

    private final static int SELECT_FILE = 200;
    @Bind(R.id.profile_profileImage)
    NetworkImageView profileImage;
    @Bind(R.id.profile_nickname)
    MaterialEditText nickname;
    @Bind(R.id.profile_profile)
    MaterialEditText profile;
    @Bind(R.id.profile_old)
    MaterialSpinner spinnerOld;
    @Bind(R.id.profile_sex)
    MaterialSpinner spinnerSex;
    @Bind(R.id.profile_disposition)
    MaterialSpinner spinnerDisposition;
    @Bind(R.id.btn_join)
    Button btnJoin;
    @Bind(R.id.btn_login)
    Button btnLogn;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;
    /**
     * Maps each terms checkbox to the label beside it, so the check listener and checkValidate can
     * recolour the label of a given box; filled in onCreateView.
     */
    Map<CheckBox, TextView> ckTermsOfUsesSet;

    /**
     * Set only by getRandomImage's success callback and sent as the user's profile image, so it
     * stays null if that request fails or has not yet returned.
     */
    private String imagePath;
    private Context mContext;
    private String mPushToken;
    private String mDeviceKey;
    private String mPushwooshHWID;
    private AuthImageLoader mImageLoader;
    /**
     * True while a create request is pending; set in createUser and cleared in both of its
     * callbacks, so join taps made meanwhile do nothing.
     */
    private boolean mReq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept rather than the activity, and createUser later uses it
        // for validation and the request queue.
        this.mContext = getActivity().getApplicationContext();
        this.mImageLoader = AuthImageLoader.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_join, container, false);
        // Binding must come first, because the spinners, buttons and getRandomImage's callback
        // below all use the bound fields.
        ButterKnife.bind(this, v);
        // Only starts the request; the image view is filled asynchronously when the reply arrives.
        getRandomImage();
        ArrayAdapter<CharSequence> oldAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.old_array, android.R.layout.simple_spinner_item);
        oldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOld.setAdapter(oldAdapter);

        // Sex labels come from SexManager's value array, so a position in this spinner lines up
        // with SexManager's key list, which createUser depends on.
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                SexManager.getInstance().getValueArray());
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexAdapter);

        // Each sex choice rebuilds the disposition spinner from the list DispositionManager keeps
        // under that sex's key, so a disposition picked for another sex does not carry over.
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A negative position empties the disposition spinner, but only when dispositions
                // are shown at all.
                if(position < 0) {
                    if(DispositionManager.getInstance().isShowDisposition()) {
                        String[] dispositions = new String[] {};
                        ArrayAdapter<String> dispositionAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, dispositions);
                        dispositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerDisposition.setAdapter(dispositionAdapter);
                    }
                } else {
                    // The selected position is used directly as the index into the sex keys.
                    String key = SexManager.getInstance().getKeys().get(position);
                    ArrayList<String> dispositions = DispositionManager.getInstance().getValues(key);
                    ArrayAdapter<String> dispositionAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, dispositions);
                    dispositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerDisposition.setAdapter(dispositionAdapter);
                    spinnerDisposition.setSelection(0);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // checkValidate and createUser skip the disposition under this same condition, so hiding
        // the spinner also drops it from validation and from the request.
        if(!DispositionManager.getInstance().isShowDisposition()) {
            spinnerDisposition.setVisibility(View.GONE);
        }

        //약관 동의
        String[] termsOfUses = getResources().getStringArray(R.array.terms_of_use);
        this.ckTermsOfUsesSet = new HashMap<>();
        // Adds one row per terms string, each holding a checkbox, the terms label and a link that
        // opens the terms page.
        for(String termsOfUse : termsOfUses) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox ck = new CheckBox(getActivity());
            final TextView tv = new TextView(getActivity());
            TextView showTerms = new TextView(getActivity());
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking resets the label to the normal colour; unchecking leaves
                    // whatever colour checkValidate last set.
                    TextView tv = ckTermsOfUsesSet.get((CheckBox) buttonView);
                    if(isChecked) {
                        int color = ContextCompat.getColor(getActivity(), R.color.black_overlay);
                        tv.setTextColor(color);
                    }
                }
            });
            showTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.chatapp.example/terms"));
                    startActivity(intent);
                }
            });

            int color = ContextCompat.getColor(getActivity(), R.color.black_overlay);
            tv.setTextColor(color);
            tv.setText(termsOfUse);
            showTerms.setText(R.string.show);
            showTerms.setTextColor(Color.parseColor("#0000FF"));

            linearLayout.addView(ck);
            linearLayout.addView(tv);
            linearLayout.addView(showTerms);

            // Without this entry the check listener would get a null label, and checkValidate
            // would never see the box.
            ckTermsOfUsesSet.put(ck, tv);
            ((LinearLayout)v.findViewById(R.id.terms_of_use_set)).addView(linearLayout);
        }

        // The fragment must be created with an arguments bundle; a key that is absent gives null,
        // and that null is passed on to the login dialog and the create request.
        Bundle bundle = getArguments();
        this.mPushToken = bundle.getString("pushToken");
        this.mDeviceKey = bundle.getString("deviceKey");
        this.mPushwooshHWID = bundle.getString("pushwooshHWID");

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog warns that the sex cannot be changed later; validation and the
                // request run only after the positive button, so cancelling leaves the form as it
                // was.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                alertDialogBuilder.setMessage("성별은 다시는 변경할 수 없습니다.\n가입을 계속 진행하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(checkValidate()) {
                                    // The lambda serves as the OnCreateUserListener, so a
                                    // successful sign-up ends in result just as a login does.
                                    createUser(token -> result(token));
                                }
                            }
                        })
                        .setNegativeButton("취소", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        btnLogn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog gets the same three identifiers as the sign-up request, and its
                // token closes the activity through the same result path.
                LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                loginDialogFragment.setPushToken(mPushToken);
                loginDialogFragment.setDeviceKey(mDeviceKey);
                loginDialogFragment.setPushwooshHWID(mPushwooshHWID);
                loginDialogFragment.setOnLoginListener(new LoginDialogFragment.OnLoginListener() {
                    @Override
                    public void onLogin(String token) {
                        result(token);
                    }
                });
                loginDialogFragment.show(getFragmentManager(), "loginDialog");
            }
        });

        return v;
    }

    /**
     * Combines ValidateChecker's verdict on nickname, profile and age with its own checks. It does
     * not stop at the first failure, so every invalid field is marked in one pass. Returns true
     * only if all checks pass.
     */
    final boolean checkValidate() {
        boolean validate = ValidateChecker.checkValidate(mContext, nickname, profile, spinnerOld);

        int sexPosition = spinnerSex.getSelectedItemPosition();
        // Position 0 or a negative position counts as unset, which is why createUser can later
        // subtract one from this position.
        if(sexPosition <= 0) {
            spinnerSex.setError(getResources().getString(R.string.sex_not_set));
            validate = false;
        }

        if(DispositionManager.getInstance().isShowDisposition()) {
            int dispositionPosition = spinnerDisposition.getSelectedItemPosition();
            if(dispositionPosition <= 0) {
                spinnerDisposition.setError(getResources().getString(R.string.disposition_not_set));
                validate = false;
            }
        }

        // Every unchecked terms box turns its label to the error colour; the check listener
        // restores the colour once the box is ticked.
        for(CheckBox ck : ckTermsOfUsesSet.keySet()) {
            if(!ck.isChecked()) {
                TextView tv = ckTermsOfUsesSet.get(ck);
                int color = ContextCompat.getColor(getActivity(), R.color.error_color);
                tv.setTextColor(color);
                validate = false;
            }
        }


        return validate;
    }

    /**
     * Packs the token under the key "token" in an OK result and finishes the hosting activity, so
     * this must only run while the fragment is attached.
     */
    final void result(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Sends an empty parameter map. On success the returned path is stored and loaded through the
     * shared image loader; on failure a toast is shown and imagePath is left unset.
     */
    private void getRandomImage() {
        Map<String, Object> param = new HashMap<>();
        GsonRequester<String> requester = new GsonRequester<String>(
                "users/getRandomProfileImage", param, path -> {
            imagePath = path;
            profileImage.setImageUrl(imagePath, mImageLoader);
        }, (status, errorData, error) -> {
            Toast.makeText(getActivity(), getResources().getString(R.string.notify_error), Toast.LENGTH_LONG).show();
        }, new TypeToken<HttpResultVo<String>>() {
        }.getType());
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    public void createUser(OnCreateUserListener onCreateUserListener) {
        // A second call while mReq is set returns without sending anything.
        if(!mReq) {
            Log.i("JoinFragment", "createUser");
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);

            String nickname = this.nickname.getText().toString();
            String profile = this.profile.getText().toString();
            int oldPosition = spinnerOld.getSelectedItemPosition();
            int sexPosition = spinnerSex.getSelectedItemPosition();
            List<String> sexKey = SexManager.getInstance().getKeys();
            UserVo user = new UserVo();
            user.setNickName(nickname);
            user.setProfile(profile);
            // The age is the spinner position plus 19, so position 1 gives 20 and position 3 gives
            // 22.
            user.setOld(oldPosition + 19);
            // checkValidate has already rejected positions below 1, so position 1 maps to key
            // index 0.
            user.setSex(sexKey.get(sexPosition-1));
            user.setProfileImage(imagePath);

            if(DispositionManager.getInstance().isShowDisposition()) {
                int dispositionIdx = spinnerDisposition.getSelectedItemPosition();
                // Disposition keys are looked up under the chosen sex, with the same one-step
                // offset as the sex position.
                String disposition = DispositionManager.getInstance().getKeys(user.getSex()).get(dispositionIdx-1);
                user.setDisposition(disposition);
            }


            HashMap<String, Object> param = new HashMap<>();
            param.put("deviceKey", this.mDeviceKey);
            param.put("pushToken", this.mPushToken);
            param.put("pushwooshHWID", this.mPushwooshHWID);
            param.put("user", user);

            GsonRequester<AuthInfoVo> requester = new GsonRequester<AuthInfoVo>(
                    "users/createWithDeviceKey", param, (AuthInfoVo auth) -> {
                String token = auth.getToken();

                // The listener runs before the flag and loader are reset; on this path it calls
                // result, which finishes the activity.
                onCreateUserListener.onCreateUser(token);

                mReq = false;
                loadingBar.setVisibility(View.GONE);
            }, (status, errorData, error) -> {
                // The flag and loader are reset first, so the user can correct the form and try
                // again.
                mReq = false;
                loadingBar.setVisibility(View.GONE);

                // Only the three known status codes give feedback: two mark the nickname field,
                // and one shows the forbidden word from errorData. Any other status returns
                // silently, while errors that are not StatusResultException show a generic toast.
                if(error instanceof StatusResultException) {
                    if ("duplicateNickname".equals(status)) {
                        this.nickname.setError(getResources().getString(R.string.nickname_duplicate));
                    }
                    if ("nickNameNoSpace".equals(status)) {
                        this.nickname.setError(getResources().getString(R.string.nickname_no_space));
                    }
                    if ("contentsContainsForbiddenWord".equals(status)) {
                        Toast.makeText(getActivity(), "사용할 수 없는 단어가 포함되어있습니다. " + errorData.get("forbiddenWord"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "프로필을 등록하는 중 문제가 발생하였습니다. 앱을 종료 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                }
            }, new TypeToken<HttpResultVo<AuthInfoVo>>() {
            }.getType());
            MyVolley.getInstance(mContext).addToRequestQueue(requester);
        }
    }

    /**
     * Callback through which createUser hands over the token from a successful response.
     */
    interface OnCreateUserListener {
        void onCreateUser(String token);
    }
}
