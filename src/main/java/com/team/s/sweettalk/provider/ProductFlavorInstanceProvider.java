/*
 * Supplies objects that differ by build variant, here the settings screen provider.
 */
package com.team.s.sweettalk.provider;

/**
 * 버전 별로 다른 객체를 넘겨주기 위한 ProductFlavorInstanceProvider.
 */
public interface ProductFlavorInstanceProvider {
    SettingProvider getSettingProvider();
}
