package com.selnolio.lpmobilead.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class DataForm {

	/**
	 * 컬러값 리턴
	 * @파라메터 color
	 * @리턴 color
	 * 
	 * @사용예
	 * DataForm.getColor(0xff0000)
	 * DataForm.getColor(0xffff0000)
	 * @참고
	 */
	public static int getColor(int color){
		String strColor;

		// A value counts as having no alpha when bits 4 to 31 after the shift stay below 0x100000,
		// that is when color is below 0x1000000. Example: 0xff0000 shifts to 0xff000, below the
		// limit, so it becomes "#ffff0000". Negative values keep the top bits set and pass through
		// unchanged.
		if( ( 0x100000 > ( ( color >> 4 ) & 0xfffffff ) ) )
		{
			strColor = String.format("#ff%06x", color); // no alpha given, opaque
		}
		else
		{
			// Eight hex digits keep the caller's alpha, so 0x80ff0000 gives "#80ff0000".
			strColor = String.format("#%08x", color);
		}

		return Color.parseColor(strColor);
	}
	
	/**
	 * resource 아이디 값으로 TextView 객체를 리턴함
	 * @파라메터 context, id
	 * @리턴 TextView
	 * 
	 * @사용예
	 * DataForm.getTextView(this, R.id.textView1)
	 */
	public static TextView getTextView(Context context, int id){
		// The cast needs context to be an Activity; any other Context throws ClassCastException.
		return (TextView)((Activity) context).findViewById(id);
	}

	/**
	 * resource 아이디 값으로 TextView 객체를 리턴함
	 * @파라메터 view, id
	 * @리턴 TextView
	 * 
	 * @사용예
	 * DataForm.getTextView(View, R.id.textView1)
	 */
	public static TextView getTextView(View view, int id){
		return (TextView) view.findViewById(id);
	}
	
	/**
	 * -100 marks an argument as not given, so none of the setters can apply the literal value
	 * -100.
	 */
	public static boolean isData(int data) {
		return ( -100 != data );
	}
	
	/**
	 * TextView 속성값 적용
	 * @파라메터 context, id, bgColor, bgRes, fontColor, fontSize, fontColorRes
	 * @리턴 
	 * @사용예
	 * DataForm.setTextView(this, R.id.textView1, 0x0000ff, R.drawable.header_bg, 0x0000ff, 14, R.drawable.font_color_white)
	 * @참고
	 */
	public static void setTextView(Context context, int id, int bgColor, int bgRes, int fontColor, int fontSize, int fontColorRes) { 
		TextView textView = getTextView(context, id);

		if (null != textView) { 
			// The order matters: a background resource set after a color replaces it, and
			// fontColorRes replaces fontColor, so the later argument wins when both are given.
			if (isData(bgColor)) { 
				textView.setBackgroundColor(getColor(bgColor)); 
			}
			if (isData(bgRes)) { 
				textView.setBackgroundResource(bgRes); 
			}

			if (isData(fontColor)) { 
				textView.setTextColor(getColor(fontColor)); 
			}
			if (isData(fontColorRes)) { 
				textView.setTextColor(context.getResources().getColorStateList(fontColorRes)); 
			}
			if (isData(fontSize)) { 
				// The size is in raw pixels, not sp, so 14 gives the same pixel height on every
				// screen density.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); 
			}
		}
	}

	/**
	 * TextView 속성값 적용
	 * @파라메터 context, view, id, bgColor, bgRes, fontColor, fontSize, fontColorRes
	 * @리턴 
	 * @사용예
	 * DataForm.setTextView(this, view, R.id.textView1, 0x323232, R.drawable.header_bg, 0xff00ff, 12, R.drawable.font_color_white)
	 * @참고
	 */
	public static void setTextView(Context context, View view, int id, int bgColor, int bgRes, int fontColor, int fontSize, int fontColorRes) { 
		TextView textView = getTextView(view, id);

		if (null != textView) { 
			if (isData(bgColor)) { 
				textView.setBackgroundColor(getColor(bgColor)); 
			}
			if (isData(bgRes)) { 
				textView.setBackgroundResource(bgRes); 
			}

			if (isData(fontColor)) { 
				textView.setTextColor(getColor(fontColor)); 
			}
			if (isData(fontColorRes)) { 
				textView.setTextColor(context.getResources().getColorStateList(fontColorRes)); 
			}
			if (isData(fontSize)) { 
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); 
			}
		}
	}

	/**
	 * TextView 속성값 적용
	 * @파라메터 context, id, bgColor, bgRes, fontColor, fontSize
	 * @리턴 
	 * @사용예
	 * DataForm.setTextView(this, R.id.textView1, 0x323232, R.drawable.header_bg, 0xff00ff, 12)
	 * @참고
	 */
	public static void setTextView(Context context, int id, int bgColor, int bgRes, int fontColor, int fontSize) { 
		// Passing -100 leaves the font colour resource out, so only fontColor applies.
		setTextView(context, id, bgColor, bgRes, fontColor, fontSize, -100);
	}

	/**
	 * TextView 속성값 적용
	 * @파라메터 view, id, bgColor, bgRes, fontColor, fontSize
	 * @리턴 
	 * @사용예
	 * DataForm.setTextView(View, R.id.textView1, 0x323232, R.drawable.header_bg, 0xff00ff, 12)
	 * @참고
	 */
	public static void setTextView(View view, int id, int bgColor, int bgRes, int fontColor, int fontSize) { 
		TextView textView = getTextView(view, id);

		if (null != textView) { 
			if (isData(bgColor)) { 
				textView.setBackgroundColor(getColor(bgColor)); 
			}
			if (isData(bgRes)) { 
				textView.setBackgroundResource(bgRes); 
			}

			if (isData(fontColor)) { 
				textView.setTextColor(getColor(fontColor)); 
			}
			if (isData(fontSize)) { 
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); 
			}
		}
	}

	/**
	 * TextView 속성값 적용
	 * @파라메터 view, bgColor, bgRes, fontColor, fontSize
	 * @리턴 
	 * @사용예
	 * DataForm.setTextView(TextView, 0x323232, R.drawable.header_bg, 0xff00ff, 12)
	 * @참고
	 */
	public static void setTextView(TextView view, int bgColor, int bgRes, int fontColor, int fontSize) { 
		if (null != view) { 
			if (isData(bgColor)) { 
				view.setBackgroundColor(getColor(bgColor)); 
			}
			if (isData(bgRes)) { 
				view.setBackgroundResource(bgRes); 
			}

			if (isData(fontColor)) { 
				view.setTextColor(getColor(fontColor)); 
			}
			if (isData(fontSize)) { 
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); 
			}
		}
	}

	/**
	 * VIEW 속성값 적용
	 * @파라메터 context, id, bgColor, bgRes
	 * @리턴 
	 * @사용예
	 * DataForm.setView(this, R.id.displayShadow, 0x323232, R.drawable.header_bg)
	 * @참고
	 */
	public static void setView(Context context, int id, int bgColor, int bgRes) {
		// Padding is read before the background changes and put back afterwards, because
		// setBackgroundResource can replace padding with the drawable's own.
		View view = ((Activity) context).findViewById(id);
		if(null != view){
			int paddingBottom = view.getPaddingBottom();
			int paddingLeft = view.getPaddingLeft();
			int paddingRight = view.getPaddingRight();
			int paddingTop = view.getPaddingTop();

			if(isData(bgColor)){
				view.setBackgroundColor(getColor(bgColor));
			}
			if(isData(bgRes)){
				view.setBackgroundResource(bgRes);
			}

			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * VIEW 속성값 적용
	 * @파라메터 view, bgColor, bgRes
	 * @리턴 
	 * @사용예
	 * DataForm.setView(view, 0x323232, R.drawable.header_bg)
	 * @참고
	 */
	public static void setView(View view, int bgColor, int bgRes) {
		if(null != view){
			int paddingBottom = view.getPaddingBottom();
			int paddingLeft = view.getPaddingLeft();
			int paddingRight = view.getPaddingRight();
			int paddingTop = view.getPaddingTop();

			if(isData(bgColor)){
				view.setBackgroundColor(getColor(bgColor));
			}
			if(isData(bgRes)){
				view.setBackgroundResource(bgRes);
			}

			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * VIEW 속성값 적용
	 * @파라메터 view, id, bgColor, bgRes
	 * @리턴 
	 * @사용예
	 * DataForm.setView(view, R.id.displayShadow, 0x323232, R.drawable.header_bg)
	 * @참고
	 */
	public static void setView(View view, int id, int bgColor, int bgRes) {
		// A missing id returns without change; a null view throws NullPointerException.
		View subView = view.findViewById(id);
		if(null != subView){
			int paddingBottom = subView.getPaddingBottom();
			int paddingLeft = subView.getPaddingLeft();
			int paddingRight = subView.getPaddingRight();
			int paddingTop = subView.getPaddingTop();

			if(isData(bgColor)){
				subView.setBackgroundColor(getColor(bgColor));
			}
			if(isData(bgRes)){
				subView.setBackgroundResource(bgRes);
			}

			subView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}
	
}
