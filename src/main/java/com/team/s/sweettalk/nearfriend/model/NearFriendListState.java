package com.team.s.sweettalk.nearfriend.model;

//주변친구 상태에 따른 ListView의 모습 변화
public enum NearFriendListState {
    /**
     * NORMAL is the plain list; MULTIMESSAGE is the list while a batch message is being sent.
     */
    NORMAL,           //정상 상태.
    MULTIMESSAGE      //일괄 메세지를 보내는 상태.
}
