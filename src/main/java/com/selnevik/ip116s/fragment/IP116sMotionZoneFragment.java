/*
 * A full-screen-capable settings screen that plays the camera's live video and lets the user draw
 * up to two motion-detection rectangles over it with a CutImageView. On the first played frame
 * after each resume, the saved regions are read as JSON from the memory cache into motionRgion and
 * drawn. Edits in the view rebuild motionRgion through its listener. onStop turns the first num
 * regions back into JSON and sends them with the PIR mode. A one-time guide pager is shown the
 * first time, and orientation changes resize the video area and the cut view's size limits.
 */
package com.selnevik.ip116s.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.CutImageView;
import com.selnevik.custom.view.CutImageView.OnCheckedListener;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动检测区域设置
 */
public class IP116sMotionZoneFragment extends IP116sSettingBaseFragment {

	private static final Log LOG = Log.getLog();

	/**
	 * Message codes for the handler; HIDE_NOTIFY_TV and HIDE_SENSOR_TV share the value 3, so both
	 * land in the HIDE_NOTIFY_TV case.
	 */
	private static final int SHOW_BUFFERING = 0;
	private static final int HIDE_BUFFERING = 1;
	private static final int SHOW_MOTION_GUIDE = 2;
	private static final int HIDE_SENSOR_TV = 3;
	protected static final int HIDE_NOTIFY_TV = 3;

	private FrameLayout motion_guidePagers;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewPager viewPager;
	private ViewGroup viewPoints;

	private View view;
	private String gid;

	private RelativeLayout sensor_zone_rlt;
	private TextView video_name;
	private TextView notify_tv;
	private ImageView add_sensor_zone;
	private FragmentManager ftm;

	private CutImageView mo_zone;
	/**
	 * Count of rectangles the user has on screen, clamped to 0..2; it also caps how many entries
	 * of motionRgion onStop sends.
	 */
	private int num = 0;
	/**
	 * Chooses what the add/delete button does: true adds a rectangle, false deletes the one last
	 * reported by onChecked (mType).
	 */
	private boolean isAdd = true;

	/**
	 * PIR mode read from the cache key gid + "pir_sn_mode" (default 1) and sent back unchanged in
	 * onStop.
	 */
	private int status = 1;
	private ArrayList<motionArray> motionRgion = new ArrayList<motionArray>();// 区域
	/**
	 * Stays true until the first HIDE_BUFFERING loads the cached regions; onStop sends only when
	 * it is false, then sets it back to true so the next resume loads again.
	 */
	private boolean isUpdate = true;// 是否更新视图
	private int mType = 0;

	private RelativeLayout video_rl;

	// ip116s
	private GLSurfaceView glsurface_gl;
	private ProgressBar buffing_pBar;
	private ImageView video_logo_rlt;
	private boolean canSetCutView = false;

	/**
	 * Screen size in pixels, filled by initVideoWindowLayout and passed to the cut view.
	 */
	private int wmHeight, wmWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
		// events between those two calls.
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The title bar and the guide pager are looked up on the activity, not on this inflated
		// view.
		view = inflater.inflate(R.layout.ip116_frag_motion_zone, null);
		gid = getCache().getIP116DeviceId();
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		motion_guidePagers = (FrameLayout) getActivity().findViewById(
				R.id.ip116_motion_guidePagers);
		// The guide shows only once: a cached "1" hides it. Otherwise "1" is stored at once, the
		// screen is locked to portrait, and the pages are built 500 ms later by SHOW_MOTION_GUIDE.
		String isSetUp = NativeAgent.getCache().getMotionGuide();
		if (isSetUp != null && isSetUp.equals("1")) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			motion_guidePagers.setVisibility(View.GONE);
		} else {
			NativeAgent.getCache().setMotionGuide("1");
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			handler.sendEmptyMessageDelayed(SHOW_MOTION_GUIDE, 500);
		}
		return view;
	}

	/**
	 * 初始化动作面板
	 */
	private void initActionTitle() {
		// Also rerun by changeLayout when returning to portrait, so the title text, icon and back
		// handler are set again after landscape hid them.
		setActionTitle();

		ImageButton actionBack = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		TextView actionCenterTitleName = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);

		actionCenterTitleName.setText(R.string.ip116_set_motion_zone);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);

		actionBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ftm.popBackStack();
			}

		});
	}

	private void initView() {
		notify_tv = (TextView) view.findViewById(R.id.ip116_add_sensor_tv);
		video_rl = (RelativeLayout) view
				.findViewById(R.id.ip116s_video_fullvideo_rlt);
		video_name = (TextView) view.findViewById(R.id.ip116s_video_name);
		glsurface_gl = (GLSurfaceView) view
				.findViewById(R.id.ip116s_video_glsurface_gl);
		add_sensor_zone = (ImageView) view
				.findViewById(R.id.ip116_add_sensor_zone);
		buffing_pBar = (ProgressBar) view
				.findViewById(R.id.ip116s_video_buffing_pBar);
		video_logo_rlt = (ImageView) view
				.findViewById(R.id.ip116s_video_logo_rlt);
		mo_zone = (CutImageView) view
				.findViewById(R.id.mo_zone);
		sensor_zone_rlt = (RelativeLayout) view
				.findViewById(R.id.ip116_add_sensor_zone_rlt);
		sensor_zone_rlt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the area around the video leaves edit mode and turns the button back
				// into "add".
				mo_zone.setCanclEdite();
				isAdd = true;
				add_sensor_zone.setImageResource(R.drawable.ip116_motion_add);
			}
		});

		mo_zone.setOnCheckedListener(new OnCheckedListener() {

			@Override
			public void onChecked(View imgv, int isChecked) {
				// A rectangle was selected: the button switches to delete, and isChecked is kept
				// as the argument for delView.
				isAdd = false;
				mType = isChecked;
				add_sensor_zone
						.setImageResource(R.drawable.ip116_motion_del);
			}

			@Override
			public void onChangeChecked(View imgv, int startX, int endX,
										int startY, int endY, int startX2, int endX2, int startY2,
										int endY2) {
				// Rebuilds the list from scratch on each change. With num 0 it stays empty, with
				// num 1 only the first coordinate set is kept, and the second set is used only
				// when num is 2.
				motionRgion.clear();
				if(num == 1){
					motionArray ma = new motionArray();
					ma.setStartX(startX);
					ma.setEndX(endX);
					ma.setStartY(startY);
					ma.setEndY(endY);
					motionRgion.add(ma);
				}else if(num == 2){
					motionArray ma = new motionArray();
					ma.setStartX(startX);
					ma.setEndX(endX);
					ma.setStartY(startY);
					ma.setEndY(endY);
					motionRgion.add(ma);
					motionArray ma2 = new motionArray();
					ma2.setStartX(startX2);
					ma2.setEndX(endX2);
					ma2.setStartY(startY2);
					ma2.setEndY(endY2);
					motionRgion.add(ma2);
				}
			}

			@Override
			public void onClickOtherArea() {
				mo_zone.setCanclEdite();
				isAdd = true;
				add_sensor_zone
						.setImageResource(R.drawable.ip116_motion_add);
			}

			@Override
			public void onChangeChecked2(View imgv, int start_x, int end_x,
					int start_y, int end_y) {

			}
		});

		add_sensor_zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isAdd){
					// addView is called before the clamp, so a third press still calls it. num
					// becomes 3, is clamped back to 2, and the notice is shown for 2 s, with any
					// earlier hide message cancelled so the timer restarts.
					num ++;
					mo_zone.addView();
					if(num > 2){
						num = 2;
						notify_tv.setVisibility(View.VISIBLE);
						handler.removeMessages(HIDE_NOTIFY_TV);
						handler.sendEmptyMessageDelayed(HIDE_NOTIFY_TV, 2000);
					}
				}else {
					// Deletes the selected rectangle, keeps num at 0 or above, and returns the
					// button to add mode.
					num --;
					mo_zone.delView(mType);
					if(num <=0){
						num = 0;
					}
					isAdd = true;
					add_sensor_zone.setImageResource(R.drawable.ip116_motion_add);
				}

			}

		});
		// ip116s
		// 视频初始化
		NativeAgent.getInstance().initABView(glsurface_gl);
		// 设备名显示
		Account account = acMger.getAccount(gid);
		// If no account is found for gid, the name keeps whatever the layout set.
		if (account != null) {
			String name = account.getNickName();
			if (name != null)
				video_name.setText(name);
			else
				video_name.setText(R.string.ip116_name);
		}
	}

	public void onEventMainThread(VideoSizeEvent e) {
		// 视频尺寸，预留
		int h = e.getH();
		int w = e.getW();
		int tranW = e.getTranW();
		int tranH = e.getTranH();
	}

	public void onEventMainThread(PlayerEvent e) {
		// 取流状态
		int buffering = e.getBuffering();

		// State 0 means frames are arriving: a pending SHOW_BUFFERING is cancelled and
		// HIDE_BUFFERING runs, which loads the regions the first time. State 1 queues
		// SHOW_BUFFERING after 5 s. State 10 dismisses the guide, marks it seen, shows the add
		// button again and frees rotation.
		if (buffering == 0) {
			handler.removeMessages(SHOW_BUFFERING);
			handler.sendEmptyMessage(HIDE_BUFFERING);
		} else if (buffering == 1) {
			// 缓冲中
			handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5000);
		} else if (buffering == 10) {
			NativeAgent.getCache().setMotionGuide("1");
			add_sensor_zone.setVisibility(View.VISIBLE);
			motion_guidePagers.setVisibility(View.GONE);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}

	/**
	 * Created with no Looper argument, so it uses the looper of the thread that constructs the
	 * fragment; all view changes for buffering, the notice and the guide go through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_BUFFERING:
				break;
			case HIDE_BUFFERING:
				// Regions are read from the cache only once per resume, so later buffering swings
				// do not overwrite the user's edits.
				if (isUpdate) {
					updateViewDevice("");
					isUpdate = false;
				}
				video_logo_rlt.setVisibility(View.VISIBLE);
				buffing_pBar.setVisibility(View.GONE);
				break;
			case HIDE_NOTIFY_TV:
				notify_tv.setVisibility(View.GONE);
				break;
			case SHOW_MOTION_GUIDE:
				add_sensor_zone.setVisibility(View.GONE);
				motion_guidePagers.setVisibility(View.VISIBLE);
				// Builds six guide pages and one dot per page. Dot 0 gets the unfocus drawable and
				// the others the focus drawable, the same scheme onPageSelected reapplies for the
				// chosen page.
				pageViews = new ArrayList<View>();
				Locale locale = getResources().getConfiguration().locale;
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager01, null));
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager02, null));
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager03, null));
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager04, null));
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager05, null));
				pageViews.add(getActivity().getLayoutInflater().inflate(
						R.layout.ip116_motion_viewpager06, null));

				imageViews = new ImageView[pageViews.size()];
				viewPager = (ViewPager) getActivity().findViewById(
						R.id.guidePagers);
				viewPoints = (ViewGroup) getActivity().findViewById(
						R.id.viewPoints);
				for (int i = 0; i < pageViews.size(); i++) {
					imageView = new ImageView(getActivity());
					// Dot size and padding are raw pixels, not dp.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
					imageView.setPadding(12, 0, 12, 0);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i]
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.ip116_motion_page_unfocus));
					} else {
						imageViews[i]
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ip116_motion_page_focus));
					}

					viewPoints.addView(imageViews[i]);
				}
				viewPager.setAdapter(new NavigationPageAdapter());
				viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
			}
		};
	};

	private void updateViewDevice(String msg) {

		String pir_sn_mode = mMemoryCache.get(gid + "pir_sn_mode");
		if (pir_sn_mode != null) {
			// A non-numeric cached value makes Integer.valueOf throw NumberFormatException, which
			// is not caught here.
			status = Integer.valueOf(pir_sn_mode);
		}

		// 更新扇区
		String motion_region_array = mMemoryCache.get(gid
				+ "motion_region_array");
		LOG.e("motion_region_array === " + motion_region_array);
		motionRgion.clear();

		// Expects a JSON array whose items are object texts, each reparsed by JSONObject. Keys
		// other than the four bounds are ignored and missing ones stay 0. A non-int value throws
		// JSONException, which keeps the regions parsed so far. num follows the item count capped
		// at 2; for example, three stored items give num 2 while motionRgion holds three, so
		// onStop sends only two. With no cached string, num keeps its onResume value 0.
		if (motion_region_array != null) {
			try {
				JSONArray arry = new JSONArray (motion_region_array);
				Iterator<?> it1;
				int count = arry.length();
				for (int i = 0; i < count; i++) {
					String mMsg = arry.getString(i);
					JSONObject json;
					json = new JSONObject(mMsg);
					it1 = json.keys();
					motionArray mArray = new motionArray();
					while (it1.hasNext()) {
						String Key = it1.next().toString();
						int Value = json.getInt(Key);
						if (Key == null)
							Key = "";
						if (Key.equals("start_x")) {
							mArray.setStartX(Value);
						} else if (Key.equals("end_x")) {
							mArray.setEndX(Value);
						} else if (Key.equals("start_y")) {
							mArray.setStartY(Value);
						} else if (Key.equals("end_y")) {
							mArray.setEndY(Value);
						}
					}
					motionRgion.add(mArray);
					num = i + 1;
					if (num > 2)
						num = 2;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// Called even when the list is empty, so the view is redrawn to match the cache.
		mo_zone.updateView(motionRgion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ip116s
		case R.id.action_menuAndback:
			ftm.popBackStack();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Layout comes first so the cut view has its sizes. The count and the view are then
		// cleared, and the regions come back from the cache once the first frame fires
		// HIDE_BUFFERING; audio is muted for this screen.
		changeLayout(getResources().getConfiguration());
		buffing_pBar.setVisibility(View.VISIBLE);
		NativeAgent.getInstance().startPlayer();
		NativeAgent.getInstance().setAudioMute(1);
		isAdd = true;
		num = 0;
		mo_zone.delAllView();
		canSetCutView = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending buffering, notice and guide messages so none run after the fragment stops.
		handler.removeCallbacksAndMessages(null);

		buffing_pBar.setVisibility(View.GONE);
		video_logo_rlt.setVisibility(View.GONE);
		JSONArray jsonArray = new JSONArray();
		// Sends at most num regions; e.g. a list of two with num 1 sends only the first.
		int size = motionRgion.size();
		if(size > num)
			size = num;
		for(int i=0;i<size;i++){
			try {
				motionArray mAry = motionRgion.get(i) ;
				JSONObject jValue = new JSONObject();
				jValue.put("start_x", mAry.getStartX());
				jValue.put("end_x", mAry.getEndX());
				jValue.put("start_y", mAry.getStartY());
				jValue.put("end_y", mAry.getEndY());
				jsonArray.put(jValue);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		// Skipped when the regions were never loaded this cycle, so an empty list is not sent over
		// the stored setting.
		if (!isUpdate)
			sendSetInternalPirMode_H(status, jsonArray);
		isUpdate = true;
		NativeAgent.getInstance().stopPlayer();
	}

	@Override
	public boolean onBack() {
		ftm.popBackStack();
		// Leaving also marks the guide as seen, so it will not reappear even if it was closed
		// before the last page.
		handler.removeCallbacksAndMessages(null);
		motion_guidePagers.setVisibility(View.GONE);
		NativeAgent.getCache().setMotionGuide("1");
		return true;
	}

	@Override
	public void onEvent(EventMessage msg) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}

	/**
	 * One rectangle as four int bounds, matching the JSON keys start_x, end_x, start_y and end_y.
	 */
	public class motionArray {
		private int start_x, end_x, start_y, end_y;

		public void setStartX(int value) {
			start_x = value;
		}

		public int getStartX() {
			return start_x;
		}

		public void setEndX(int value) {
			end_x = value;
		}

		public int getEndX() {
			return end_x;
		}

		public void setStartY(int value) {
			start_y = value;
		}

		public int getStartY() {
			return start_y;
		}

		public void setEndY(int value) {
			end_y = value;

		}

		public int getEndY() {
			return end_y;
		}

	}

	/**
	 * Pages are built ahead of time: instantiateItem adds the stored view and returns it as the
	 * key, so isViewFromObject is a simple identity check.
	 */
	class NavigationPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
	}

	class NavigationPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is first reset, and then every dot except the selected one gets the focus
			// drawable, so the selected dot keeps the unfocus drawable.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i]
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.ip116_motion_page_unfocus));
				if (position != i) {
					imageViews[i]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ip116_motion_page_focus));
				}
			}
		}
	}

	/**
	 * Long screen side divided by short side, so it is at least 1. In landscape the cut view's
	 * minimum size is 50 dp times this; e.g. 1920x1080 gives about 1.78, or roughly 89 dp.
	 */
	private float ratio = 1.0f;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	private void changeLayout(Configuration newConfig) {
		// Landscape goes full screen, hides the title bar, zone button and name, and lets the
		// video fill the window; the cut view gets the whole screen size. initVideoWindowLayout
		// runs before setLimitSize so the ratio is current.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			sensor_zone_rlt.setVisibility(View.GONE);
			video_name.setVisibility(View.GONE);
			initVideoWindowLayout();
			mo_zone.setLimitSize(SystemUtility.dip2px(mContext, ratio * 50));
			RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) video_rl
					.getLayoutParams();
			rl_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			rl_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			video_rl.setLayoutParams(rl_params);
			mo_zone.setmWidth(wmWidth);
			mo_zone.setmHeight(wmHeight);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait restores the title bar and the window flags and gives the video a 250 dp
			// tall strip; the cut view gets the screen width and that height, with a plain 50 dp
			// limit.
			showActionTitle();
			initActionTitle();
			WindowManager.LayoutParams attr = getActivity().getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			mo_zone.setLimitSize(SystemUtility.dip2px(mContext, 50));
			sensor_zone_rlt.setVisibility(View.VISIBLE);
			video_name.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) video_rl
					.getLayoutParams();
			rl_params.height = SystemUtility.dip2px(mContext, 250);
			rl_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			video_rl.setLayoutParams(rl_params);
			initVideoWindowLayout();
			mo_zone.setmWidth(wmWidth);
			mo_zone.setmHeight(SystemUtility.dip2px(mContext, 250));
		}
		// Redraws the current regions at the new size.
		mo_zone.updateView(motionRgion);
	}

	private void initVideoWindowLayout() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Current display size in pixels, which changes with rotation; this is why the ratio uses
		// whichever side is longer.
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			ratio = (float) (wmHeight * 1.0 / wmWidth);
		} else {
			ratio = (float) (wmWidth * 1.0 / wmHeight);
		}
	}

}
