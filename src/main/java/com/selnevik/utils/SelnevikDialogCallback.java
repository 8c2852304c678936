package com.selnevik.utils;

/**
 * Runs on the UI thread when a progress wait expires with its dialog still open.
 */
public interface SelnevikDialogCallback {
	public void timeOut();
}
