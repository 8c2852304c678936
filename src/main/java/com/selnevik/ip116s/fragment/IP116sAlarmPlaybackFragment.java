/*
 * Plays back a recorded alarm clip on a GLSurfaceView and lets the user zoom and pan it. The
 * recording's time, state and offset come from an IP116sAlarm, given either to the constructor or
 * to setAlarmInfo, and they are kept across recreation through the saved-state bundle. onResume
 * starts native playback and arms a timeout. Events from the event bus, which is registered in
 * onCreate and unregistered in onDestroy, post messages to videoHandler, and the handler switches
 * the buffering, timeout and end overlays. Touch input updates currentRatio and the translation
 * offsets and passes them to GLRenderer.zoom. onStop resets the zoom and stops the player.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.database.IP116sAlarm;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

public class IP116sAlarmPlaybackFragment extends IP116sSettingBaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private static final Log LOG = Log.getLog();
	private int mTime;
	private ImageButton actionBack;
	private FragmentManager ftm;
	private View view;
	private TextView actionCenterTitleName;
	private TextView Scale_tv;
	private RelativeLayout clase_selnevik_rl;
	private ProgressBar progressBar;
	private String actionTitle;
	private IP116sAlarm alarmInfo;
	private RelativeLayout scaleRelayout;
	/**
	 * Upper bound for pinch zoom-in. It is checked before each 2% step, so the ratio can pass it
	 * slightly: 9.9 * 1.02 gives about 10.1, and growth then stops.
	 */
	public static final float SCALE_MAX = 10.0F;
	/**
	 * Zoom-out steps only run while currentRatio is at least this value; below it, the ratio is
	 * reset to 1.
	 */
	private static final float SCALE_MID = 0.8F;
	private int mAViewWidth;
	private int mAViewHeight;
	private ImageView selnevikLogo;

	// for double click detection
	private long firClick;
	private long secClick;
	/**
	 * Counts ACTION_UP events toward a double tap and returns to 0 after the second one.
	 */
	private int count;
	private GestureDetector detector = new GestureDetector(this);

	/**
	 * True while two or more pointers are down; it turns off single-finger panning in onScroll.
	 */
	private boolean zoom_picture;
	/**
	 * Finger distance at the previous pinch step, which the current distance is compared with.
	 */
	private int zoomDis;
	/**
	 * Current zoom factor passed to GLRenderer.zoom; 1 means unzoomed.
	 */
	private float currentRatio = 1.0f;
	static final float BIGGER = 1.07F;
	static final float SMALLER = 0.93F;
	/**
	 * True while a one-finger move is in progress; it lets onScroll pan and stops a drag from
	 * counting as a double tap.
	 */
	private boolean Translate = false;
	/**
	 * Pan offsets, clamped in onScroll to the range -(currentRatio - 1) to (currentRatio - 1).
	 */
	private float translationY = 0.0F;
	private float translationX = 0.0F;
	private float mTmpX = 0.0F;
	private float mTmpY = 0.0F;
	/**
	 * Translation captured on ACTION_DOWN. onScroll adds the whole drag to this base, so offsets
	 * do not build up on every scroll callback.
	 */
	private float mTempX;
	private float mTempY;
	private TextView tv_end;
	private WindowManager wm;
	private GLSurfaceView glSurfaceView;
	private RelativeLayout recordFullView;
	private int wmHeight;
	private int wmWidth;
	/**
	 * Message codes handled by videoHandler.
	 */
	private static final int SHOW_BUFFERING = 0;
	private static final int HIDE_BUFFERING = 1;
	private static final int TIMEOUT = 2;
	private static final int PLAY_END = 3;
	private int recState = 0;
	private int recOffset;
	/**
	 * Set by PLAY_END and cleared in onResume. While it is set, handler messages and PlayerEvents
	 * are ignored.
	 */
	protected boolean isStop = false;
	/**
	 * Turns playback state into overlay visibility for the progress bar, clase_selnevik_rl and the
	 * logo.
	 */
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops messages queued before playback ended, so a late buffering message cannot
			// bring the spinner back over the end screen.
			if (isStop) {
				return;
			}
			switch (msg.what) {
			case HIDE_BUFFERING:
				progressBar.setVisibility(View.GONE);
				clase_selnevik_rl.setVisibility(View.GONE);
				selnevikLogo.setVisibility(View.VISIBLE);
				break;
			case SHOW_BUFFERING:
				clase_selnevik_rl.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case TIMEOUT:
				clase_selnevik_rl.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				selnevikLogo.setVisibility(View.GONE);
				break;
			case PLAY_END:
				NativeAgent.getInstance().stopPlayer();
				isStop = true;
				// Removes every queued message, including a pending TIMEOUT or SHOW_BUFFERING.
				videoHandler.removeCallbacksAndMessages(null);
				clase_selnevik_rl.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				selnevikLogo.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * The alarm must be non-null because it is read at once. Call this before onResume, which
	 * passes these values to startPlayBack.
	 */
	public void setAlarmInfo(IP116sAlarm alarm) {
		this.alarmInfo = alarm;
		this.mTime = alarmInfo.getRecTime();
		this.recState = alarmInfo.getRecState();
		this.recOffset = alarmInfo.getRecOffset();
	}

	public void setTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	/**
	 * Used when the framework recreates the fragment. The time, state, offset and title then come
	 * back from the bundle in onCreate, but alarmInfo stays null.
	 */
	public IP116sAlarmPlaybackFragment() {
		super();
	}

	public IP116sAlarmPlaybackFragment(IP116sAlarm pt180hAlarm,
			String actiontitle) {
		super();
		this.alarmInfo = pt180hAlarm;
		this.actionTitle = actiontitle;
		this.mTime = alarmInfo.getRecTime();
		recState = alarmInfo.getRecState();
		recOffset = alarmInfo.getRecOffset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key falls back to the current field value when it is absent.
		if (savedInstanceState != null) {
			mTime = savedInstanceState.getInt("rec_time", mTime);
			recState = savedInstanceState.getInt("rec_state", recState);
			recOffset = savedInstanceState.getInt("rec_offset", recOffset);
			actionTitle = savedInstanceState.getString("action_title", actionTitle);
		}
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("rec_time", mTime);
		outState.putInt("rec_state", recState);
		outState.putInt("rec_offset", recOffset);
		outState.putString("action_title", actionTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_new_alarmplayback, null);
		// wm and the views set up by initView must exist before changeLayout runs, because it
		// measures the display and resizes recordFullView and the logo.
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		ftm = getActivity().getSupportFragmentManager();
		this.initActionTitle();
		this.initView();
		changeLayout(getResources().getConfiguration());
		return this.view;
	}

	@SuppressLint("NewApi")
	private void initView() {
		recordFullView = (RelativeLayout) view.findViewById(R.id.record_FullView);
		glSurfaceView = (GLSurfaceView) view.findViewById(R.id.pt180_glSurfaceView);
		// Hands the surface to NativeAgent before onResume starts playback.
		NativeAgent.getInstance().initABView(glSurfaceView);
		tv_end = (TextView) view.findViewById(R.id.ip116_alarmPlay_end);
		scaleRelayout = (RelativeLayout) view.findViewById(R.id.Scale_Relayout);
		selnevikLogo = (ImageView) view.findViewById(R.id.selnevik_logo);
		Scale_tv = (TextView) view.findViewById(R.id.alarm_Scale_tv);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		clase_selnevik_rl = (RelativeLayout) view.findViewById(R.id.clase_play_rl);
		clase_selnevik_rl.setOnClickListener(this);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		viewParams.leftMargin = 0;
		viewParams.topMargin = 0;
		glSurfaceView.setOnTouchListener(this);
		glSurfaceView.setFocusable(true);
		glSurfaceView.setClickable(true);
		count = 0;
	}

	/**
	 * The title bar views belong to the activity, not to this fragment's layout. The title shown
	 * in the end is actionTitle, set after the resource string.
	 */
	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_frag_setting);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionCenterTitleName.setOnClickListener(this);
		actionCenterTitleName.setText(actionTitle);
		actionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ftm.popBackStack();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the activity rotate freely while the clip plays; onStop locks it to portrait again.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
		} else {
			showActionTitle();
		}
		progressBar.setVisibility(View.VISIBLE);
		initVideoWindowLayout();
		// Playback restarts on every resume with offset recOffset and a range from mTime to mTime
		// + 30, for example 1000 to 1030.
		NativeAgent.getInstance().startPlayBack(recOffset, mTime, mTime + 30);
		// If no PlayerEvent with buffering 0 cancels it within 10 s, TIMEOUT shows
		// clase_selnevik_rl and hides the spinner and the logo.
		videoHandler.sendEmptyMessageDelayed(TIMEOUT, 10000);
		isStop = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.changeLayout(newConfig);
	}

	/**
	 * Landscape hides the title and sets the fullscreen flags; portrait clears them. Any other
	 * orientation only re-lays out the video.
	 */
	private void changeLayout(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		initVideoWindowLayout();
	}

	/**
	 * In portrait the video spans the full width at a 720/1280 height ratio. For example, a width
	 * of 1080 gives a height of 1080 * 720 / 1280 = 607 in integer math. In landscape it fills the
	 * display.
	 */
	private void initVideoWindowLayout() {
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			mAViewHeight = wmWidth * 720 / 1280;
			mAViewWidth = wmWidth;
		} else {
			mAViewHeight = wmHeight;
			mAViewWidth = wmWidth;
		}
		setAView(mAViewWidth, mAViewHeight);
	}
	
	private void setAView(int width, int height) {
		RelativeLayout.LayoutParams mRecordFullView = (android.widget.RelativeLayout.LayoutParams) recordFullView.getLayoutParams();
		mRecordFullView.height = height;
		mRecordFullView.width = width;
		recordFullView.setLayoutParams(mRecordFullView);
		RelativeLayout.LayoutParams mLogo = ((android.widget.RelativeLayout.LayoutParams) selnevikLogo.getLayoutParams());
		mLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Logo margins and size are in pixels, larger when the display is wider than it is tall.
		if (wmHeight < wmWidth) {
			mLogo.topMargin = 49;
			mLogo.rightMargin = 49;
			mLogo.height = 50;
			mLogo.width = 350;
		} else {
			mLogo.topMargin = 28;
			mLogo.rightMargin = 30;
			mLogo.height = 32;
			mLogo.width = 248;
		}
		selnevikLogo.setLayoutParams(mLogo);
	}

	/**
	 * The height and width are read, but only the translation offsets are used, to place the scale
	 * label.
	 */
	public void onEventMainThread(VideoSizeEvent e) {
		int heigh = e.getH();
		int weigh = e.getW();
		int transW = e.getTranW();
		int transH = e.getTranH();
		setAViewRecord(transW,transH,heigh,weigh);
	}

	private void setAViewRecord(int transW,int transH,int h,int w) {
		RelativeLayout.LayoutParams mscaleRelayout = (android.widget.RelativeLayout.LayoutParams) scaleRelayout.getLayoutParams();
		mscaleRelayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mscaleRelayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Keeps the scale label 10 px inside the offset video edge; for example, transH 40 gives a
		// bottom margin of 50.
		mscaleRelayout.bottomMargin = (transH + 10);
		mscaleRelayout.rightMargin = (transW + 10);
		scaleRelayout.setLayoutParams(mscaleRelayout);
	}

	public void onEvent(MediaMsgEvent e) {
		String msg = e.getMsg();
		// Any message containing this text ends playback. PLAY_END is posted 100 ms later rather
		// than handled here.
		if (msg.contains("playback_finish")) {
			videoHandler.sendEmptyMessageDelayed(PLAY_END, 100);
		}
	}

	/**
	 * Buffering 0 cancels the pending spinner and timeout and hides the spinner at once. Buffering
	 * 1 shows the spinner only if no 0 arrives within 5 s. Other values are ignored.
	 */
	public void onEvent(PlayerEvent e) {
		if (isStop) {
			return;
		}
		int buffering = e.getBuffering();
		if (buffering == 0) {
			videoHandler.removeMessages(SHOW_BUFFERING);
			videoHandler.removeMessages(TIMEOUT);
			videoHandler.sendEmptyMessage(HIDE_BUFFERING);
		} else if (buffering == 1) {
			videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5000);
		}
	}

	@Override
	public boolean onBack() {
		ftm.popBackStack();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees every event first and calls onScroll for panning. Since this class's
		// callbacks return false, the code below still runs.
		if (detector.onTouchEvent(event))
			return true;
		int action = event.getAction();
		float x = 0.0F;
		float y = 0.0F;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; ++i) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Two or more pointers switch to pinch mode and stop any drag.
		if (event.getPointerCount() < 2)
			this.zoom_picture = false;
		else {
			this.zoom_picture = true;
			this.Translate = false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Snapshots the current pan as the base for this drag.
			if (event.getPointerCount() == 1) {
				mTempY = translationY;
				mTempX = translationX;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A second ACTION_UP within 500 ms of the first, with no drag in between, resets the
			// zoom and pan. The counter is cleared after every second tap, so the next tap starts
			// a new pair.
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();
			} else if (count == 2) {
				secClick = System.currentTimeMillis();
				if (secClick - firClick < 500 && !Translate) {
					currentRatio = 1.0F;
					translationX = 0;
					translationY = 0;
					GLRenderer.zoom(currentRatio, 0, 0);
					Scale_tv.setText("1x");
					Scale_tv.setVisibility(View.GONE);
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
			if (event.getPointerCount() == 1)
				this.Translate = false;

			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1)
				this.Translate = true;
			else
				this.Translate = false;

			if (zoom_picture) {
				int curDis = getDistance(event);
				// Each move that brings the fingers more than 5 px closer shrinks the ratio by 2%.
				// A result below 1 snaps back to 1; for example, 1.01 * 0.98 = 0.9898 becomes 1.
				if ((curDis - zoomDis) < -5) { // 缩小
					if (currentRatio >= SCALE_MID) {
						currentRatio *= 0.98F;
						// first three characters, e.g. "1.5"; "2.0" is shown as "2"
						String scale = currentRatio + "";
						scale = scale.substring(0, 3);
						if (scale.substring(2, 3).equals("0")) {
							scale = scale.substring(0, 1);
						}
						Scale_tv.setText(scale + "x");
						Scale_tv.setVisibility(View.VISIBLE);
						GLRenderer.zoom(currentRatio, 0, 0);
						if (currentRatio < 1.0f) {
							currentRatio = 1;
							Scale_tv.setText("1x");
							GLRenderer.zoom(1.0f, 0, 0);
							Scale_tv.setVisibility(View.GONE);
						}
					} else {
						currentRatio = 1;
						Scale_tv.setText("1x");
						Scale_tv.setVisibility(View.GONE);
					}
				} else if ((curDis - zoomDis) > 5) { // 放大
					if (currentRatio < SCALE_MAX) {
						currentRatio *= 1.02F;
						String scale = currentRatio + "";
						scale = scale.substring(0, 3);
						if (scale.substring(2, 3).equals("0")) {
							scale = scale.substring(0, 1);
						}
						GLRenderer.zoom(currentRatio, 0, 0);
						Scale_tv.setText(scale + "x");
						Scale_tv.setVisibility(View.VISIBLE);
					}
				}
				// The baseline moves on every event, including moves within the 5 px dead band, so
				// each step is measured against the previous event and not against the start of
				// the gesture.
				zoomDis = curDis;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zoomDis = getDistance(event);
			break;
		default:
			LOG.w("Unknown action " + action);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Pans only for a one-finger drag while zoomed in. The drag in pixels, divided by the view
		// size and doubled, is added to the snapshot. For example, a 270 px drag across a 1080 px
		// view adds 0.5, which is clamped to 0.3 at ratio 1.3. Y is taken as e1 minus e2 because
		// screen y grows downward.
		if (!zoom_picture && Translate && currentRatio > 1.0F) {
			float whY = e1.getY() - e2.getY();
			float whX = e2.getX() - e1.getX();
			translationY = mTempY + whY / mAViewHeight * 2;
			translationX = mTempX + whX / mAViewWidth * 2;

			mTmpX = currentRatio - 1;
			mTmpY = currentRatio - 1;

			if (translationX > mTmpX)
				translationX = mTmpX;
			if (translationX < -mTmpX)
				translationX = -mTmpX;
			if (translationY > mTmpY)
				translationY = mTmpY;
			if (translationY < -mTmpY) {
				translationY = -mTmpY;
			}
			GLRenderer.zoom(currentRatio, translationX, translationY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Truncates both components to int before taking the root; for example, 30.7 and 40.2 become
	 * 30 and 40, giving 50. It returns 0 when there is no second pointer, because getX(1) then
	 * throws IllegalArgumentException.
	 */
	private int getDistance(MotionEvent event) {
		int dis = 0;
		try{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			int ix = (int) x;
			int iy = (int) y;
			dis = (int) Math.sqrt(ix * ix + iy * iy);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return dis;
	}
	/**
	 * Resets the zoom so the next playback starts unzoomed, stops the player, and clears queued
	 * messages so a pending TIMEOUT cannot touch the views after the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		this.currentRatio = 1.0f;
		this.translationX = 0;
		this.translationY = 0;
		GLRenderer.zoom(currentRatio, translationX, translationY);
		NativeAgent.getInstance().stopPlayer();
		videoHandler.removeCallbacksAndMessages(null);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Matches the register call in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
}
