package com.team.s.sweettalk.nearfriend;

/**
 * 근처 친구 목록 어댑터 이벤트 리스너
 */
interface NearFriendAdapterListener {
    /**
     * 승인 가능한 카운트가 넘어갔다는 알림
     */
    void onCountOver();

    /**
     * 포인트 부족
     */
    void onLackPoint();

    /**
     * 여러사람에게 동시에 쪽지쓰기가 준비되었다고 알려주는 이벤트
     */
    void onReadyMultiMessage(int count);

}
