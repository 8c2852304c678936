package com.selnevik.ip116s.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.pulltorefresh.SqqPullToRefreshView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.custom.view.VerticalPagerAdapter;
import com.selnevik.custom.view.VerticalViewPager;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnDisconnectCallbackDIB;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.SelnevikDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to touches on each page's full-video area, and feeds them first to detector so that
 * onScroll below can pan the zoomed picture.
 */
public class IP116sRealtimeViewFragment extends SelnevikBaseFragment
						implements View.OnTouchListener,GestureDetector.OnGestureListener{
	private static final Log LOG = Log.getLog();
	private View view;
	private VerticalViewPager vvpage;
	private SqqPullToRefreshView mPullToRefreshView;
	/**
	 * Replaced on every updateViewPage by the manager's list, so an index here is always a pager
	 * position and an adapter page.
	 */
	private ArrayList<Account> accountsList = new ArrayList<Account>();
	private Handler mHandler = new Handler();
	/**
	 * True from a successful play tap until playback is stopped; while it is true updateViewPage
	 * leaves the pages alone so the live page is not rebuilt.
	 */
	private boolean isPlay = false;
	private int initStatu = -1;
	protected boolean isCrossScreen = false; //屏幕方向
	/**
	 * A layout height in pixels taken from the window height minus a margin, and overwritten in
	 * instantiateItem by the root view's height once that is above 100.
	 */
	private int Height;
	/**
	 * Drives the landscape bottom-bar toggle on a quick tap; it is reset to false on entering
	 * landscape and on each play tap, so the first tap hides the bar.
	 */
	private boolean isCheck = false;
	private RelativeLayout m_botoom_rlt;
	private TextView m_Scale_tv;
	private GestureDetector detector=new GestureDetector(this);
	private boolean zoom_picture=false;//两根手指触摸屏幕
	/**
	 * Time of the last ACTION_DOWN; an ACTION_UP less than 300 ms later counts as a tap.
	 */
	private long t0=0;//触摸屏幕时间
	/**
	 * Zoom factor sent to the renderer: 1.0 means unzoomed, and pinching grows it by 2% steps
	 * while it is below SCALE_MAX.
	 */
	private float currentRatio = 1.0f;
	/**
	 * Pan offsets saved at ACTION_DOWN; onScroll adds the drag distance to these, so each drag
	 * continues from where the last one left the picture.
	 */
	private float mTempX;//触摸屏幕时x坐标
	private float mTempY;//触摸屏幕时y坐标

	/**
	 * Pan offsets in renderer units, each clamped in onScroll to plus or minus (currentRatio - 1).
	 */
	private float translationY = 0f;//y轴偏移量
	private float translationX = 0f;//x轴偏移量

	/**
	 * Pan limits recomputed in onScroll as currentRatio - 1; for example at ratio 1.5 the picture
	 * may move 0.5 either way.
	 */
	private float mTmpX= 0f;//x轴缓存值
	private float mTmpY= 0f;//y轴缓存值

	/**
	 * Set while a single finger moves and cleared on a single-finger lift; a double tap resets the
	 * zoom only when this is false.
	 */
	private boolean Translate=false;//移动检测
	/**
	 * Finger spacing in pixels at the previous pinch event; each ACTION_MOVE compares against it
	 * and then replaces it.
	 */
	private int zoomDis;//两根手指触摸屏幕的间距
	private Timer timer;
	/**
	 * count, firClick and secClick detect a double tap: the first ACTION_UP stores its time, the
	 * second compares with it, then all three reset to zero.
	 */
	private int count;
	private long firClick;
	private long secClick;
	/**
	 * Size of the live video area, set in initPlayView, used by onScroll to turn a pixel drag into
	 * renderer units.
	 */
	private	int mAViewWidth;
	private int mAViewHeight;
	private static final float SCALE_MAX = 10;     //最大X
	/**
	 * Index of the page the user is on; pull-to-refresh is allowed only when it is 0.
	 */
	private int m_position = 0;
	private ImageButton actionBack;
	private ImageView title_logo_imgv;
	/**
	 * Gid of the device chosen by the last play tap, page change or privacy toggle; message 2 on
	 * handler connects to this id.
	 */
	private String deviceid;
	/**
	 * Pages built by the adapter, keyed by their position written as a decimal string; cleared
	 * whenever the adapter is rebuilt so no stale page is found.
	 */
	private HashMap<String, View> deviceViewMap = new HashMap<String, View>() {
	};
	/**
	 * Account count the current adapter was built for; updateViewPage rebuilds the adapter only
	 * when the list size differs from it.
	 */
	private int AccountCount;
	private NumberDayAdapter ip116Adpter;
	/**
	 * Privacy mode last applied by the ResponseMessageIP116Event handler; setting it back to "-1"
	 * makes the next response refresh the page even if the mode is unchanged.
	 */
	private String last_pri_mode = "-1";
	/**
	 * Time of the previous back press, for the double-press check in onBack.
	 */
	private long lastClickBack = 0;
	private LinearLayout camera_add_llt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
		// receive events for the whole life of the fragment, not only while it is visible.
		EventBusFactory.getInstance().register(IP116sRealtimeViewFragment.this);
		// 初始化音效
		initSnapSound();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the fragment's container attaches the returned view.
		view = inflater.inflate(R.layout.ip116_realtimeview_frag, null);
		ftm = this.getActivity().getSupportFragmentManager();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1080x1920 portrait display gives Height 1920 - 180 = 1740; in landscape, 1080
		// - 20 = 1060.
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			Height = wmHeight - 180;
		}else{
			Height = wmHeight -20;
		}
		initActionTitle();
		initView();
		setTouchModeAboveFull();
		m_position = 0;
		mPullToRefreshView.setEnabled(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// updateViewPage does nothing while isStopActivity is true, so clearing it here before the
		// calls below lets the pages refresh again.
		isStopActivity = false;
		main.setmCheckedId(0);
		main.checkRadioButton();
		initStatu = -1;
		// Shows the cached account list at once; the GetDeviceList request below fetches a fresh
		// list, and its DeviceListEvent calls updateViewPage again.
		updateViewPage(0);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		title_logo_imgv.setVisibility(View.VISIBLE);
		String mEmail = NativeAgent.getCache().getUsername();
		String mPassword = NativeAgent.getCache().getPassword();
		EventBusFactory.postEvent(new GetDeviceList(getActivity(), mEmail,
				mPassword));
		 // Lets the sensor rotate the screen while on this page, and then applies the layout for
		 // the orientation the device is in right now.
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		 changeLayout(getActivity().getResources().getConfiguration());
	}

	/**
	 * The title views belong to the activity layout, not to this fragment's view; the back
	 * button's click lands in onClick, which opens the side menu through showToggle.
	 */
	private void initActionTitle() {
		setActionTitle();
		title_logo_imgv = (ImageView) getActivity().findViewById(
				R.id.ip116s_title_center_imgv);
		actionBack = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116_btn_main);
		title_logo_imgv.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
		 
	}

	/**
	 * Landscape turns the page into full-screen video: the title bar is hidden, full-screen flags
	 * are set, and paging and pull-to-refresh are switched off so drags reach the video. Portrait
	 * undoes all of this. The window size is then read again and the current page is re-laid out
	 * by initPlayView.
	 */
	private void changeLayout(Configuration newConfig) {
		// 判断横竖屏
		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			setTouchModeAboveNone();
			isCrossScreen = true;
			// Cleared so that the first quick tap in landscape hides the bottom bar.
			isCheck = false;
			// 设置全屏
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			vvpage.setPagingEnabled(false);	
			mPullToRefreshView.setEnabled(false);
		} else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			isCrossScreen = false;
			setTouchModeAboveFull();
			// 取消全屏
			WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// Pull-to-refresh sits above the first page only, so it stays off on any later page.
			if (m_position > 0) {
				mPullToRefreshView.setEnabled(false);
			} else {
				mPullToRefreshView.setEnabled(true);
			}
			vvpage.setPagingEnabled(true);
		}
		// initPlayView chooses landscape sizing when wmHeight < wmWidth, so these values must be
		// re-read after each rotation before it runs.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			// In portrait the margin here is 100, whereas onCreateView uses 180; for example 1920
			// gives 1820.
			Height = wmHeight - 100;
		}else{
			Height = wmHeight -20;
		}
		if(ip116Adpter!=null){
			View mViewPlay = ip116Adpter.getPrimaryItem();
			initPlayView(mViewPlay);
		}
	}
	//////////////////////////////////////  EVENT START  //////////////////////////////////////
	public void onEventMainThread(DeviceListEvent event){
		updateViewPage(1);
	}
	public void onEventMainThread(ViewUpdatePageEvent event){
		updateViewPage(1);
	}

	/**
	 * Reacts to device responses by reading the privacy mode cached under gid + "priv_mode" for
	 * the current page. It acts only when that value differs from last_pri_mode, so repeated
	 * responses with the same mode do not redo the views. "1" locks the controls and shows the
	 * privacy hint; any other non-empty value unlocks them. Shared devices, with auth 2, never
	 * show the privacy switch.
	 */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		if(accountsList.size()>m_position){
			Account ac = accountsList.get(m_position);
			if(ac !=null ) {
				String gid = ac.getGid();
				String priv_mode = mMemoryCache.get(gid + "priv_mode");
				if(!last_pri_mode.equals(priv_mode) && ip116Adpter!=null){
					View mViewPlay = ip116Adpter.getPrimaryItem();

					if(!TextUtils.isEmpty(priv_mode)){
						// Updated only for a non-empty mode, so an empty cache entry leaves the
						// last applied mode in place.
						last_pri_mode = priv_mode;
						if ("1".equals(priv_mode)){
							updatePrivateModeView(mViewPlay,true);
							updatePrivateMOdeTime(gid,mViewPlay,true);
						} else {
							updatePrivateModeView(mViewPlay,false);
							updatePrivateMOdeTime(gid,mViewPlay,false);
						}
					}
					if(mViewPlay != null){
						SwitchButton priv_sbtn = (SwitchButton) mViewPlay.findViewById(R.id.ip116_live_priv_sbtn);
						// 分享的设备直接禁用隐私模式
						if(ac.getAuth() == 2){
							priv_sbtn.setVisibility(View.GONE);
						} else {
							priv_sbtn.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	}

	/**
	 * Applies privacy mode to a page. With status true, the bottom bar and play button are hidden
	 * and the hint with the privacy start time is shown, the second hint only while playing. With
	 * status false, the hints are hidden, the switch is checked, and either the bottom bar (while
	 * playing) or the play button comes back.
	 */
	private void updatePrivateMOdeTime(String gid,View mViewPlay,boolean status){
		if(mViewPlay != null){
			TextView hint_tv = (TextView) mViewPlay.findViewById(R.id.ip116s_video_hint_tv);
			TextView hint_tv_0 = (TextView) mViewPlay.findViewById(R.id.ip116s_video_hint_tv_0);
			RelativeLayout page_rlt = (RelativeLayout) mViewPlay.findViewById(R.id.ip116_live_botoom_rlt);
			SwitchButton priv_sbtn = (SwitchButton) mViewPlay.findViewById(R.id.ip116_live_priv_sbtn);
			ImageView play_imgb = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_play_imgb);
			modifyPrivacyModeText(gid,hint_tv);
			modifyPrivacyModeText(gid,hint_tv_0);
			if(status){
				page_rlt.setVisibility(View.GONE);
				hint_tv.setVisibility(View.VISIBLE);
				priv_sbtn.setChecked(false);
				play_imgb.setVisibility(View.GONE);
				if(isPlay){
					hint_tv_0.setVisibility(View.VISIBLE);
				}else{
					hint_tv_0.setVisibility(View.GONE);
				}

			}else{
				hint_tv.setVisibility(View.GONE);
				hint_tv_0.setVisibility(View.GONE);
				priv_sbtn.setChecked(true);
				if(isPlay){
					page_rlt.setVisibility(View.VISIBLE);
				}else{
					play_imgb.setVisibility(View.VISIBLE);
				}
				play_imgb.setClickable(true);
			}
		}
	}
	/**
	 * Indexed by the device's cached date_format value, so that value must be "0", "1" or "2".
	 */
	private String[] dateFormate = { "yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss" };
	/**
	 * Writes the privacy hint with the time privacy mode started, or leaves the text as it is if
	 * either cached value is empty. priv_on_sec is in seconds, hence the times 1000, and it is
	 * formatted in GMT+0. Example: date_format "1" and priv_on_sec "3600" give "01/01/1970
	 * 01:00:00".
	 */
	private void modifyPrivacyModeText(String deviceId,TextView hint_tv){
		String date_format = mMemoryCache.get(deviceId + "date_format");
		String time = mMemoryCache.get(deviceId + "priv_on_sec");
		if(!(TextUtils.isEmpty(date_format))&&!TextUtils.isEmpty(time)){
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormate[Integer.valueOf(date_format)]);
			TimeZone tzone = TimeZone.getTimeZone("GMT+0");
			sdf.setTimeZone(tzone);
			Date date = new Date(Long.valueOf(time) * 1000);
			String result = sdf.format(date);
			hint_tv.setText(getString(R.string.ip116_live_camera_hint) + "\n" + result);
		}
	}
	/**
	 * In privacy mode the mic button is disabled, while audio, snapshot and record only stop
	 * taking clicks; leaving privacy mode reverses both.
	 */
	private void updatePrivateModeView(View mViewPlay,boolean isPrivateMode){
		if(mViewPlay != null){
			ImageView mic_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_mic_imgv);
			ImageView audio_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_audio_imgv);
			ImageView snapshot_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_snapshot_imgv);
			ImageView record_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_record_imgv);

			if(isPrivateMode){
				mic_imgv.setEnabled(false);
				audio_imgv.setClickable(false);
				snapshot_imgv.setClickable(false);
				record_imgv.setClickable(false);
			}else{
				mic_imgv.setEnabled(true);
				audio_imgv.setClickable(true);
				snapshot_imgv.setClickable(true);
				record_imgv.setClickable(true);
			}
		}
	}

	/**
	 * 显示buffering
	 */
	public void onEventMainThread(PlayerEvent e) {
		if(isPlay){
			int buffering = e.getBuffering();
			if(buffering == 0){
				isPlaying = true;
				setSnapClickableOrNot(true);
				handler.removeMessages(0);
				handler.sendEmptyMessage(1);

				//获取首帧图片做为截图
				new Thread(new Runnable() {
					@Override
					public void run() {
						String file = "live.png";
						String path = SystemUtility.getIP116sSnapshotPath(deviceid);
						NativeAgent.getInstance().snapshot(path, file);
					}
				}).start();
				
			}else if(buffering == 1){
				isPlaying = false;
				handler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	}
	/**
	 * 本地截图时对应设置按钮的是否可以点击
	 * @param flag
	 */
	private void setSnapClickableOrNot(boolean flag) {
		if(ip116Adpter != null){
			View mViewPlay = ip116Adpter.getPrimaryItem();
			if(mViewPlay != null){
				ImageView snapshot_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_snapshot_imgv);
				snapshot_imgv.setEnabled(flag);
			}
		}
		
	}
	public void onEventMainThread(final VideoSizeEvent e) {
		e.getH();
		e.getW();
		e.getTranW();
		e.getTranH();
	}

	public void onEventMainThread(UpdateTimeEvent event) {
		updateTime();
	}

	/**
	 * 验证分享设备是否可用
	 */
	private void updateTime() {
		String gid = NativeAgent.getCache().getIP116DeviceId();
		Account ac = NativeAgent.AccountManager.getAccount(gid);
		if (ac != null && ac.getAuth() == 2) {
			boolean isAvailable = DateUtils.myChecAuthDate(ac);
			if (!isAvailable) {
				if (isPlay) {
					showShareLimitBuild();
				} 
			}
		}
	}
	/**
	 * Message codes match the constants near the end of the class: 0 shows the spinner, 1 hides
	 * it, 2 connects to deviceid and starts the player, and STOP_MIC ends two-way talk.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				updatePlayView(1);
				break;
			case 1:
				updatePlayView(0);
				break;
			case 2:
				String gid = deviceid;
				NativeAgent.getInstance().onConnectAndStartPlayer(gid);
				// A new stream starts with mute value 1, the same value the mute button sends with
				// the sound-off icon; the button's audioIsClick starts false to match, so its
				// first tap sends 0.
				NativeAgent.getInstance().setAudioMute(1);
				break;
			case STOP_MIC:
				// Posted 500 ms after the mic is released, so talk audio stops slightly after the
				// finger lifts and sound is restored with mute value 0.
				NativeAgent.getInstance().onStopAudio();
				NativeAgent.getInstance().setAudioMute(0);
				break;
			}
		};
	};
	
	
	/**
	 * Reloads the account list and keeps the pager in line with it, unless the fragment is
	 * stopped. The refresh spinner is always cleared. While a stream plays nothing else changes;
	 * otherwise the current page is refreshed in place and the adapter is rebuilt only when the
	 * account count has changed. An empty list shows the add-camera panel and clears the cached
	 * device id.
	 */
	private void updateViewPage(int status){
		if(isStopActivity)return;
		mPullToRefreshView.setRefreshing(false);
		accountsList = acMger.getAccountList();
		if(!isPlay){
			if (vvpage != null) {
				if (ip116Adpter != null) {
					updateView();//分享设备上下线 通知刷新设备详细界面
					if (AccountCount != accountsList.size()) {
						// Old page views and their map entries are dropped before the new adapter
						// is set, so updateView cannot pick up a view from the previous list.
						vvpage.removeAllViews();
						deviceViewMap.clear();
						ip116Adpter = new NumberDayAdapter(getActivity());
						vvpage.setAdapter(ip116Adpter);
						AccountCount = accountsList.size();
					}
				} else {
					ip116Adpter = new NumberDayAdapter(getActivity());
					vvpage.setAdapter(ip116Adpter);
				}
			}
			// With no accounts the pager area is hidden and the fragment-level add button, wired
			// to onClick in initView, takes its place.
			if(accountsList.size() == 0){
				mPullToRefreshView.setVisibility(View.GONE);
				camera_add_llt.setVisibility(View.VISIBLE);
				NativeAgent.getCache().setIP116DeviceId(null);
				deviceid = null;
			}else{
				AccountCount = accountsList.size();
				mPullToRefreshView.setVisibility(View.VISIBLE);
				camera_add_llt.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Refreshes the current page in place: cover image, name, play button and privacy switch. The
	 * page view is looked up with the current m_position before m_position is re-read from the
	 * pager, and the account at that index supplies the data. Online devices (getOnline() == 1)
	 * get a clickable play button; others show the offline image and lock play and privacy.
	 */
	private void updateView() {
		//分享设备分享或撤销时同时更新隐私模式，播放状态
		View view = deviceViewMap.get(m_position + "");
		if (view != null) {
			ImageView play_imgb = (ImageView) view.findViewById(R.id.ip116s_video_play_imgb);
			SwitchButton priv_sbtn = (SwitchButton) view.findViewById(R.id.ip116_live_priv_sbtn);
			ImageView live_pic_imgb = (ImageView) view.findViewById(R.id.ip116s_live_pic_imgb);
			RelativeLayout pic_rlt=(RelativeLayout)view.findViewById(R.id.ip116s_video_pic_rlt);
			TextView name_tv = (TextView) view.findViewById(R.id.ip116_live_name_tv);
			TextView hint_tv = (TextView) view.findViewById(R.id.ip116s_video_hint_tv);
			Account ac=null;
			m_position = vvpage.getCurrentItem();
			if(accountsList.size()>m_position){
				ac = accountsList.get(m_position);
			}
			if(ac!=null) {
				String gid = ac.getGid();
				String filepath = SystemUtility.getIP116sSnapshotPath(gid, "live.png");
				File playfile = new File(filepath);
				// The cover is the saved live.png when it decodes to a bitmap, and plain black
				// when the file is missing or cannot be decoded.
				if(playfile.exists()) {
					Bitmap bm=BitmapFactory.decodeFile(filepath);
					if(bm!=null) {
						pic_rlt.setBackground(new BitmapDrawable(bm));
						live_pic_imgb.setBackground(new BitmapDrawable(bm));
					} else {
						pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
						live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
					}
				} else {
					pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
					live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
				}
				String mNickName = ac.getNickName();
				if (!TextUtils.isEmpty(mNickName)) {
				}else {
					mNickName = getResources().getString(R.string.ip116_name);
				}
				name_tv.setText(mNickName);
			}
			
			if (ac!=null&&ac.getOnline() == 1) {
				play_imgb.setImageResource(R.drawable.ip116_btn_play_nor);
				play_imgb.setClickable(true);
				priv_sbtn.setClickable(true);
				
				String gid = ac.getGid();
				String priv_mode = mMemoryCache.get(gid + "priv_mode");
				// Only "0" and "1" change the page; any other cached value leaves the switch, hint
				// and play button as they were.
				if (priv_mode != null) {
					if (priv_mode.equals("0")) {
						priv_sbtn.setChecked(true);
						hint_tv.setVisibility(View.GONE);
						play_imgb.setVisibility(View.VISIBLE);
					} else if (priv_mode.equals("1")) {
						priv_sbtn.setChecked(false);
						hint_tv.setVisibility(View.VISIBLE);
						play_imgb.setVisibility(View.GONE);
					}
				}
				
			} else {
				play_imgb.setImageResource(R.drawable.ip116_offline_pic);
				play_imgb.setClickable(false);
				priv_sbtn.setClickable(false);
			}
			if(ac!=null){// 分享的设备直接禁用隐私模式
				if(ac.getAuth() == 2) {//分享用户
					priv_sbtn.setVisibility(View.GONE);
				} else {
					priv_sbtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 当window尺寸变化时候使用，保存原始尺寸 */
	private int wmHeight;
	private int wmWidth;
	/**
	 * Used by the settings and firmware screens to replace content_frame and push onto the back
	 * stack.
	 */
	private FragmentManager ftm;
	/**
	 * Builds one page per account in accountsList. Each page's view id is its position, so
	 * destroyItem finds it with findViewById(position), and each is stored in deviceViewMap under
	 * the same position. The flags below belong to the adapter, not to a page, so every page's
	 * buttons read and change the same values.
	 */
	private class NumberDayAdapter extends VerticalPagerAdapter {
		
		private int mChildCount;
		/**
		 * Set true by a play tap; the mic, mute, snapshot and record handlers ignore input until
		 * it is true.
		 */
		protected boolean isPlayStatus = false;
		/**
		 * Set false by a play tap and by turning privacy off; while it is true, snapshot is
		 * ignored and the record button only stops and cleans up.
		 */
		protected boolean isClosed = false;

		/**
		 * Decides what the next mute tap does: true means the next tap mutes (value 1), false
		 * means it unmutes (value 0).
		 */
		protected boolean audioIsClick = false;
		/**
		 * Both arrays are used only as monitors: lock guards the record start and stop, lockShoot
		 * the start of a snapshot thread.
		 */
		private byte[] lock = new byte[0];
		private byte[] lockShoot = new byte[100];
		/**
		 * Set when hold-to-talk actually started after the 800 ms press; on release it makes the
		 * handler send STOP_MIC.
		 */
		protected boolean isLongPressMode = false;
		private Context mContext;
		private boolean isCheak = false;

		public NumberDayAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return accountsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public View getPrimaryItem() {
			return super.getPrimaryItem();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Works because instantiateItem sets each page's id to its position.
			container.removeView(container.findViewById(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final String gid = accountsList.get(position).getGid();
			// Uses the fragment root's real height once it is laid out, meaning above 100 px,
			// instead of the estimate from onCreateView.
			final int h = view.getHeight();
			if(h > 100){
				Height = h;
			}
			View viewitem = LayoutInflater.from(container.getContext()).inflate(R.layout.ip116s_frag_video, null);
			final LinearLayout ip116_live = (LinearLayout) viewitem.findViewById(R.id.ip116_live);
			final LinearLayout camera_add_llt = (LinearLayout) viewitem.findViewById(R.id.ip116_no_camera_add_llt);
			final ImageView view1 = (ImageView) viewitem.findViewById(R.id.ip116_camera_add_imgv);

			// 直播上方信息栏
			final RelativeLayout layout1 = (RelativeLayout) viewitem.findViewById(R.id.ip116_live_top_rlt);
			// 两种模式View切换进行全屏效果
			final RelativeLayout fullvideo_rlt = (RelativeLayout) viewitem.findViewById(R.id.ip116s_video_fullvideo_rlt);
			// 返回及视频缩放比大小及按键
			final RelativeLayout botoom_rlt = (RelativeLayout) viewitem.findViewById(R.id.ip116_live_botoom_rlt);
			final RelativeLayout layout2 = (RelativeLayout) viewitem.findViewById(R.id.ip116s_video_rlt);
			// 播放视频时候显示的图片，视频开始播放或处于隐私模式下隐藏
			final RelativeLayout pic_rlt = (RelativeLayout) viewitem.findViewById(R.id.ip116s_video_pic_rlt);
			final ImageView set_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_set_imgv);
			final ImageView live_pic_imgb=(ImageView)viewitem.findViewById(R.id.ip116s_live_pic_imgb);

			final LinearLayout video_ctrl_llt = (LinearLayout) viewitem.findViewById(R.id.ip116s_video_page_llt);
			final GLSurfaceView glsurface_gl = (GLSurfaceView) viewitem.findViewById(R.id.ip116s_video_glsurface_gl);
			final ImageView play_imgb = (ImageView) viewitem.findViewById(R.id.ip116s_video_play_imgb);
			final TextView rectiming_tv = (TextView) viewitem.findViewById(R.id.ip116s_video_rectiming_tv);
			final ProgressBar buffing_pBar = (ProgressBar) viewitem.findViewById(R.id.ip116s_video_buffing_pBar);
			final ProgressBar talk_loading = (ProgressBar) viewitem.findViewById(R.id.ip116s_talk_loading);
			final ImageView logo_rlt=(ImageView) viewitem.findViewById(R.id.ip116s_video_logo_rlt);

			final ImageView mic_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_mic_imgv);
			final ImageView audio_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_audio_imgv);
			final ImageView snapshot_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_snapshot_imgv);
			final ImageView record_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_record_imgv);
			final LinearLayout rec_rlt = (LinearLayout) viewitem.findViewById(R.id.ip116s_video_rec_rlt);
			final TextView scale_tv = (TextView) viewitem.findViewById(R.id.ip116s_video_scale_tv);
			final TextView hint_tv = (TextView) viewitem.findViewById(R.id.ip116s_video_hint_tv);
			final TextView hint_tv_0 = (TextView) viewitem.findViewById(R.id.ip116s_video_hint_tv_0);
			final View clickback_v = viewitem.findViewById(R.id.ip116s_video_clickback_v);
			//隐私模式名称显示
			RelativeLayout layout3 = (RelativeLayout) viewitem.findViewById(R.id.ip116_live_priv_name_rlt);
			SwitchButton priv_sbtn = (SwitchButton) viewitem.findViewById(R.id.ip116_live_priv_sbtn);
			TextView name_tv = (TextView) viewitem.findViewById(R.id.ip116_live_name_tv);
			View line1 = (View) viewitem.findViewById(R.id.ip116s_line_view1);
			View line2 = (View) viewitem.findViewById(R.id.ip116s_line_view2);
			View line4 = (View) viewitem.findViewById(R.id.ip116s_line_view3);
			View line5=viewitem.findViewById(R.id.ip116s_line_view5);
			View line6=viewitem.findViewById(R.id.ip116s_line_view6);
			final ImageView ip116s_video_icon_imgv = (ImageView) viewitem.findViewById(R.id.ip116s_video_icon_imgv);
			final TextView hold_to_talk_tv = (TextView) viewitem.findViewById(R.id.ip116_hold_to_talk_tv);//横屏录音 显示的“我要说话“

			// Binds this page's GL surface to the device's gid so that the native renderer for
			// that device draws here.
			NativeAgent.getInstance().initDevicesABView(gid,glsurface_gl);
			
			final Account ac = accountsList.get(position);
			
            // Each page built sets the cached device id to its own gid, so after a rebuild the
            // last page created is cached until a play tap or page change sets it again.
            NativeAgent.getCache().setIP116DeviceId(gid);
			// An account whose gid is "addCamera" gets the add-camera panel instead of the live
			// controls.
			if(gid!=null&&gid.equals("addCamera")){//设备列表为空添加添加入口界面可见性
				ip116_live.setVisibility(View.GONE);
				camera_add_llt.setVisibility(View.VISIBLE);
			}else{
				ip116_live.setVisibility(View.VISIBLE);
				camera_add_llt.setVisibility(View.GONE);
			}
			// The first page shows the scroll hint icon and hides the top divider; the last page
			// hides its lower divider.
			if (position == 0) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				ip116s_video_icon_imgv.setVisibility(View.VISIBLE);
			} else {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				ip116s_video_icon_imgv.setVisibility(View.GONE);
			}
			if (position == accountsList.size() - 1) {
				line6.setVisibility(View.GONE);
				line5.setVisibility(View.VISIBLE);
			} else {
				line6.setVisibility(View.VISIBLE);
				line5.setVisibility(View.VISIBLE);
			}
			String mNickName = ac.getNickName();
			if (!TextUtils.isEmpty(mNickName)){
			}else {
				mNickName = getResources().getString(R.string.ip116_name);
			}
			name_tv.setText(mNickName);
			
			//添加播放视频时候显示的图片,开始播放或处于隐私模式下不显示
			final String priv_mode = mMemoryCache.get(gid + "priv_mode");
			String filepath = SystemUtility.getIP116sSnapshotPath(gid, "live.png");
			File playfile = new File(filepath);
			if (playfile.exists() ) {
				Bitmap bm=BitmapFactory.decodeFile(filepath);
				if(bm!=null) {
					pic_rlt.setBackground(new BitmapDrawable(bm));
					live_pic_imgb.setBackground(new BitmapDrawable(bm));
				} else {
					pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
					live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
				}
			} else {
				pic_rlt.setBackgroundColor(getResources().getColor(R.color.black));
				live_pic_imgb.setBackgroundColor(getResources().getColor(R.color.black));
			}
			// A checked switch means privacy is off ("0"); unchecked means privacy is on ("1") and
			// the play button is hidden.
			if (priv_mode!=null) {
				if (priv_mode.equals("0")) {
					priv_sbtn.setChecked(true);//priv_mode 0 为开启开关
					hint_tv.setVisibility(View.GONE);
					play_imgb.setVisibility(View.VISIBLE);
				}else if (priv_mode.equals("1")) {
					priv_sbtn.setChecked(false);//priv_mode 1 为关闭开关
					hint_tv.setVisibility(View.VISIBLE);
					play_imgb.setVisibility(View.GONE);
				}
			}

			modifyPrivacyModeText(gid,hint_tv);
			//按住讲话
			Runnable two_way_speaker = new Runnable(){
				@Override
				public void run() {
					isLongPressMode = true;
					audioIsClick = true;
						audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
					talk_loading.setVisibility(View.VISIBLE);
					NativeAgent.getInstance().setAudioMute(1);
						NativeAgent.getInstance().onStartAudio();

					hold_to_talk_tv.setVisibility(View.GONE);
				}
			};
			// Consumes touches only while isPlayStatus is true. A press shows the hint and posts
			// two_way_speaker after 800 ms; releasing or cancelling before then removes it, so a
			// short tap never opens the mic. After a long press, release posts STOP_MIC after 500
			// ms and resets the mute button to sound-on with audioIsClick true.
			View.OnTouchListener mic_onTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {

					if( isPlayStatus ){

						if(event.getAction() == MotionEvent.ACTION_DOWN){
								hold_to_talk_tv.setVisibility(View.VISIBLE);
							handler.postDelayed(two_way_speaker, 800);
							mic_imgv.setImageResource(R.drawable.ip116_btn_mic_pre);
						}else if(event.getAction() == MotionEvent.ACTION_UP  || event.getAction() == MotionEvent.ACTION_CANCEL){

							hold_to_talk_tv.setVisibility(View.GONE);
							handler.removeCallbacks(two_way_speaker);
							if ( isLongPressMode ){
									isLongPressMode = false;
									handler.sendEmptyMessageDelayed(STOP_MIC,500);
									audioIsClick = true;
										audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
							}
							mic_imgv.setImageResource(R.drawable.ip116_btn_mic_nor);
							talk_loading.setVisibility(View.GONE);
						}
						return true;
					}
					return false;
                }
            };

			// Ignored until the first frame has arrived (isPlaying) and a play tap has been made;
			// each tap sends the mute value chosen by audioIsClick and then flips it.
			View.OnClickListener audio_oClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( !isPlaying ) return;
					if( isPlayStatus ){
						if( audioIsClick ){
								audio_imgv.setImageResource(R.drawable.ip116_btn_sound_off);
							NativeAgent.getInstance().setAudioMute(1);
						}else{
								audio_imgv.setImageResource(R.drawable.ip116_btn_sound_on);
							NativeAgent.getInstance().setAudioMute(0);
						}
						audioIsClick = !audioIsClick ? true: false;
					}
				}
			};
			
			// Takes a snapshot of the live stream into the device's snapshot folder, named
			// PIC_FILE_NAME plus a yyyyMMdd_HHmmss stamp in US locale and ".png". The capture runs
			// on its own thread; the lock covers only starting that thread. A white overlay fades
			// from alpha 0.3 to 0 over 300 ms and the shutter sound plays.
			View.OnClickListener snapshot_oClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( !isPlaying ) return;
					if( isPlayStatus && !isClosed ){
						synchronized (lockShoot){
							new Thread(new Runnable() {
								@Override
								public void run() {
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
									String date = sDateFormat.format(new java.util.Date());
									String file = SystemUtility.PIC_FILE_NAME + date + ".png";
									String path = SystemUtility.getIP116sSnapshotPath(accountsList.get(position).getGid());
									NativeAgent.getInstance().snapshot(path, file);
								}
							}).start();
						}

						//================= 开启截图动画 ================
						ObjectAnimator animator = ObjectAnimator.ofFloat(clickback_v, "alpha", 0.3f, 0f); // 0.3→0.0，设置对象的透明度
						animator.setDuration(300); // 持续时间
						animator.start(); // 开始动画

						Capture();
						//================= 开启截图动画 ================
					}
				}
			};
			
			// Toggles recording for this page's device. Start saves a ".png" thumbnail and starts
			// saving ".mp4" files sharing one VIDEO_FILE_NAME plus timestamp base name, then
			// starts a one-second timer. Stop cancels the timer, ends saving and deletes both
			// files when the clip was too short.
			View.OnClickListener record_oClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( !isPlaying ) return;
				if( isPlayStatus ){
						if( isClosed ){
							//停止
							if (recordDate != null && recordNum < 5) {
								String file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
								String fileName = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(), file);
								SystemUtility.deleteFile(new File(fileName));
								String reordfile = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
								String fileName2 = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(), reordfile);
								SystemUtility.deleteFile(new File(fileName2));
							}
							if(isStartRecord){
									record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
								if (timer != null) {
									timer.cancel();
								}
								rec_rlt.setVisibility(View.GONE);
								isStartRecord = false;
								NativeAgent.getInstance().stopSave();
							}
						}else{
							synchronized (lock){
								//录像或停止
								if( !isStartRecord ){
									 //开启录像-截取.png
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
									// Kept in recordDate so that stopping, onStop and this branch
									// can rebuild both file names to delete a short clip.
									recordDate = sDateFormat.format(new java.util.Date());
									String path = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid());
									String snapshot_file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
									NativeAgent.getInstance().snapshot(path, snapshot_file);

									//开启录像-开始录像.mp4
									String file = SystemUtility.VIDEO_FILE_NAME+ recordDate + ".mp4";
									recordNum = 0;
									NativeAgent.getInstance().startSave(path, file);

									isStartRecord = true;
										record_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
									rectiming_tv.setVisibility(View.VISIBLE);
									// A daemon timer with no initial delay: the first tick shows
									// recordNum 0 at once, then every 1000 ms the counter is shown
									// and then incremented on the UI thread.
									timer = new Timer(true);
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											// The timer thread may still fire after the fragment
											// has left its activity, so ticks are dropped when
											// getActivity() is null.
											if(getActivity() != null){
												getActivity().runOnUiThread(new Runnable(){
													@Override
													public void run() {
														if( isStartRecord ){
															String time = MyUtil.num2time(recordNum);
															recordNum++;
															rectiming_tv.setText(time);
														}
													}
												});
											}
										}
									}, 0, 1000);
									rec_rlt.setVisibility(View.VISIBLE);
								}else{
									//结束录像
									rec_rlt.setVisibility(View.GONE);
										record_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
									timer.cancel();
									isStartRecord = false;
									NativeAgent.getInstance().stopSave();
									// recordNum counts timer ticks including the first at 0 ms;
									// stopping after 2.5 s gives ticks at 0, 1000 and 2000, so
									// recordNum is 3 and both files are deleted.
									if (recordDate != null && recordNum < 4) {
										String file = SystemUtility.VIDEO_FILE_NAME+ recordDate + ".mp4";
										String fileName = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(), file);
										SystemUtility.deleteFile(new File(fileName));
										String reordfile = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
										String fileName2 = SystemUtility.getIP116sRecordPath(accountsList.get(position).getGid(), reordfile);
										SystemUtility.deleteFile(new File(fileName2));
									}
								}
							}
						}
					}
				}
			};
			
			mic_imgv.setOnTouchListener(mic_onTouchListener); 
			audio_imgv.setOnClickListener(audio_oClickListener);
			snapshot_imgv.setOnClickListener(snapshot_oClickListener);
			record_imgv.setOnClickListener(record_oClickListener);

			// Starts live view for this page. Snapshot stays disabled until the first frame
			// (PlayerEvent value 0). Offline accounts are ignored and an expired share shows the
			// expiry dialog. Otherwise the video area and spinner appear, this page's bottom bar
			// and scale label are stored for onTouch, any old session is disconnected, and message
			// 2 connects and starts the player 1000 ms later.
			play_imgb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					snapshot_imgv.setEnabled(false);//操作设备开启直播时，设置按钮置灰
					Account ac = accountsList.get(position);
					if(ac==null||ac.getOnline()==1) {
						if(ac!=null&&!DateUtils.myChecAuthDate(ac)){//分享设备时间过期处理
							showShareLimitBuild();
						}else{
							deviceid = ac.getGid();
								isCheck = false;
								isPlay = true;
								NativeAgent.getCache().setIP116DeviceId(deviceid);
								fullvideo_rlt.setVisibility(View.VISIBLE);
								pic_rlt.setVisibility(View.GONE);
								video_ctrl_llt.setVisibility(View.VISIBLE);
								buffing_pBar.setVisibility(View.VISIBLE);
								botoom_rlt.setVisibility(View.VISIBLE);
								live_pic_imgb.setVisibility(View.VISIBLE);
								// onTouch and the double-tap reset work on these saved views, so
								// they always refer to the page where play was last tapped.
								m_botoom_rlt = botoom_rlt;
								m_Scale_tv = scale_tv;
								isPlayStatus = true;
								isClosed = false;
								audioIsClick = false;

								// 开始直播
								NativeAgent.getInstance().onDisConnect();
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
								handler.sendEmptyMessageDelayed(2, 1000);//延时连接并开始播放

								// Firmware is checked only for the owner (auth 0), and only when
								// the cached fw_version is not empty, not "FAIL" and longer than
								// one character.
								String current_Fw=mApp.getMemoryCache().get(deviceid+"fw_version");
								String Current = null;
								if(current_Fw!=null&&!current_Fw.equalsIgnoreCase("FAIL")&&current_Fw.length()!=0){
									Current = current_Fw;
								}
								if(Current!=null&& Current.length()> 1 && ac !=null && ac.getAuth() == 0){
									//分享用户不检测更新
									getLatestfw(deviceid, Current);
								}
						}
					}
				}
			});

			if(ac!=null){// 分享的设备直接禁用隐私模式
				if(ac.getAuth() == 2) {
					priv_sbtn.setVisibility(View.GONE);
				} else {
					priv_sbtn.setVisibility(View.VISIBLE);
				}
			}

			//私密模式 开\关
			priv_sbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Account ac = accountsList.get(position);
					if(ac != null){
						deviceid = ac.getGid();
						NativeAgent.getCache().setIP116DeviceId(deviceid);
					}
					//开关打开情况下 可以点击开启直播
					if(!isChecked){
						play_imgb.setClickable(false);
						priv_sbtn.setChecked(true);
						//录像时，提示“录像中，无法切换私密模式”；否则弹出相应对话框
						if (isStartRecord) {
							showBuild();
						} else {
							privacyVideo(priv_sbtn,play_imgb);
						}
					} else {
						play_imgb.setClickable(true);
						sendSetPrivMode_H(0);
						isClosed = false;
						hint_tv.setVisibility(View.GONE);
						hint_tv_0.setVisibility(View.GONE);
					}

				}
			});

			// 点击设置
			set_imgv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Account ac = accountsList.get(position);
					if(ac!=null){
						FragmentTransaction ft = ftm.beginTransaction();
						String deviceId = ac.getGid();
						NativeAgent.getCache().setIP116DeviceId(deviceId);
						if(ac != null && ac.getOnline()!=1) {
							IP116sSettingShareFragment setShare = new IP116sSettingShareFragment();
								ft.replace(R.id.content_frame, setShare);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.addToBackStack(null);
								ft.commit();
						} else {
							if (ac.getAuth()!= 2 ) {//主用户
								IP116sSettingFragment set = new IP116sSettingFragment();
								ft.replace(R.id.content_frame, set);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.addToBackStack(null);
								ft.commit();
							} else {//分享用户
								IP116sSettingShareFragment setShare = new IP116sSettingShareFragment();
								ft.replace(R.id.content_frame, setShare);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.addToBackStack(null);
								ft.commit();
							}
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				}
			});
			//= 全屏手势动作
			fullvideo_rlt.setOnTouchListener(IP116sRealtimeViewFragment.this);
			initPlayView(viewitem);

			// This id is what destroyItem searches for, and the map key is what updateView and
			// onPageSelected use to find the page again.
			viewitem.setId(position);
			container.addView(viewitem);
			deviceViewMap.put(position + "", viewitem);
			return viewitem;
		}

		class ViewHolder {
			public GLRenderer mLRenderer;

			private RelativeLayout video_rlt;
			private RelativeLayout fullvideo_rlt;
			private RelativeLayout scale_rlt;
			private LinearLayout video_ctrl_llt;

			private GLSurfaceView glsurface_gl;
			private TextView rectiming_tv;
			private ProgressBar buffing_pBar;
			private ImageView play_imgb;
			private LinearLayout rec_rlt;
			private TextView scale_tv;
			private TextView hint_tv;
			private RelativeLayout priv_name_rlt;
			private SwitchButton priv_sbtn;
			private TextView name_tv;
			private ImageView set_imgv;
			private ImageView mic_imgv;
			private ImageView live_pic_imgb;

			private ImageView audio_imgv;
			private ImageView snapshot_imgv;
			private ImageView record_imgv;
			private RelativeLayout pic_rlt;
			private RelativeLayout botoom_rlt;
			private View line0;
			private View line4;
			private View line;
			private View clickback_v;

			public LinearLayout ip116_live;
			public LinearLayout ip116_live_item;
			public LinearLayout camera_add_llt;
			public RelativeLayout ip116_live_top_rlt;
			private ProgressBar talk_loading;
			private ImageView ip116s_video_icon_imgv;
			private RelativeLayout logo_rlt;
			private View line5;
			public ImageView add_imgv;
		}
		
	}
	
	/**
	 * Wires the fragment-level add button, creates the first adapter, and sets up page-change and
	 * pull-to-refresh handling.
	 */
	private void initView() {
		// 没有设备添加
		camera_add_llt = (LinearLayout) view.findViewById(R.id.ip116_no_camera_add_llt);
		ImageView add_imgv = (ImageView) view.findViewById(R.id.ip116_camera_add_imgv);
		add_imgv.setOnClickListener(this);

		vvpage = (VerticalViewPager) view.findViewById(R.id.ip116_vvpage);
		ip116Adpter = new NumberDayAdapter(getActivity());
		vvpage.setAdapter(ip116Adpter);
		

		vvpage.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				//可以下拉刷新
				if (position > 0) {
					mPullToRefreshView.setEnabled(false);
				} else {
					mPullToRefreshView.setEnabled(true);
				}

				c_view = deviceViewMap.get(m_position + "");
				if( c_view != null ){
					initStopView(c_view);
					if( isPlay ){
						if (isStartRecord) {
							isStartRecord = false;
							NativeAgent.getInstance().stopSave();
							if (timer != null) {
								timer.cancel();
							}
						}
						NativeAgent.getInstance().stopPlayer();
						NativeAgent.getInstance().onDisConnect();
						isPlay = false;
						isPlaying = false;
					}
				}
				c_view = ip116Adpter.getPrimaryItem();
					m_position = position;
					updateView();

				Account ac = accountsList.get(position);
				if(ac!=null){
					deviceid = ac.getGid();
					NativeAgent.getCache().setIP116DeviceId(deviceid);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		mPullToRefreshView = (SqqPullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		// Paging is locked during the refresh; after 1000 ms a new device list is requested and
		// paging is unlocked. The list itself arrives later through DeviceListEvent.
		mPullToRefreshView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				vvpage.setEnabled(false);
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						String mEmail=NativeAgent.getCache().getUsername();
						String mPassword=NativeAgent.getCache().getPassword();
						EventBusFactory.postEvent(new GetDeviceList(getActivity(),mEmail,mPassword));
						mPullToRefreshView.setRefreshing(false);
						vvpage.setEnabled(true);
					}
				}, 1000);
			}
		});
	}
	private View c_view;
	private Dialog build;
	
	/**
	 * The title's left button opens the side menu; the add button sets MainActivity.isApSetting
	 * before opening P70ApWifiActivity.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.ip116s_title_left_imgb){
			showToggle();
		}else if(id==R.id.ip116_camera_add_imgv){//添加入口
			MainActivity. isApSetting  =true;
			Intent intent = new Intent(mContext, P70ApWifiActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
			if( isPlay ){
				NativeAgent.getInstance().stopPlayer();
				NativeAgent.getInstance().onDisConnect();
				View view = ip116Adpter.getPrimaryItem();
				initStopView(view);
				isPlay = false;
				isPlaying = false;
                if (isStartRecord){
                    isStartRecord = false;
                    if (recordDate != null && recordNum < 4) {
                        String gid = accountsList.get(m_position).getGid();
                        LOG.e("isStartRecord gid ================= "+gid+"...recordNum === "+recordNum);
                        String file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
                        String fileName = SystemUtility.getIP116sRecordPath(gid, file);
                        SystemUtility.deleteFile(new File(fileName));
                        String reordfile = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
                        String fileName2 = SystemUtility.getIP116sRecordPath(gid, reordfile);
                        SystemUtility.deleteFile(new File(fileName2));
                    }
					if (timer != null) {
						timer.cancel();
					}
                    recordDate = null;
                    recordNum = 0;
                }

			}
		last_pri_mode = "-1";
		initStatu = -1;
		isStopActivity = true;
	}
	private void showPrivateModeBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false); // 点击外面不能取消
		TextView buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
		
		TextView buildCenter = (TextView) build.findViewById(R.id.login_center);
		ProgressBar buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.GONE);
		buildProgessBer_conn.setVisibility(View.GONE);
		buildCenter.setVisibility(View.VISIBLE);
		buildtitle.setText(R.string.selnevik_reminder);
		buildCenter.setText(R.string.ip116_pri_mode_reminder);
		Button buildButton = (Button) build
				.findViewById(R.id.wifi_slow_dialog_cancel_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
		buildButton.setTextColor(getResources().getColor(R.color.white));

		buildButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	//分享时间到期提醒
	private void showShareLimitBuild() {
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(false); // 点击外面不能取消

		TextView tips = (TextView)build. findViewById(R.id.tips_tv);
		tips.setText(R.string.ip116_share_limit);

		Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				//停止播放，恢复默认
				if( isPlay ){
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					View view = ip116Adpter.getPrimaryItem();
					initStopView(view);
					isPlay = false;
					isPlaying = false;
				}

				last_pri_mode = "-1";
				initStatu = -1;
			}
		});
	}
	/**
	 * Confirmation for turning privacy on. Cancel or back re-check the switch, keeping privacy
	 * off. OK sends mode 1 and blocks the play button for 2000 ms, so the stream cannot be started
	 * while the device switches.
	 */
	private void privacyVideo(final SwitchButton priv_sbtn,final ImageView play_imgb) {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1_h_dialog_privmode);
		Button cancelButton = (Button) build.findViewById(R.id.prv_dialog_cancel);
		Button okButton = (Button) build.findViewById(R.id.prv_dialog_ok);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
				priv_sbtn.setChecked(true);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
				sendSetPrivMode_H(1);
				play_imgb.setClickable(false);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						play_imgb.setClickable(true);
					}
				}, 2000);
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				priv_sbtn.setChecked(true);
			}
		});
	}
	

	/**
	 * Shown when privacy mode is toggled while recording; it only has an OK button that closes it.
	 */
	private void showBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false); // 点击外面不能取消
		TextView buildtitle = (TextView) build
				.findViewById(R.id.login_wifi_others);
		
		ProgressBar buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.GONE);
		buildProgessBer_conn.setVisibility(View.GONE);
		buildtitle.setText(R.string.ip116_live_mode);
		Button buildButton = (Button) build
				.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * Returns a page to its idle look: the scale label is hidden and, when a page is given, zoom
	 * and pan reset, cover image shown, video, spinner and bottom bar hidden, and the renderer set
	 * back to ratio 1 with no offset.
	 */
	private void initStopView(View mViewPlay) {
		if (m_Scale_tv != null) {
			m_Scale_tv.setVisibility(View.GONE);
		}
		if(mViewPlay!=null){
			currentRatio = 1.0F;
			translationY = 0;//y轴偏移量
			translationX = 0;//x轴偏移量
			mTmpX = 0;
			mTmpY = 0;
			 mTempY = 0;
			 mTempX = 0;

			final RelativeLayout fullvideo_rlt=(RelativeLayout)mViewPlay.findViewById(R.id.ip116s_video_fullvideo_rlt);
			final RelativeLayout pic_rlt=(RelativeLayout)mViewPlay.findViewById(R.id.ip116s_video_pic_rlt);
			final LinearLayout layout1 = (LinearLayout) mViewPlay.findViewById(R.id.ip116s_video_page_llt);
			final ProgressBar buffing_pBar=(ProgressBar)mViewPlay.findViewById(R.id.ip116s_video_buffing_pBar);
			final RelativeLayout botoom_rlt=(RelativeLayout)mViewPlay.findViewById(R.id.ip116_live_botoom_rlt);
			final LinearLayout layout2 = (LinearLayout) mViewPlay.findViewById(R.id.ip116s_video_rec_rlt);
			fullvideo_rlt.setVisibility(View.GONE);
			pic_rlt.setVisibility(View.VISIBLE);
			buffing_pBar.setVisibility(View.GONE);
			botoom_rlt.setVisibility(View.GONE);
			if(NativeAgent.getInstance().mGLRenderer!=null){
				NativeAgent.getInstance().mGLRenderer.zoom(currentRatio,translationX,translationY);
			}
		}

	}
	/**
	 * Reacts only to the device in the cache: the native side is told the connection is up, and
	 * live video starts only if a play tap is active. Other devices' callbacks are ignored.
	 */
	public void onEventMainThread(OnConnectCallbackDIB event) {
		String mGid = event.getGid();
		String gid = getCache().getIP116DeviceId();
		if(mGid.equals(gid)) {
			NativeAgent.getInstance().onConnect(gid);
			if (isPlay) {
				NativeAgent.getInstance().avStartLive();
			}
		}
	}
	/**
	 * For the cached device, live video stops first if playing and the connection is then closed.
	 */
	public void onEventMainThread(OnDisconnectCallbackDIB event) {
		String mGid = event.getGid();
		String gid = getCache().getIP116DeviceId();
		if(mGid.equals(gid)) {
			if (isPlay) {
				NativeAgent.getInstance().avStop();
			}
			NativeAgent.getInstance().onDisConnect();
		}
	}
	//////////////////////////////////////  EVENT END  //////////////////////////////////////

	// 根据横竖屏设置直播布局的大小
	private void initPlayView(View mViewPlay) {
		if(vvpage!=null&&mViewPlay != null){

			final RelativeLayout ip116_live_top_rlt = (RelativeLayout)mViewPlay. findViewById(R.id.ip116_live_top_rlt);
			final RelativeLayout video_rlt = (RelativeLayout)mViewPlay. findViewById(R.id.ip116s_video_rlt);
			final RelativeLayout fullvideo_rlt = (RelativeLayout)mViewPlay. findViewById(R.id.ip116s_video_fullvideo_rlt);
			final ImageView set_imgv = (ImageView) mViewPlay.findViewById(R.id.ip116s_video_set_imgv);
			View botoom_bg_v=mViewPlay.findViewById(R.id.ip116_live_botoom_bg_v);
			final RelativeLayout botoom_rlt=(RelativeLayout)mViewPlay.findViewById(R.id.ip116_live_botoom_rlt);
			RelativeLayout ip116s_setting_rl = (RelativeLayout)mViewPlay. findViewById(R.id.ip116s_setting_rl);
			final RelativeLayout pic_rlt=(RelativeLayout)mViewPlay.findViewById(R.id.ip116s_video_pic_rlt);
			LinearLayout rec_rlt = (LinearLayout)mViewPlay. findViewById(R.id.ip116s_video_rec_rlt);
			ImageView logo_rlt=(ImageView)mViewPlay. findViewById(R.id.ip116s_video_logo_rlt);
			TextView hold_to_talk_tv = (TextView)mViewPlay. findViewById(R.id.ip116_hold_to_talk_tv);

			if( wmHeight < wmWidth ){
				//横屏直播
				mAViewHeight = wmHeight;
				mAViewWidth = wmWidth;
				ip116_live_top_rlt.setVisibility(View.GONE);
				RelativeLayout.LayoutParams mvideo_rlt = (RelativeLayout.LayoutParams) video_rlt.getLayoutParams();
				mvideo_rlt.height =mAViewHeight;
				mvideo_rlt.width=mAViewWidth;
				mvideo_rlt.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				mvideo_rlt.addRule(RelativeLayout.CENTER_VERTICAL);
				video_rlt.setLayoutParams(mvideo_rlt);

				//两个模式切换
				RelativeLayout.LayoutParams mRecordFullView = (RelativeLayout.LayoutParams)fullvideo_rlt.getLayoutParams();
				mRecordFullView.height =wmHeight;
				mRecordFullView.width =wmWidth;
				fullvideo_rlt.setLayoutParams(mRecordFullView);

				//底部
				botoom_bg_v.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams ip116s_video_pic_rlt = (RelativeLayout.LayoutParams) pic_rlt.getLayoutParams();
				ip116s_video_pic_rlt.leftMargin=0;
				ip116s_video_pic_rlt.rightMargin=0;
				ip116s_video_pic_rlt.height =wmHeight;
				ip116s_video_pic_rlt.width=wmWidth;
				pic_rlt.setLayoutParams(ip116s_video_pic_rlt);


				//设置按钮隐藏
				set_imgv.setVisibility(View.GONE);

				//设置按钮和私密模式消失
				ip116s_setting_rl.setVisibility(View.GONE);

				//其他
				RelativeLayout.LayoutParams ip116s_rec_rlt = (RelativeLayout.LayoutParams )rec_rlt.getLayoutParams();
				//视频处于的位置
				ip116s_rec_rlt.topMargin=SystemUtility.dip2px(mContext, 42);//视频处于的位置
				ip116s_rec_rlt.leftMargin=SystemUtility.dip2px(mContext, 20);//视频处于的位置
				rec_rlt.setLayoutParams(ip116s_rec_rlt);

				//logo
				RelativeLayout.LayoutParams mLogo = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
				mLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mLogo.topMargin=49;
				mLogo.rightMargin=49;
				mLogo.height =50;
				mLogo.width=350;
				logo_rlt.setLayoutParams(mLogo);
				// Example: a 1920 px wide landscape window puts the hint 384 px from the left.
				int cross_left = wmWidth/5;//我要说话横屏时距离左侧的边界
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)hold_to_talk_tv.getLayoutParams();
				params.setMargins(cross_left, 0, 0, 0);
				hold_to_talk_tv.setLayoutParams(params);
			}else{
				//竖屏直播
				mAViewHeight = wmWidth*720/1280+300;
				mAViewWidth = wmWidth;

				//底部
				botoom_bg_v.setVisibility(View.GONE);
				//设置按钮显示
				set_imgv.setVisibility(View.VISIBLE);
				//设置按钮和私密模式显示
				ip116s_setting_rl.setVisibility(View.VISIBLE);
				ip116_live_top_rlt.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams set_rl = (RelativeLayout.LayoutParams )ip116s_setting_rl.getLayoutParams();
				set_rl.setMargins(0, mAViewHeight-300, 0, 0);
				ip116s_setting_rl.setLayoutParams(set_rl);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_rlt.getLayoutParams();
				layoutParams.height = mAViewHeight;
				layoutParams.width = wmWidth;
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				video_rlt.setLayoutParams(layoutParams);

				// = 两个模式切换
				RelativeLayout.LayoutParams mRecordFullView = (RelativeLayout.LayoutParams)fullvideo_rlt.getLayoutParams();
				mRecordFullView.height =mAViewHeight-300;
				mRecordFullView.width =mAViewWidth;
				fullvideo_rlt.setLayoutParams(mRecordFullView);

				//视频
				RelativeLayout.LayoutParams ip116s_video_pic_rlt = (RelativeLayout.LayoutParams) pic_rlt.getLayoutParams();
				ip116s_video_pic_rlt.leftMargin=80;
				ip116s_video_pic_rlt.rightMargin=80;
				// With the 907 px example the cover image is 907 - 30 - 300 = 577 px tall.
				ip116s_video_pic_rlt.height =mAViewHeight-30-300;
				ip116s_video_pic_rlt.width=mAViewWidth;
				pic_rlt.setLayoutParams(ip116s_video_pic_rlt);

				//其他
				RelativeLayout.LayoutParams ip116s_rec_rlt = (RelativeLayout.LayoutParams )rec_rlt.getLayoutParams();
				ip116s_rec_rlt.topMargin=40;//视频处于的位置
				ip116s_rec_rlt.leftMargin=2;//视频处于的位置
				rec_rlt.setLayoutParams(ip116s_rec_rlt);

				//logo
				RelativeLayout.LayoutParams mLogo = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
				mLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mLogo.topMargin=28;
				mLogo.rightMargin=30;
				mLogo.height =32;
				mLogo.width=248;
				logo_rlt.setLayoutParams(mLogo);

				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)hold_to_talk_tv.getLayoutParams();
				params.setMargins(SystemUtility.dip2px(mContext, 25), 0, 0, 0);
				hold_to_talk_tv.setLayoutParams(params);
			}
			if(isPlay){
				botoom_rlt.setVisibility(View.VISIBLE);
			}else{
				botoom_rlt.setVisibility(View.GONE);
			}

			// The privacy check uses the account at m_position, not the account of the page passed
			// in.
			Account ac = accountsList.get(m_position);
			if(ac !=null) {
				String gid = ac.getGid();
				String priv_mode = mMemoryCache.get(gid + "priv_mode");
				if("1".equals(priv_mode)) {
					botoom_bg_v.setVisibility(View.GONE);
					botoom_rlt.setVisibility(View.GONE);
					// Blocks the quick-tap toggle in onTouch, so the bar stays hidden while
					// privacy is on.
					isChangeLayoutPivMode = true;
				} else {
					isChangeLayoutPivMode = false;
				}
			}
		}
	}

	/**
	 * Status 0 means frames are arriving: the spinner and cover are hidden and the logo shows. Any
	 * other status shows the spinner.
	 */
	private void updatePlayView(int status){
		View mViewPlay = ip116Adpter.getPrimaryItem();
		if(mViewPlay != null){
			final ProgressBar buffing_pBar=(ProgressBar)mViewPlay.findViewById(R.id.ip116s_video_buffing_pBar);
			if(status == 0){
				final ImageView live_pic_imgb=(ImageView)mViewPlay.findViewById(R.id.ip116s_live_pic_imgb);
				buffing_pBar.setVisibility(View.GONE);
				live_pic_imgb.setVisibility(View.GONE);
				ImageView logo_rlt=(ImageView) mViewPlay. findViewById(R.id.ip116s_video_logo_rlt);
				logo_rlt.setVisibility(View.VISIBLE);
			}else{
				buffing_pBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private MediaPlayer mediaPlayer; // 截图音效
	/** 截图音效 */
	private void Capture(){
		if(mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	/**
	 * Prepares the shutter sound once, from the raw camera resource, on the music stream with left
	 * volume 0 and right volume 0.6. On IOException mediaPlayer is set back to null.
	 */
	private void initSnapSound(){
		if(getActivity() !=null){
			AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			if(mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.camera);
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(0, 0.6f);
					mediaPlayer.prepare();
				} catch (IOException e) {
					mediaPlayer = null;
				}
			}
		}

	}
	/**
	 * 释放媒体资源
	 */
	public void releaseMedia() {
		if ( mediaPlayer != null ) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 是否开启视频录像时长定时器
	 */
	protected boolean isStartRecord = false;
	/**
	 * Timer ticks since recording started, one per second, and the timestamp shared by the clip's
	 * file names.
	 */
	private int recordNum = 0;
	private String recordDate;
	private boolean isChangeLayoutPivMode = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(detector.onTouchEvent(event)) {
			return true;
		}
		final int action = event.getAction();
		float x = 0f;
		float y = 0f;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Two or more fingers mean a pinch, which also cancels any pan.
		if (event.getPointerCount() < 2) {
			zoom_picture = false;
		} else {
			zoom_picture = true;
			Translate = false;
		}
		boolean isTouch;
		switch (action) {
			case MotionEvent.ACTION_POINTER_2_DOWN:// 多点触碰
				isTouch=true;
				// Starting spacing for the pinch; ACTION_MOVE measures change against it.
				zoomDis = getDistance(event);
				break;
			case MotionEvent.ACTION_DOWN:
				t0 = System.currentTimeMillis();
				if (event.getPointerCount() == 1) {
					//只缓存起来按下的第一个数据
						mTempY = translationY;
						mTempX = translationX;
				}
				// While playing, paging and pull-to-refresh are locked so drags move the video
				// instead of the pager.
				if (isPlay) {
					mPullToRefreshView.setEnabled(false);
					vvpage.setPagingEnabled(false);
				}
				isTouch=true;
				break;
			case MotionEvent.ACTION_UP:
				if(!isCrossScreen){
					vvpage.setPagingEnabled(true);
					if (m_position == 0) {
						mPullToRefreshView.setEnabled(true);
					}
				}
					count++;
					if (count == 1) {
						firClick = System.currentTimeMillis();
					} else if (count == 2) {
						secClick = System.currentTimeMillis();
						// A second lift within 500 ms of the first, without a drag, resets zoom
						// and pan to 1x. A slower second lift only clears the counters, so it does
						// not start a new pair.
						if ((secClick - firClick) < 500 && !Translate) {
							currentRatio = 1.0f;
							translationX = translationY = 0f;
							if(NativeAgent.getInstance().mGLRenderer!=null){
								NativeAgent.getInstance().mGLRenderer.zoom(currentRatio,0f,0f);
							}
							m_Scale_tv.setText("1x");
							m_Scale_tv.setVisibility(View.GONE);
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}
					// 监听单击和滑动
					long t1 = System.currentTimeMillis();
					// A press shorter than 300 ms with one finger, in landscape, toggles the
					// bottom bar, unless privacy mode has hidden it.
					if (t1 - t0 < 300 && !zoom_picture && isCrossScreen && m_botoom_rlt != null && !isChangeLayoutPivMode) {
						if (isCheck) {
							m_botoom_rlt.setVisibility(View.VISIBLE);
						} else {
							m_botoom_rlt.setVisibility(View.GONE);
						}
						isCheck = !isCheck;
					}
					if (event.getPointerCount() == 1) {
						Translate = false;
					}

				isTouch=true;
				break;

			case MotionEvent.ACTION_MOVE:

				if (event.getPointerCount() == 1) {
					Translate = true;
				} else {
					Translate = false;
				}
				if (zoom_picture && isPlay) {

					int curDis = getDistance(event);
					// Pinching in by more than 5 px since the last event shrinks by 2%, but never
					// below 1x. The label keeps three characters and drops a trailing ".0": 2.0
					// shows "2x", 1.53 shows "1.5x".
					if ((curDis - zoomDis) < (-5)) {
								if (currentRatio >= 1.0f) {
									currentRatio *= 0.98f;
									String scale = currentRatio+"";
									scale = scale.substring(0, 3);
									if( scale.substring(2, 3).equals("0") ) scale = scale.substring(0, 1);
									m_Scale_tv.setText(scale+"x");
									m_Scale_tv.setVisibility(View.VISIBLE);
									zoomLive(currentRatio, 0f, 0f);
                                    if(currentRatio < 1.0f) {
                                        currentRatio = 1.0f;
                                        m_Scale_tv.setText("1x");
                                        zoomLive(currentRatio, 0f, 0f);
                                        m_Scale_tv.setVisibility(View.GONE);
                                    }
								}else{
									currentRatio = 1.0f;
									m_Scale_tv.setText("1x");
									m_Scale_tv.setVisibility(View.GONE);
								}
					} else if ((curDis - zoomDis) > 5 && currentRatio < SCALE_MAX) {
								currentRatio *= 1.02f;
								String scale = currentRatio+"";
								scale = scale.substring(0, 3);
								if( scale.substring(2, 3).equals("0") ) scale = scale.substring(0, 1);
								zoomLive(currentRatio, 0f, 0f);
								m_Scale_tv.setText(scale+"x");
								m_Scale_tv.setVisibility(View.VISIBLE);
					}
					// The reference moves each event, so each ACTION_MOVE beyond 5 px changes the
					// zoom by one 2% step.
					zoomDis = curDis;
				}
				// Once unzoomed in portrait, paging and the first page's pull-to-refresh come back
				// during the same gesture.
				if (currentRatio <= 1.0f && !isCrossScreen) {
					vvpage.setPagingEnabled(true);
					if (m_position == 0) {
						mPullToRefreshView.setEnabled(true);
					}
				}
				isTouch=true;
				break;
			case MotionEvent.ACTION_POINTER_1_UP:// 多点松开
			case MotionEvent.ACTION_POINTER_2_UP:
				isTouch=true;
				break;
			case MotionEvent.ACTION_CANCEL:
				isTouch=true;
				break;
			default:
				LOG.w("Unknown action " + action);
				isTouch=true;
				break;
		}
		return isTouch;
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	// 当手指在屏幕上移动时会收到此方法的回调.
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (isPlay && !zoom_picture && Translate && currentRatio > 1.0f) {
            final float whY = e1.getY() - e2.getY();
            final float whX = e2.getX() - e1.getX();
			translationY = mTempY + (whY / mAViewHeight * 2f);
			translationX = mTempX + (whX / mAViewWidth * 2f);
			mTmpX=currentRatio - 1.0f;
			mTmpY=currentRatio - 1.0f;
			if (translationX > mTmpX) {
				translationX = mTmpX;
			}
			if (translationX < -mTmpX) {
				translationX = -mTmpX;
			}
			if (translationY > mTmpY) {
				translationY = mTmpY;
			}
			if (translationY < -mTmpY) {
				translationY = -mTmpY;
			}

			zoomLive(currentRatio, translationX, translationY);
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
	private static final float SCALE_MID = 1.0f;
	
	/**
	 * Integer pixel distance between the first two pointers; each axis is truncated before the
	 * square root, so dx 3.9 and dy 4.2 give 3 and 4, and a distance of 5. Returns 0 when the
	 * event has fewer pointers.
	 */
	private int getDistance(MotionEvent event) {
		int dis = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			int ix = (int) x;
			int iy = (int) y;
			dis = (int) Math.sqrt(ix * ix + iy * iy);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return dis;
	}
	/**
	 * Does nothing when the native renderer does not exist yet.
	 */
	private void zoomLive(float zoom,float x,float y){
		DeviecesGLRenderer mmGLRenderer=NativeAgent.getInstance().mGLRenderer;
		if(mmGLRenderer!=null){
			mmGLRenderer.zoom(zoom,x,y);
		}
	}
	/**
	 * 是否正在播放
	 */
	private boolean isPlaying = false;
	private final static int SHOW_BUFFERING = 0;
	private final static int HIDE_BUFFERING = 1;
	private final static int START_PLAY = 2;
	private static final int STOP_MIC = 3;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseMedia();
		EventBusFactory.getInstance().unregister(this);
	}

	/**
	 * Starts true, so updateViewPage ignores events until the first onResume.
	 */
	private boolean isStopActivity = true;
	@Override
	public void onEvent(EventMessage msg) {
		
	}

	@Override
	public boolean onBack() {
		long nowClickBack = System.currentTimeMillis();
		if(nowClickBack-lastClickBack>1000){
			lastClickBack = nowClickBack;
		}else{
			getActivity().moveTaskToBack(true);
		}
		return true;
	}
	////////////////////////	固件升级 底部提醒栏信息优化	////////////////////////
	//= 请求固件最新信息
    public void getLatestfw(final String deviceId, final String currentViersion) {
        String url = SystemUtility.getfwInfo(deviceId, currentViersion);
		AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String response = new String(responseBody);
				try {
					String ret;
					JSONObject Jsonobject = new JSONObject(response);
					ret = Jsonobject.getString("mcuFW");
					JSONObject jsonfwinfo = new JSONObject(ret);
					String latestFw = null;
					String latest_url = null;
					String forceUpdate = null;
					String summary = null;
					Iterator<?> it2 = jsonfwinfo.keys();
					while (it2.hasNext()) {
						String Key = it2.next().toString();
						if (Key.equals("fwVer")) {
							latestFw = jsonfwinfo.getString(Key);
						} else if (Key.equals("summary")) {
							summary = jsonfwinfo.getString(Key);
						} else if (Key.equals("forceUpdate")) {
							forceUpdate = jsonfwinfo.getString(Key);
						} else if (Key.equals("url")) {
							latest_url = jsonfwinfo.getString(Key);
						}
					}
					String cViersion = null;
					// A version containing "-" and "t" is cut to the text between them, for
					// example "x-2.0.1t" becomes "2.0.1"; other strings are compared unchanged.
					if (currentViersion != null && currentViersion.contains("-")
							&& currentViersion.contains("t")) {
						cViersion = currentViersion.substring(currentViersion
										.indexOf("-") + 1,
								currentViersion.indexOf("t"));
					} else
						cViersion = currentViersion;
					if (latestFw != null && latest_url != null
							&& cViersion != null && forceUpdate != null
							&& cViersion != null) {
						if (SystemUtility.compareVersion(cViersion, latestFw) <= -1) {
							if (forceUpdate.equals("1")) {
								upDateFw(latest_url);
							} else {
								if(!NativeAgent.mAuthDeviceUpdateList.contains(deviceId)){
									NativeAgent.mAuthDeviceUpdateList.add(deviceId);
									ShowUpdateDevice(latestFw, latest_url);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// A failed request closes the upload dialog only when the failure comes with a
				// response body.
				if (null != responseBody) {
					SelnevikDialog.showUploading.close();
				}
			}
		});

	}

	//=检测到有最新的固件,提示升级固件
	private void ShowUpdateDevice(final String latestFw, final String latest_url) {
		if(buildFw!=null){
			buildFw.dismiss();
		}
		buildFw = new Dialog(getActivity(), R.style.dialog);
		buildFw.show();
		Window window = buildFw.getWindow();
		buildFw.setCanceledOnTouchOutside(false); // 点击外面不能取消
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		Button cancelButton = (Button) buildFw
				.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) buildFw
				.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) buildFw
				.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) buildFw.findViewById(R.id.dialog_tv);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update_later);

		okButton.setText(R.string.selnevik_update_now);
		cancelButton.setText(R.string.selnevik_later);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildFw.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentTransaction ft = ftm.beginTransaction();
				sendSetFirmwareUpdate_H(latest_url);
				ft.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
				buildFw.dismiss();
			}
		});


	}
	private Dialog buildFw;

	/**
	 * Mandatory update prompt. Cancelling stops a running stream, resets the current page and
	 * clears last_pri_mode. Updating sends the firmware url and opens the update screen on the
	 * back stack.
	 */
	private void upDateFw(final String latest_url) {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		Button cancelButton = (Button) build
				.findViewById(R.id.custom_dialog_cancel_1);
		Button okButton = (Button) build
				.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
		okButton.setText(R.string.selnevik_update);
		cancelButton.setText(R.string.selnevik_cancle);
		prv_warning.setText(R.string.selnevik_reminder);
		dialog_tv.setText(R.string.selnevik_main_update);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();

				//停止播放，恢复默认
				if( isPlay ){
					NativeAgent.getInstance().stopPlayer();
					NativeAgent.getInstance().onDisConnect();
					View view = ip116Adpter.getPrimaryItem();
					initStopView(view);
					isPlay = false;
					isPlaying = false;
				}

				last_pri_mode = "-1";
				initStatu = -1;
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				FragmentTransaction ft = ftm.beginTransaction();
				sendSetFirmwareUpdate_H(latest_url);
				ft.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
				build.dismiss();
			}
		});
	}
}
