/*
 * Builds the left slide-out menu of MainActivity with five rows: device list, my folder, add
 * device, more and logout. Each row click goes through onClick, which records the choice in the
 * shared Constant.list and Constant.SCROLLBOTTOM flags. It then repaints every row's selected
 * state, text color and icon so only the chosen row is highlighted, and asks MainActivity to swap
 * in the matching content fragment through switchFragment. The logout row shows a blocking
 * progress dialog, broadcasts an exit action and, after a delay on a worker thread, tears down
 * camera sessions and native libraries before ending the process. A leftward swipe on the menu
 * closes it.
 */
package com.meltazo.ip116.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorraVia.TorraVia_JNI;
import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ThreadPoolUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.List;

/**
 * 侧滑
 */
public class LeftSlidingMenuFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Clickable row containers, one per menu entry, plus all_view, the menu root that receives
	 * swipe touches; each row's selected flag is set by hand in onClick and the show methods.
	 */
	private View in_add_device, in_myfolder, in_devicelist, in_more,
			in_logout, all_view;
	// 侧滑菜单的控件
	private TextView toolbox_devicelist, toolbox_myfolder, toolbox_add_device,
			toolbox_more, toolbox_exit;
	/**
	 * Row icons, switched between a _default and a _click drawable to mark the current entry.
	 */
	private ImageView iv_left_devicelist, iv_left_myfolder,
			iv_left_add_device, iv_left_more, iv_left_exit;
	// 记录侧滑滑动的位置
	private float scroolYStart, scroolYEnd;
	/**
	 * Logout wait dialog; created in dialogShow and dismissed in ExitIP116's onPostExecute just
	 * before the process ends.
	 */
	ProgressDialog mProgressDialog;

	public LeftSlidingMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every findViewById below assumes its id exists in main_left_fragment.
		View view = inflater.inflate(R.layout.main_left_fragment, container,
				false);
		in_devicelist = (View) view.findViewById(R.id.in_devicelist);
		all_view = (View) view.findViewById(R.id.all_view);
		toolbox_devicelist = (TextView) view
				.findViewById(R.id.toolbox_devicelist);
		iv_left_devicelist = (ImageView) view
				.findViewById(R.id.iv_left_devicelist);
		in_devicelist.setOnClickListener(this);

		in_myfolder = (View) view.findViewById(R.id.in_myfolder);
		toolbox_myfolder = (TextView) view.findViewById(R.id.toolbox_myfolder);
		iv_left_myfolder = (ImageView) view.findViewById(R.id.iv_left_myfolder);
		in_myfolder.setOnClickListener(this);

		in_add_device = (View) view.findViewById(R.id.in_add_device);
		toolbox_add_device = (TextView) view
				.findViewById(R.id.toolbox_add_device);
		iv_left_add_device = (ImageView) view
				.findViewById(R.id.iv_left_add_device);
		in_add_device.setOnClickListener(this);

		in_more = (View) view.findViewById(R.id.in_more);
		toolbox_more = (TextView) view.findViewById(R.id.toolbox_more);
		iv_left_more = (ImageView) view.findViewById(R.id.iv_left_more);
		in_more.setOnClickListener(this);

		in_logout = (View) view.findViewById(R.id.in_logout);
		toolbox_exit = (TextView) view.findViewById(R.id.toolbox_exit);
		iv_left_exit = (ImageView) view.findViewById(R.id.iv_left_exit);
		in_logout.setOnClickListener(this);

		// Only the selected flag is set at start; text colors and icons keep their layout values
		// until a click repaints them.
		if (in_devicelist != null)
			in_devicelist.setSelected(true);
		// Swipes anywhere on the menu are routed to onTouch.
		all_view.setOnTouchListener(this);
		return view;
	}

	/*
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 点击事件
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// newContent stays null when no fragment swap is wanted (logout), and change marks the
		// add-device case that only reveals the content already shown.
		Fragment newContent = null;
		((MainActivity) getActivity()).hideFolderChoose();
		boolean change = false;
		// Cleared on every click; only the add-device branch sets it back to true.
		Constant.SCROLLBOTTOM = false;
		if (v == in_devicelist) {
			// Constant.list records whether the device list is the current content: 0 for the
			// list, -1 after switching to any other row. The add-device branch reads it to decide
			// whether a new list must be built.
			Constant.list = 0;
			// 返回到显示界面并刷新列表
			((MainActivity) getActivity()).hideMainTitle();
			// A new FragmentDeviceListView is built on each click, so the list is recreated rather
			// than reused.
			newContent = new FragmentDeviceListView();
			// 左侧菜单的状态
			showDeviceListView();
		} else if (v == in_add_device) {
			Constant.SCROLLBOTTOM = true;
			((MainActivity) getActivity()).hideMainTitle();
			// Example: from My Folder (list -1) a new device list fragment is built and switched
			// in; from the device list (list 0) change is set, no fragment is made and showContent
			// just reveals the existing list.
			if (Constant.list != 0)
				newContent = new FragmentDeviceListView();
			else {
				change = true;
				((MainActivity) getActivity()).showContent();
			}
			// Same highlight scheme as showAddDeviceView, repeated inline.
			in_add_device.setSelected(true);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);
			toolbox_devicelist.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(
					R.color.white));
			toolbox_more.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(
					R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device
					.setImageResource(R.drawable.left_adddevice_click);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
		} else if (v == in_myfolder) {
			// The folder chooser and main title are shown only for this page; onClick hides the
			// chooser at its start, so every other row leaves it hidden.
			Constant.list = -1;
			// 文件选择区显示
			((MainActivity) getActivity()).showFolderChoose();
			((MainActivity) getActivity()).showMainTitle();
			newContent = new FragmentMyFolder();
			// 显示左侧菜单的状态
			in_myfolder.setSelected(true);
			in_devicelist.setSelected(false);
			in_add_device.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);
			toolbox_devicelist.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(
					R.color.white));
			toolbox_add_device.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(
					R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder
					.setImageResource(R.drawable.left_myfolder_click);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
		} else if (v == in_more) {
			Constant.list = -1;
			newContent = new FragmentMore();
			((MainActivity) getActivity()).showMainTitle();
			in_more.setSelected(true);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_logout.setSelected(false);
			toolbox_devicelist.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.white));
			toolbox_exit.setTextColor(getResources().getColor(
					R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_click);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
		} else if (v == in_logout) {
			Constant.list = -1;
			in_logout.setSelected(true);
			in_more.setSelected(false);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			toolbox_devicelist.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(
					R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.white));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_click);
			// Non-cancelable, so the user cannot dismiss it while shutdown runs.
			dialogShow(context, R.string.waiting);

			// Announces the exit with the action exit_close_broadcasts to any receivers registered
			// for it, before teardown begins.
			Intent intent = new Intent();
			intent.setAction("exit_close_broadcasts");
			context.sendBroadcast(intent);
			// The 1500 ms sleep delays teardown after the broadcast without blocking the UI
			// thread; an interruption only prints the stack trace and skips ExitIP116.
			new Thread() {
				public void run() {
					try {
						this.sleep(1500);
						ExitIP116();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}.start();
		}

		// Logout and the add-device case that reuses the current list skip the switch.
		if (newContent != null && !change)
			switchFragment(newContent);
	}

	/**
	 * Builds a fresh dialog on each call and keeps it in mProgressDialog so ExitIP116 can dismiss
	 * it; message is a string resource id.
	 */
	private void dialogShow(Context context, int message) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(getResources().getString(message));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
	}

	/**
	 * 退出IP116
	 */
	private void ExitIP116() {
		// The thread pool and the TorraVia native layer are shut down first, then the camera SDK
		// cleanup runs in an AsyncTask.
		ThreadPoolUtil.uninit();
		TorraVia_JNI.JAL_UnInit();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// A null or empty camera list skips straight to the global deinitialization below.
				List<Camera> cameraList = FileUtils.getCameraList();
				if (cameraList != null && cameraList.size() > 0) {
					for (Camera camera : cameraList) {
						LogUtil.i("iii", "exit clean");
						// avClientExit takes the session id, so each channel is closed before its
						// session; ids of 0 or -1 count as not open and are skipped, and each id
						// is reset to -1 after closing.
						if (camera.getAvChannel() > 0) {
							AVAPIs.avClientExit(camera.getSessionId(),
									camera.getAvChannel());
							camera.setAvChannel(-1);
						}
						if (camera.getSessionId() > 0) {
							IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
							camera.setSessionId(-1);
						}
					}
				}
				// AV is deinitialized before IOTC, the same order as channel before session per
				// camera.
				AVAPIs.avDeInitialize();
				IOTCAPIs.IOTC_DeInitialize();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after cleanup: the dialog is dismissed, the activity
				// finished, and System.exit(0) ends the process.
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				context.finish();
				System.exit(0);
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 当左侧的设备列表被选中
	 */
	public void showDeviceListView() {
		// White text, the _click icon and the selected flag go to the device list row alone; the
		// other four rows get the default color and icon, so this method leaves exactly one
		// highlighted entry.
		toolbox_devicelist.setTextColor(getResources().getColor(R.color.white));
		toolbox_myfolder.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_more.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(
				R.color.left_text_default));
		iv_left_devicelist
				.setImageResource(R.drawable.left_devicelist_click);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);
		in_devicelist.setSelected(true);
		in_myfolder.setSelected(false);
		in_add_device.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);
	}

	/**
	 * 点击添加设备后侧滑菜单的样式
	 */
	public void showAddDeviceView() {
		// Same scheme as showDeviceListView with add device as the highlighted row; it matches the
		// add-device branch in onClick.
		in_add_device.setSelected(true);
		in_myfolder.setSelected(false);
		in_devicelist.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);
		toolbox_devicelist.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_myfolder.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources()
				.getColor(R.color.white));
		toolbox_more.setTextColor(getResources().getColor(
				R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(
				R.color.left_text_default));
		iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_click);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);
	}

	/**
	 * 注销提示框
	 */
	private void logoutMethod() {
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.delete_dialog_alert);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog
				.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog
				.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.logout_sure));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		// 关闭
		btn_right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
		// 确认注销
		btn_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThreadPoolUtil.uninit();
				TorraVia_JNI.JAL_UnInit();
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<Camera> cameraList = FileUtils.getCameraList();
						if (cameraList != null && cameraList.size() > 0) {
							for (Camera camera : cameraList) {
								// 关闭服务
								AVAPIs.avClientExit(camera.getSessionId(),
										camera.getAvChannel());
								IOTCAPIs.IOTC_Session_Close(camera
										.getSessionId());
							}
						}
						AVAPIs.avDeInitialize();
						IOTCAPIs.IOTC_DeInitialize();

						context.finish();
						System.exit(0);
					}
				}).start();
			}
		});
	}

	/**
	 * 切换fragment
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void switchFragment(Fragment fragment) {

		// A detached fragment has no activity, so the switch is dropped silently.
		if (getActivity() == null)
			return;
		MainActivity mainActivity = (MainActivity) getActivity();
		// MainActivity owns the content area and performs the replacement.
		mainActivity.switchContent(fragment);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouch = false;
		switch (event.getAction()) {

		// ACTION_DOWN has no break, so it falls into the ACTION_UP code: start and end get the
		// same x, the difference is 0 and nothing closes.
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawX();
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawX();
			// 向左滑动超过200像素时收起侧滑菜单
			if ((scroolYStart - scroolYEnd > 200)) {
				// Example: down at x 500 and up at x 250 give 250, more than 200, so the menu
				// closes; a rightward swipe gives a negative value and keeps it open. SCROLLBOTTOM
				// is cleared as onClick does for rows other than add device.
				Constant.SCROLLBOTTOM = false;
				((MainActivity) getActivity()).showContent();
			}
			// Both handled actions return true, consuming the gesture so later events keep
			// reaching this view; moves and other actions return false.
			isTouch = true;
			break;
		}
		return isTouch;
	}
}
