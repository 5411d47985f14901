/*
 * Reacts only to the Done action: it asks the InputMethodManager of the field's context to hide
 * the soft keyboard from the field's window and reports the event handled; every other action
 * returns false.
 */
package com.dranora.android.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Hides the soft keyboard when the Done key of the field is pressed.
 */
public class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			return true;
		}
		// False leaves any other action, such as Next, to the field's default handling.
		return false;
	}
}
