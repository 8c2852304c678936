// Stand-in for lzy's okhttputils OkHttpUtils (not served here): hands the requests on to okhttp3 and answers on the main thread.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpUtils instance;
	private final OkHttpClient okHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}

	public void cancelTag(Object tag) {
		for (Call call : okHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : okHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
