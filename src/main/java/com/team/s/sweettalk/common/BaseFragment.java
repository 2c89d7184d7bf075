package com.team.s.sweettalk.common;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    /**
     * Override to handle the parent fragment's single fab; the default does nothing.
     */
    public void onClickWriteTalkFab(View view) { // 부모 fragment의 floating action normal fab 버튼

    }

    public void onClickMultiMessageFab(View view) { // 부모 fragment의 floating action multi fab버튼

    }

    /**
     * Defaults to hiding the fab.
     */
    public boolean isShowFab() {
        return false;
    }
}
