// Stand-in for lzy's okhttputils FileCallback (not served here): saves the answer's body as destFileDir/destFileName.
package com.lzy.okhttputils.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {

	private final String destFileDir;
	private final String destFileName;
	private long lastSize, lastTime;

	public FileCallback(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	public abstract void onSuccess(File file, Call call, Response response);

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
	}

	public File parseNetworkResponse(Response response) throws IOException {
		File dir = new File(destFileDir);
		dir.mkdirs();
		File file = new File(dir, destFileName);
		long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[2048];
			long sum = 0;
			int len;
			lastTime = System.currentTimeMillis();
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sum += len;
				if (System.currentTimeMillis() - lastTime >= 200) {
					progress(sum, total);
				}
			}
			progress(sum, total);
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	private void progress(final long current, final long total) {
		long now = System.currentTimeMillis();
		final long speed = (current - lastSize) * 1000 / Math.max(now - lastTime, 1);
		lastSize = current;
		lastTime = now;
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				downloadProgress(current, total, current * 1.0f / total, speed);
			}
		});
	}
}
