package com.selnolio.lpmobilead.cpc;

/**
 * 광고 클릭 후 마켓으로 이동할 때 광고 화면을 숨기기 위한 콜백
 */
interface HideCallback {
    /**
     * Called after the market activity has been started.
     */
    void onHide();
}
