package com.selnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.SelnevikManager;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** Sign up with an e-mail and a password, or set a new password (Cache.isSignUpEnabled() says which); then back to login. */
public class SignUpEmailActivity extends Activity implements OnClickListener {

	private boolean isSignUp;
	private EditText signupEmailEt;
	private EditText signupPwdEt;
	private EditText signupPwd2Et;
	private Button signupOkBtn;
	private ProgressBar signupPBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup_email_activity);
		isSignUp = NativeAgent.getCache().isSignUpEnabled();
		findViews();
	}

	private void findViews() {
		ImageView back = (ImageView) findViewById(R.id.signup_back_imgv);
		TextView title = (TextView) findViewById(R.id.signup_title_tv);
		signupEmailEt = (EditText) findViewById(R.id.signup_email_et);
		signupPwdEt = (EditText) findViewById(R.id.signup_pwd_et);
		signupPwd2Et = (EditText) findViewById(R.id.signup_pwd2_et);
		signupOkBtn = (Button) findViewById(R.id.signup_ok_btn);
		signupPBar = (ProgressBar) findViewById(R.id.signup_pBar);

		back.setImageResource(R.drawable.ip116s_ic_back);
		back.setOnClickListener(this);
		signupOkBtn.setOnClickListener(this);
		if (isSignUp) {
			title.setText(R.string.selscreens_signup);
			signupOkBtn.setText(R.string.selscreens_signup);
		} else {
			title.setText(R.string.selscreens_reset_pwd);
			signupOkBtn.setText(R.string.selscreens_reset_pwd);
			signupEmailEt.setText(NativeAgent.getCache().getUsername());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup_back_imgv:
			finish();
			break;
		case R.id.signup_ok_btn:
			check();
			break;
		default:
			break;
		}
	}

	private void check() {
		String email = signupEmailEt.getText().toString().trim();
		if (email.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_enter_address);
			return;
		}
		if (!SystemUtility.isCheckEmail(email)) {
			ToastUtil.showToast(R.string.selnevik_toast_wrong_email);
			return;
		}
		String pwd = signupPwdEt.getText().toString().trim();
		if (pwd.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_enter_pwd);
			return;
		}
		if (!pwd.equals(signupPwd2Et.getText().toString().trim())) {
			ToastUtil.showToast(R.string.selscreens_toast_pwd_differ);
			return;
		}
		sendRequest(email, pwd);
	}

	private void sendRequest(final String email, String password) {
		String url = isSignUp ? SystemUtility.userSignUp2(email) : SystemUtility.resetPwd2(email);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn", password);
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		signupPBar.setVisibility(View.VISIBLE);
		signupOkBtn.setClickable(false);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				responseMsg(email, responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				responseMsg(email, responseBody == null ? "" : new String(responseBody));
			}
		});
	}

	private void responseMsg(String email, String response) {
		signupPBar.setVisibility(View.GONE);
		signupOkBtn.setClickable(true);
		String status = "";
		try {
			status = new JSONObject(response).getString("status");
		} catch (JSONException e) {
		}
		if ("200".equals(status)) {
			ToastUtil.showToast(isSignUp ? R.string.selscreens_toast_signup_succ : R.string.selscreens_toast_reset_succ);
			String name = NativeAgent.getCache().getUsername();
			if (name != null && !name.equals(email)) {
				SelnevikManager.getAccountManager(this).clearAccountList();
			}
			NativeAgent.getCache().setUsername(email);
			NativeAgent.getCache().setPassword("");
			finish();
		} else if ("463".equals(status)) {// 邮箱已注册
			ToastUtil.showToast(R.string.selscreens_toast_email_registered);
		} else if ("466".equals(status)) {// 无效邮箱
			ToastUtil.showToast(R.string.selnevik_toast_invalid_email);
		} else {
			if ("465".equals(status) || "404".equals(status)) {// Token 过时
				SystemUtility.doDownloadUacToken(this, false);
			}
			ToastUtil.showToast(SystemUtility.getFailType(status));
		}
	}
}
