package com.team.s.sweettalk.common.location;

/**
 * GPS 서비스를 이용할수 없을때 예외다.
 *
 */
public class NoLocationException extends Exception {
}
