package com.selnevik.utils;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses receive the AM token and uac domain through onTokenGot. The constructor uses the
 * copies cached in app-private files, or downloads them if either copy is absent.
 */
abstract public class RelayToken {
	final Context mContext;
	private static final Log LOG = Log.getLog();

	private static String amTokenFile = "AM.token";
	private static String amUacDomainFile = "AM.uacDomain";
	private static String dibTokenFile = "DIB.token";
	private static String dibDomainNameFile = "DIB.domainName";

	public RelayToken(Context context, Looper looper) {
		mContext = context;
		String token = loadToken(mContext);
		String uac = loadUac(mContext);
		LOG.v("Relaytoken.init(). token: " + token);
		// Both values must be present. A missing or empty file for either one triggers a fresh
		// download.
		if (token == null || uac == null) {
			download(looper);
		} else {
			onTokenGot(token, uac);
		}
	}

	private boolean download(Looper looper) {
		// A cached new IP replaces SystemUtility.AMReachNewIP only when it is non-null; otherwise
		// the value already set is used.
		String searchURL = NativeAgent.getCache().getAMReachNewIP();
		if (searchURL != null) {
			SystemUtility.AMReachNewIP = searchURL;
		}
		String url = SystemUtility.userReg2(SystemUtility.AMReachNewIP);
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is asynchronous, so onTokenGot runs later from this handler, after the
		// constructor has returned.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				try {
					// A JSON error is ignored here, so onTokenGot then gets whatever the files
					// hold, which may be null or an earlier value.
					RelayToken.save(mContext, response);
				} catch (JSONException e) {

				}
				onTokenGot(loadToken(mContext), loadUac(mContext));

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (null != responseBody) {
					String response = new String(responseBody);
				}
				// On failure onTokenGot receives null for both values, so implementations must
				// accept nulls.
				onTokenGot(null, null);
			}
		});

		// The result is always true and does not reflect whether the download worked.
		return true;
	}

	// save the dib token
	public static void dibSave(Context ctx, String msg) throws JSONException {
		// Expects "dibReturn" to hold JSON text with a "User" array whose elements are JSON object
		// strings. If "dibReturn" or "User" is absent, this throws before any file is written.
		JSONObject responseMsg = new JSONObject(msg);
		String cmd = responseMsg.getString("dibReturn");

		JSONObject userMsg = new JSONObject(cmd);
		JSONArray jsonArrayResult = userMsg.getJSONArray("User");
		int alarmCount = jsonArrayResult.length();
		for (int i = 0; i < alarmCount; i++) {
			String alarmMsg = jsonArrayResult.getString(i);
			JSONObject jsonAlarm = new JSONObject(alarmMsg);
			Iterator<?> keys = jsonAlarm.keys();

			while (keys.hasNext()) {
				String resultKey = keys.next().toString();
				if (resultKey.equals("token")) {
					String token = jsonAlarm.getString(resultKey);
					try {
						FileOutputStream output;
						// MODE_PRIVATE overwrites the file, so if several entries carry a token,
						// the last one wins.
						output = ctx.openFileOutput(dibTokenFile, Context.MODE_PRIVATE);
						output.write(token.getBytes());
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (resultKey.equals("cmdDomain")) {
					String uacDomain = jsonAlarm.getString(resultKey);
					try {
						FileOutputStream output;
						output = ctx.openFileOutput(dibDomainNameFile, Context.MODE_PRIVATE);
						output.write(uacDomain.getBytes());
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// save the relay token to file
	public static void save(Context ctx, String msg) throws JSONException {

		// "uibReturn" holds JSON text. Only the keys present are written, and a key that is absent
		// leaves its earlier file untouched.
		JSONObject responseMsg = new JSONObject(msg);
		String cmd = responseMsg.getString("uibReturn");

		JSONObject mMsg = new JSONObject(cmd);
		Iterator<?> keys = mMsg.keys();

		while (keys.hasNext()) {
			String result = keys.next().toString();
			if (result.equals("Return status")) {
				String retStatus = mMsg.getString(result);
			} else if (result.equals("token")) {
				String token = mMsg.getString(result);
				try {
					FileOutputStream output;
					output = ctx.openFileOutput(amTokenFile, Context.MODE_PRIVATE);
					output.write(token.getBytes());
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (result.equals("uacDomain")) {
				String uacDomain = mMsg.getString(result);
				try {
					FileOutputStream output;
					output = ctx.openFileOutput(amUacDomainFile, Context.MODE_PRIVATE);
					output.write(uacDomain.getBytes());
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static String loadDibDomainName(Context ctx) {
		String res = null;
		try {

			FileInputStream input = ctx.openFileInput(dibDomainNameFile);

			// available() is taken as the file size. An empty file yields null, the same as a
			// missing file.
			int length = input.available();
			if (length == 0) {
				input.close();
			} else {
				byte[] buffer = new byte[length];
				input.read(buffer);

				res = EncodingUtils.getString(buffer, "UTF-8");

				input.close();
			}
		} catch (IOException e) {
			LOG.w("failed to open token.");
		}

		return res;
	}


	public static String loadDibToken(Context ctx) {
		String res = null;
		try {
			FileInputStream input = ctx.openFileInput(dibTokenFile);

			int length = input.available();
			if (length == 0) {
				input.close();
			} else {
				byte[] buffer = new byte[length];
				input.read(buffer);

				res = EncodingUtils.getString(buffer, "UTF-8");

				input.close();
			}
		} catch (IOException e) {
			LOG.w("failed to open token.");
		}

		return res;
	}


	
	// 获得服务器返回列表中的token密钥
	public static String loadToken(Context ctx) {
		String res = null;
		try {
			FileInputStream input = ctx.openFileInput(amTokenFile);

			int length = input.available();
			if (length == 0) {
				input.close();
			} else {
				byte[] buffer = new byte[length];
				input.read(buffer);

				res = EncodingUtils.getString(buffer, "UTF-8");

				input.close();
			}
		} catch (IOException e) {
			LOG.w("failed to open token.");
		}

		return res;
	}

	/**
	 * Either argument may be null after a failed download or an unparsable response.
	 */
	public abstract void onTokenGot(String token, String uacDomain);

	public static String loadUac(Context ctx) {
		String res = null;
		try {
			FileInputStream input = ctx.openFileInput(amUacDomainFile);

			int length = input.available();
			if (length == 0) {
				// Unlike the other loaders, an empty domain file is logged as an error.
				LOG.e("length of file " + amUacDomainFile + " is zero");
				input.close();
			} else {
				File amUescDomainFile = new File(ctx.getFilesDir() + "/" + amUacDomainFile);
				byte[] buffer = new byte[length];
				input.read(buffer);

				res = EncodingUtils.getString(buffer, "UTF-8");

				input.close();
			}
		} catch (IOException e) {
			LOG.w("failed to open token.");
		}

		return res;
	}

	/**
	 * Removes all four cached files. With the AM files gone, the next RelayToken constructed
	 * downloads again.
	 */
	public static void delete(Context ctx) {
		String baseFolder = ctx.getFilesDir().getAbsolutePath();
		LOG.w("baseFolder: " + baseFolder + ", amToken: " + amTokenFile);
		File file = new File(baseFolder + File.separator + amTokenFile);
		file.delete();
		file = new File(baseFolder + File.separator + amUacDomainFile);
		file.delete();
		file = new File(baseFolder + File.separator + dibTokenFile);
		file.delete();
		file = new File(baseFolder + File.separator + dibDomainNameFile);
		file.delete();
	}
}
