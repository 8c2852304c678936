/*
 * Hosts the app's main screen: a drawer menu whose radio buttons swap fragments in content_frame,
 * plus a header showing the cached user nickname and avatar. Each menu choice becomes a number in
 * mCheckedId (0 realtime view through 6 about, 7 back), which switchConentFragment turns into a
 * fragment or an activity, reusing a fragment found by its tag. Public static flags such as
 * isAlbumFrom, isRecordFrom and isHistoryFrom record whether the list or the single-device screen
 * was opened. The activity registers with EventBusFactory to refresh the header and to show
 * push-message dialogs while in the foreground. Logging out clears the cached session and returns
 * to LoginActivity.
 */
package com.selnevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.fragment.AboutFragment;
import com.selnevik.fragment.EditeAccountFragment;
import com.selnevik.fragment.MySharesFragment;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.ip116s.fragment.IP116sAlbumFragment;
import com.selnevik.ip116s.fragment.IP116sAlbumListFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationListFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackListFragment;
import com.selnevik.ip116s.fragment.IP116sRealtimeViewFragment;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements OnClickListener {

	/**
	 * Single logger shared by every instance; onCreate uses it to record the launching intent.
	 */
	private static final Log LOG = Log.getLog ();
	/**
	 * Passed as the first value to startFragment to reopen the current menu entry; it sits outside
	 * the 0 to 7 range used by mCheckedId.
	 */
	public static final int ID_LEFT_FRAGMENT = 100;
	public static final int ID_RealtimeView = 0;
	public static final int ID_Album = 1;
	/**
	 * Set to the newest instance in onCreate so other classes can reach it statically.
	 */
	public static Context context;
	/**
	 * Device id taken from a "notificationGid" extra; when present the notification screen for
	 * that device opens.
	 */
	public static String deviceIDNotif;
	// 判断是否从AP添加设备界面跳转过来
	public static int isAPsetFrom = 0;
	public static int isAPLive = 0;
	public static int isAPSet = 1;
	public static int isAPLeft = 2;
	/**
	 * Compared against isAPokSu and isAPfalseSu, which act as its two values.
	 */
	public static int isASu = 0;
	public static int isAPokSu = 0;
	public static int isAPfalseSu = 1;
	public static int isAlbumFrom = 0;// 判断进入altbum界面
	/**
	 * isAlbum and isAlbumList are the two values assigned to isAlbumFrom; the record and history
	 * pairs below work the same way.
	 */
	public static int isAlbum = 0;
	public static int isAlbumList = 1;
	public static int isRecordFrom = 0;// 判断进入record界面
	public static int isRecord = 0;
	public static int isRecordList = 1;
	public static int isHistoryFrom = 0;// 判断进入history界面
	public static int isHistory = 0;
	public static int isHistoryList = 1;
	/**
	 * Set by onRadioButtonAddCamera so that onResume, on return, reselects the realtime view and
	 * then clears it.
	 */
	public static boolean isApSetting = false;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isAlive = false;
	/**
	 * True between onResume and onStop; push-message events are dropped while it is false.
	 */
	private boolean appStart = false;// app前后台
	/**
	 * Menu position: 0 realtime, 1 album, 2 record, 3 history, 4 add camera, 5 share, 6 about, 7
	 * back; checkRadioButton maps it back to a button.
	 */
	public int mCheckedId = 0;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout ip116HeadandNameRet;
	private RelativeLayout actionbar;
	private RadioGroup ip116LeftRgroup;
	private RadioButton ip116RealtimeViewbtn;
	private RadioButton ip116MyalbumsRbtn;
	private RadioButton ip11RecordRbtn;
	private RadioButton ip116AddcmeraRbtn;
	private RadioButton ip116SharecameraRbtn;
	private RadioButton ip116OthersRbtn;
	private RadioButton ip116SignoutRbtn;
	private RadioButton ip116HistoryRbtn;
	private RadioButton ip116_back_Rbtn;
	private ImageView ip116HeadImage;
	private MemoryCache mMemoryCache;
	private String ip116Email;
	private TextView ip116Name;
	private View v;
	private FragmentManager ftm;
	protected Dialog build;
	private Dialog pushMsgBuild;
	private boolean isRestart = false;
	/**
	 * Optional hook that gets the first chance to handle the back key.
	 */
	private OnFragmentBackListener mOnFragmentBackListener;
	private IP116sRealtimeViewFragment mRealtimeViewFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip116_main_activity);
		// Both static context references point at this activity so other classes can reach it
		// without a reference being passed.
		context = this;
		SystemUtility.context = this;
		ftm = getSupportFragmentManager();
		// Must come before any event can be posted to this instance; paired with unregister in
		// onDestroy.
		EventBusFactory.getInstance().register(this);
		NativeAgent.isSendGCMNotifiaction = "1";
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mMemoryCache = NativeAgent.getInstance().getMemoryCache();
		findViews();
		Intent intent = getIntent();
		deviceIDNotif = intent.getStringExtra("notificationGid");
		// Only a fresh start adds the realtime fragment; after recreation the fragment manager
		// restores the earlier content.
		if (savedInstanceState == null) {
			mRealtimeViewFragment = new IP116sRealtimeViewFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, mRealtimeViewFragment,
							"IP116sRealtimeViewFragment").commit();
		}
		// A notification launch then replaces the realtime view with the notification screen for
		// that device.
		if (deviceIDNotif != null && deviceIDNotif.length() != 0) {
			startDevice();
		}
		isAlive = true;
		String from = intent.getStringExtra("from");
		LOG.e("intent................" + intent + "....from ===== " + from
				+ "....isRestart === " + isRestart);
		// A launch without a non-empty "from" extra ends this activity; when
		// LoginActivity.isLoginActivityExist is false the app's launcher intent is started first
		// with CLEAR_TOP.
		if (TextUtils.isEmpty(from) && !isRestart) {
			if (LoginActivity.isLoginActivityExist == false) {
				Intent start = this.getPackageManager()
						.getLaunchIntentForPackage(this.getPackageName());
				start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(start);
			}
			finish();
			isRestart = true;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles a notification arriving while this activity already exists; a null gid leaves
		// the current screen unchanged.
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		if (b != null) {
			deviceIDNotif = b.getString("notificationGid");
			if (deviceIDNotif != null) {
				startDevice();
			}
		}
	}

	/**
	 * Binds the drawer views, wires their listeners, and fills the header from the cache, showing
	 * the avatar only when a non-empty file path is stored for the current username.
	 */
	public void findViews() {
		actionbar = (RelativeLayout) findViewById(R.id.include_main_title);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainView);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		ip116HeadandNameRet = (RelativeLayout) findViewById(R.id.left_menu_title);
		ip116HeadImage = (ImageView) findViewById(R.id.ip116roundImageView);
		ip116LeftRgroup = (RadioGroup) findViewById(R.id.ip116_left_rgroup);
		ip116RealtimeViewbtn = (RadioButton) findViewById(R.id.ip116_realtimeview_Rbtn);
		ip116MyalbumsRbtn = (RadioButton) findViewById(R.id.ip116_myalbums_Rbtn);
		ip11RecordRbtn = (RadioButton) findViewById(R.id.ip116_record_Rbtn);
		ip116AddcmeraRbtn = (RadioButton) findViewById(R.id.ip116_addcmera_Rbtn);
		ip116SharecameraRbtn = (RadioButton) findViewById(R.id.ip116_sharecamera_Rbtn);
		ip116OthersRbtn = (RadioButton) findViewById(R.id.ip116_others_Rbtn);
		ip116SignoutRbtn = (RadioButton) findViewById(R.id.ip116_signout_Rbtn);
		ip116HistoryRbtn = (RadioButton) findViewById(R.id.ip116_history_Rbtn);
		ip116_back_Rbtn = (RadioButton) findViewById(R.id.ip116_back_Rbtn);
		ip116Name = (TextView) findViewById(R.id.ip116_userName);
		// The menu is driven by check changes in the group, not by clicks on each button.
		ip116LeftRgroup.setOnCheckedChangeListener(group_onCheckedChangeListener);
		ip116HeadandNameRet.setOnClickListener(this);
		ip116HeadImage.setOnClickListener(this);
		// Kept in a field because onResume and the header-refresh event look up the avatar path by
		// this same username.
		ip116Email = NativeAgent.getInstance().getCache().getUsername();
		String mImageURI = NativeAgent.getInstance().getCache()
				.getAccountImageURI(ip116Email);
		if (mImageURI != null && !mImageURI.isEmpty()) {
			Uri mSaveUri = Uri.fromFile(new File(mImageURI));
			ip116HeadImage.setImageURI(mSaveUri);
		}
		String name = NativeAgent.getInstance().getCache().getUserNickname();
		// A null nickname keeps whatever text the layout sets; an empty one is written as is.
		if (name != null) {
			ip116Name.setText(name);
		}
	}

	OnCheckedChangeListener group_onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Back sets position 7 and finishes the activity without switching content.
			if (ip116_back_Rbtn.getId() == checkedId) {
				mCheckedId = 7;
				finish();
			} else {
				if (ip116RealtimeViewbtn.getId() == checkedId) {
					mCheckedId = 0;
				} else if (ip116MyalbumsRbtn.getId() == checkedId) {
					mCheckedId = 1;
				} else if (ip11RecordRbtn.getId() == checkedId) {
					mCheckedId = 2;
				} else if (ip116HistoryRbtn.getId() == checkedId) {
					mCheckedId = 3;
				} else if (ip116AddcmeraRbtn.getId() == checkedId) {
					mCheckedId = 4;
				} else if (ip116SharecameraRbtn.getId() == checkedId) {
					mCheckedId = 5;
				} else if (ip116OthersRbtn.getId() == checkedId) {
					mCheckedId = 6;
				} else if (ip116SignoutRbtn.getId() == checkedId) {
					logOut();
					return;
				}
				switchConentFragment(mCheckedId);

			}

		}
	};

	/**
	 * Reselects the button for the current mCheckedId by clicking it, which fires the group
	 * listener and reopens that screen. When the sign-out button is checked, clicking the earlier
	 * button changes the group's check, so its screen opens again. Positions outside 0 to 6 do
	 * nothing.
	 */
	public void checkRadioButton() {
		switch (mCheckedId) {
		case ID_RealtimeView:
			ip116RealtimeViewbtn.performClick();
			break;
		case ID_Album:
			ip116MyalbumsRbtn.performClick();
			break;
		case 2:
			ip11RecordRbtn.performClick();
			break;
		case 3:
			ip116HistoryRbtn.performClick();
			break;
		case 4:
			ip116AddcmeraRbtn.performClick();
			break;
		case 5:
			ip116SharecameraRbtn.performClick();
			break;
		case 6:
			ip116OthersRbtn.performClick();
			break;
		}
	}

	/**
	 * Asks for confirmation in a dialog reused from another layout: the prv_background part is
	 * hidden and dialog_back is shown. Cancel, by button or back key, restores the previous menu
	 * entry; yes ends the session.
	 */
	private void logOut() {
		final Dialog build = new Dialog(this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		// Only the buttons or the back key close the dialog, so every path ends in either logout
		// or checkRadioButton.
		build.setCanceledOnTouchOutside(false);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		LinearLayout layout1 = (LinearLayout) build
				.findViewById(R.id.prv_background);
		layout1.setVisibility(View.GONE);
		LinearLayout layout2 = (LinearLayout) build.findViewById(R.id.dialog_back);
		layout2.setVisibility(View.VISIBLE);
		Button cancelButton = (Button) build.findViewById(R.id.dialog_cancel);
		Button okButton = (Button) build.findViewById(R.id.dialog_ok);
		TextView prv_warning = (TextView) build.findViewById(R.id.dialog_title);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_content);
		okButton.setText(R.string.selnevik_yes);
		cancelButton.setText(R.string.selnevik_no);
		cancelButton.setTextColor(getResources().getColor(R.color.white));
		prv_warning.setText(R.string.selnevik_main_left_log_out_notice);
		dialog_tv.setText(R.string.selnevik_main_left_log_out_content);
		dialog_tv.setTextSize(19);

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				build.dismiss();
				checkRadioButton();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Called with an empty list; a JSONException is only printed and logout continues.
				try {

					ArrayList<Account> accountList = new ArrayList<Account>();
					SystemUtility.psbUserListSub(accountList, MainActivity.this);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Must run before the password is cleared below, since it builds the logout URL
				// from the cached username and password.
				sendLogout();

				// MQTT connections and the account list are torn down on a background thread; the
				// activity finishes without waiting for it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						NativeAgent.destroyAllMqtt();
						NativeAgent.getInstance().AccountManager.clear();
						NativeAgent.getInstance().getCache()
								.setIP116DeviceId(null);
						NativeAgent.getInstance().getCache()
								.setUserNickname(null);
						NativeAgent.getInstance().getCache().setPassword(null);
						NativeAgent.isSendGCMNotifiaction = null;

					}
				}).start();
				build.dismiss();
				// The password is also emptied on the UI thread, so it is already empty when
				// LoginActivity is started, whatever the background thread's progress.
				NativeAgent.getInstance().getCache().setPassword("");
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

				SystemUtility.isLogin = false;
			}
		});

		build.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				build.dismiss();
				checkRadioButton();
			}
		});
	}

	/**
	 * Sends the logout request over HTTPS using the project's socket factory; both callbacks are
	 * empty, so the result has no effect on the app.
	 */
	private void sendLogout() {
		String mEmail = NativeAgent.getInstance().getCache().getUsername();
		String mPassword = NativeAgent.getInstance().getCache().getPassword();
		String url = SystemUtility.userLogout2(mEmail, mPassword);
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sf = SystemUtility.getMySSLSocketFactory();
		client.setSSLSocketFactory(sf);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Opens the start-side drawer; hideToggle closes it.
	 */
	public void showToggle() {
		mDrawerLayout.openDrawer(GravityCompat.START);
	}

	public void hideToggle() {
		mDrawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * Locks the drawer closed so a swipe cannot open it; setTouchModeAboveFull removes the lock.
	 */
	public void setTouchModeAboveNone() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void setTouchModeAboveFull() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void hideActionTitle() {
		actionbar.setVisibility(View.GONE);
	}

	public void showActionTitle() {
		actionbar.setVisibility(View.VISIBLE);
	}

	public final Cache getCache() {
		return NativeAgent.getInstance().getCache();
	}

	public void setOnFragmentBackListener(OnFragmentBackListener l) {
		mOnFragmentBackListener = l;
	}

	/**
	 * If the listener returns true the back press is consumed; otherwise the task moves to the
	 * background instead of the activity finishing. With false, moveTaskToBack acts only when this
	 * activity is the root of its task.
	 */
	@Override
	public void onBackPressed() {
		if (mOnFragmentBackListener == null || !mOnFragmentBackListener.onBack())
			moveTaskToBack(false);
	}

	@Override
	protected void onResume() {
		// Set before the super call, so push events are shown from here until onStop.
		appStart = true;
		super.onResume();
		SystemUtility.activity = this;
		// Reloads the avatar and nickname, which may have changed on another screen; an empty
		// nickname does not overwrite the shown one.
		String mImageURI = NativeAgent.getInstance().getCache()
				.getAccountImageURI(ip116Email);
		if (mImageURI != null && !mImageURI.isEmpty()) {
			Uri mSaveUri = Uri.fromFile(new File(mImageURI));
			ip116HeadImage.setImageURI(mSaveUri);
		}
		String name = NativeAgent.getInstance().getCache().getUserNickname();
		if (name != null && name.length() != 0) {
			ip116Name.setText(name);
		}
		// Returning from the add-camera activity shows the realtime view instead of leaving the
		// add-camera entry checked.
		if (isApSetting) {
			mCheckedId = 0;
			checkRadioButton();
			isApSetting = false;
		}
	}

	/**
	 * Changes the position without switching content; call checkRadioButton or
	 * switchConentFragment to apply it.
	 */
	public void setmCheckedId(int mCheckedId) {
		this.mCheckedId = mCheckedId;
	}

	/**
	 * Header refresh: unlike onResume, an empty or null nickname clears the name text.
	 */
	public void onEventMainThread(ViewUpdateHeadIconEvent event) {
		String name = NativeAgent.getInstance().getCache().getUserNickname();
		if (name != null && name.length() != 0) {
			ip116Name.setText(name);
		} else {
			ip116Name.setText("");
		}
		String mImageURI = NativeAgent.getInstance().getCache()
				.getAccountImageURI(ip116Email);
		if (mImageURI != null && !mImageURI.isEmpty()) {
			Uri mSaveUri = Uri.fromFile(new File(mImageURI));
			ip116HeadImage.setImageURI(mSaveUri);
		}
	}

	/** click to EditeAccountFragment */
	@Override
	public void onClick(View v) {
		EditeAccountFragment account;
		FragmentTransaction ft = ftm.beginTransaction();
		switch (v.getId()) {
		case R.id.ip116roundImageView:
			account = new EditeAccountFragment();
			ft.replace(R.id.content_frame, account);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// On the back stack, so back returns to the previous content.
			ft.addToBackStack(null);
			ft.commit();
			hideToggle();
			break;

		default:
			break;
		}
	}

	public void onEvent(EventMessage msg) {

	}

	/**
	 * Records that the motion guide was dismissed, then notifies the player through a PlayerEvent.
	 */
	public void skipMotion(View v) {
		NativeAgent.getInstance().getCache().setMotionGuide("1");
		EventBusFactory.postEvent(new PlayerEvent(10));
	}

	/**
	 * Shows the alarm dialog only while in the foreground and only for ids that
	 * SystemUtility.isIP116Device accepts.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (!appStart)
			return;
		String time = event.getTime();
		String name = event.getName();
		String deviceId = event.getDeviceId();
		if (SystemUtility.isIP116Device(deviceId)) {
			PushMsgService.showBuild(deviceId, time, name, this);
		}
	}

	public void onEventMainThread(OnUserMsgEvent event) {
		if (!appStart)
			return;
		PushMsgService.showUserBuild(this);
	}

	/** 设备列表为空提示 **/
	private void showBuild() {
		final Dialog build = new Dialog(MainActivity.this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tips = (TextView) build.findViewById(R.id.tips_tv);
		tips.setText(R.string.ip116_device_list_empty);
		Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();

			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		appStart = false;
		// A pending push-message dialog is cancelled and dropped when the activity leaves the
		// foreground.
		if (pushMsgBuild != null) {
			pushMsgBuild.cancel();
			pushMsgBuild = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		// Clears the static flags so a later instance starts without a pending add-camera return.
		isApSetting = false;
		isAlive = false;
	}
	
	/**
	 * Opens the screen for checkedId, choosing by account count: zero shows the empty-list tip,
	 * more than one opens the list fragment, exactly one opens the single-device fragment. For
	 * example, with one account whose auth is 2 and whose date check fails, record and history
	 * show the share-limit tip instead. Early returns skip hideToggle, so the drawer stays open
	 * behind the dialog.
	 */
	public void switchConentFragment(int checkedId) {
		mCheckedId = checkedId;
		int size = NativeAgent.getInstance().AccountManager.getAccountList()
				.size();
		// ac stays null when no device id is cached, so the auth check is skipped and the
		// single-device screen opens.
		String deviceId = getCache().getIP116DeviceId();
		Account ac = null;
		if (deviceId != null)
			ac = NativeAgent.getInstance().AccountManager.getAccount(deviceId);
		if (mCheckedId == 0) {
			onRadioButtonRealtimeView();
		} else if (mCheckedId == 1) {
			if (size == 0) {
				showBuild();
				return;
			}
			if (size > 1) {
				isAlbumFrom = isAlbumList;
				onRadioButtonAlbumList();
			} else {
				isAlbumFrom = isAlbum;
				onRadioButtonAlbum();
			}
		} else if (mCheckedId == 2) {
			if (size == 0) {
				showBuild();
				return;
			}
			if (size > 1) {
				isRecordFrom = isRecordList;
				onRadioButtonPlayBackList();
			} else {
				if (ac != null && ac.getAuth() == 2
						&& !DateUtils.myChecAuthDate(ac)) {
					showShareLimitBuild();
					return;
				}
				isRecordFrom = isRecord;
				onRadioButtonPlayBack();
			}
		} else if (mCheckedId == 3) {
			if (size == 0) {
				showBuild();
				return;
			}

			if (size > 1) {
				isHistoryFrom = isHistoryList;
				onRadioButtonNotificationList();

			} else {
				if (ac != null && ac.getAuth() == 2
						&& !DateUtils.myChecAuthDate(ac)) {
					showShareLimitBuild();
					return;
				}
				isHistoryFrom = isHistory;
				onRadioButtonNotification();
				// The notification id is consumed once the history screen has opened.
				deviceIDNotif = null;
			}

		} else if (mCheckedId == 4) {
			isAPsetFrom = isAPLeft;
			onRadioButtonAddCamera();
		} else if (mCheckedId == 5) {
			onRadioButtonMyShares();
		} else if (mCheckedId == 6) {
			onRadioButtonAbout();
		}
		hideToggle();
	}
	
	/**
	 * Same tip layout as showBuild, with the share-limit text.
	 */
	private void showShareLimitBuild() {
		final Dialog build = new Dialog(MainActivity.this, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tips = (TextView) build.findViewById(R.id.tips_tv);
		tips.setText(R.string.ip116_share_limit);
		Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();

			}
		});
	}
	
	/**
	 * Makes the notification's device current in the cache, then opens its notification screen;
	 * history is marked as coming from the list path.
	 */
	private void startDevice() {
		if (deviceIDNotif != null && deviceIDNotif.length() != 0) {
			NativeAgent.getInstance().AccountManager
					.getAccount(deviceIDNotif);
			getCache().setIP116DeviceId(deviceIDNotif);
			isHistoryFrom = isHistoryList;
			onRadioButtonNotification();
		}
	}
	
	/**
	 * Opens the screen selected by the first id: the current left-menu
	 * entry for ID_LEFT_FRAGMENT, or the album for ID_Album.
	 */
	public void startFragment(int ... fragmentIds) {
		if (fragmentIds == null || fragmentIds.length == 0) return;
		int firstID = fragmentIds[0];
		if (firstID == ID_LEFT_FRAGMENT) {
			switchConentFragment(mCheckedId);
		}else if (firstID == ID_Album) {
			onRadioButtonAlbum();
		}
	}

	/**
	 * Goes through the radio group, so mCheckedId and the checked button stay in sync with the
	 * content.
	 */
	public void startRealtimeView () {
		ip116RealtimeViewbtn.performClick();
	}

	/**
	 * Unlike the other screens, this one is added to the back stack, so back returns to the
	 * previous content. It is replaced only when no fragment has the tag or the tagged one is not
	 * visible, so reselecting the shown screen does nothing.
	 */
	public void onRadioButtonNotification() {

		IP116sNotificationFragment Notification = (IP116sNotificationFragment) ftm
				.findFragmentByTag("IP116sNotificationFragment");
		if (Notification == null) {
			Notification = new IP116sNotificationFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, Notification,
							"IP116sNotificationFragment").addToBackStack(null)
					.commit();
		} else if (!Notification.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, Notification,
							"IP116sNotificationFragment").addToBackStack(null)
					.commit();
		}

	}

	/**
	 * Reuses a fragment by tag and replaces the content only when none exists or it is not
	 * visible; the screens below follow the same pattern without a back-stack entry.
	 */
	public void onRadioButtonNotificationList() {
		IP116sNotificationListFragment NotificationList = (IP116sNotificationListFragment) ftm
				.findFragmentByTag("IP116sNotificationListFragment");
		if (NotificationList == null) {
			NotificationList = new IP116sNotificationListFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, NotificationList,
							"IP116sNotificationListFragment").commit();
		} else if (!NotificationList.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, NotificationList,
							"IP116sNotificationListFragment").commit();
		}

	}

	public void onRadioButtonPlayBack() {
		IP116sPlayBackFragment PlayBack = (IP116sPlayBackFragment) ftm
				.findFragmentByTag("IP116sPlayBackFragment");
		if (PlayBack == null) {
			PlayBack = new IP116sPlayBackFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, PlayBack,
							"IP116sPlayBackFragment").commit();
		} else if (!PlayBack.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, PlayBack,
							"IP116sPlayBackFragment").commit();
		}

	}

	public void onRadioButtonPlayBackList() {

		IP116sPlayBackListFragment PlayBackList = (IP116sPlayBackListFragment) ftm
				.findFragmentByTag("IP116sPlayBackListFragment");
		if (PlayBackList == null) {
			PlayBackList = new IP116sPlayBackListFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, PlayBackList,
							"IP116sPlayBackListFragment").commit();
		} else if (!PlayBackList.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, PlayBackList,
							"IP116sPlayBackListFragment").commit();
		}

	}

	/**
	 * Keeps the result in mRealtimeViewFragment; here the test is isAdded rather than isVisible,
	 * so an added but hidden instance is not replaced.
	 */
	public void onRadioButtonRealtimeView() {

		mRealtimeViewFragment = (IP116sRealtimeViewFragment) ftm
				.findFragmentByTag("IP116sRealtimeViewFragment");
		if (mRealtimeViewFragment == null) {
			mRealtimeViewFragment = new IP116sRealtimeViewFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, mRealtimeViewFragment,
							"IP116sRealtimeViewFragment").commit();
		} else if (!mRealtimeViewFragment.isAdded()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, mRealtimeViewFragment,
							"IP116sRealtimeViewFragment").commit();
		}

	}

	public void onRadioButtonAbout() {
		AboutFragment About = (AboutFragment) ftm
				.findFragmentByTag("AboutFragment");
		if (About == null) {
			About = new AboutFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, About, "AboutFragment")
					.commit();
		} else if (!About.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, About, "AboutFragment")
					.commit();
		}

	}
	
	public void onRadioButtonAlbumList() {
		IP116sAlbumListFragment AlbumList = (IP116sAlbumListFragment) ftm
				.findFragmentByTag("IP116sAlbumListFragment");
		if (AlbumList == null) {
			AlbumList = new IP116sAlbumListFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, AlbumList,
							"IP116sAlbumListFragment").commit();
		} else if (!AlbumList.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, AlbumList,
							"IP116sAlbumListFragment").commit();
		}
	}

	public void onRadioButtonAlbum() {
		IP116sAlbumFragment AlbumList = (IP116sAlbumFragment) ftm
				.findFragmentByTag("IP116sAlbumFragment");
		if (AlbumList == null) {
			AlbumList = new IP116sAlbumFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, AlbumList,
							"IP116sAlbumFragment").commit();
		} else if (!AlbumList.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, AlbumList,
							"IP116sAlbumFragment").commit();
		}
	}

	/**
	 * Opens the add-camera activity instead of a fragment; isApSetting makes onResume switch back
	 * to the realtime view on return.
	 */
	public void onRadioButtonAddCamera() {
		isApSetting = true;
		hideToggle();
		Intent intent = new Intent(MainActivity.this, P70ApWifiActivity.class);
		startActivity(intent);

	}

	public void onRadioButtonMyShares() {
		MySharesFragment MyShares = (MySharesFragment) ftm
				.findFragmentByTag("MySharesFragment");
		if (MyShares == null) {
			MyShares = new MySharesFragment();
			ftm.beginTransaction()
					.replace(R.id.content_frame, MyShares, "MySharesFragment")
					.commit();
		} else if (!MyShares.isVisible()) {
			ftm.beginTransaction()
					.replace(R.id.content_frame, MyShares, "MySharesFragment")
					.commit();
		}

	}
}
