/*
 * Turns a TextView into a picker: after initDialog, each tap builds and shows a single-choice
 * AlertDialog. Choosing a row stores its index, writes the item text into the view and closes the
 * dialog. Items come either from a string-array resource or from a CharSequence array, and a
 * non-null items array takes precedence. index stays -1 until a choice is made.
 */
package com.selnolio.lpmobilead.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.selnolio.lpmobilead.R;

public class SelectItemDialog {

	Context context;
	
	AlertDialog.Builder builder;
	AlertDialog dialog;
	TextView textView;
	View focusView = null;
	
	int index = -1;
	int itemsResId = -1;
	CharSequence[] items = null;
	
	public SelectItemDialog(Context ctx, View v) {
		context = ctx;
		textView = (TextView) v;
		builder = new AlertDialog.Builder(context);
	}
	
	/**
	 * Only registers the click listener; the items are attached to the shared builder on each tap
	 * so the current index shows as checked.
	 */
	private void setupDialog(String title) {
		builder.setTitle(title);
		
		// Empty listener: the button still closes the dialog, leaving the selection unchanged.
		builder.setNegativeButton(R.string.check_cancel, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(null == items) {
					builder.setSingleChoiceItems(itemsResId, index, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int which) {
							
							index = which;
							textView.setText(getItem());
							dialog.dismiss();
						}
					});
				} else {
					builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int which) {
							
							index = which;
							textView.setText(getItem());
							dialog.dismiss();
						}
					});
				}
				
				dialog = builder.create();
				dialog.show();
			}
		});
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Returns null while nothing is chosen; resource items are re-read from resources on each
	 * call.
	 */
	public String getItem() {
		if(index == -1) {
			return null;
		}
		
		if(items == null) {
			return context.getResources().getStringArray(itemsResId)[index];
		} else {
			return items[index].toString();
		}
	}
	
	public void initDialog(String title, int resId) {
		itemsResId = resId;
		setupDialog(title);
	}
	
	public void initDialog(String title, CharSequence[] strings) {
		items = strings;
		setupDialog(title);
	}

	/**
	 * Clears the choice and shows the given text as a placeholder.
	 */
	public void reset(String title) {
		index = -1;
		textView.setText(title);
	}
	
	public void setMoveFocus(View v) {
		focusView = v;
	}
}
