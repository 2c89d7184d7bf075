package com.selnolio.lpmobilead.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class DataEncoding {
	
	/**
	 * 엔코딩 UTF-8 값 리턴
	 * @파라메터
	 * @리턴
	 * @사용예
	DataEncoding.getEncodeUtf8(txtUserName.getText().toString()
	 * @참고
	 */
	public static String getEncodeUtf8(String txtValue){
		// Null input gives "", but a failed encoding leaves null, so callers can get either.
		String returnValue = null;
		
		try {
			// Every character beyond the unreserved set is percent-encoded, and spaces become "+".
			returnValue = null == txtValue ? "" : URLEncoder.encode(txtValue, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
	 * 엔코딩 EUC-KR 값 리턴
	 * @파라메터
	 * @리턴
	 * @사용예
	DataEncoding.getEncodeEucKr(txtUserName.getText().toString()
	 * @참고
	 */
	public static String getEncodeEucKr(String txtValue){
		String returnValue = null;
		
		try {
			// The same text gives different bytes than UTF-8, so the server must decode with the
			// same charset.
			returnValue = null == txtValue ? "" : URLEncoder.encode(txtValue, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
	 * 엔코딩 UTF-8 값을 캐릭터셋 값 리턴
	 * @파라메터
	 * @리턴
	 * @사용예
	DataEncoding.getDecodeUTF8(strJoinName)
	 * @참고
	 */
	public static String getDecodeUTF8(String txtValue){
		String returnValue = null;
		
		try {
			// A "+" decodes to a space; a malformed "%" sequence throws IllegalArgumentException,
			// which is not caught here.
			returnValue =  null == txtValue ? "" : URLDecoder.decode(txtValue, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
	 * 엔코딩 EUC-KR 값을 캐릭터셋 값 리턴
	 * @파라메터
	 * @리턴
	 * @사용예
	DataEncoding.getDecodeEucKr(strJoinName)
	 * @참고
	 */
	public static String getDecodeEucKr(String txtValue){
		String returnValue = null;
		
		try {
			returnValue = null == txtValue ? "" : URLDecoder.decode(txtValue, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return returnValue;
	}
}
