package com.selnevik;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116plus.R;
import com.selnevik.database.Account;
import com.selnevik.database.PushBean;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.ip116s.PushMessCallback;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud's requests (account server "uac", push server "psb"), the app's folders and small helpers.
 */
public class SystemUtility {
	private static final Log LOG = Log.getLog();

	// The cloud's address is a setting: the system property "selnevik.cloud" (e.g. http://127.0.0.1:8080) sends every
	// request there; else the hosts the app cached (Cache AMReachNewIP/AMuacIP/AMpsbIP); else the vendor's.
	public static final String CLOUD = "selnevik.cloud";
	private static final String VENDOR_CLOUD = "https://203.0.113.10";

	// ---- the cloud's requests: base + path ----
	private static final String TOKEN = "/uac/reg";                    // GET  reach: app token + server hosts
	private static final String LOGIN = "/uac/login";                  // GET  header dcsn = password
	private static final String LOGOUT = "/uac/logout";                // GET
	private static final String DEL_ACCOUNT = "/uac/account/delete";   // GET  header dcsn = password
	private static final String SIGN_UP = "/uac/signup";               // GET  header dcsn = password
	private static final String RESET_PWD = "/uac/password/reset";     // GET  header dcsn = new password
	private static final String USER_ACTIVATION = "/uac/user/activation"; // GET
	private static final String USER_PHOTO = "/uac/user/photo";        // GET  image bytes
	private static final String USER_INFO = "/uac/user/info";          // GET
	private static final String DEVICE_LIST = "/uac/device/list";      // GET
	private static final String DEVICE_INFO = "/uac/device/info";      // GET
	private static final String DEVICE_ADD = "/uac/device/add";        // GET  own device or share
	private static final String DEVICE_DELETE = "/uac/device/delete";  // GET
	private static final String DEVICE_ALIAS = "/uac/device/alias";    // POST json
	private static final String DEVICE_TIMEZONE = "/uac/device/timezone"; // GET
	private static final String FIRMWARE = "/uac/firmware";            // GET
	private static final String SHARE_LIST = "/uac/share/list";        // GET
	private static final String SHARE_ALIAS = "/uac/share/alias";      // GET
	private static final String SHARE_UPDATE = "/uac/share/update";    // POST json
	private static final String FEEDBACK = "/uac/feedback";            // POST json
	private static final String PSB_SUBSCRIBE = "/psb/subscribe";      // POST json
	private static final String PSB_UNSUBSCRIBE = "/psb/unsubscribe";  // GET
	private static final String PSB_INFO = "/psb/info";                // GET  header dcsn = password
	private static final String PSB_EMAILS = "/psb/emails";            // POST json
	private static final String PSB_SETTINGS = "/psb/settings";        // POST json
	private static final String PSB_EMAIL_CODE = "/psb/email/code";    // GET
	private static final String PSB_EMAIL_ADD = "/psb/email/add";      // GET
	private static final String PSB_EMAIL_DELETE = "/psb/email/delete"; // GET
	private static final String PSB_INVITE = "/psb/invite";            // POST json

	public static final String APP_ID = "com.meltazo.ip116plus";

	public static final String AM_AUTH_ADMIN = "admin";
	public static final String AM_AUTH_ADVANCE = "advance";
	public static final String AM_AUTH_GENERAL = "general";

	public static final String PIC_FILE_NAME = "IMG_";
	public static final String VIDEO_FILE_NAME = "VID_";
	public static String SD_SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/B11";

	private static final int NAME_MAX_BYTES = 32;

	public static Activity activity;
	public static Context context;
	public static boolean isLogin = false;
	public static String AMToken;
	public static String AMuacIP;
	public static String AMpsbIP;
	public static String AMReachNewIP = cloud(null);

	private static String cloud(String cached) {
		String set = System.getProperty(CLOUD);
		if (set != null && set.length() != 0) {
			return set;
		}
		return cached == null || cached.length() == 0 ? VENDOR_CLOUD : cached;
	}

	private static String uac() {
		return cloud(AMuacIP);
	}

	private static String psb() {
		return cloud(AMpsbIP);
	}

	private static String enc(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String token() {
		return AMToken == null ? "" : AMToken;
	}

	// ---------------- URL builders ----------------

	public static String userReg2(String reachIp) {
		return cloud(reachIp) + TOKEN + "?appID=" + APP_ID + "&udid=" + enc(getMyUUID());
	}

	public static String userLogin3(String email, String pwd) {
		return uac() + LOGIN + "?email=" + enc(email) + "&udid=" + enc(getMyUUID())
				+ "&token=" + token();
	}

	public static String userLogout2(String email, String pwd) {
		return uac() + LOGOUT + "?email=" + enc(email) + "&udid=" + enc(getMyUUID())
				+ "&token=" + token();
	}

	public static String delAcc2(String account, String pwd) {
		return uac() + DEL_ACCOUNT + "?email=" + enc(account) + "&token=" + token();
	}

	public static String userSignUp2(String email) {
		return uac() + SIGN_UP + "?email=" + enc(email) + "&udid=" + enc(getMyUUID()) + "&lang=" + getLanguage()
				+ "&token=" + token();
	}

	public static String resetPwd2(String email) {
		return uac() + RESET_PWD + "?email=" + enc(email) + "&udid=" + enc(getMyUUID()) + "&lang=" + getLanguage()
				+ "&token=" + token();
	}

	public static String getUserActivation2(String email) {
		return uac() + USER_ACTIVATION + "?email=" + enc(email) + "&token=" + token();
	}

	public static String getDevicelist2(String email) {
		return uac() + DEVICE_LIST + "?email=" + enc(email) + "&token=" + token();
	}

	public static String getDeviceInfo2(String deviceId, String email) {
		return uac() + DEVICE_INFO + "?deviceID=" + enc(deviceId) + "&email=" + enc(email) + "&token=" + token();
	}

	public static String addDevice2(String email, String gid, String timeZone, String modelId, String auth,
			String period, String time, String day) {
		return uac() + DEVICE_ADD + "?email=" + enc(email) + "&deviceID=" + enc(gid) + "&timezone=" + enc(timeZone)
				+ "&modelID=" + enc(modelId) + "&auth=" + enc(auth) + "&period=" + enc(period) + "&time=" + enc(time)
				+ "&day=" + enc(day) + "&token=" + token();
	}

	public static String delteDevice2(String email, String gid) {
		return uac() + DEVICE_DELETE + "?email=" + enc(email) + "&deviceID=" + enc(gid) + "&token=" + token();
	}

	public static String getTimeZoneUrl(String timeZone) {
		return uac() + DEVICE_TIMEZONE + "?deviceID=" + enc(NativeAgent.getCache().getIP116DeviceId())
				+ "&timezone=" + enc(timeZone) + "&token=" + token();
	}

	public static String getfwInfo(String deviceId, String curVersion) {
		return uac() + FIRMWARE + "?deviceID=" + enc(deviceId) + "&fwVer=" + enc(curVersion) + "&token=" + token();
	}

	public static String getShareList2(String email) {
		return uac() + SHARE_LIST + "?email=" + enc(email) + "&token=" + token();
	}

	public static String setShareAlias2(String email, String gid, String alias) {
		return uac() + SHARE_ALIAS + "?email=" + enc(email) + "&deviceID=" + enc(gid) + "&alias=" + enc(alias)
				+ "&token=" + token();
	}

	public static String AccountListInfo2() {
		return uac() + SHARE_UPDATE + "?token=" + token();
	}

	public static String feedback2() {
		return uac() + FEEDBACK + "?token=" + token();
	}

	public static String psbUserInvite2() {
		return psb() + PSB_INVITE + "?token=" + token();
	}

	public static String getPsbInfo2(String email, String pwd, String gid) {
		return psb() + PSB_INFO + "?email=" + enc(email) + "&deviceID=" + enc(gid)
				+ "&token=" + token();
	}

	public static String getEmailVerifyCode(String gid, String email) {
		return psb() + PSB_EMAIL_CODE + "?deviceID=" + enc(gid) + "&email=" + enc(email) + "&userEmail="
				+ enc(NativeAgent.getCache().getUsername()) + "&lang=" + getLanguage() + "&token=" + token();
	}

	public static String addPushEmail(String gid, String email, String code) {
		return psb() + PSB_EMAIL_ADD + "?deviceID=" + enc(gid) + "&email=" + enc(email) + "&code=" + enc(code)
				+ "&userEmail=" + enc(NativeAgent.getCache().getUsername()) + "&token=" + token();
	}

	// ---------------- token ----------------

	public static boolean checkToke() {
		if (!TextUtils.isEmpty(AMToken)) {
			return true;
		}
		doDownloadUacToken(activity, true);
		return false;
	}

	/** Fetches the app token and the account/push server hosts; on relogin, asks the login screen to sign in again. */
	public static void doDownloadUacToken(Context ctx, final boolean relogin) {
		AMReachNewIP = cloud(NativeAgent.getCache().getAMReachNewIP());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(ctx, userReg2(AMReachNewIP), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject msg = new JSONObject(new JSONObject(new String(responseBody)).getString("uibReturn"));
					String token = msg.optString("token");
					if (TextUtils.isEmpty(token)) {
						return;
					}
					AMToken = enc(token);
					NativeAgent.getCache().setAMToken(AMToken);
					if (!TextUtils.isEmpty(msg.optString("uacDomain"))) {
						AMuacIP = msg.getString("uacDomain");
						NativeAgent.getCache().setAMuacIP(AMuacIP);
					}
					if (!TextUtils.isEmpty(msg.optString("psbDomain"))) {
						AMpsbIP = msg.getString("psbDomain");
						NativeAgent.getCache().setAMpsbIP(AMpsbIP);
					}
					if (relogin) {
						EventBusFactory.getInstance().post(new LoginUserEvent());
					}
				} catch (JSONException e) {
					LOG.e("token answer: " + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LOG.e("token download failed: " + statusCode);
			}
		});
	}

	/** The phone's GCM registration: it gets no registration id, so Cache's GCM token stays unset. */
	public static void RegisterGCM(Context ctx) {
	}

	// ---------------- requests the utility sends itself ----------------

	public static void sendGetUserPhoto(final String email) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(uac() + USER_PHOTO + "?email=" + enc(email) + "&token=" + token(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null || responseBody.length == 0) {
					return;
				}
				File file = new File(Meltazo.getInstance().getFilesDir(), "head_" + email + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(responseBody);
					out.close();
				} catch (IOException e) {
					return;
				}
				NativeAgent.getCache().setAccountImageURI(email, file.getAbsolutePath());
				EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public static void sendGetUserInfo() {
		String email = NativeAgent.getCache().getUsername();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(uac() + USER_INFO + "?email=" + enc(email) + "&token=" + token(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject info = new JSONObject(new String(responseBody));
					NativeAgent.getCache().setUserNickname(info.optString("nickname"));
					EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
				} catch (JSONException e) {
					LOG.e("user info: " + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** Subscribes this phone to the alarms of these devices at the push server (an empty list ends every subscription). */
	public static void psbUserListSub(List<Account> list, Context ctx) throws JSONException {
		JSONArray devices = new JSONArray();
		for (Account account : list) {
			devices.put(account.getGid());
		}
		JSONObject json = new JSONObject();
		json.put("appID", APP_ID);
		json.put("udid", getMyUUID());
		json.put("userEmail", NativeAgent.getCache().getUsername());
		json.put("lang", getLanguage());
		json.put("devices", devices);
		postJson(ctx, psb() + PSB_SUBSCRIBE + "?token=" + token(), json, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public static void sendPsbUserRemoveSub(String deviceId) {
		get(psb() + PSB_UNSUBSCRIBE + "?udid=" + enc(getMyUUID()) + "&deviceID=" + enc(deviceId) + "&token=" + token());
	}

	public static void delPushEmail(String gid, String email) {
		get(psb() + PSB_EMAIL_DELETE + "?deviceID=" + enc(gid) + "&email=" + enc(email) + "&userEmail="
				+ enc(NativeAgent.getCache().getUsername()) + "&token=" + token());
	}

	public static void deviceNikeName(String nick, String deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userEmail", NativeAgent.getCache().getUsername());
		json.put("deviceID", deviceId);
		json.put("deviceAlias", nick);
		postJson(null, uac() + DEVICE_ALIAS + "?token=" + token(), json, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public static void setPushSelect(List<PushBean.PushEmail> emails, String gid, PushMessCallback callback) {
		try {
			JSONArray array = new JSONArray();
			for (PushBean.PushEmail email : emails) {
				JSONObject item = new JSONObject();
				item.put("email", email.getEmail());
				item.put("enable", email.getEnable());
				array.put(item);
			}
			JSONObject json = new JSONObject();
			json.put("userEmail", NativeAgent.getCache().getUsername());
			json.put("deviceID", gid);
			json.put("pushEmailArr", array);
			postJson(null, psb() + PSB_EMAILS + "?token=" + token(), json, callbackHandler(callback));
		} catch (JSONException e) {
			callback.pushMessFail(0, null, e, null);
		}
	}

	public static void psbListSort(String tone, String gid, String emailEn, PushMessCallback callback) {
		try {
			JSONObject json = new JSONObject();
			json.put("userEmail", NativeAgent.getCache().getUsername());
			json.put("deviceID", gid);
			json.put("tone", tone);
			json.put("emailEn", emailEn);
			postJson(null, psb() + PSB_SETTINGS + "?token=" + token(), json, callbackHandler(callback));
		} catch (JSONException e) {
			callback.pushMessFail(0, null, e, null);
		}
	}

	private static JsonHttpResponseHandler callbackHandler(final PushMessCallback callback) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				callback.pushMessSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				callback.pushMessFail(statusCode, headers, throwable, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				callback.pushMessFail(statusCode, headers, throwable, null);
			}
		};
	}

	private static void get(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private static void postJson(Context ctx, String url, JSONObject json, AsyncHttpResponseHandler handler) {
		ByteArrayEntity entity;
		try {
			entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.post(ctx, url, entity, "application/json", handler);
	}

	public static MySSLSocketFactory getMySSLSocketFactory() {
		try {
			MySSLSocketFactory sf = new MySSLSocketFactory(MySSLSocketFactory.getKeystore());
			sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			return sf;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- helpers ----------------

	public static String getFailType(String status) {
		Context ctx = Meltazo.getInstance();
		if ("462".equals(status)) {
			return ctx.getString(R.string.selnevik_toast_wrong_email_pwd);
		} else if ("466".equals(status)) {
			return ctx.getString(R.string.selnevik_toast_invalid_email);
		}
		String text = ctx.getString(R.string.selnevik_toast_status_badrequest);
		return TextUtils.isEmpty(status) ? text : text + " (" + status + ")";
	}

	public static boolean isCheckEmail(String email) {
		return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	public static boolean checkEmail(String email) {
		return isCheckEmail(email);
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getMyUUID() {
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences("selnevik_udid", Context.MODE_PRIVATE);
		String udid = sp.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			sp.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	public static boolean isAppOnForeground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals(ctx.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isIP116Device(String gid) {
		return gid != null && gid.length() >= 5 && (gid.contains("c130") || gid.startsWith("0001"));
	}

	/** Segment of an MQTT topic "00s/01/x/300/gid/x/sub": 4 = gid, 6 = sub topic; "" when absent. */
	public static String getTopicUID(String topic, int index) {
		String[] parts = topic.split("/");
		return index < parts.length ? parts[index] : "";
	}

	/** Server zone "+0800,CST" / "0000,UTC" -> "GMT+08:00", a TimeZone id. */
	public static String timeZoneStr(String zone) {
		if (zone == null) {
			return "GMT";
		}
		String offset = zone.split(",")[0].trim();
		String sign = offset.startsWith("-") ? "-" : "+";
		offset = offset.replaceAll("[^0-9]", "");
		if (offset.length() != 4) {
			return "GMT";
		}
		return "GMT" + sign + offset.substring(0, 2) + ":" + offset.substring(2);
	}

	/** -1 when version a is older than b, 1 when newer, 0 when equal or unknown. */
	public static int compareVersion(String a, String b) {
		if (a == null || b == null) {
			return 0;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? versionPart(x[i]) : 0;
			long q = i < y.length ? versionPart(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		return digits.length() == 0 || digits.length() > 18 ? 0 : Long.parseLong(digits);
	}

	public static String getIP116sSnapshotPath(String gid) {
		return SD_SAVE_PIC_PATH + File.separator + gid + File.separator + "snapshot";
	}

	public static String getIP116sSnapshotPath(String gid, String file) {
		return getIP116sSnapshotPath(gid) + File.separator + file;
	}

	public static String getIP116sRecordPath(String gid) {
		return SD_SAVE_PIC_PATH + File.separator + gid + File.separator + "record";
	}

	public static String getIP116sRecordPath(String gid, String file) {
		return getIP116sRecordPath(gid) + File.separator + file;
	}

	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Keeps a name within NAME_MAX_BYTES UTF-8 bytes; called from onTextChanged. */
	public static void limitEditTextSize(EditText editText) {
		String text = editText.getText().toString();
		if (byteLength(text) <= NAME_MAX_BYTES) {
			return;
		}
		while (byteLength(text) > NAME_MAX_BYTES) {
			text = text.substring(0, text.length() - 1);
		}
		editText.setText(text);
		editText.setSelection(text.length());
	}

	private static int byteLength(String text) {
		try {
			return text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return text.length();
		}
	}
}
