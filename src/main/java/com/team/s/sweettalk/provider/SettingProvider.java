/*
 * Lets each build variant attach extra event handlers to the settings view.
 */
package com.team.s.sweettalk.provider;

import android.view.View;

/**
 * 설정 화면 관련해서 제공하는 ProductFlavor Provider.
 */
public interface SettingProvider {
    void onAdditionalEventBinding(View view);
}
