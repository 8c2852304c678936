/*
 * Shows a device's alarm history as a scrolling list. Pages of history are requested through
 * NativeAgent, and the JSON replies arrive on the event bus in onEvent(MediaMsgEvent). parseMsg
 * turns each reply into IP116sAlarm objects in alarmInfoListTmp, and refreshEnd then copies them
 * into the shown list on the UI thread. Pull-to-refresh either reloads page 0 or asks for the next
 * page, and the calendar popup narrows requests to a yyyyMMdd range. Tapping an item that has a
 * recording opens IP116sAlarmPlaybackFragment and marks the record read. The isStop flag, set in
 * onStop and onBack and cleared in onResume, makes incoming replies ignored while it is set.
 */
package com.selnevik.ip116s.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.ip116plus.R;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.database.Account;
import com.selnevik.database.IP116sAlarm;
import com.selnevik.event.EventMessage;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.ip116s.view.ICalenderCallback;
import com.selnevik.ip116s.view.P70Calender;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sNotificationFragment extends IP116sSettingBaseFragment implements
		ICalenderCallback {

	/**
	 * Message codes for handler: SEND_GET_HISTORY repeats the first history request after 4 s, and
	 * TIME_OUT ends a pull-to-refresh that got no reply within 5 s.
	 */
	private static final int SEND_GET_HISTORY = 0;
	private static final int TIME_OUT = 1;
	/**
	 * Size of the shown list after the last refreshEnd; it is compared with cur_AlarmCount to
	 * choose the empty view, and with 200 to choose the warning banner.
	 */
	private int AlarmCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the onEvent methods with the event bus; onDestroy unregisters them.
		EventBusFactory.getInstance().register(this);
	}

	private View customView;
	private static final String ALARM_BACK = "alarm_back";
	private static final Log LOG = Log.getLog();
	private ListView mListview;
	private TextView title_tv, noRecords;
	private RelativeLayout title_rl, warning_prompt_rl;
	private ImageButton warning_prompt_btn;
	private FragmentManager ftm;
	private AccountAdapter mAccountAdapter;
	private PullToRefreshListView mPullToRefresh;
	private P70Calender menuWindow;
	private ProgressBar progressBar;
	private ImageButton actionBack, actionTime;
	private TextView actionCenterTitleName;
	private Cache cache;
	private String gid;
	private String mNickName;
	private Handler mHandler = new Handler();
	private Toast toast;
	private int yearMonthIndex = 0;
	/**
	 * Page number sent with each request. It is reset to 0 on reload, on a new date range and in
	 * onStop, and raised by one for each load-more up to 19.
	 */
	private int cur_page_index = 0;
	/**
	 * Whether the 200-record banner may show; it stays false once the user closes the banner, for
	 * the life of this fragment instance.
	 */
	protected boolean is_warning = true;
	/**
	 * Number of entries in the most recent reply page, counted before any are dropped.
	 */
	private int cur_AlarmCount = 0;
	/**
	 * Collects parsed alarms across pages. A page-0 reply replaces it with a new list, so later
	 * pages append to the earlier ones.
	 */
	private ArrayList<IP116sAlarm> alarmInfoListTmp = new ArrayList<IP116sAlarm>();
	/**
	 * The list the adapter shows. refreshEnd refills it in place, so the adapter's reference to it
	 * stays current.
	 */
	private ArrayList<IP116sAlarm> alarmInfoList = new ArrayList<IP116sAlarm>();

	/**
	 * True while a pull request is pending; it blocks item clicks and a second request.
	 */
	private boolean isPulltoRefresh = false;
	private Set<String> hasRead;

	/**
	 * Tags put on each row's date header view: first row, row that starts a new day, row on the
	 * same day as the one above. onScroll reads them to move the sticky header.
	 */
	public static final int FIRST_STICKY_VIEW = 1;
	public static final int HAS_STICKY_VIEW = 2;
	public static final int NONE_STICKY_VIEW = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		customView = inflater.inflate(R.layout.ip116s_frag_new_notification,
				null);

		ftm = getActivity().getSupportFragmentManager();
		cache = getCache();
		gid = getCache().getIP116DeviceId();
		// A date format cached in memory under gid + "date_format" overrides the device time
		// format in the NativeAgent cache before index reads it.
		String date = mApp.getMemoryCache().get(gid + "date_format");
		if (date != null && !date.isEmpty()) {
			NativeAgent.getCache().setIP116DeviceTime(date);
		}
		setTouchModeAboveNone();
		// index picks the date layout in onBirthCallBack (1 is MM/dd/yyyy, 2 is dd/MM/yyyy,
		// anything else is yyyy/MM/dd) and is passed to every parsed IP116sAlarm.
		index = NativeAgent.getCache().getIP116DeviceTime();
		LOG.e("ddddd===" + gid + "..index ==== " + index);
		showActionTitle();
		initActionTitle();
		initView();

		// With no account for this device, the progress bar, title and date button are hidden. The
		// nickname then falls back to the app name and appears on every row.
		Account account = acMger.getAccount(gid);
		if (gid != null && account != null) {
			mNickName = account.getNickName();
		}else {
			progressBar.setVisibility(View.GONE);
			actionCenterTitleName.setVisibility(View.GONE);
			actionTime.setVisibility(View.GONE);
		}
		if (mNickName == null) {
			mNickName = getResources().getString(R.string.ip116_app_name);
		}
		
		return customView;
	}

	private void initActionTitle() {
		setActionTitle();
		// The title bar views belong to the activity, so they are looked up there and set up again
		// each time this fragment is shown (see onHiddenChanged).
		actionBack = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_frag_setting);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionCenterTitleName.setOnClickListener(this);
		actionCenterTitleName.setText(R.string.ip116_left_history);

		actionTime = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_right_imgb);
		actionTime.setImageResource(R.drawable.ip116s_replay_time);
		actionTime.setVisibility(View.VISIBLE);

		actionBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		actionTime.setOnClickListener(new OnClickListener() {// 弹出日期选择

					@Override
					public void onClick(View v) {
						// Each tap builds a new calendar with the stored range fields (all -1
						// until a choice is made); the chosen range comes back through
						// onBirthCallBack.
						menuWindow = new P70Calender(getActivity(),
								IP116sNotificationFragment.this, mBeginDay,
								mBeginMonth, mBeginYear, mEndDay, mEndMonth,
								mEndYear);
						menuWindow.showAtLocation(
								(View) getActivity().findViewById(
										R.id.RelativeLayout01), Gravity.BOTTOM
										| Gravity.CENTER_HORIZONTAL,
								0, 0);
					}
				});

	}

	private void initView() {
		title_rl = (RelativeLayout) customView
				.findViewById(R.id.ip116_title_rl);
		title_tv = (TextView) customView.findViewById(R.id.ip116_title_tv);
		mPullToRefresh = (PullToRefreshListView) customView
				.findViewById(R.id.ip116_PullToRefresh_lv);
		mListview = mPullToRefresh.getRefreshableView();
		progressBar = (ProgressBar) customView
				.findViewById(R.id.progressBar);

		noRecords = (TextView) customView.findViewById(R.id.noRecords);

		warning_prompt_rl = (RelativeLayout) customView
				.findViewById(R.id.warning_prompt_rl);

		warning_prompt_btn = (ImageButton) customView
				.findViewById(R.id.cloes_btn);
		warning_prompt_btn.setColorFilter(getResources().getColor(
				R.color.black));

		warning_prompt_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_warning = false;
				warning_prompt_rl.setVisibility(View.GONE);
			}
		});

		// 点击历史记录播放视频
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 of the list is the pull-to-refresh header, so item n sits at position n +
				// 1. Position 1 maps to alarmInfoList.get(0), and position == size maps to the
				// last item.
				if (!isPulltoRefresh && alarmInfoList.size() >= position) {
					cur_position = position;
					IP116sAlarm mAlarm = alarmInfoList.get(position - 1);
					String time = mAlarm.getAlarmDay();
					int imgTime = mAlarm.getRecTime();
					int offSet = mAlarm.getRecOffset();
					int state = mAlarm.getRecState();

					// A zero offset or state means no video was recorded, so only a toast shows.
					// The toast is built once and reused.
					if (offSet == 0 || state == 0) {
						if (toast == null) {
							toast = Toast
									.makeText(
											getActivity(),
											R.string.ip116_no_alarm_video,
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
						}
						toast.show();

					} else {
						// Cancels a pending refresh timeout before leaving the list.
						handler.removeMessages(TIME_OUT);
						// Reuses the playback fragment registered under ALARM_BACK, giving it the
						// new alarm and title, or creates one. It is added only if it is not
						// already added: this list is hidden and the change goes on the back
						// stack, so Back returns here.
						IP116sAlarmPlaybackFragment alarmPlayback = (IP116sAlarmPlaybackFragment) ftm
								.findFragmentByTag(ALARM_BACK);
						if (alarmPlayback == null) {
							alarmPlayback = new IP116sAlarmPlaybackFragment(
									mAlarm, time);
						} else {
							alarmPlayback.setAlarmInfo(mAlarm);
							alarmPlayback.setTitle(time);
						}
						if (alarmPlayback.isAdded() == false) {
							FragmentTransaction ft = ftm.beginTransaction();
							ft.hide(IP116sNotificationFragment.this);
							ft.add(R.id.content_frame, alarmPlayback, ALARM_BACK);
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
							ft.addToBackStack(null); // 返回栈
							ft.commit();

						}
						// Marks the record read under gid + rec_time. getView hides the unread dot
						// when this entry is non-empty, so the refresh below clears the dot.
						cache.setHistoryRecord(gid + imgTime, "history");

						if (mAccountAdapter != null)
							mAccountAdapter.notifyDataSetChanged();
					}
				}

			}

		});

		// Set a listener to be invoked
		// when the list should be refreshed.
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Do work to refresh the list here.
						handler.sendEmptyMessageDelayed(TIME_OUT, 5000);
						if (!isPulltoRefresh) {
							isPulltoRefresh = true;
							mListview.setClickable(false);
							// Refresh type 1 reloads from page 0 within the current range
							// (startTime and endTime, -1 when none is chosen). The adapter is
							// rebound to the current list meanwhile; the new rows arrive later
							// through parseMsg and refreshEnd.
							if (mPullToRefresh.getRefreshType() == 1) {
								cur_page_index = 0;
								NativeAgent.avNotificationHistory(
										cur_page_index, startTime, endTime);
								warning_prompt_rl.setVisibility(View.GONE);

								if (mAccountAdapter == null) {
									mAccountAdapter = new AccountAdapter(
											getActivity(), alarmInfoList);
									mListview.setAdapter(mAccountAdapter);
								} else {
									mAccountAdapter.update(alarmInfoList);
									mAccountAdapter.notifyDataSetChanged();
								}
							} else if (mPullToRefresh.getRefreshType() == 2) {
								Log.e("tag", "current_page = " + cur_page_index);
								// Type 2 asks for the next page. At page 19 no request is sent and
								// the spinner stops at once, so at most pages 0 to 19 are loaded.
								if (cur_page_index == 19) {
									isPulltoRefresh = false;
									mPullToRefresh.onRefreshComplete();
								} else {
									cur_page_index += 1;
									NativeAgent.avNotificationHistory(
											cur_page_index, startTime, endTime);
								}
							}
						}
					}
				});

		mListview.setOnScrollListener(new OnScrollListener() {
			// 滑动时的效果

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (alarmInfoList != null && alarmInfoList.size() > 0) {
					// Position 0 is the refresh header, so the sticky header is hidden there.
					// Otherwise it shows the day of the first visible alarm, which is item
					// firstVisibleItem - 1.
					if (firstVisibleItem == 0) {
						title_rl.setVisibility(View.INVISIBLE);
					} else {
						title_rl.setVisibility(View.VISIBLE);
						title_tv.setText(alarmInfoList
								.get(firstVisibleItem - 1).getAlarmDay());
						cur_position = firstVisibleItem;
					}
					// Finds the adapter position of the row just below the sticky header's bottom
					// edge, then turns it into a child index by subtracting firstVisibleItem.
					int pointPosition = view
							.pointToPosition(title_rl.getMeasuredWidth() / 2,
									title_rl.getMeasuredHeight() + 1);
					View transInfoView = view.getChildAt(pointPosition
							- firstVisibleItem);
					if (transInfoView != null) {
						try {
							if (transInfoView
									.findViewById(R.id.ip116_date_rlt).getTag() != null) {
								int tag = (Integer) transInfoView.findViewById(
										R.id.ip116_date_rlt).getTag();

								int delta = transInfoView.getTop()
										- title_rl.getMeasuredHeight();
								// When that row starts a new day and its top is still above 0, the
								// header shifts by top minus header height. For example, a header
								// height of 40 and a row top of 25 give -15, so the new day's
								// label pushes the old one up. In every other case the header
								// rests at 0.
								if (tag == HAS_STICKY_VIEW) {
									if (transInfoView.getTop() > 0) {
										title_rl.setTranslationY(delta);
									} else {
										title_rl.setTranslationY(0);
									}
								} else {
									title_rl.setTranslationY(0);
								}
							}
						} catch (Exception e) {
							// Any failure, such as a row without the date view or a tag that is
							// not an Integer, is only printed, so scrolling continues.
							e.printStackTrace();
						}
					}
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flags that onStop and onBack set, so replies are handled again.
		isStop = false;
		isOnBack = false;
		title_rl.setVisibility(View.INVISIBLE);
		// The slide-menu touch mode depends on whether history was opened from the history list.
		if (MainActivity.isHistoryFrom == MainActivity.isHistoryList) {
			setTouchModeAboveNone();
		} else {
			setTouchModeAboveFull();
		}
		isPulltoRefresh = false;
		// An adapter exists only after a reply has been shown, and onBack drops it. Without one,
		// the list is hidden, the device connection is started, and page cur_page_index is
		// requested with no range; a repeat request is posted for 4 s later.
		if (mAccountAdapter != null) {
			mPullToRefresh.setVisibility(View.VISIBLE);
		} else {
			mPullToRefresh.setVisibility(View.GONE);
			String deviceId = NativeAgent.getCache().getIP116DeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				NativeAgent.getInstance().onConnect(deviceId);
			}
			NativeAgent.avNotificationHistory(cur_page_index, -1, -1);
			handler.sendEmptyMessageDelayed(SEND_GET_HISTORY, 4 * 1000);
		}
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		showActionTitle();
		// Each visibility change clears the fullscreen and no-limits window flags so the list is
		// laid out normally. The title bar is set up again only when the fragment becomes visible.
		WindowManager.LayoutParams attr = getActivity().getWindow()
				.getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attr);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		if (!hidden) {
			initActionTitle();
		}
	}

	/**
	 * Runs its messages on the looper of the thread that created the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_GET_HISTORY:
				NativeAgent.avNotificationHistory(cur_page_index, -1, -1);
				break;

			case TIME_OUT:
				// Reached when no reply cancelled the timeout; it ends the pull state without
				// touching the list.
				mPullToRefresh.onRefreshComplete();
				isPulltoRefresh = false;
				break;
			}
		}
	};

	public void onEvent(MediaMsgEvent event) {
		// Any reply cancels both the pending repeat request and the refresh timeout, even while
		// stopped.
		handler.removeCallbacksAndMessages(null);
		if (!isStop) {
			String msg = event.getMsg();
			parseMsg(msg);

		}
	}

	protected void parseMsg(String mMsg) {
		if (TextUtils.isEmpty(mMsg)) {
			refreshComplete();
		} else {
			// A reply that names history_record_resp and contains FAIL anywhere only ends the
			// refresh, and the list is left as it was.
			if (mMsg.contains("history_record_resp")&&mMsg.contains("FAIL")) {
				refreshComplete();
			}else {
				try {
					// Expected shape: a top object whose "message" holds a "response" string. That
					// string is itself JSON text carrying action, page_index, the count fields and
					// his_array. Each getInt throws if its key is missing, which abandons the
					// whole reply.
					JSONObject reMsg = new JSONObject(mMsg);
					JSONObject jsonObj = reMsg
							.getJSONObject("message");
					String response = jsonObj
							.getString("response");
					JSONObject responseMsg = new JSONObject(response);
					String action = responseMsg
							.getString("action");
					if (action != null
							&& action
									.equals("history_record_resp")) {
						int page_index = responseMsg
								.getInt("page_index");
						// Page 0 starts a new collection; any other page appends to it, so after a
						// load-more every page fetched so far shows together.
						if (page_index == 0) {
							alarmInfoListTmp = new ArrayList<IP116sAlarm>();
						}
						int content_num = responseMsg
								.getInt("content_num");
						int total_num = responseMsg
								.getInt("total_num");
						int final_page = responseMsg
								.getInt("final_page");
						JSONArray jsonArrayResult = responseMsg
								.getJSONArray("his_array");

						int alarmCount = jsonArrayResult.length();
						cur_AlarmCount = alarmCount;
						// Each array element is JSON text that is parsed again. Only the listed
						// keys are copied; other keys are skipped, and absent ones leave the
						// IP116sAlarm defaults.
						for (int i = 0; i < alarmCount; i++) {
							String alarmMsg = jsonArrayResult.getString(i);
							JSONObject jsonAlarm = new JSONObject(alarmMsg);
							@SuppressWarnings("rawtypes")
							Iterator keys = jsonAlarm.keys();
							IP116sAlarm alarm = new IP116sAlarm(index);
							while (keys.hasNext()) {
								String key = keys.next().toString();
								if (key.equals("index")) {
									int value = jsonAlarm
											.getInt("index");
									alarm.setIndex(value);
								} else if (key
										.equals("zone_dst")) {
									int value = jsonAlarm
											.getInt("zone_dst");
									alarm.setZoneDst(value);
								} else if (key
										.equals("zone_hour")) {
									int value = jsonAlarm
											.getInt("zone_hour");
									alarm.setZoneHour(value);
								} else if (key
										.equals("zone_minute")) {
									int value = jsonAlarm
											.getInt("zone_minute");
									alarm.setZoneMinute(value);
								} else if (key
										.equals("rec_time")) {
									int value = jsonAlarm
											.getInt("rec_time");
									alarm.setRecTime(value);
								} else if (key
										.equals("rec_state")) {
									int value = jsonAlarm
											.getInt("rec_state");
									alarm.setRecState(value);
								} else if (key
										.equals("rec_offset")) {
									int value = jsonAlarm
											.getInt("rec_offset");
									alarm.setRecOffset(value);
								}

							}
							int time = alarm.getRecTime();

							// updateTime builds the day and time strings; records whose day string
							// contains "1970" are left out of the list.
							alarm.updateTime();
							if (!alarm.getAlarmDay().contains("1970")) {
								alarmInfoListTmp.add(alarm);
							}
						}
						// Shown-list changes are posted to the UI thread. If the fragment is
						// detached, the parsed alarms stay only in alarmInfoListTmp.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									refreshEnd();

								}
							});
						}
					}
				} catch (JSONException e) {
					// A malformed or incomplete reply is only printed, and the shown list is not
					// changed.
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * Ends the pull spinner on the UI thread without changing the list; used for empty and failed
	 * replies.
	 */
	private void refreshComplete() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mPullToRefresh.onRefreshComplete();
					isPulltoRefresh = false;
				}
			});
		}
	}
	
	/**
	 * Copies the collected alarms into the shown list in place. For example, page 0 with 30
	 * records followed by page 1 with 20 leaves 50 rows.
	 */
	private void refreshEnd() {
		if (alarmInfoList != null) {
			alarmInfoList.clear();
			alarmInfoList.addAll(alarmInfoListTmp);
			if (getActivity() != null) {
				{
					mPullToRefresh.onRefreshComplete();
					isPulltoRefresh = false;
					mListview.setClickable(true);
					AlarmCount = alarmInfoList.size();

					// The no-records view shows only when the last page had no entries and the
					// collected list is empty. A page whose entries were all left out still takes
					// the list branch.
					if (cur_AlarmCount==0&&AlarmCount==0) {
						progressBar.setVisibility(View.GONE);
						warning_prompt_rl.setVisibility(View.GONE);
						mPullToRefresh.setVisibility(View.GONE);
						noRecords.setVisibility(View.VISIBLE);
						title_rl.setVisibility(View.INVISIBLE);
					} else {
						if (mAccountAdapter == null) {
							mAccountAdapter = new AccountAdapter(getActivity(),
									alarmInfoList);
							mListview.setAdapter(mAccountAdapter);
						} else {
							mAccountAdapter.update(alarmInfoList);
							mAccountAdapter.notifyDataSetChanged();
						}
						// The banner appears at 200 or more collected records unless the user has
						// closed it; below 200 it is hidden.
						if (AlarmCount >= 200) {
							if (is_warning) {// 记录超过200的时候是否需要提示用户
								warning_prompt_rl.setVisibility(View.VISIBLE);
							}
						}else {
							warning_prompt_rl.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
						noRecords.setVisibility(View.GONE);
						title_rl.setVisibility(View.VISIBLE);
						if (!alarmInfoList.isEmpty()) {
							// The sticky header starts with the first record's day.
							title_tv.setText(alarmInfoList.get(0).getAlarmDay());
						}
						mPullToRefresh.setVisibility(View.VISIBLE);
						mAccountAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onEvent(EventMessage msg) {
	}

	/**
	 * Binds alarms to rows. It keeps the list it is given, not a copy, and update swaps in a new
	 * reference.
	 */
	private class AccountAdapter extends BaseAdapter {

		public AccountAdapter(Context context,
				ArrayList<IP116sAlarm> alarmInfoList) {
			mList = alarmInfoList;
			mInflater = LayoutInflater.from(context);
		}

		public void update(ArrayList<IP116sAlarm> alarmInfoList) {
			mList = alarmInfoList;
		}

		private LayoutInflater mInflater;
		/**
		 * Filled again on every getView call; it points at the holder of the row being bound.
		 */
		private ViewHolder vh = null;
		private ArrayList<IP116sAlarm> mList = new ArrayList<IP116sAlarm>();

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView data;
			TextView time;
			ImageView pic;
			ImageView circle;
			RelativeLayout date_rlt;
			TextView date_tv;
		}

		/**
		 * Recycled rows reuse the holder kept in their tag. The date header shows on the first row
		 * and wherever the day differs from the row above (ignoring case), and its tag tells
		 * onScroll which case applies.
		 */
		public View getView(int position, View v, ViewGroup arg2) {

			vh = null;
			if (v == null) {
				vh = new ViewHolder();
				v = mInflater.inflate(
						R.layout.ip116s_item_new_notification, null);
				vh.data = (TextView) v.findViewById(R.id.date_title);
				vh.time = (TextView) v.findViewById(R.id.time_text);
				vh.pic = (ImageView) v.findViewById(R.id.ip116_pic_imagv);
				vh.date_rlt = (RelativeLayout) v
						.findViewById(R.id.ip116_date_rlt);
				vh.date_tv = (TextView) v.findViewById(R.id.ip116_date_tv);

				vh.circle = (ImageView) v
						.findViewById(R.id.ip116_have_read_iv);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			IP116sAlarm alarmItem = mList.get(position);
			String day = alarmItem.getAlarmDay();
			String mtime = alarmItem.getAlarmTime();

			int imagetime = alarmItem.getRecTime();
			vh.date_tv.setText(day);
			vh.data.setText(mNickName);
			vh.time.setText(mtime);
			if (position == 0) {
				vh.date_rlt.setVisibility(View.VISIBLE);
				vh.date_rlt.setTag(FIRST_STICKY_VIEW);
			} else {
				if (!day.equalsIgnoreCase(mList.get(position - 1)
						.getAlarmDay())) {
					vh.date_rlt.setVisibility(View.VISIBLE);
					vh.date_rlt.setTag(HAS_STICKY_VIEW);
				} else {
					vh.date_rlt.setVisibility(View.GONE);
					vh.date_rlt.setTag(NONE_STICKY_VIEW);
				}
			}

			int offSet = alarmItem.getRecOffset();
			int state = alarmItem.getRecState();

			// With no video, the row shows a placeholder and no unread dot. Otherwise the
			// thumbnail is loaded by rec_time, and the dot stays until the record is marked read.
			if (offSet == 0 || state == 0) {
				vh.pic
						.setBackgroundResource(R.drawable.pt180_ic_notificon_pic);
				vh.circle.setVisibility(View.GONE);
			} else {
				NativeAgent.getInstance().DisplayImage(vh.pic,
						imagetime + "");

				String hasRead = cache.getHistoryRecord(gid + imagetime);
				if (TextUtils.isEmpty(hasRead)) {
					// 是否已读 read gone unread visable
					vh.circle.setVisibility(View.VISIBLE);
				} else {
					vh.circle.setVisibility(View.GONE);
				}
			}

			return v;
		}

	}

	/**
	 * Range handed to each new calendar popup; -1 means nothing chosen.
	 */
	private int mBeginDay = -1;
	private int mBeginYear = -1;

	private int mEndDay = -1;
	private int mBeginMonth = -1;
	private int mEndMonth = -1;

	private int mEndYear = -1;
	/**
	 * yyyyMMdd integers sent with each request, or -1 for no range; onStop resets both.
	 */
	private int startTime = -1;
	private int endTime = -1;

	@Override
	public void onBirthCallBack(int sDay, int eday, int sMonth, int eMonth,
			int sYear, int eYear) {

		// 点击确定还是退回，没有选择设备日期时不执行以下操作
		if (sDay == -1 || sMonth == -1 || sYear == -1) {
			// Nothing changes when the start day, month or year is -1, meaning the picker was
			// closed without a choice.
			return;
		}
		/***
		 * 
		 * 扩展避免单选时，没有终止时间
		 */
		int neday = eday;
		// A single-day choice returns eday as -1, so the end day copies the start day.
		if (eday == -1) {
			neday = sDay;
		}

		String begin_Day = numberFormate(sDay);
		String end_Day = numberFormate(neday);
		String begin_month = numberFormate(sMonth);
		String end_month = numberFormate(eMonth);

		String stime = "";
		String etime = "";
		if (index == 1) {// MM/dd/yyyy
			stime = begin_month + "/" + begin_Day + "/" + sYear;
			etime = end_month + "/" + end_Day + "/" + eYear;
		} else if (index == 2) {// dd/MM/yyyy
			stime = begin_Day + "/" + begin_month + "/" + sYear;
			etime = end_Day + "/" + end_month + "/" + eYear;
		} else {// yyyy/MM/dd
			stime = sYear + "/" + begin_month + "/" + begin_Day;
			etime = eYear + "/" + end_month + "/" + end_Day;
		}
		// Concatenation builds yyyyMMdd. Month 3 and day 5 pad to "03" and "05", so year Y gives
		// Y0305, which Integer.valueOf then parses.
		String start = sYear + begin_month + begin_Day;
		String end = eYear + end_month + end_Day;
		startTime = Integer.valueOf(start);
		endTime = Integer.valueOf(end);

		// The title shows one date when start and end match, or "start-end" otherwise, in the
		// layout chosen by index.
		if (TextUtils.equals(stime, etime)) {
			actionCenterTitleName.setText(stime);
		} else {
			actionCenterTitleName.setText(stime + "-" + etime);
		}
		// A new range restarts at page 0. The list is hidden and the progress bar shown until
		// refreshEnd or refreshComplete runs.
		cur_page_index = 0;
		NativeAgent.avNotificationHistory(cur_page_index, startTime, endTime);
		warning_prompt_rl.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		noRecords.setVisibility(View.GONE);
		mPullToRefresh.setVisibility(View.GONE);
		title_rl.setVisibility(View.INVISIBLE);

	}

	/**
	 * Pads 0 to 9 to two digits: 7 gives "07", and 12 stays "12".
	 */
	private String numberFormate(int numberTime) {
		String nt = "" + numberTime;
		if (numberTime < 10) {
			nt = "0" + numberTime;
		}
		return nt;
	}

	@Override
	public boolean onBack() {
		isOnBack = true;
		isStop = true;
		mAccountAdapter = null;
		setTouchModeAboveFull();
		if (MainActivity.isHistoryFrom == MainActivity.isHistoryList) {
			ftm.popBackStack();
		} else {
			main.startRealtimeView();
			main.showToggle();
		}
		return true;
	}
	private boolean isStop = false;
	private boolean isOnBack = false;
	@Override
	public void onStop() {
		super.onStop();
		startTime = -1;
		endTime = -1;
		mPullToRefresh.onRefreshComplete();
		cur_position = -1;
		isPulltoRefresh = false;
		cur_page_index = 0;
		isStop = true;
		handler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register in onCreate so no further bus events reach this fragment.
		EventBusFactory.getInstance().unregister(this);
	}

	/**
	 * Date layout selector read from the device time setting in onCreateView.
	 */
	private int index = 0;
	/**
	 * Set by item clicks and scrolling; onStop resets it to -1.
	 */
	private int cur_position = -1;
}
