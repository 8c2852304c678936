/*
 * Callback pair reporting a push-message request's success or failure, with status, headers and
 * JSON.
 */
package com.selnevik.ip116s;

import org.apache.http.Header;
import org.json.JSONObject;

public interface PushMessCallback {

	public void pushMessSuccess(int statusCode, Header[] headers, JSONObject response);

	public void pushMessFail(int statusCode, Header[] headers, Throwable throwable, JSONObject response);
}
