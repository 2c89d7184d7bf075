/*
 * Builds the per-category lists that BaseApplication hands to the managers. Category 1 runs
 * initIlban and category 2 runs initEban. Any other value leaves every list empty, with
 * showDisposition false and showSexLayout true. Each scope entry is a map with a key, a display
 * name and a need_gps flag. The getters return the live lists, so changes made by callers alter
 * this shared configuration.
 */
package com.team.s.sweettalk;

import com.team.s.sweettalk.common.mananger.vo.DispositionVo;
import com.team.s.sweettalk.common.mananger.vo.SexVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuildSetting {


    private List<SexVo>sexList = new ArrayList<SexVo>();
    private ArrayList<HashMap<String, Object>> scopeList = new ArrayList<HashMap<String, Object>>();;
    private ArrayList<DispositionVo>disPositionList = new ArrayList<DispositionVo>();
    private boolean showDisposition = false;
    private boolean showSexLayout = true;

    /**
     * There is no default branch, so an unknown category raises no error.
     */
    public BuildSetting(int category){
        switch (category){
            case 1:
                initIlban();
                break;
            case 2:
                initEban();
                break;
        }

    }

    /**
     * Shows the sex layout, hides dispositions, and registers M and F with display names and color
     * resources but no code array.
     */
    private void initIlban(){

        showDisposition = false;
        showSexLayout = true;
        sexList.add(new SexVo("M", "남자", null, R.color.male));
        sexList.add(new SexVo("F", "여자",null, R.color.female));

        // all needs no location, while around and near both set need_gps to true.
        scopeList.add(new HashMap<String, Object>() {{
            put("key", "all");
            put("name", "전체");
            put("need_gps", false);
        }});

        scopeList.add(new HashMap<String, Object>() {{
            put("key", "around");
            put("name", "주변");
            put("need_gps", true);
        }});

        scopeList.add(new HashMap<String, Object>() {{
            put("key", "near");
            put("name", "근처");
            put("need_gps", true);
        }});
    }

    /**
     * Hides the sex layout and shows dispositions; each sex entry lists its own code as a
     * single-element array.
     */
    private void initEban(){
        //Sex 정보 설정
        showDisposition = true;
        showSexLayout = false;
        sexList.add(new SexVo("G", "게이", new String []{"G"}, R.color.male));
        sexList.add(new SexVo("L", "레즈", new String []{"L"},R.color.female));
        scopeList.add(new HashMap<String, Object>() {{
            put("key", "all");
            put("name", "전체");
            put("need_gps", false);
        }});

        scopeList.add(new HashMap<String, Object>() {{
            put("key", "around");
            put("name", "주변");
            put("need_gps", true);
        }});

        scopeList.add(new HashMap<String, Object>() {{
            put("key", "near");
            put("name", "근처");
            put("need_gps", true);
        }});
        //Disposition 정보 설정
        disPositionList.add(new DispositionVo("TP", "탑", "G"));
        disPositionList.add(new DispositionVo("BT", "바텀", "G"));
        disPositionList.add(new DispositionVo("AL","올", "G"));
        disPositionList.add(new DispositionVo("BU","부치", "L"));
        disPositionList.add(new DispositionVo("PM","팸", "L"));
        disPositionList.add(new DispositionVo("JC", "전천", "L"));
    }


    public List<SexVo> getSexList(){
        return sexList;
    }
    public ArrayList<HashMap<String, Object>> getScopeList(){
        return scopeList;
    }

    public  ArrayList<DispositionVo> getDisPositionList(){
        return disPositionList;
    }

    public boolean isShowDisposition(){
        return showDisposition;
    }

    public boolean isShowSexLayout(){
        return showSexLayout;
    }

}
