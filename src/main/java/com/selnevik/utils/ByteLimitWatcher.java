package com.selnevik.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selnevik.SystemUtility;

/**
 * Keeps an EditText's text within the name byte limit of SystemUtility.limitEditTextSize.
 */
public class ByteLimitWatcher implements TextWatcher {
	private final EditText mEditText;

	public ByteLimitWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		SystemUtility.limitEditTextSize(mEditText);
	}
}
