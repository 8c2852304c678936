// Stand-in for lzy's okhttputils GetRequest (not served here): a GET run by okhttp3, its answer handed to the callback on the main thread.
package com.lzy.okhttputils.request;

import java.io.File;
import java.io.IOException;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

	private final String url;
	private Object tag;

	public GetRequest(String url) {
		this.url = url;
	}

	public GetRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public void execute(final FileCallback callback) {
		final Handler delivery = OkHttpUtils.getInstance().getDelivery();
		Request request = new Request.Builder().url(url).tag(tag).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				sendError(call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final File file = callback.parseNetworkResponse(response);
					delivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(file, call, response);
						}
					});
				} catch (IOException e) {
					sendError(call, response, e);
				} finally {
					response.close();
				}
			}

			private void sendError(final Call call, final Response response, final Exception e) {
				delivery.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(false, call, response, e);
					}
				});
			}
		});
	}
}
