/*
 * Supplies the pair of sex codes used to filter nearby friends, chosen from the signed-in user's
 * own code. G or M gives {G, M}, and L or F gives {L, F}. Any other code, including null, leaves
 * mSex null, which getSex then returns. The account and its user must exist when the constructor
 * runs.
 */
package com.team.s.payTalk.provider;

import android.content.Context;
import android.view.View;

import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.nearfriend.model.INearFriendSexManager;
import com.team.s.sweettalk.nearfriend.model.OnSexChangedListener;

public class NearFriendSexManagerProvider implements INearFriendSexManager {

    private String [] mSex;
    private final Context mContext;

    public NearFriendSexManagerProvider(View parent, Context context) {
        mContext          = context;
        String  UserSex   = AccountManager.getInstance(mContext).getAccount().getUser().getSex();
        if("G".equals(UserSex ) || "M".equals(UserSex)){
            mSex = new String[]{"G" , "M"};
        }else if("L".equals(UserSex ) || "F".equals(UserSex)){
            mSex = new String[]{"L" , "F"};
        }
    }

    @Override
    public String[] getSex() {
        return mSex;
    }

    @Override
    public void setListener(OnSexChangedListener listener) {
        this.listener = listener;
    }
    private OnSexChangedListener listener;
}
