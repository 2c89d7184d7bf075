package com.selnolio.lpmobilead.util;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

public class DataCheck {

	/**
	* 정규식 검사
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isCheck(EditText, EditText)
	* @참고
	*/
	public static boolean isCheck( EditText editText1, EditText editText2) {
		// Null EditTexts are not checked here and throw NullPointerException.
		return isCheck(editText1.getText().toString(), editText2.getText().toString());
	}

	/**
	* 정규식 검사
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isCheck(String, String)
	* eg. DataCheck.isCheck("data1", "data2")
	* @참고
	*/
	public static boolean isCheck( String str, String regex) {
		// The second argument is the regex, and matches needs the whole first string to match; a
		// null str throws.
		return str.matches(regex);
	}

	/**
	* 검사할 값이 null인지 확인
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isEtry(String)
	* eg. DataCheck.isEtry("")
	* @참고
	*/
	public static String isEtry( String str ) {
		// Turns null into an empty string and returns any other value unchanged, despite the name.
		String strReplace = str;

		if( null == str ){
			strReplace = "";
		}

		return strReplace;
	}

	/********************************************************
						비즈니스 관련 체크 - START
	**********************************************************/

	/**
	* 아이디 정규식
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isIdCheck(String)
	* @참고
	*/
	public static boolean isIdCheck( String user_id ) {
		// The * quantifier accepts the empty string too, so "" passes.
		return isCheck(user_id, "^[0-9a-zA-Z]*$");
	}

	/**
	* 비밀번호 정규식
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isPwdCheck(String)
	* @참고
	*/
	public static boolean isPwdCheck( String user_pwd ) {
		// Needs 4 to 20 characters and a letter somewhere. The alternation also accepts any string
		// whose tail has a digit, so "ab12" passes as well as "ab!c".
		return isCheck(user_pwd, "^(?=.*[a-zA-Z]+)(?=.*[!@#$%^*+=-]|.*[0-9]+).{4,20}$");
	}

	/**
	* 이메일 정규식
	* @파라메터
	* @리턴
	* @사용예
	* DataCheck.isMailCheck(mail)
	* eg. DataCheck.isMailCheck(user_email)
	* @참고
	*/
	public static boolean isMailCheck( String mail ) {
		// A null mail throws NullPointerException inside matcher.
		return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}

	/**
	 * 글자 길이 확인
	 * @파라메터
	 * @리턴
	 * @사용예
	 * DataCheck.isLengthCheck(editText, min, max)
	 * @참고
	 */
	public static boolean isLengthCheck(EditText editText, int min, int max) {

		if(null == editText){
			return false;
		}

		return isLengthCheck(editText.getText().toString(), min, max);
	}

	/**
	 * 글자 길이 확인
	 * @파라메터
	 * @리턴
	 * @사용예
	 * DataCheck.isLengthCheck(textView, min, max)
	 * @참고
	 */
	public static boolean isLengthCheck(TextView textView, int min, int max) {

		if(null == textView){
			return false;
		}

		return isLengthCheck(textView.getText().toString(), min, max);
	}

	/**
	 * 글자 길이 확인
	 * @파라메터
	 * @리턴
	 * @사용예
	 * DataCheck.isLengthCheck(strData, min, max)
	 * @참고
	 */
	public static boolean isLengthCheck(String strData, int min, int max) {
		// A null string is always false; both bounds are inclusive, so min 2 and max 4 accept
		// lengths 2, 3 and 4.
		boolean returnBool = false;

		if(null != strData){
			int length = strData.length();
			if( min <= length && max >= length ){
				returnBool = true;
			}
		}

		return returnBool;
	}

	/********************************************************
											비즈니스 관련 체크 - END
		**********************************************************/

}
