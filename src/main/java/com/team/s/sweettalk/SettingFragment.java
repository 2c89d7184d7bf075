/*
 * Drives the settings screen: onCreateView inflates the layout, binds its buttons, prepares a
 * rewarded ad manager with the user's age, gender and location, and wires each button to a screen,
 * an external app or a server request. Attendance runs through several methods in order.
 * isPossibleAttendance compares a date kept in shared preferences, the ad is shown, and the ad
 * listener calls checkAttendance. A successful server reply then reloads the account before
 * checkInAttendance stores today's date. The billing button first asks the server whether a web
 * option is allowed and then offers a dialog of two or three centers, while activityResume,
 * activityPause and activityDestroy pass the host's lifecycle on to the ad manager.
 */
package com.team.s.sweettalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.LPStyle;
import com.selnolio.lpmobilead.util.LPServiceCallback;
import com.team.s.sweettalk.attendance.model.AttendanceRsVo;
import com.team.s.sweettalk.auth.account.AccountActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.billing.BillingActivity;
import com.team.s.sweettalk.billing.SelectBillingDialogFragment;
import com.team.s.sweettalk.billing.model.BillingCenterVo;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.advertising.AdManager;
import com.team.s.sweettalk.common.advertising.AdmobListener;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.location.LocationService;
import com.team.s.sweettalk.notice.NoticeActivity;
import com.team.s.sweettalk.provider.SettingProvider;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseFragment  {
    /**
     * Application context set in onCreateView; the attendance toasts and preferences go through
     * it, so it is null until the view has been created.
     */
    private Context context;
    @Bind(R.id.btn_manage_account) ImageButton btnManageAccount;
    @Bind(R.id.btn_chnage_profile) ImageButton btnChangeProfile;
    @Bind(R.id.btn_evaluation) ImageButton btnEvaluation;
    @Bind(R.id.btn_notice) ImageButton btnNotice;
    @Bind(R.id.btn_question) ImageButton btnQuestion;
    @Bind(R.id.btn_terms) ImageButton btnTerms;
    @Bind(R.id.btn_setting) ImageButton btnSetting;
    @Bind(R.id.btn_billing) ImageButton btnBilling;
    @Bind(R.id.btn_attendence) ImageButton btnAttendence;
    /**
     * Optional hook given the inflated view in onCreateView; it has effect only if set through
     * setSettingProvider before that method runs.
     */
    private SettingProvider settingProvider;
    /**
     * Set by goFreeCenter once LPSession has been configured; onDestroy tears the session down and
     * reloads the account only when this is true.
     */
    private boolean loadLPSession = false;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;
    /**
     * Created in onCreateView, which is why the activity lifecycle methods check it for null
     * before forwarding.
     */
    private AdManager adManager;

    /**
     * Sets an empty argument bundle, so getArguments returns a bundle even though nothing is read
     * from it.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding has to happen before the listeners below are attached, since the button fields
        // are null until ButterKnife fills them.
        ButterKnife.bind(this, view);

        context = getContext().getApplicationContext();

        AccountManager accountManager = AccountManager.getInstance(getContext());
        LocationService locationManager = LocationService.getLocationManager(getContext());
        adManager = AdManager.newInstance(getContext(), getContext().getResources().getString(R.string.admob_id));

        // A NullPointerException anywhere in this block, for example when no account or user is
        // loaded, resets all three targeting values to null instead of keeping any that were
        // already set.
        try{
            int old = accountManager.getAccount().getUser().getOld();
            String sex = accountManager.getAccount().getUser().getSex();
            Location location = locationManager.getLocation();
            adManager.setOld(old);
            adManager.setGender(sex);
            adManager.setLocation(location);
        }catch (NullPointerException npe){
            adManager.setOld(null);
            adManager.setGender(null);
            adManager.setLocation(null);
        }

        adManager.setAdmobListener(new AdmobListener(){

            @Override
            public void onShow() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(boolean isReward) {
                if(isReward){
                    checkAttendance();
                }else{
                    Toast.makeText(context, "출석체크를 취소하였습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail() {

                // When the ad fails, attendance is requested anyway, so a failed ad does not block
                // the day's check-in.
                loadingBar.setVisibility(View.GONE);
                checkAttendance();
            }
        });

        btnChangeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChangeProfile();
            }
        });
        btnManageAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goManageAccount();
            }
        });
        btnBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBillingCener();
            }
        });
        btnEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goStore();
            }
        });

        btnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotice();
            }
        });

        btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goQuestion();
            }
        });

        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTerms();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeeting();
            }
        });

        btnAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local date check only decides whether to show the ad; the server still has
                // the final say in checkAttendance and can report that attendance was already
                // taken.
                if(isPossibleAttendance()){
                    loadingBar.setVisibility(View.VISIBLE);
                    adManager.show();
                }else{
                    Toast.makeText(context, "출석체크를 이미 하셨습니다.", Toast.LENGTH_LONG).show();
                }
            }
        });


        if(settingProvider != null) {
            settingProvider.onAdditionalEventBinding(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Runs only when goFreeCenter opened LPSession: the session is destroyed, the flag is
        // cleared and the account is reloaded through init with no listener.
        if(loadLPSession){
            LPSession.onDestroy();
            loadLPSession = false;

            AccountManager.getInstance(getContext().getApplicationContext()).init(null);
        }

        super.onDestroy();
    }

    /**
     * The activity argument is not used; the call is forwarded only once onCreateView has created
     * the ad manager, and activityPause and activityDestroy below follow the same pattern.
     */
    public void activityResume(Activity activity) {
        if(adManager != null){
            adManager.resume();
        }
    }

    public void activityPause(Activity activity) {
        if(adManager != null){
            adManager.pause();
        }
    }

    public void activityDestroy(Activity activity) {
        if(adManager != null){
            adManager.destroy();
        }
    }

    private void goChangeProfile() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }

    /**
     * Only the device key comes from AccountManager; the pushToken and HWID extras are always null
     * here, so AccountActivity receives null for both keys.
     */
    private void goManageAccount(){
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        String pushToken = null;
        String pushwooshHWID = null;
        String deviceKey = accountManager.getDeviceKey();

        Intent intent = new Intent(getActivity(), AccountActivity.class);
        intent.putExtra("pushToken", pushToken);
        intent.putExtra("deviceKey", deviceKey);
        intent.putExtra("pushwooshHWID", pushwooshHWID);
        startActivity(intent);
    }

    /**
     * Asks the server at purchase/webBilling whether to offer the web option; on the error path
     * the dialog still opens with that option included, so the dialog appears whether the request
     * succeeds or fails.
     */
    private void selectBillingCener(){
        GsonRequester<Boolean> requester = new GsonRequester<Boolean>("purchase/webBilling", null, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                showPurchase(response);
            }
        }, new GsonRequester.ErrorHandler() {
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                showPurchase(true);
            }
        }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());

        MyVolley.getInstance(getContext()).addToRequestQueue(requester);
    }

    /**
     * Builds the centers in a fixed order: the paid center, the free center, then the web-transfer
     * center only when showWeb is true, so false gives two entries and true gives three. The
     * listener maps each center id back to an action, so an id added here needs a matching case in
     * the switch or selecting it does nothing.
     */
    private void showPurchase(boolean showWeb){
        SelectBillingDialogFragment selectBillingDialogFragment = new SelectBillingDialogFragment();

        List<BillingCenterVo> centers = new ArrayList<>();
        BillingCenterVo billingCenter = new BillingCenterVo();
        billingCenter.setCenterId("GOOGLE");
        billingCenter.setCenterName("유료충전소");
        BillingCenterVo freeCenter = new BillingCenterVo();
        freeCenter.setCenterId("LINK_PRICE");
        freeCenter.setCenterName("무료충전소");
        centers.add(billingCenter);
        centers.add(freeCenter);

        if(showWeb){
            BillingCenterVo webCenter = new BillingCenterVo();
            webCenter.setCenterId("WEB");
            webCenter.setCenterName("계좌입금");
            centers.add(webCenter);
        }

        selectBillingDialogFragment.setCenters(centers);

        selectBillingDialogFragment.setOnSelectItemListener(new SelectBillingDialogFragment.OnSelectItemListener(){

            @Override
            public void onSelect(BillingCenterVo center) {
                switch (center.getCenterId()) {
                    case "GOOGLE":
                        goBilling();
                        break;
                    case "LINK_PRICE":
                        goFreeCenter();
                        break;
                    case "WEB":
                        goWebBilling();
                        break;
                }
            }
        });


        // The dialog is shown through the activity's android.app FragmentManager under the tag
        // billingDialog.
        selectBillingDialogFragment.show(getActivity().getFragmentManager(), "billingDialog");
    }

    private void goWebBilling(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.chatapp.example/terms"));
        startActivity(intent);

    }



    private void goBilling(){
        Intent intent = new Intent(getActivity(), BillingActivity.class);
        startActivity(intent);
    }

    /**
     * loadLPSession is set before any LPSession call, so onDestroy tears the session down even if
     * the list is never shown. The user serial number becomes the session user id, and the ad list
     * opens only when the returned state is not H and total_count parses to a number above zero;
     * state H with a count of 5, or any state with a count of 0, shows nothing.
     */
    private void goFreeCenter(){
        AccountManager accountManager = AccountManager.getInstance(getContext());
        int userSn = accountManager.getAccount().getUser().getUserSn();
        loadLPSession = true;
        LPSession.setDebugMode(true);
        LPSession.setUserId(String.valueOf(userSn));

        LPSession.queryPublishState(getActivity(), new LPServiceCallback() {
            @Override public void onReturn(Context context, Map<String, String> map) {
                if (!map.get("state").equals("H") && Integer.parseInt(map.get("total_count")) > 0) {
                    LPStyle.AdList.dividerHeight = 2;
                    LPSession.showAdList(getActivity(), "광고 목록");
                }
            }
        });

    }

    /**
     * Compares the stored string with today's date formatted as yyyy-MM-dd in the device's default
     * time zone. A missing value becomes an empty string, which never equals a formatted date, so
     * a first-time user can check in; a value saved on an earlier day also differs, and only a
     * value saved today returns false.
     */
    private boolean isPossibleAttendance(){
        boolean isPossibleAttendance = false;
        SharedPreferences pref = context.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        String attendanceTime = pref.getString("attendanceTime", null);
        if(attendanceTime == null){
            attendanceTime = "";
        }

        Date currentDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formatCurrentDate = df.format(currentDate);

        if(!attendanceTime.equals(formatCurrentDate)){
            isPossibleAttendance = true;
        }
        return isPossibleAttendance;
    }

    /**
     * Writes today's date in the same yyyy-MM-dd format that isPossibleAttendance reads, and the
     * two patterns must stay identical for the daily check to match. commit writes synchronously,
     * so the next check already sees the new date.
     */
    private void checkInAttendance(){
        SharedPreferences pref = context.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Date currentDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = df.format(currentDate);
        edit.putString("attendanceTime", formatDate);
        edit.commit();
    }

    /**
     * Opens the store listing for the package name from resources, and does nothing when no
     * installed app handles the market scheme.
     */
    private void goStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = getString(R.string.package_name);
        intent.setData(Uri.parse("market://details?id="+packageName));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void goNotice() {
        Intent intent = new Intent(getActivity(), NoticeActivity.class);
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choices to email apps, while the recipient
     * is passed separately in EXTRA_EMAIL.
     */
    private void goQuestion() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] address = {"support@chatapp.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        startActivity(Intent.createChooser(intent, "Send Email Using: "));
    }

    /**
     * Opens the terms page in whichever app handles web URLs.
     */
    private void goTerms() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.chatapp.example/terms"));
        startActivity(intent);
    }

    private void goSeeting() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * This has to be called before onCreateView, because that is the only place the provider is
     * given the view.
     */
    public void setSettingProvider(SettingProvider settingProvider) {
        this.settingProvider = settingProvider;
    }

    /**
     * Posts to users/attendance. When the reply grants more than zero points, the account is
     * reloaded through AccountManager.init, and only after it loads are the toast with the amount
     * shown and today's date saved. A reply of zero or fewer points saves nothing, so the button
     * stays available.
     */
    private void checkAttendance(){
        // 출석체크를 확인하는 중입니다.

        GsonRequester<AttendanceRsVo> requester = new GsonRequester<AttendanceRsVo>("users/attendance", null, new Response.Listener<AttendanceRsVo>() {
            @Override
            public void onResponse(final AttendanceRsVo result) {
                if (result.getUpdatedPoint() > 0) {
                    final AccountManager accountManager = AccountManager.getInstance(getContext());
                    accountManager.init(new AccountManager.OnLoadListener(){
                        @Override
                        public void onLoad(AccountUserVo account) {
                            Toast.makeText(context, result.getUpdatedPoint() + "포인트가 지급되었습니다.", Toast.LENGTH_LONG).show();
                            checkInAttendance();
                        }

                        // A failed account reload only prints the error; today's date is not
                        // saved, so the user can try again.
                        @Override
                        public void onError(String status, Object errorData, VolleyError error) {
                            error.printStackTrace();
                        }
                    });
                }

            }
        }, new GsonRequester.ErrorHandler() {
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                // The alreadyAttendance status also saves today's date, bringing the local check
                // in line with the server, while any other status shows the generic error text and
                // saves nothing.
                if(status.equals("alreadyAttendance")) {
                    Toast.makeText(context, "이미 출석체크를 하셨습니다.", Toast.LENGTH_LONG).show();
                    checkInAttendance();
                }else{
                    Toast.makeText(getContext(), getResources().getText(R.string.notify_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new TypeToken<HttpResultVo<AttendanceRsVo>>(){}.getType());
        MyVolley.getInstance(getContext()).addToRequestQueue(requester);
    }


}
