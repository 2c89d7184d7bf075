/*
 * Static helpers that build and immediately show notice or yes/no dialogs; each goes through
 * createBuilder for its theme and is non-cancelable, so only a button closes it.
 */
package com.selnolio.lpmobilead.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;

import com.selnolio.lpmobilead.R;

public class LPAlert {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Builder createBuilder( Context context) {
		final Builder builder;
		// Honeycomb (API 11) and later get the dark Holo theme; older versions use the default
		// builder, and @TargetApi keeps lint from flagging the newer constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(context,AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new Builder(context);
		}
		return builder;
	}


	public static void show(Context context, String message, OnClickListener okListener) {
		Builder builder = createBuilder(context);
		// The title is the fixed notice string from resources; okListener receives the confirm
		// tap.
		builder.setTitle(R.string.notice)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.confirm, okListener)
		.show();
	}
	public static void show(Context context, String message) {
		Builder builder = createBuilder(context);
		// Here the message becomes the title and the dialog has no body text.
		builder.setTitle(message)
		.setCancelable(false)
		.setPositiveButton(R.string.confirm,  new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	public static void show(Context context, String title, String message) {
		Builder builder = createBuilder(context);
		builder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.confirm,  new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	public static void alertYesNo(Context context, String title, String message, OnClickListener yesListener, OnClickListener noListener) {
		Builder builder = createBuilder(context);
		// Unlike the confirm button elsewhere, these button labels are literal English strings
		// rather than string resources.
		builder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Yes", yesListener)
		.setNegativeButton("No", noListener)
		.show();
	}
}
