/*
 * Downloads image bytes with Apache's DefaultHttpClient, and saves and reads image files in a
 * pic_alarm folder under SystemUtility.SD_SAVE_PIC_PATH. downloadResource reads the response body
 * in 1024-byte chunks into a growing buffer. It stops at end of stream or once cancel sets isStop,
 * then calls cancel to shut the client down and close the stream. isNetType chooses whether the
 * request goes through a fixed proxy. saveImage and readImage take a bare file name and append it
 * to path.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnevik.SystemUtility;
import com.selnevik.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public class DownloadImageData {
	private android.content.Context context;
	private DefaultHttpClient httpClient;
	private InputStream inputstream;
	private ByteArrayBuffer buffer;
	private boolean isStop = false;
	/**
	 * The trailing separator lets path + imageName form the file path directly.
	 */
	private String path = SystemUtility.SD_SAVE_PIC_PATH + File.separator + "pic_alarm" + File.separator;
	private String imageUrl;
	private String imageName;
	private final static Log LOG = Log.getLog();

	public DownloadImageData(Context context) {
		this.context = context;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns null when any exception is thrown, because bs starts as null and the catch only
	 * prints the error.
	 */
	public byte[] downloadResource(String imageName, String imageUrl) {
		byte[] bs = null;
		try {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			isStop = false;
			buffer = null;
			HttpGet hp = new HttpGet(imageUrl);
			httpClient = new DefaultHttpClient();
			String netType = isNetType();
			// The proxy is set only when the active network's extra info equals "cmwap".
			if (netType != null && netType.equals("cmwap")) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				// 设置代理
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);

			HttpResponse response = httpClient.execute(hp);
			if (response.getStatusLine().getStatusCode() == 200) {
				inputstream = response.getEntity().getContent();
				if (inputstream != null) {
					int i = (int) response.getEntity().getContentLength();
					buffer = new ByteArrayBuffer(1024);
					byte[] tmp = new byte[1024];
					int len = -1;
					// isStop is checked after each read, so a cancel from another thread ends the
					// loop once the current read returns.
					while ((len = inputstream.read(tmp)) != -1 && !isStop) {
						buffer.append(tmp, 0, len);
					}
				}
				this.cancel();
			}
			bs = buffer.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;

	}

	/**
	 * Synchronized, and it clears httpClient, so a second call skips the shutdown and only closes
	 * the stream.
	 */
	public synchronized void cancel() throws IOException {
		if (httpClient != null) {
			isStop = true;
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if (inputstream != null) {
			inputstream.close();
		}
	}

	public void saveImage(String imageName, byte[] data) {
		try {
			File file = new File(path + imageName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.close();
			LOG.v("---------------------------保存图片成功------------------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] readImage(String imageName) throws IOException {
		File file = new File(path + imageName);
		if (file.exists()) {
			InputStream inputstream = new FileInputStream(file);
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
			byte[] tmp = new byte[1024];
			int len = -1;
			while ((len = inputstream.read(tmp)) != -1) {
				buffer.append(tmp, 0, len);
			}
			inputstream.close();
			return buffer.toByteArray();
		}
		return null;
	}

	/**
	 * Unlike saveImage and readImage, this expects a full path, not a name inside the pic_alarm
	 * folder.
	 */
	public boolean compare(String imageName) {
		File file = new File(imageName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On Wi-Fi this returns the network type name, and on other networks the extra info. It
	 * returns null when there is no active network.
	 */
	public String isNetType() {
		String nettype = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
		if (mobNetInfo != null) {
			if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				nettype = mobNetInfo.getTypeName();

			} else {
				nettype = mobNetInfo.getExtraInfo();
			}

		}
		return nettype;
	}
}
