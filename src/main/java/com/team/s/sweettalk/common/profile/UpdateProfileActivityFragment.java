/*
 * Lets the signed-in user edit their profile. onCreateView fills the bound views from the stored
 * ProfileVo, sets up the age, sex and disposition spinners, and asks the server whether sex may be
 * changed. The photo button opens a dialog whose choice leads to a gallery pick, a camera shot or
 * a server-chosen default; picked files return through onActivityResult, are uploaded, and the
 * resulting URL is shown in profileImage. The save button validates the inputs, then saveProfile
 * builds a UserVo from the views, including that image URL, and posts it. Server calls go through
 * GsonRequester on the shared Volley queue and show loadingView or an error toast.
 */
package com.team.s.sweettalk.common.profile;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.message.model.AttachedImageChooseManager;
import com.team.s.sweettalk.chat.message.model.vo.AttachedImageVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.mananger.DispositionManager;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.model.UserVo;
import com.team.s.sweettalk.common.profile.helper.ValidateChecker;
import com.team.s.sweettalk.common.profile.model.CheckSexUpdateableRs;
import com.team.s.sweettalk.s3.UploadHelper;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateProfileActivityFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, to tell a
     * gallery result from a camera result.
     */
    private static final int SELECT_FILE      = 200;
    private static final int TAKE_PICTURE = 201;

    /**
     * Account holder that supplies the stored profile below; saveProfile hands it the profile the
     * server returns after a save.
     */
    private final AccountManager mAccountManager = AccountManager.getInstance(getActivity());
    /**
     * The account's stored profile. It seeds every input view and is the fallback for sex,
     * disposition and the full-size image when the views hold none.
     */
    private final ProfileVo mProfile = mAccountManager.getAccount().getUser();

    /**
     * These fields are filled by the generated view binder inside onCreateView and are only usable
     * after ButterKnife.bind has run there.
     */
    @Bind(R.id.update_profile_profileImage)
    NetworkImageView profileImage;
    @Bind(R.id.update_profile_nickname)
    MaterialEditText nickname;
    @Bind(R.id.update_profile_profile)
    MaterialEditText profile;
    @Bind(R.id.update_profile_old)
    MaterialSpinner spinnerOld;
    @Bind(R.id.update_profile_sex)
    MaterialSpinner spinnerSex;
    @Bind(R.id.update_profile_disposition)
    MaterialSpinner spinnerDisposition;
    @Bind(R.id.profile_sex)
    TextView sex;
    @Bind(R.id.btn_update_profile_save)
    Button btnSave;
    @Bind(R.id.btn_upload_picture)
    ImageButton btnUploadPicture;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingView;
    @Bind(R.id.update_profile_mygrade)
    TextView grade;

    /**
     * Image loader used for every URL placed in profileImage, at start, after uploads and for the
     * default picture.
     */
    private AuthImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_profile, container, false);

        // Binding must come first, because every statement below reads the annotated view fields.
        ButterKnife.bind(this, rootView);

        mImageLoader = AuthImageLoader.getInstance(getActivity());

        nickname.setText(mProfile.getNickName() );
        profile.setText(mProfile.getProfile());
        // The grade is a number, so it is joined to an empty string to become text for the label.
        grade.setText(""+mProfile.getGrade());

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> old_adapter = ArrayAdapter.createFromResource(getActivity(), R.array.old_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        old_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinnerOld.setAdapter(old_adapter);
        // The age spinner's position is the age minus 19, so age 25 selects position 6.
        // saveProfile reverses this with +19. It is set after the adapter, which resets it.
        spinnerOld.setSelection(mProfile.getOld()-19);


        //성별은 변경 가능한 경우에만 바꿀 수 있음
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, SexManager.getInstance().getValueArray());
        // Positions in the sex spinner are one past the index in SexManager's key list, so the key
        // at index 0 is selected as position 1. A stored sex missing from the keys gives -1 and
        // leaves the selection untouched; saveProfile subtracts the same 1.
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexAdapter);
        int sexIdx = SexManager.getInstance().getKeys().indexOf(mProfile.getSex());
        if(sexIdx >= 0){
            spinnerSex.setSelection(sexIdx + 1);
        }


        //성별이 가변일 경우 동적으로 구성함!
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A negative position is taken as no sex chosen. When dispositions are shown, the
                // disposition spinner gets an empty adapter, so no stale values from an earlier
                // sex remain.
                if(position <0){
                    // not selected
                    if(DispositionManager.getInstance().isShowDisposition()){
                        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{});
                        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerDisposition.setAdapter(dAdapter);
                    }
                }else{
                    // For a chosen sex, the disposition spinner is rebuilt with that sex's values
                    // from DispositionManager, which also resets its selection.
                    if(DispositionManager.getInstance().isShowDisposition()){
                        String sex = SexManager.getInstance().getKeys().get(position);
                        ArrayList<String> nValue = DispositionManager.getInstance().getValues(sex);
                        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, nValue);
                        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerDisposition.setAdapter(dAdapter);

                        // Only when the chosen sex equals the stored one is the stored disposition
                        // preselected, again one past its key index. An unknown disposition gives
                        // -1 and so position 0. For any other sex the selection goes back to
                        // position 0.
                        if(mProfile.getSex().equals(sex)){
                            String disposition =  mProfile.getDisposition();
                            if(disposition != null){
                                ArrayList<String> keyArray = DispositionManager.getInstance().getKeys(mProfile.getSex());
                                spinnerDisposition.setSelection(keyArray.indexOf(disposition) +1);
                            }
                        }else{
                            spinnerDisposition.setSelection(0);
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A spinner tells its listener of a selection only once it is laid out, and
        // checkSexUpdateable below hides it, so the disposition list of the stored sex is made here.
        spinnerSex.getOnItemSelectedListener().onItemSelected(spinnerSex, null, spinnerSex.getSelectedItemPosition(), 0);


        // The read-only sex label shows the display name for the stored key, or the raw key itself
        // when SexManager has no entry for it.
        SexManager sexManager = SexManager.getInstance();
        SexVo dataByKey = sexManager.getDataByKey(mProfile.getSex());
        if(dataByKey != null){
            String template = getString(R.string.sex_is);
            String text = String.format(template, dataByKey.getName());

            sex.setText(text);
        }else{
            String template = getString(R.string.sex_is);
            String text = String.format(template, mProfile.getSex());
            sex.setText(text);
        }





        //성별을 변경할 수 있을 경우에만 성별 폼(스피너)가 보임
        checkSexUpdateable();


        //성향 분류가 보여지고 있지 않으면 시작할 때 spinnerDisposition 안보이게...
        if(!DispositionManager.getInstance().isShowDisposition()){
            // With dispositions switched off, the spinner is hidden, and both the sex listener and
            // saveProfile skip it.
            spinnerDisposition.setVisibility(View.GONE);
        }




        // Starts with the stored thumbnail; later uploads replace this URL, and saveProfile sends
        // whatever URL the view holds.
        profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(), mImageLoader);

        // Tapping the picture opens the full-screen viewer with the URL currently shown. When the
        // view holds none, for example while an upload is running, it uses the stored full image
        // instead.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PinchPhotoViewActivity.class);

                if (profileImage.getImageURL() != null) {
                    intent.putExtra("imageUrl", profileImage.getImageURL());
                } else {
                    intent.putExtra("imageUrl", mProfile.getProfileImage());
                }

                getActivity().startActivity(intent);
            }
        });

        // Nothing is sent unless ValidateChecker accepts all inputs; otherwise the click does
        // nothing further here.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 입력값 체크
                if (checkValidate()) {    // 입력에러가 없을 경우는 저장한다.
                    saveProfile();
                }
            }
        });


        btnUploadPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateProfileImageDialogFragment dialogFragment = new UpdateProfileImageDialogFragment();

                dialogFragment.setOnSelectItemListener(new UpdateProfileImageDialogFragment.OnSelectItemListener() {
                    @Override
                    public void onSelect(int which) {
                        // Dialog item 0 picks from the gallery, 1 uses the camera and 2 asks the
                        // server for a default picture; any other value does nothing.
                        switch (which) {
                            case 0:
                                uploadPicture();
                                break;
                            case 1:
                                takePicture();
                                break;
                            case 2:
                                setDefaultPicture();
                                break;
                        }
                    }
                });

                // The dialog is shown through the activity's framework fragment manager under the
                // tag "updateProfile".
                dialogFragment.show(getActivity().getFragmentManager(), "updateProfile");
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch runs whenever an Intent comes back with the SELECT_FILE code;
        // resultCode is not checked for it.
        if (data != null) {
            if( requestCode == SELECT_FILE)
            {
                Uri selectedImageUri = data.getData();
                // The content URI is turned into a file path by querying its DATA column and
                // reading the first row.
                String[] projection = { MediaStore.MediaColumns.DATA };
                CursorLoader cursorLoader = new CursorLoader(getContext(), selectedImageUri, projection, null, null,
                        null);
                // Called directly, loadInBackground runs the query on the current thread and
                // returns the cursor at once.
                Cursor cursor =cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                String selectedImagePath = cursor.getString(column_index);
                cursor.close();

                // A picture with no local file (such as one kept in the cloud) cannot be uploaded.
                if (selectedImagePath == null) {
                    Toast.makeText(getContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    return;
                }


                // The old picture is cleared, so the view is blank until the upload completes and
                // its URL is loaded.
                profileImage.setImageUrl(null, null);
                File file = new File(selectedImagePath);
                // The file is uploaded for this user under the "profile" key with the flag set to
                // false; the camera path passes true.
                UploadHelper.upload(getContext(), mProfile, "profile", file, false, new UploadHelper.OnUploadCompleteListener() {
                    @Override
                    public void onComplete(String url) {
                        // On success the indicator is hidden and the uploaded URL is loaded,
                        // making it the image URL the next save sends.
                        loadingView.setVisibility(View.GONE);
                        profileImage.setImageUrl(url, mImageLoader);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // The error can arrive after the fragment has left its activity, so views
                        // and resources are only touched while it is still added.
                        if (!isAdded()) return;
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                });


                // The indicator is shown right after the upload starts, and both callbacks hide it
                // again.
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        // Camera photos are handled only on RESULT_OK. This branch does not require data to be
        // non-null; the file path comes from the AttachedImageVo that AttachedImageChooseManager
        // builds from the result.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {

            profileImage.setImageUrl(null, null);
            AttachedImageVo vo = AttachedImageChooseManager.onActivityResult(requestCode, resultCode, data);
            String selectedImagePath = vo.getFilePath();

            File file = new File(selectedImagePath);
            UploadHelper.upload(getContext(), mProfile, "profile", file, true, new UploadHelper.OnUploadCompleteListener() {
                @Override
                public void onComplete(String url) {
                    loadingView.setVisibility(View.GONE);
                    profileImage.setImageUrl(url, mImageLoader);
                }

                @Override
                public void onError(Exception ex) {
                    if (!isAdded()) return;
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            });
            loadingView.setVisibility(View.VISIBLE);
        }
        // Passed on to the superclass for every request code, including ones handled here, but for
        // a gallery pick with no file.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 카메라를 이용해서 프로파일 사진을 등록한다.
     */
    private void takePicture() {
        // The camera intent comes from AttachedImageChooseManager, which also turns its result
        // into a file path in onActivityResult.
        Intent intent = AttachedImageChooseManager.getOpenCameraIntent(getActivity());
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * 갤러리를 열어서 프로파일 사진을 등록한다.
     */
    private void uploadPicture() {
        // Picks from external image media through a chooser; the result arrives in
        // onActivityResult under SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * 기본사진을 등록한다.
     */
    private void setDefaultPicture() {
        // Asks the server for a random profile image path, sending an empty parameter map, and
        // shows it. Like an upload, this only changes profileImage, whose URL saveProfile then
        // sends.
        loadingView.setVisibility(View.VISIBLE);
        Map<String, Object> param = new HashMap<>();


        GsonRequester<String> requester = new GsonRequester<>(
                "users/getRandomProfileImage",
                param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String path) {
                        loadingView.setVisibility(View.GONE);
                        profileImage.setImageUrl(path, mImageLoader);
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String resultCode, Map errorData, VolleyError error) {
                        // The error may arrive after the fragment is gone, so the indicator and
                        // toast are skipped unless it is still added.
                        if (!isAdded()) return;
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.notify_error), Toast.LENGTH_LONG).show();
                    }
                },
                new TypeToken<HttpResultVo<String>>() {
                }.getType()
        );

        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    /**
     * Checks both text fields and all three spinners in one call; saveProfile relies on this
     * having passed.
     */
    private boolean checkValidate() {
        return ValidateChecker.checkValidate(getActivity(), nickname, profile, spinnerOld, spinnerSex, spinnerDisposition);
    }

    /**
     * 서버에 저장한다.
     */
    private void saveProfile() {
        Map<String, Object> param = new HashMap<>();
        String nicknameStr = nickname.getText().toString();
        String profileStr = profile.getText().toString();
        // The age position is turned back into an age by adding 19, so position 0 is age 19 and
        // position 6 is age 25.
        int old = spinnerOld.getSelectedItemPosition();
        String profileImageStr = profileImage.getImageURL();


        UserVo user = new UserVo();
        user.setNickName(nicknameStr);
        user.setProfile(profileStr);
        user.setOld(old+19);
        user.setProfileImage(profileImageStr);
        // Sex is sent only when the server allowed changes and the spinner is showing. The key
        // index is the position minus 1, so position 3 gives key index 2. Otherwise the user
        // object carries no sex.
        if(spinnerSex.getVisibility() == View.VISIBLE){
            int sexIdx = spinnerSex.getSelectedItemPosition();
            List<String> sexKey = SexManager.getInstance().getKeys();
            user.setSex(sexKey.get(sexIdx -1));
        }

        // The disposition is read only while dispositions are shown, again using the position
        // minus 1 as the key index.
        if(DispositionManager.getInstance().isShowDisposition()){
            int dispositionIdx = spinnerDisposition.getSelectedItemPosition();
            // Disposition keys are looked up for the sex on the request object (the stored sex
            // when it is not sent), with the same one-up position offset.
            String disposition = DispositionManager.getInstance().getKeys(user.getSex() != null ? user.getSex() : mProfile.getSex()).get(dispositionIdx - 1);
            user.setDisposition(disposition);
        }

        // The whole UserVo is sent under the "user" key.
        param.put("user", user);

        GsonRequester<ProfileVo> requester = new GsonRequester<>(
                "users/updateProfile",
                param,
                new Response.Listener<ProfileVo>() {
                    @Override
                    public void onResponse(ProfileVo profile) {
                        // The returned profile is stored in the account manager before the isAdded
                        // check, so it is kept even if the fragment has already left.
                        mAccountManager.setProfile(profile);
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String resultCode, Map errorData, VolleyError error) {
                        if (!isAdded()) return;
                        // Known server result codes are handled first. A duplicate nickname marks
                        // the nickname field and skips the generic toast. A forbidden word is
                        // shown in a toast, and the generic error toast still follows.
                        if (error instanceof StatusResultException) {
                            if ("duplicateNickname".equals(resultCode)) {
                                nickname.setError(getResources().getString(R.string.nickname_duplicate));
                                return;
                            } else if ("contentsContainsForbiddenWord".equals(resultCode)) {
                                Toast.makeText(getActivity(), "사용할 수 없는 단어가 포함되어있습니다. " + errorData.get("forbiddenWord"), Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.notify_error), Toast.LENGTH_LONG).show();
                    }
                },
                new TypeToken<HttpResultVo<ProfileVo>>() {
                }.getType()
        );

        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }


    private void checkSexUpdateable(){
        // The spinner starts hidden and the read-only label shown, and only the server's answer
        // can swap them. After a failed request the label stays, so saveProfile sends no sex.
        spinnerSex.setVisibility(View.GONE);
        sex.setVisibility(View.VISIBLE);

        // Sent with no parameters; the server decides from the request alone whether this user's
        // sex may change.
        GsonRequester<CheckSexUpdateableRs> requester = new GsonRequester<>(
                "users/checkSexUpdateable",
                null,
                new Response.Listener<CheckSexUpdateableRs>() {
                    @Override
                    public void onResponse(CheckSexUpdateableRs rs) {
                        if(rs.isUpdatable()){
                            sex.setVisibility(View.GONE);
                            spinnerSex.setVisibility(View.VISIBLE);
                        }else{
                            spinnerSex.setVisibility(View.GONE);
                            sex.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new GsonRequester.ErrorHandler() {
                    @Override
                    public void handler(String resultCode, Map errorData, VolleyError error) {
                    }
                },
                new TypeToken<HttpResultVo<CheckSexUpdateableRs>>() {
                }.getType()
        );

        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

}
