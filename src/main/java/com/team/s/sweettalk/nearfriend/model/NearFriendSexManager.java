package com.team.s.sweettalk.nearfriend.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.mananger.SexManager;
import com.team.s.sweettalk.common.mananger.vo.SexVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

/**
 * 성별 관리 클래스
 */
public class NearFriendSexManager implements INearFriendSexManager {
    private SegmentedGroup sexSegment;      //성별 조회 영역
    private OnSexChangedListener listener;  //성별 변경 시 이벤트 리스너
    private final Context mContext;         //컨텍스트
    private String mSex;                   //성별 조회를 위한 변수

    public NearFriendSexManager(View viewMain, Context context){
        // 변수 초기화
        mContext = context;
        // The saved key is read before the buttons exist, so a stored "N" or missing value already
        // falls back to the first SexManager entry.
        mSex = getSaved();
        // 성별 조회 초기화
        sexSegment = (SegmentedGroup) viewMain.findViewById(R.id.sex_segment);
        // The checked-change listener is registered before any buttons are added, so the later
        // check() call below also saves the key.
        registSexChangeListener();
        createRegistSexClickListener();
        // 저장된 성별값을 기준으로 성별 초기화
        SexManager sexManager = SexManager.getInstance();
        // If the saved key has no matching entry (getDataByKey fails or returns null), the first
        // SexManager entry is saved and checked instead.
        try {
            SexVo selected = sexManager.getDataByKey(mSex);
            sexSegment.check(selected.getId());
        } catch (Exception e) {
            // 오류 발생 시 기본값 설정
            SexVo defaultVo = sexManager.getData().get(0); // 기본값 설정
            mSex = defaultVo.getKey();
            setSaved(defaultVo.getKey());
            sexSegment.check(defaultVo.getId());
        }


    }

    @Override
    public String[] getSex() {
        // A new array is built on each call, so callers can change it without touching mSex.
        String[] sex = new String[1];
        sex[0] = mSex;
        return sex;
    }

    /**
     * 성별 변경 시 이벤트 리스너 등록
     * @param listener 이벤트 리스너
     */
    @Override
    public void setListener(OnSexChangedListener listener) {
        this.listener = listener;
    }

    /**
     * SharedPreference에서 성별값 추출
     * @return 추출한 성별값
     */
    private String getSaved() {
        // "N" is the default for a missing value and is treated as "nothing saved yet".
        String sex = mContext.getSharedPreferences("NearFriend_Sex", Context.MODE_PRIVATE).getString("sex", "N");
        SexManager sexManager = SexManager.getInstance();
        if(sex.equals("N"))
        {
            SexVo sexVo = sexManager.getData().get(0); // 기본값 설정
            sex = sexVo.getKey();
        }
        return sex;
    }

    /**
     * SharedPreferecen에 성별 저장
     * @param sex 성별 값
     */
    private void setSaved(String sex) {
        SharedPreferences prefs = mContext.getSharedPreferences("NearFriend_Sex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sex", sex);
        // commit() writes synchronously, so the value is on disk before the call returns.
        editor.commit();
    }

    /**
     * 성별 변경 리스너 등록
     */
    private void registSexChangeListener() {
        // Fires for programmatic check() as well as user taps; it only updates mSex and the saved
        // value and never notifies the outside listener.
        sexSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup에있는 checkedId, 즉 해당 성별에 해당하는 버튼만이 넘어오기 때문에
                // sexVo.getid를 해서 NULL 인지 체크 후 저장하면 됌
                SexVo sexVo = SexManager.getInstance().getDataById(checkedId);
                // Ids that do not belong to a SexManager entry are ignored.
                if (sexVo != null) {
                    mSex = sexVo.getKey();
                    setSaved(sexVo.getKey());
                }
            }
        });
    }

    /**
     * 성별 클릭 처리 리스너 등록
     */
    private void createRegistSexClickListener() {
        //성별 변경 이벤트 처리 핸들러
        //위에서 등록한 리스너와는 다르게 사용자가 성별을 클릭시 리스너를 콜해준다.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only real user clicks reach here, so the outside listener hears about user
                // changes and not about the initial check() in the constructor.
                SexVo sexVo = SexManager.getInstance().getDataById(v.getId());
                if (sexVo != null&& NearFriendSexManager.this.listener != null) {
                    NearFriendSexManager.this.listener.onSexChanged(new String[]{sexVo.getKey()});

                }
            }
        };

        // 버튼 추가
        List<SexVo> sex = SexManager.getInstance().getData();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SexVo vo : sex) {
            // Inflated with a null parent, so the layout params are set by hand just below.
            RadioButton rd = (RadioButton) inflater.inflate(R.layout.radio_button_item, null);
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Equal weight gives every segment the same width.
            param.weight = 1.0f;
            rd.setLayoutParams(param);
            // The button id is the SexVo id, which is how both listeners map a button back to its
            // SexVo.
            rd.setId(vo.getId());
            rd.setText(vo.getName());
            rd.setOnClickListener(listener);
            sexSegment.addView(rd);
        }
        // The segment background is redrawn once, after all buttons are added.
        sexSegment.updateBackground();
    }
}
