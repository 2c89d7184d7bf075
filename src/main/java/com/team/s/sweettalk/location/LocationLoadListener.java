package com.team.s.sweettalk.location;

/**
 * 위치정보 로딩 완료 리스너
 */
public interface LocationLoadListener {
    /**
     * Called with false when neither location provider is enabled and with true on the first
     * coordinate stored after a reset.
     */
    public void onLoad(boolean result);
}
