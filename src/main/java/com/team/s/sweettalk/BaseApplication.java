/*
 * Shared application startup: initializes Firebase, then loads the sex, scope and disposition
 * settings of BuildConfig.BUILD_SETTING into their manager singletons for the rest of the app to
 * read. Subclasses supply the concrete application class.
 */
package com.team.s.sweettalk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.firebase.client.Firebase;
import com.team.s.sweettalk.common.mananger.DispositionManager;
import com.team.s.sweettalk.common.mananger.ScopeManager;
import com.team.s.sweettalk.common.mananger.SexManager;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);

        SexManager sexManager = SexManager.getInstance();
        sexManager.initData(BuildConfig.BUILD_SETTING.getSexList());

        ScopeManager scopeManager = ScopeManager.getInstance();
        scopeManager.initData(BuildConfig.BUILD_SETTING.getScopeList());

        DispositionManager dispositionManager = DispositionManager.getInstance();
        dispositionManager.setShowDisposition(BuildConfig.BUILD_SETTING.isShowDisposition());
        dispositionManager.initData(BuildConfig.BUILD_SETTING.getDisPositionList());
    }
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
