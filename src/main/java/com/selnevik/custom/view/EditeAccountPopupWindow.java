/*
 * Shows a bottom popup that confirms deleting an account and displays the account name underlined.
 * The delete button sends an asynchronous GET request whose URL is built by SystemUtility.delAcc2.
 * The URL-encoded password is also sent in a dcsn header. Both the success and failure callbacks
 * pass the body to responseMsg, which closes the shared SelnevikDialog.showUploading dialog. A
 * status of "200" reports true to the fragment, any other status shows a failure dialog, and the
 * popup is dismissed only when the JSON parses.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.SystemUtility;
import com.selnevik.fragment.EditeAccountFragment;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditeAccountPopupWindow extends PopupWindow {
	private Context context;
	private View mMenuView;
	WheelView YearMonthWheel = null;
	private View delete, cancel;
	private TextView email_textView;
	private LinearLayout del_tips;
	View mDecorView = null;
	boolean mStart = false;
	private boolean isDel = false;
	private EditeAccountFragment mediteAccountFragment;

	public EditeAccountPopupWindow(Context mContext, EditeAccountFragment editeAccountFragment, final String account, final String pwd) {
		super(mContext);
		mediteAccountFragment = editeAccountFragment;
		context = mContext;
		isDel = false;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selnevik_dialog_delaccount, null);

		delete= (View) mMenuView.findViewById(R.id.delete);
		cancel = (View) mMenuView.findViewById(R.id.cancel);
		email_textView = (TextView) mMenuView.findViewById(R.id.email_textView);
		del_tips = (LinearLayout) mMenuView.findViewById(R.id.del_tips);
		
		email_textView.setText(account);
		email_textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		del_tips.setVisibility(View.VISIBLE);
		
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendDelAccount(account, pwd);
				// isDel is reset right after the request starts. Only a "200" reply in responseMsg
				// sets it to true.
				isDel = false;
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);// 设置一个动画
		// A fully transparent background, unlike the calendar popup's dimmed one.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// 触摸弹窗外部不关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}

		});
	}

	private void responseMsg(String response) {
		JSONObject mMsg;
		String status = null;
		Log.e("result", "-------result++" + response);
		SelnevikDialog.showUploading.close();
		try {
			mMsg = new JSONObject(response);

			// Scans the keys for "status". If it is absent, the fallback getString below throws
			// JSONException, which leads to the generic failure dialog without dismissing the
			// popup.
			for (Iterator<?> it1 = mMsg.keys(); it1.hasNext();) {
				String key = it1.next().toString();
				if (key.equals("status")) {
					status = (String) mMsg.getString(key);
				}
			}
			if (status == null) {
				status = new JSONObject(response).getString("status");
			}
			if (status.equals("200")) {
				isDel = true;
				mediteAccountFragment.onBirthCallBack(isDel);
			} else {
				SelnevikDialog.showMessageDialog(SystemUtility
						.getFailType(status));
			}

			dismiss();
		} catch (JSONException e) {
			SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
		}
	}

	/** 删除账户 */
	private void sendDelAccount(String account,String pwd) {
		// The URL is built from the raw password. Only the dcsn header gets the encoded form made
		// below.
		String url = SystemUtility.delAcc2(account, pwd);
		
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			pwd = URLEncoder.encode(pwd,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn",pwd);
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				responseMsg(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure that still has a body is parsed like a success, so the status inside
				// the JSON decides the outcome.
				if (responseBody != null) {
					String response = new String(responseBody);
				
					responseMsg(response);
				} else {
					SelnevikDialog.showUploading.close();
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
				}
			}
		});
	}

}
