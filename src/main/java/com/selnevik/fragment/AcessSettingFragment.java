/*
 * Lets the owner edit how one device is shared with another user: full access, or read-only
 * limited either to a daily time window on chosen weekdays or to a date range. onCreateView looks
 * for the share record of NativeAgent.SHARE_GID first among the shares of NativeAgent.SHARE_USER,
 * then in NativeAgent.getForSareUserList(), and otherwise starts a blank one. initView binds the
 * widgets and seeds defaults, and onResume paints any saved schedule back onto them. The wheel
 * popups report picks through onBirthCallBackWeek and onCalendarCallBack, which keep the start
 * bound no later than the end bound. The title OK button runs setShareDevice, which writes the
 * form into shareDevice and then updates or creates the share on the server, or keeps it in a
 * local list when there is no target user; a shared Dialog field shows progress until the HTTP
 * callbacks close it.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.AMShareDevice;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.Calender;
import com.selnevik.custom.view.IWheelCalendarCallback;
import com.selnevik.custom.view.PlaybackWheelPopupWindow;
import com.selnevik.custom.view.ShareAcSetWeekWheelPopupWindow;
import com.selnevik.database.Account;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the screen's buttons route through onClick, and
 * IWheelCalendarCallback so the wheel popups can hand their picks back.
 */
public class AcessSettingFragment extends SelnevikBaseFragment implements
		OnClickListener, IWheelCalendarCallback {

	/**
	 * Id of the device whose share is being edited, taken from NativeAgent.SHARE_GID; each list
	 * lookup matches records by comparing getDeviceId() with this value.
	 */
	private String mGid;
	private View view;
	private RelativeLayout stop_share_rl, full_access_rl, read_only_rl;
	private ImageView full_iv, read_iv;
	private RelativeLayout week_time_star, week_time_end;
	private RelativeLayout date_time_star, date_time_end;
	private TextView mSun_tv, mMon_tv, mTue_tv, mWed_tv, mThu_tv, mFri_tv,
			mSta_tv;
	private CheckBox mSun_checkBox, mMon_checkBox, mTue_checkBox,
			mWed_checkBox, mThu_checkBox, mFri_checkBox, mSta_checkBox;
	private TextView share_week_tv, share_date_tv;
	private TextView share_mode_tv;
	private LinearLayout share_mode_ll;
	private FrameLayout share_fl;
	private View week_v, date_v;
	private LinearLayout share_week_time_ly, share_date_ly;
	/**
	 * Record being edited; onCreateView makes sure it is non-null, and setShareDevice writes the
	 * form into it before any request.
	 */
	private AMShareDevice shareDevice = null;
	private Log LOG = Log.getLog();
	/**
	 * Email of the user the device is shared with; when it is empty, no request is sent on save
	 * and the stop-share row is hidden.
	 */
	private String user;
	private Account ac;
	private static final int TIME_START = 1;
	private static final int TIME_END = 2;
	/**
	 * DATE_TIME_STAR and DATE_TIME_END are the SelectIndex cases handled by onBirthCallBackDate.
	 */
	private static final int DATE_TIME_STAR = 3;
	private static final int DATE_TIME_END = 4;
	private static final int WEEK_TIME_STAR = 1;
	private static final int WEEK_TIME_END = 2;
	/**
	 * Which weekly bound the open week picker edits; onClick sets it before the popup opens and
	 * onBirthCallBackWeek reads it.
	 */
	private int SelectIndex;
	/**
	 * Weekly bounds are four-digit "HHmm" strings, defaulting to 00:00 and 23:59; they are
	 * compared as integers, so "0830" becomes 830, and they are shown by inserting a colon after
	 * the second character.
	 */
	private String week_star = "0000";
	/**
	 * Date bounds are eight-digit "yyyyMMdd" strings seeded from DateUtils.getDate() in initView;
	 * the fixed width lets onCalendarCallBack order them with String.compareTo.
	 */
	private String date_star = "";
	private String date_end = "";
	private String week_end = "2359";
	/**
	 * Progress or notice dialog shared by showBuild(), showBuild2 and the HTTP callbacks that
	 * dismiss it; showBuild(int) uses its own local dialog instead.
	 */
	private Dialog build;
	/**
	 * Shares already held by user: the stop-share click removes from it, addDevice's success adds
	 * to it and delDevice's failure restores to it.
	 */
	private List<AMShareDevice> lShareDevices = new ArrayList<AMShareDevice>();
	/**
	 * Map from a user email to that user's shared devices, as returned by
	 * NativeAgent.getSareList().
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	/**
	 * The open date popup; its tag, 1 for the start bound and 2 for the end bound, tells
	 * onCalendarCallBack which bound to set, and the field is cleared after each pick.
	 */
	private PlaybackWheelPopupWindow menuWindow;
	private ShareAcSetWeekWheelPopupWindow weekMenuWindow;
	/**
	 * Picked date parts, with months counted from 1; -1 marks an unset bound, though onCreateView
	 * fills both bounds with today.
	 */
	private int mEndYear = -1;
	private int mEndMonth = -1;
	private int mEndDay = -1;
	private int mBeginYear = -1;
	private int mBeginMonth = -1, mBeginDay = -1;
	private int currentYear, currentMonth, currentDay;
	/**
	 * True means advance auth with no schedule; false means general auth with the schedule panel
	 * shown.
	 */
	private boolean isFullAccess = true;
	/**
	 * True selects the weekly time window and false the date range; clickWeekTv and clickDayTv set
	 * it and setShareDevice reads it.
	 */
	private boolean isWeekOrDay = true;
	private TextView tv;
	private Calendar calendar;
	private Calender menuW120Calender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pins the host activity to portrait while this screen is shown.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.selnevik_frag_access_setting, null);
		setTouchModeAboveNone();
		// The target user and device come from static fields on NativeAgent, so those fields must
		// be set before this fragment is created.
		user = NativeAgent.SHARE_USER;
		mGid = NativeAgent.SHARE_GID;
		myShareList = NativeAgent.getSareList();
		if (user != null && user.length() != 0) {
			// 不为空代表分享设备
			lShareDevices = myShareList.get(user);
			// get returns null for an email that is not in the map; an empty list is used instead,
			// so the loop below and the later size(), add() and remove() calls work.
			if (lShareDevices == null) {
				lShareDevices = new ArrayList<AMShareDevice>();
			}
			// Takes the first record whose device id equals mGid.
			int size = lShareDevices.size();
			for (int i = 0; i < size; i++) {
				String mgid = lShareDevices.get(i).getDeviceId();
				if (mgid.equals(mGid)) {
					shareDevice = lShareDevices.get(i);
					break;
				}
			}
		}
		if (shareDevice == null) {
			// 然后查找是否是已添加的分享
			List<AMShareDevice> mshareDevices = NativeAgent
					.getForSareUserList();
			// Second lookup, in records that are not yet tied to a user share, matched the same
			// way.
			int size = mshareDevices.size();
			for (int i = 0; i < size; i++) {
				String mgid = mshareDevices.get(i).getDeviceId();
				if (mgid.equals(mGid)) {
					shareDevice = mshareDevices.get(i);
					break;
				}
			}
		}
		// A fresh record has an empty auth, which setAccessFullOrNot shows as full access.
		if (shareDevice == null) {
			shareDevice = new AMShareDevice();
		}
		LOG.e("oncreate alisName ====== " + shareDevice.getShareAlias());
		// Both date bounds start at today; Calendar.MONTH counts from 0, hence the +1, so January
		// gives 1.
		calendar = Calendar.getInstance();
		mBeginYear = calendar.get(Calendar.YEAR);
		mBeginMonth = calendar.get(Calendar.MONTH) + 1;
		mBeginDay = calendar.get(Calendar.DAY_OF_MONTH);
		mEndYear = mBeginYear;
		mEndMonth = mBeginMonth;
		mEndDay = mBeginDay;
		// initView calls setAccessFullOrNot, which reads shareDevice, so the lookup above must
		// finish first.
		initActionTitle();
		initView();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The screen's buttons, including the title-bar back and OK buttons bound in
		// initActionTitle, land here and are told apart by view id.
		int id = v.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			onBack();
		} else if (id == R.id.ip116s_title_right_imgb) {
			// 回调保存设置
			setShareDevice();
		} else if (id == R.id.week_time_star) {
			// Opens the week wheel at the current start value; the pick comes back through
			// onBirthCallBackWeek, which reads SelectIndex to know which bound to change.
			SelectIndex = WEEK_TIME_STAR;
			ShareAcSetWeekWheelPopupWindow weekMenuWindow = new ShareAcSetWeekWheelPopupWindow(
					getActivity(), this, week_star);
			weekMenuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.week_time_end) {
			SelectIndex = WEEK_TIME_END;
			ShareAcSetWeekWheelPopupWindow weekMenuWindow = new ShareAcSetWeekWheelPopupWindow(
					getActivity(), this, week_end);
			weekMenuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.date_time_star) {
			// 显示弹出窗口
			menuWindow = new PlaybackWheelPopupWindow(getActivity(), this,
					mBeginYear, mBeginMonth, mBeginDay);
			menuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.mainView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// The tag is set after the popup is shown; onCalendarCallBack reads it to send the
			// pick to the start bound.
			menuWindow.setTag(1);
		} else if (id == R.id.date_time_end) {
			menuWindow = new PlaybackWheelPopupWindow(getActivity(), this,
					mEndYear, mEndMonth, mEndDay);
			menuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.mainView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Tag 2 sends the pick to the end bound.
			menuWindow.setTag(2);
		} else if (id == R.id.share_full_access_rl) {
			// Full access hides the schedule title, the tabs and the panel.
			isFullAccess = true;
			full_iv.setImageResource(R.drawable.share_access_select);
			read_iv.setImageResource(R.drawable.share_access_nor);
			share_mode_tv.setVisibility(View.GONE);
			share_mode_ll.setVisibility(View.GONE);
			share_fl.setVisibility(View.GONE);
		} else if (id == R.id.share_read_only_rl) {
			// Read-only shows the schedule controls so a weekly or date schedule can be chosen.
			isFullAccess = false;
			full_iv.setImageResource(R.drawable.share_access_nor);
			read_iv.setImageResource(R.drawable.share_access_select);
			share_mode_tv.setVisibility(View.VISIBLE);
			share_mode_ll.setVisibility(View.VISIBLE);
			share_fl.setVisibility(View.VISIBLE);
		} else if (id == R.id.share_mode_week_tv) {
			clickWeekTv();
		} else if (id == R.id.share_mode_date_tv) {
			clickDayTv();
		} else if (id == R.id.share_stop_share_rl) {
			// Stop sharing acts only when the device is in this user's share list; otherwise the
			// click does nothing.
			int size = lShareDevices.size();
			for (int i = 0; i < size; i++) {
				String mgid = lShareDevices.get(i).getDeviceId();
				if (mgid.equals(mGid)) {
					showBuild();
					// flag true makes delDevice close the screen on success; the record leaves the
					// list right away, and delDevice's failure handler puts it back.
					delDevice(mGid, user, shareDevice, true);
					lShareDevices.remove(i);
					// Returns right after the removal, so the loop never reads past the shortened
					// list.
					return;
				}
			}
		}
	}

	/**
	 * 设置分享
	 */
	private void setShareDevice() {
		// Full access clears every schedule field and uses the advance auth level.
		if (isFullAccess) {
			shareDevice.setPeriod("");
			shareDevice.setTime("");
			shareDevice.setDay("");
			shareDevice.setAuth(SystemUtility.AM_AUTH_ADVANCE);
		} else {
			shareDevice.setAuth(SystemUtility.AM_AUTH_GENERAL);
			if (isWeekOrDay) {
				// An empty weekly bound ends the save silently; no request goes out and the screen
				// stays open.
				if (week_star.length() == 0 || week_end.length() == 0)
					return;
				shareDevice.setTime(week_star + "-" + week_end);
				// Days become a digit string, Monday 1 through Sunday 7 in that order, because +=
				// on a String appends the int's digits; with Monday, Wednesday and Sunday checked
				// the result is "137". onResume reads the same digits back.
				String week = "";
				if (mMon_checkBox.isChecked()) {
					week += 1;
				}
				if (mTue_checkBox.isChecked()) {
					week += 2;
				}
				if (mWed_checkBox.isChecked()) {
					week += 3;
				}
				if (mThu_checkBox.isChecked()) {
					week += 4;
				}
				if (mFri_checkBox.isChecked()) {
					week += 5;
				}
				if (mSta_checkBox.isChecked()) {
					week += 6;
				}
				if (mSun_checkBox.isChecked()) {
					week += 7;
				}
				shareDevice.setDay(week);
				Log.e("setShareDevice", "setShareDevice week == " + week);
			} else {
				// Date mode clears the weekly fields.
				shareDevice.setTime("");
				shareDevice.setDay("");
			}
			if (!isWeekOrDay) {
				// An empty date bound ends the save with auth, time and day already written to
				// shareDevice but nothing sent.
				if (date_end.length() == 0 || date_star.length() == 0)
					return;
				Log.e("setShareDevice", "setShareDevice date_start == "
						+ date_star + ",,date_end = " + date_end);
				// The period is "yyyyMMdd-yyyyMMdd"; onResume splits it at the '-'.
				shareDevice.setPeriod(date_star + "-" + date_end);
			} else {
				shareDevice.setPeriod("");
			}
		}
		if (!TextUtils.isEmpty(user)) {
			// 判断该设备是否被分享过，如果被分享过则修改nike
			int size = lShareDevices.size();
			// With a target user the change goes to the server: an existing share is updated in
			// place, and a new one is created through addDevice.
			boolean have = false;
			int position = 0;
			for (int i = 0; i < size; i++) {
				String mgid = lShareDevices.get(i).getDeviceId();
				if (mgid.equals(mGid)) {
					have = true;
					position = i;
					break;
				}
			}
			if (have) {
				showBuild();
				try {
					// The list entry is what gets sent; when onCreateView found shareDevice in
					// that list, it is the same object, so it carries the edits made above.
					shareUserNikeName(mGid, user, lShareDevices.get(position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showBuild();
				LOG.e("aliasname ========== " + shareDevice.getShareAlias());
				// The create request uses the fields just written; the screen closes only when the
				// server accepts.
				addDevice(mGid, shareDevice.getModeID(), user,
						shareDevice.getShareAlias(), shareDevice.getPeriod(),
						shareDevice.getTime(), shareDevice.getDay(),
						shareDevice.getAuth());
			}
		} else {
			// With no target user, the record is only kept in NativeAgent's pending list, added
			// once because contains() checks with equals, and the screen closes at once.
			if (!NativeAgent.getForSareUserList().contains(shareDevice)) {
				NativeAgent.getForSareUserList().add(shareDevice);
			}
			this.getFragmentManager().popBackStack();
		}
	}

	public void shareUserNikeName(String deviceId, String user,
			AMShareDevice amShareDevice) throws JSONException {
		// The request body is {"devices":[{...}]}, holding this one share with all its schedule
		// fields, sent as UTF-8 JSON.
		JSONObject jsonObj = new JSONObject();
		JSONArray ja = new JSONArray();
		JSONObject jsonObj2 = new JSONObject();
		jsonObj2.put("userEmail", user);
		jsonObj2.put("deviceID", deviceId);
		jsonObj2.put("auth", amShareDevice.getAuth());
		jsonObj2.put("shareAlias", amShareDevice.getShareAlias());
		jsonObj2.put("period", amShareDevice.getPeriod());
		jsonObj2.put("time", amShareDevice.getTime());
		jsonObj2.put("day", amShareDevice.getDay());
		jsonObj2.put("timezone", amShareDevice.getTimeZone());
		jsonObj2.put("deviceAlias", amShareDevice.getDeviceAlias());
		ja.put(jsonObj2);
		jsonObj.put("devices", ja);
		ByteArrayEntity entity = null;
		try {
			// Java always supports UTF-8, so the catch below does not run in practice.
			entity = new ByteArrayEntity(jsonObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = SystemUtility.AccountListInfo2();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Meltazo.getInstance(), url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A null parsed body counts as no result, so the dialog stays and the
						// screen remains open.
						if (response != null) {
							// Listeners for ViewUpdateShareDevice refresh their share views.
							EventBusFactory.getInstance().post(
									new ViewUpdateShareDevice());
							// The fragment may already be detached when the response arrives, in
							// which case getFragmentManager() returns null.
							if (getFragmentManager() != null) {
								getFragmentManager().popBackStack();
							}
							if (build != null)
								build.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Failure only closes the progress dialog and leaves the form open for
						// another try.
						if (build != null)
							build.dismiss();
					}

				});
	}

	/**
	 * 分享本地wifi设备
	 */
	public void addDevice(final String gid, String mode,
			final String email, final String shareName, String date,
			String time, String week, String auth) {
		// The whole share goes into the query URL built by SystemUtility.addDevice2 and is sent as
		// a GET; gid, email and shareName are final so the callbacks can use them.
		String url = SystemUtility.addDevice2(email, gid, "", mode, auth, date,
				time, week);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				new String(responseBody);
				// Once the server accepts, the alias is stored through setShareAlias, and then
				// other views are told to refresh.
				setShareAlias(gid, shareName, email);
				// 更新设置和分享界面
				EventBusFactory.getInstance()
						.post(new ViewUpdateShareDevice());
				// shareDevice joins the user's list, so later lookups in this fragment find it.
				lShareDevices.add(shareDevice);
				if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				}
				if (build != null)
					build.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The error body is parsed as JSON; a "status" of "600" opens the notice from
				// showBuild2 that names the device, and any other status, or a body that is not
				// JSON, gets no message.
				String msg = responseBody != null ? new String(responseBody) : "";
				String status;
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject object = new JSONObject(msg);
						status = object.optString("status", "");
						if ("600".equals(status)) {
							// 不能再次分享
							showBuild2(gid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showBuild2(String gid) {
		// Closes the progress dialog first so that only the notice remains.
		if (build != null)
			build.dismiss();
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		// Names the device by the account nickname for gid, and falls back to the default
		// device-name string when the nickname is blank.
		Account ac = NativeAgent.AccountManager.getAccount(gid);
		String name = ac.getNickName();
		if (name == null || name.length() == 0) {
			name = getString(R.string.ip116_name);
		}
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView buildtitle = (TextView) build
				.findViewById(R.id.login_wifi_others);
		TextView buildCenter = (TextView) build.findViewById(R.id.login_center);
		ProgressBar buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);

		// Reuses the progress dialog's layout with both bars hidden, so it reads as a message with
		// one OK button.
		buildProgessBer.setVisibility(View.GONE);
		buildProgessBer_conn.setVisibility(View.GONE);
		buildCenter.setVisibility(View.VISIBLE);
		buildtitle.setText(R.string.selnevik_reminder);
		buildCenter.setText(name + ":"
				+ getString(R.string.selnevik_left_share_people));
		Button buildButton = (Button) build
				.findViewById(R.id.wifi_slow_dialog_cancel_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		// OK closes the whole screen as well as the dialog.
		buildButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				build.dismiss();
			}
		});
	}

	/**
	 * A click listener runs after the box has toggled, so if the click cleared the last checked
	 * day, the box is checked again; after any user click at least one weekday stays checked.
	 */
	View.OnClickListener checkBoxClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLastCheckBox()) {
				if (v instanceof CheckBox) {
					((CheckBox) v).setChecked(true);
				}
			}
		}
	};

	/**
	 * True when none of the seven day boxes is checked.
	 */
	private boolean isLastCheckBox() {
		return (!mSun_checkBox.isChecked() && !mMon_checkBox.isChecked()
				&& !mTue_checkBox.isChecked() && !mWed_checkBox.isChecked()
				&& !mThu_checkBox.isChecked() && !mFri_checkBox.isChecked() && !mSta_checkBox
					.isChecked());
	}

	@Override
	public boolean onBack() {
		// Pops this screen before the base class handles back.
		FragmentManager ftm = getFragmentManager();
		if (ftm != null) {
			ftm.popBackStack();
		}
		return super.onBack();
	}

	private void initView() {
		stop_share_rl = (RelativeLayout) view
				.findViewById(R.id.share_stop_share_rl);
		full_access_rl = (RelativeLayout) view
				.findViewById(R.id.share_full_access_rl);
		read_only_rl = (RelativeLayout) view
				.findViewById(R.id.share_read_only_rl);

		full_iv = (ImageView) view.findViewById(R.id.share_full_access_iv);
		read_iv = (ImageView) view.findViewById(R.id.share_read_only_iv);
		share_mode_tv = (TextView) view.findViewById(R.id.share_mode_title);
		week_v = (View) view.findViewById(R.id.share_mode_week_v);
		date_v = (View) view.findViewById(R.id.share_mode_date_v);
		share_week_tv = (TextView) view.findViewById(R.id.share_mode_week_tv);
		share_date_tv = (TextView) view.findViewById(R.id.share_mode_date_tv);
		share_mode_ll = (LinearLayout) view
				.findViewById(R.id.share_mode_select_ll);
		share_fl = (FrameLayout) view.findViewById(R.id.share_mode_fl);

		full_access_rl.setOnClickListener(this);
		read_only_rl.setOnClickListener(this);
		stop_share_rl.setOnClickListener(this);
		// setAccessFullOrNot needs full_iv, read_iv and the schedule views found above, and sets
		// the access choice from the record's saved auth.
		setAccessFullOrNot();
		share_week_tv.setOnClickListener(this);
		share_date_tv.setOnClickListener(this);
		// With no target user there is nothing to stop, so the stop-share row is hidden.
		if (TextUtils.isEmpty(user)) {
			stop_share_rl.setVisibility(View.GONE);
		}
		// The account for mGid supplies the model, which is stored on the record as its mode id.
		ac = NativeAgent.AccountManager.getAccount(mGid);

		mSun_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sun);
		mMon_checkBox = (CheckBox) view.findViewById(R.id.checkbox_mon);
		mTue_checkBox = (CheckBox) view.findViewById(R.id.checkbox_tue);
		mWed_checkBox = (CheckBox) view.findViewById(R.id.checkbox_wed);
		mThu_checkBox = (CheckBox) view.findViewById(R.id.checkbox_thu);
		mFri_checkBox = (CheckBox) view.findViewById(R.id.checkbox_fri);
		mSta_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sta);

		mSun_tv = (TextView) view.findViewById(R.id.checkbox_sun_tv);
		mMon_tv = (TextView) view.findViewById(R.id.checkbox_mon_tv);
		mTue_tv = (TextView) view.findViewById(R.id.checkbox_tue_tv);
		mWed_tv = (TextView) view.findViewById(R.id.checkbox_wed_tv);
		mThu_tv = (TextView) view.findViewById(R.id.checkbox_thu_tv);
		mFri_tv = (TextView) view.findViewById(R.id.checkbox_fri_tv);
		mSta_tv = (TextView) view.findViewById(R.id.checkbox_sta_tv);
		week_time_star = (RelativeLayout) view
				.findViewById(R.id.week_time_star);
		week_time_end = (RelativeLayout) view.findViewById(R.id.week_time_end);

		date_time_star = (RelativeLayout) view
				.findViewById(R.id.date_time_star);
		date_time_end = (RelativeLayout) view.findViewById(R.id.date_time_end);
		week_time_star_tv = (TextView) view.findViewById(R.id.time_star_tv);
		week_time_end_tv = (TextView) view.findViewById(R.id.time_end_tv);
		date_time_end_tv = (TextView) view.findViewById(R.id.date_end_tv);
		date_time_star_tv = (TextView) view.findViewById(R.id.date_star_tv);

		share_week_time_ly = (LinearLayout) view
				.findViewById(R.id.share_time_week_ly);
		share_date_ly = (LinearLayout) view.findViewById(R.id.share_date_ly);

		week_time_star.setOnClickListener(this);
		week_time_end.setOnClickListener(this);
		date_time_end.setOnClickListener(this);
		date_time_star.setOnClickListener(this);

		ac.getNickName();
		String mode = ac.getModel();

		// Copies the device, user and model onto the record so the create request can carry them.
		shareDevice.setDeviceId(mGid);
		shareDevice.setUsetEmail(user);
		shareDevice.setModeID(mode);
		// The substrings below cut this text at 4 and 6, so DateUtils.getDate() must give yyyyMMdd
		// digits.
		date_star = DateUtils.getDate() + "";
		date_end = DateUtils.getDate() + "";
		// 初始化时间
		week_time_star_tv.setText(week_star.substring(0, 2) + ":"
				+ week_star.substring(2, week_star.length()));
		// A bound such as "2359" is shown as "23:59".
		week_time_end_tv.setText(week_end.substring(0, 2) + ":"
				+ week_end.substring(2, week_end.length()));
		// The date labels split the yyyyMMdd text into year, month and day separated by slashes.
		String starYearMonthDay = date_star.substring(0, 4) + "/"
				+ date_star.substring(4, 6) + "/"
				+ date_star.substring(6, date_star.length());
		String endYearMonthDay = date_end.substring(0, 4) + "/"
				+ date_end.substring(4, 6) + "/"
				+ date_end.substring(6, date_end.length());
		date_time_star_tv.setText(starYearMonthDay);
		date_time_end_tv.setText(endYearMonthDay);
		// 监听器
		mSun_checkBox.setOnClickListener(checkBoxClickListener);
		mMon_checkBox.setOnClickListener(checkBoxClickListener);
		mTue_checkBox.setOnClickListener(checkBoxClickListener);
		mWed_checkBox.setOnClickListener(checkBoxClickListener);
		mThu_checkBox.setOnClickListener(checkBoxClickListener);
		mFri_checkBox.setOnClickListener(checkBoxClickListener);
		mSta_checkBox.setOnClickListener(checkBoxClickListener);
		// Each checked-change listener sets its box to the state it just reported; CompoundButton
		// ignores setChecked with an unchanged value, so this does not loop.
		mSun_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mSun_checkBox.setChecked(true);
						else
							mSun_checkBox.setChecked(false);
					}
				});
		mMon_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mMon_checkBox.setChecked(true);
						else
							mMon_checkBox.setChecked(false);
					}
				});
		mTue_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mTue_checkBox.setChecked(true);
						else
							mTue_checkBox.setChecked(false);
					}
				});
		mWed_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mWed_checkBox.setChecked(true);
						else
							mWed_checkBox.setChecked(false);
					}
				});
		mThu_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mThu_checkBox.setChecked(true);
						else
							mThu_checkBox.setChecked(false);
					}
				});
		mFri_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mFri_checkBox.setChecked(true);
						else
							mFri_checkBox.setChecked(false);
					}
				});
		mSta_checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mSta_checkBox.setChecked(true);
						else
							mSta_checkBox.setChecked(false);
					}
				});
	}

	private void setAccessFullOrNot() {
		// Empty auth, as on a new record, and any value other than the general level show full
		// access; only AM_AUTH_GENERAL shows read-only with the schedule panel.
		String auth = shareDevice.getAuth();
		if (TextUtils.isEmpty(auth)) {
			isFullAccess = true;
			full_iv.setImageResource(R.drawable.share_access_select);
			read_iv.setImageResource(R.drawable.share_access_nor);
			share_mode_tv.setVisibility(View.GONE);
			share_mode_ll.setVisibility(View.GONE);
			share_fl.setVisibility(View.GONE);
		} else {
			if (SystemUtility.AM_AUTH_GENERAL.equals(auth)) {
				isFullAccess = false;
				full_iv.setImageResource(R.drawable.share_access_nor);
				read_iv.setImageResource(R.drawable.share_access_select);
				share_mode_tv.setVisibility(View.VISIBLE);
				share_mode_ll.setVisibility(View.VISIBLE);
				share_fl.setVisibility(View.VISIBLE);
			} else {
				isFullAccess = true;
				full_iv.setImageResource(R.drawable.share_access_select);
				read_iv.setImageResource(R.drawable.share_access_nor);
				share_mode_tv.setVisibility(View.GONE);
				share_mode_ll.setVisibility(View.GONE);
				share_fl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Labels for the four schedule bounds; initView finds them, and the pickers and onResume
	 * update them.
	 */
	private TextView week_time_star_tv, week_time_end_tv, date_time_end_tv,
			date_time_star_tv;

	public void onBirthCallBack(int beginDay, int endDay, int beginmonth,
			int endmonth, int beginYear, int endYear) {

	}

	public void onBirthCallBackWeek(String HH, String MM) {
		switch (SelectIndex) {
		case WEEK_TIME_STAR:
			// The pick becomes "HHmm" and is compared with the end as an integer: a start later
			// than the end shows the date notice, an equal one shows the time notice, and only a
			// strictly earlier start is kept. With the end at "2359", a start of 08:30 gives 830 <
			// 2359 and is stored.
			String week_star_temp = HH + MM;
			int start = Integer.valueOf(week_star_temp);
			int end = Integer.valueOf(week_end);
			if (start > end) {
				showBuild(R.string.ip116_share_date_set_notify);
			} else if (start == end) {
				showBuild(R.string.ip116_share_time_set_notify);
			} else {
				week_star = week_star_temp;
			}
			// The label is redrawn from week_star in every case, so a rejected pick shows the old
			// value again.
			week_time_star_tv.setText(week_star.substring(0, 2) + ":"
					+ week_star.substring(2, week_star.length()));
			break;
		case WEEK_TIME_END:
			// The end pick mirrors the start check: with the start at "0000", choosing 00:00 gives
			// 0 == 0 and is refused.
			String week_end_temp = HH + MM;
			int star = Integer.valueOf(week_star);
			int end1 = Integer.valueOf(week_end_temp);
			if (star > end1) {
				showBuild(R.string.ip116_share_date_set_notify);
			} else if (star == end1) {
				showBuild(R.string.ip116_share_time_set_notify);
			} else {
				week_end = week_end_temp;
			}
			week_time_end_tv.setText(week_end.substring(0, 2) + ":"
					+ week_end.substring(2, week_end.length()));
			break;
		default:
			break;
		}
	}

	public void onBirthCallBackDate(String year, String month, String day) {
		String yearMonthDay = year + "/" + month + "/" + day;
		switch (SelectIndex) {
		case DATE_TIME_STAR:
			// A start after the end moves the end to the picked start day plus two; past 31 the
			// day becomes "01" of the next month, and past month 12 the month becomes "01" of the
			// next year. A start on day 30 of month 12 makes day 32, so the end becomes day "01",
			// month "01" of the following year. The day and the incremented month are not
			// zero-padded here.
			String date_star_temp = year + month + day;
			date_star = date_star_temp;
			Integer Day = Integer.valueOf(day);
			Integer Month = Integer.valueOf(month);
			Integer Year = Integer.valueOf(year);
			Integer star = Integer.valueOf(date_star);
			Integer end = Integer.valueOf(date_end);
			if (star > end) {
				Day += 2;
				String s = Day + "";
				if (Day > 31) {
					s = "01";
					Month++;
					month = Month + "";
					if (Month > 12) {
						month = "01";
						year = Year + 1 + "";
					}
				}
				date_end = year + month + s;
				date_time_end_tv.setText(year + "/" + month + "/" + s);
			}
			date_time_star_tv.setText(yearMonthDay);
			break;
		case DATE_TIME_END:
			// The picked end is stored first; if it falls before the start, it is replaced by the
			// picked end day plus two, with the same wrapping as above.
			String date_end_temp = year + month + day;
			date_end = date_end_temp;
			date_time_end_tv.setText(yearMonthDay);
			Day = Integer.valueOf(day);
			Month = Integer.valueOf(month);
			Year = Integer.valueOf(year);
			star = Integer.valueOf(date_star);
			end = Integer.valueOf(date_end);
			if (star > end) {
				Day += 2;
				String s = Day + "";
				if (Day > 31) {
					s = "01";
					Month++;
					month = Month + "";
					if (Month > 12) {
						month = "01";
						year = Year + 1 + "";
					}
				}
				date_end = year + month + s;
				date_time_end_tv.setText(year + "/" + month + "/" + s);
			}
			break;
		default:
			break;
		}
	}

	private void initActionTitle() {
		// The title bar lives in the host activity; its back and OK buttons are routed to onClick,
		// which maps them to onBack and setShareDevice.
		setActionTitle();
		ImageButton actionBack = (ImageButton) this.getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		ImageButton actionOk = (ImageButton) this.getActivity().findViewById(
				R.id.ip116s_title_right_imgb);
		actionOk.setVisibility(View.VISIBLE);
		TextView actionTitle = (TextView) this.getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		actionTitle.setVisibility(View.VISIBLE);
		actionOk.setImageResource(R.drawable.selnevik_ic_ok);
		actionTitle.setText(getString(R.string.selnevik_left_share_access_set));
		actionOk.setOnClickListener(this);
	}

	/**
	 * 停止分享
	 */
	public void delDevice(final String gid, final String email,
			final AMShareDevice amShareDevice, final boolean flag) {
		// Deletes the user's share of gid with a GET to the URL from SystemUtility.delteDevice2.
		String url = SystemUtility.delteDevice2(email, gid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					// With flag false this is a delete-then-add that re-creates the share from
					// amShareDevice's saved fields; with flag true (stop sharing) it just closes
					// the screen.
					if (!flag) {
						// 分享设置
						addDevice(mGid, amShareDevice.getModeID(), email,
								amShareDevice.getShareAlias(),
								amShareDevice.getPeriod(),
								amShareDevice.getTime(),
								amShareDevice.getDay(), amShareDevice.getAuth());
					} else {
						if (getFragmentManager() != null) {
							getFragmentManager().popBackStack();
						}
					}
					// The progress dialog closes here even when addDevice has just been started.
					if (build != null)
						build.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Puts back, only once, the record that onClick removed before sending the
				// request.
				if (flag && !lShareDevices.contains(amShareDevice)) {
					lShareDevices.add(amShareDevice);
				}
				if (build != null)
					build.dismiss();
			}
		});
	}

	private void showBuild() {
		// Opens a new progress dialog and stores it in build so the HTTP callbacks can close it;
		// its button only closes the dialog, and the request keeps going.
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView view = (TextView) build.findViewById(R.id.login_wifi_others);

		ProgressBar buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.VISIBLE);
		buildProgessBer_conn.setVisibility(View.GONE);
		Button buildButton = (Button) build
				.findViewById(R.id.wifi_slow_dialog_cancel_1);
		buildButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		buildButton.setTextColor(getResources().getColor(R.color.white));
		buildButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shareDevice != null) {
			// The weekly tab is the default; a saved period switches to the date tab further down.
			clickWeekTv();
			String time = shareDevice.getTime();
			String day = shareDevice.getDay();
			String date = shareDevice.getPeriod();
			Log.e("tag", "onResume === day = " + day + ",date = " + date
					+ ",time = " + time);
			// A record with no time, day or period keeps the defaults set in initView.
			if (time == null || time.length() == 0) {
				if (day == null || day.length() == 0) {
					if (date == null || date.length() == 0) {
						return;
					}
				}
			}
			if ((time == null || time.length() == 0) && (day == null || day.length() == 0)) {
			} else {
				// time is "HHmm-HHmm" as written by setShareDevice, split at the first '-'.
				if (time.contains("-")) {
					week_star = time.substring(0, time.indexOf("-"));
					week_end = time.substring(time.indexOf("-") + 1, time.length());
				}
				week_time_star_tv.setText(week_star.substring(0, 2) + ":"
						+ week_star.substring(2, week_star.length()));
				week_time_end_tv.setText(week_end.substring(0, 2) + ":"
						+ week_end.substring(2, week_end.length()));
				// All boxes are cleared, then each saved digit checks its day using the same
				// coding as setShareDevice, 1 Monday to 6 Saturday and 7 Sunday; "137" checks
				// Monday, Wednesday and Sunday.
				setAllCheckedFalse();
				for (int s = 0; s < day.length(); s++) {
					char str = day.charAt(s);
					if ("7".equals(str + "")) {
						mSun_checkBox.setChecked(true);
					} else if ("1".equals(str + "")) {
						mMon_checkBox.setChecked(true);
					} else if ("2".equals(str + "")) {
						mTue_checkBox.setChecked(true);
					} else if ("3".equals(str + "")) {
						mWed_checkBox.setChecked(true);
					} else if ("4".equals(str + "")) {
						mThu_checkBox.setChecked(true);
					} else if ("5".equals(str + "")) {
						mFri_checkBox.setChecked(true);
					} else if ("6".equals(str + "")) {
						mSta_checkBox.setChecked(true);
					}
				}
			}
			if (date != null && date.length() != 0 && date.contains("-")) {
				clickDayTv();
				// The period is split at '-' into yyyyMMdd bounds whose parts seed the date
				// popups; the labels here are built from ints, so month 3 shows as "3", not "03".
				date_star = date.substring(0, date.indexOf("-"));
				date_end = date.substring(date.indexOf("-") + 1, date.length());
				mBeginYear = Integer.valueOf(date_star.substring(0, 4));
				mBeginMonth = Integer.valueOf(date_star.substring(4, 6));
				mBeginDay = Integer.valueOf(date_star.substring(6, date_star
						.length()));
				mEndYear = Integer.valueOf(date_end.substring(0, 4));
				mEndMonth = Integer.valueOf(date_end.substring(4, 6));
				mEndDay = Integer.valueOf(date_end.substring(6, date_end
						.length()));
				String starYearMonthDay = mBeginYear + "/" + mBeginMonth + "/"
						+ mBeginDay;
				String endYearMonthDay = mEndYear + "/" + mEndMonth + "/"
						+ mEndDay;
				date_time_star_tv.setText(starYearMonthDay);
				date_time_end_tv.setText(endYearMonthDay);
				// Makes both date rows clickable and gives them the button background.
				date_time_star.setClickable(true);
				date_time_end.setClickable(true);
				date_time_end.setBackground(getResources().getDrawable(
						R.drawable.selnevik_accset_time_btn));
				date_time_star.setBackground(getResources().getDrawable(
						R.drawable.selnevik_accset_time_btn));
			}
		}
	}

	/**
	 * 设置Day
	 */
	private void clickDayTv() {
		// Switches to the date-range tab: isWeekOrDay false makes setShareDevice save a period,
		// and the tab highlight and panel visibility swap.
		isWeekOrDay = false;
		share_date_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_textview_background));
		date_v.setBackgroundColor(getResources().getColor(
				R.color.ip116_normal_color));
		week_v.setBackgroundColor(getResources()
				.getColor(R.color.ip116_gray_bg));
		share_week_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_gray_bg));
		share_date_ly.setVisibility(View.VISIBLE);
		share_week_time_ly.setVisibility(View.GONE);
	}

	/**
	 * 设置week
	 */
	private void clickWeekTv() {
		// Switches to the weekly tab, the reverse of clickDayTv.
		isWeekOrDay = true;
		share_week_tv
				.setBackgroundColor(getResources().getColor(R.color.ip116_textview_background));
		week_v.setBackgroundColor(getResources().getColor(R.color.ip116_normal_color));
		date_v.setBackgroundColor(getResources().getColor(R.color.ip116_gray_bg));
		share_date_tv.setBackgroundColor(getResources().getColor(R.color.ip116_gray_bg));
		share_week_time_ly.setVisibility(View.VISIBLE);
		share_date_ly.setVisibility(View.GONE);
	}

	private void setAllCheckedFalse() {
		// Uses setChecked directly, so checkBoxClickListener's last-box rule does not apply and
		// all seven boxes can be cleared; onResume then checks the saved days.
		mSun_checkBox.setChecked(false);
		mMon_checkBox.setChecked(false);
		mTue_checkBox.setChecked(false);
		mWed_checkBox.setChecked(false);
		mThu_checkBox.setChecked(false);
		mFri_checkBox.setChecked(false);
		mSta_checkBox.setChecked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCalendarCallBack(String mYear, String mMonth, String mDay) {
		// The popup's tag picks the bound: 1 for the start, anything else for the end.
		if (menuWindow.getTag() == 1) {
			mBeginDay = Integer.parseInt(mDay);
			mBeginMonth = Integer.parseInt(mMonth);
			mBeginYear = Integer.parseInt(mYear);

			// time2String gives the fixed-width yyyyMMdd used in requests, and timeToString gives
			// the padded label.
			date_star = time2String(mBeginDay, mBeginMonth, mBeginYear);
			date_time_star_tv.setText(timeToString(mBeginDay, mBeginMonth, mBeginYear));
			// An unset end (-1) copies the new start; otherwise a start later than the end,
			// compared as equal-length digit strings, is pulled back to the end and the notice is
			// shown.
			if (mEndDay == -1) {
				mEndDay = mBeginDay;
				mEndMonth = mBeginMonth;
				mEndYear = mBeginYear;
				date_end = time2String(mEndDay, mEndMonth, mEndYear);
				date_time_end_tv.setText(timeToString(mEndDay, mEndMonth, mEndYear));
			} else {
				if (date_star.compareTo(date_end) > 0) {
					mBeginDay = mEndDay;
					mBeginMonth = mEndMonth;
					mBeginYear = mEndYear;
					date_star = date_end;
					date_time_star_tv.setText(timeToString(mBeginDay, mBeginMonth,
							mBeginYear));
					showBuild(R.string.ip116_share_date_set_notify);
				}
			}
		} else {
			mEndDay = Integer.parseInt(mDay);
			mEndMonth = Integer.parseInt(mMonth);
			mEndYear = Integer.parseInt(mYear);
			date_end = time2String(mEndDay, mEndMonth, mEndYear);
			date_time_end_tv.setText(timeToString(mEndDay, mEndMonth, mEndYear));
			// Mirror case: an unset start copies the end, and an end before the start is pushed up
			// to the start.
			if (mBeginDay == -1) {
				mBeginDay = mEndDay;
				mBeginMonth = mEndMonth;
				mBeginYear = mEndYear;
				date_star = date_end;
				date_time_star_tv.setText(timeToString(mBeginDay, mBeginMonth, mBeginYear));
			} else {
				if (date_end.compareTo(date_star) < 0) {
					mEndDay = mBeginDay;
					mEndMonth = mBeginMonth;
					mEndYear = mBeginYear;
					date_end = time2String(mEndDay, mEndMonth, mEndYear);
					date_time_end_tv.setText(timeToString(mEndDay, mEndMonth, mEndYear));
					showBuild(R.string.ip116_share_date_set_notify);
				}
			}
		}
		// Cleared so that the next pick must come from a newly opened popup.
		menuWindow = null;
	}

	private void showBuild(int resId) {
		// Notice dialog for a message resource, closed by its button or by a touch outside; the
		// local variable leaves the shared build field untouched.
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tips = (TextView) build.findViewById(R.id.tips_tv);
		tips.setText(resId);
		Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * 转换时间格式
	 */
	private String timeToString(int day, int month, int year) {
		// Builds "yyyy/MM/dd"; day 5 and month 3 give ".../03/05".
		String month_star = number2String(month);
		String day_star = number2String(day);
		return year + "/" + month_star + "/" + day_star;
	}

	/**
	 * Builds "yyyyMMdd" with a padded month and day, the layout that setShareDevice sends and
	 * onResume parses.
	 */
	private String time2String(int day, int month, int year) {
		String month_star = number2String(month);
		String day_star = number2String(day);
		return year + month_star + day_star;
	}

	/**
	 * 将日期的数字转换为正确格式的String形式
	 */
	private String number2String(int num) {
		// Adds a leading zero below 10, so 7 gives "07" and 12 stays "12".
		String result = "" + num;
		if (num < 10)
			result = "0" + num;
		return result;
	}
}
