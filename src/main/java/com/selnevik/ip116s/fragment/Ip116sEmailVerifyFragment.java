/*
 * Lets the user request a verification code for an email address, then submit that address with
 * the code to add it for the device whose id is read from the NativeAgent cache. Pressing send
 * checks the address, starts a 60-second countdown that locks the send button, and fires a GET for
 * the code. Confirm fires a second GET and shows a progress dialog, which the response handler
 * later dismisses. The timer, its counter, the captured address and the dialog are fields shared
 * by the click handlers, the timer callbacks and the HTTP callbacks. Leaving by back or view
 * destruction cancels the timer.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import org.apache.http.Header;

public class Ip116sEmailVerifyFragment extends IP116sSettingBaseFragment {
	private ImageButton actionBack;
	private View view;
	private FragmentManager ftm; 
	private EditText verify_email, verify_code;
	private Button verify_send;
	private Dialog build;
	private String gid,email;
	/**
	 * Created on the first valid send and reused afterwards; set back to null when the user
	 * leaves, so a later view starts with a fresh timer.
	 */
	private MyCountDownTimer mc;
	/**
	 * Seconds shown on the send button. Each tick decrements before display, so from 60 the first
	 * label reads 59; onFinish restores 60 for the next run.
	 */
	private int number;
	private boolean isSend = false;
	private ImageView verify_del,code_del;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_email_verify,null);
		ftm = getFragmentManager();
		initActionTitle();
		initView();
		// Read once per view creation and passed to both requests.
		gid = NativeAgent.getCache().getIP116DeviceId();
		number = 60;
		return view;
	}
	

	private void initView() {
		verify_email = (EditText)view.findViewById(R.id.ip116s_email_verify_email);//邮箱
		verify_code = (EditText)view.findViewById(R.id.ip116_email_verify_code);//验证码
		verify_del= (ImageView)view.findViewById(R.id.ip116_email_verify_del);//邮箱清空
		verify_send = (Button)view.findViewById(R.id.ip116_email_verify_send);
		Button verify_bt = (Button)view.findViewById(R.id.ip116s_email_verify_bt);//确认
		code_del= (ImageView)view.findViewById(R.id.ip116_verify_code_del);
		verify_send.setOnClickListener(this);
		verify_bt.setOnClickListener(this);
		setTextDelete(verify_email, verify_del);
		setTextDelete(verify_code,code_del);
	}

	/**
	 * The clear icon shows only while its field is focused and non-empty. The focus listener
	 * covers focus changes and the text watcher covers typing, so both are needed.
	 */
	private void setTextDelete(final EditText et,final ImageView del){
		et.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					del.setVisibility(View.GONE);
				} else {
					String text = et.getText().toString();// 只有输入框有内容的时候才显示清空按钮
					if (!TextUtils.isEmpty(text)){
						del.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String text = et.getText().toString();
				// Only the focused field updates its icon here; an unfocused field keeps the state
				// the focus listener left.
				if (et.isFocused() == true){
					if (TextUtils.isEmpty(text))
						del.setVisibility(View.GONE);
					else
						del.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		del.setOnClickListener(new View.OnClickListener() {// 清空输入框

					@Override
					public void onClick(View v) {
						et.setText("");
					}
				});
	}
	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		TextView actionCenterTitleName = (TextView)getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_push_add_email);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			hideSoftKeyboard();
			onBack();
		} else if(id == R.id.ip116_email_verify_send){
			// Captured before validation, so this field holds the text from the latest send press,
			// even when it was rejected. Confirm uses this value, not whatever the field holds at
			// confirm time.
			email = verify_email.getText().toString();
				if (TextUtils.isEmpty(email)) {
					ToastUtil.showToast(R.string.selnevik_toast_enter_address);
				}else if (!SystemUtility.checkEmail(email)) {
					ToastUtil.showToast(R.string.selnevik_toast_wrong_email);
				} else {
					if (mc == null) {
						mc = new MyCountDownTimer(60 * 1000, 1000);
					}
					// The button is disabled from the first tick until onFinish, which keeps a
					// running timer from being restarted by repeated presses.
					mc.start();
					getEmailCode(gid, email);
				}
		}else if(id == R.id.ip116s_email_verify_bt){
			String code = verify_code.getText().toString();
			// Does nothing, with no toast, unless a code was typed and send was pressed at least
			// once.
			if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(email)) {
				addPushEmail(gid, email, code);
				// The request is started before the dialog exists; the handler dismisses whatever
				// dialog build refers to when the response arrives.
				showBuild();
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mc != null) {
			mc.cancel();
		
			mc = null;
		}
	}
	@Override
	public boolean onBack() {
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		// Returns false after popping the back stack itself.
		ftm.popBackStack();
		return false;
	}
	/**
	 * 添加Email
	 * @param gid
	 * @param email
	 * @param code
	 */
	private void addPushEmail(String gid, String email, String code) {
		// SystemUtility builds the full URL from device id, address and code; the client
		// URL-encodes it before sending.
		String url = SystemUtility.addPushEmail(gid, email, code);
		Log.e("addEmail","addEmail ======================= " + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String response = new String(responseBody);
				Log.e("onsuccess","success.............. + " + response);
				// Success is recognised only by the body text containing "200" anywhere, not by
				// statusCode. Any other body leaves the dialog and this screen as they are.
				if (!TextUtils.isEmpty(response)&& response.contains("200")) {
					if (build != null) {
						build.dismiss();
						
					}
					if (mc != null) {
						// cancel stops the countdown without calling onFinish.
						mc.cancel();
					}
					ftm.popBackStack();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				// A failure with a null body shows no toast and leaves the dialog open.
				if (responseBody != null) {
					String response = new String(responseBody);
					Log.e("onFailure","onFailure.............. + " + response);
					if (build != null) {
						build.dismiss();
					}
					ToastUtil.showToast(R.string.selnevik_toast_status_wrong_code);
				}
			}
		});
	}
	/**
	 * 获取Email验证码
	 * @param gid
	 * @param email
	 */ 
	private void getEmailCode(String gid, String email) {
		String url = SystemUtility.getEmailVerifyCode(gid, email);
		Log.e("emailcode","url ======================= " + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String response = new String(responseBody);
				Log.e("onsuccess","success.............. + " + response);
				// Uses the same body check as addPushEmail; on a match a toast is shown, and on
				// any other body nothing is shown.
				if (!TextUtils.isEmpty(response)&& response.contains("200")) {
					ToastUtil.showToast(R.string.selnevik_email_code_title);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String response = new String(responseBody);
					Log.e("onFailure","onFailure.............. + " + response);
				}
			}
		});
	}
	/**
	 * 显示添加状态
	 */
	private void showBuild() {
		// Any earlier dialog is dismissed first, so at most one is on screen and build always
		// points at the newest.
		if (build != null) {
			build.dismiss();
			build = null;
		}
		build = new Dialog(mContext,R.style.dialog);
		build.show();
		Window window = build.getWindow();
		// Layout and content are set on the window after show(), sizing the dialog to full width
		// and its content height.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		// Touching outside does not close it; it is closed by the button below or by the request
		// handlers.
		build.setCanceledOnTouchOutside(false);
		TextView view = (TextView) build.findViewById(R.id.login_wifi_others); 
		ProgressBar buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.VISIBLE);
		buildProgessBer_conn.setVisibility(View.GONE);
		buildProgessBer_conn.setMax(60);

		Button buildButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
		buildButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	/***
	 * 取得验证码60S倒计时 
	 *
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Resetting here lets the next start count down from 60 again.
			number = 60;
			verify_send.setText(R.string.selnevik_email_sinup_send);
			isSend = true;
			verify_send.setBackgroundResource(R.drawable.ip116_bt_blue);
			verify_send.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("MainActivity", millisUntilFinished + "");
			--number;
			verify_send.setEnabled(false);
			// The grey background replaces the blue drawable that onFinish restores.
			verify_send.setBackgroundColor(getResources().getColor(R.color.ip116_email_verify_gray));
			verify_send.setText(getString(R.string.ip116_push_email_resend)+ "("+ number + ")");

		}
	}

}
