/*
 * Hosts the main screen of a camera viewer: a sliding left menu, a device-list fragment, and a
 * full-screen popup that shows a playing camera's video when the phone is turned to landscape.
 * onCreate loads the native IOTC, AV and TorraVia libraries and initialises them before any view
 * or playback code runs. Video, listen and push-to-talk actions are driven by integer states
 * stored on the current Camera, and each handler checks them before acting. Screen-off events and
 * returning to the app can launch PassActivity, and a double back press tears down every camera
 * session before the activity finishes.
 */
package com.meltazo.ip116.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.TorraVia.TorraVia_JNI;
import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.bitmap.ImageCache;
import com.meltazo.ip116.bitmap.ImageFetcher;
import com.meltazo.ip116.bitmap.ImageHttpFetcher;
import com.meltazo.ip116.fragment.FragmentDeviceListView;
import com.meltazo.ip116.fragment.FragmentMyFolder;
import com.meltazo.ip116.fragment.LeftSlidingMenuFragment;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.screenLock.ScreenObserver;
import com.meltazo.ip116.screenLock.ScreenObserver.ScreenStateListener;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.DensityConverter;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ThreadPoolUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.List;

/**
 * The activity is its own click, touch and gesture listener, so onClick tells views apart by
 * identity, onTouch handles the talk button and then feeds the gesture detector, and the gesture
 * callbacks forward taps and drags to VideoView.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener, OnTouchListener, OnGestureListener {

	private ImageButton ivTitleBtnLeft;

	/**
	 * mAdapter is read again from Meltazo each time the sliding menu opens, so it always reflects
	 * the list currently registered there.
	 */
	private DeviceListAdapter adapter, mAdapter;

	private View mainView;

	/**
	 * surfaceView is the list's inline video surface, fetched from Meltazo in showPopup;
	 * surface_popup is the full-screen one, and closePopup does nothing while surfaceView is still
	 * null.
	 */
	private SurfaceView surfaceView, surface_popup;

	private Handler handler;

	/**
	 * Set only in showPopup, yet setUI, the snapshot and record clicks, the talk release and
	 * playCamera all dereference it, so those paths rely on showPopup having run first.
	 */
	private DeviceListHolder deviceListHolder;

	private View ly_device_thumb_popup;

	private ImageView iv_device_thumb_popup, iv_loading_play_popup,
			iv_video_dot_popup, iv_talk_middle_popup;

	private Button btn_play_popup, btn_snap_popup, btn_recode_popup,
			btn_talk_popup, btn_audio_popup;

	private FrameLayout content_frame;

	/**
	 * Public so VideoView.startLiveAudio can write decoded sound into it; Audio() starts it and
	 * stops it around that call.
	 */
	public AudioTrack audioTrack;

	private ImageView iv_connect_load_popup, logo_video_popup, lv_back;

	private View ly_button_popup, ly_loading_view_popup,
			record_show_layout_popup, lyBB_popup;
	/**
	 * Reassigned from Meltazo on every configuration change; most handlers below read its video,
	 * audio and talk states without a null check.
	 */
	private Camera camera;

	/**
	 * Created once in onCreate with the same 8000 Hz mono 16-bit format as playback, and handed to
	 * VideoView.startLiveTalk on each talk press.
	 */
	private AudioRecord audioRecord;
	private Button btn_folder_choose;
	/**
	 * True while the folder button reads "edit"; onClick, setEditModeule and showFolderChoose
	 * always change it together with the label.
	 */
	private boolean isChoose = true;
	/**
	 * Time of the last back press; a second press within 2000 ms of it exits the app.
	 */
	private long lastClickBack = 0;
	private View include_main_title;
	// 图片加载
	private static ImageFetcher mPhotoFetcher;
	// 网络图片加载
	private ImageHttpFetcher mHttpPhotoFetcher;
	private ScreenObserver mScreenObserver;
	private boolean isScreen = false;// 亮屏

	/**
	 * Set to false on the talk button's ACTION_DOWN and to true on its ACTION_UP or ACTION_CANCEL.
	 */
	public boolean isOntouchUp;
	// 判断是否返回talk界面
	public boolean fromTalk;
	private GestureDetector gestureDetector;
	private ListView listView;
	/**
	 * Time of the last single tap on the video; reset to 0 after a double tap so a third quick tap
	 * starts a new pair.
	 */
	private long lastClickScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		setContentView(R.layout.activity_main);

		// Native libraries must be loaded before initIOTC, AVInitialize and JAL_Init call into
		// them, otherwise those native calls fail to link.
		System.loadLibrary("IOTCAPIs");
		System.loadLibrary("AVAPIs");
		System.loadLibrary("JSocket");
		System.loadLibrary("TorraVia");
		IOTC_Method.getInstance().initIOTC();
		AV_Method.getTnstance().AVInitialize();
		TorraVia_JNI.JAL_Init();

		// Paired with ThreadPoolUtil.uninit in onFinish.
		ThreadPoolUtil.init();
		Meltazo.getInstance().addActivity(this);
		initView();
		// &&&&&&&&&&&&&&&&&&&&&&&&&&&&&  锁屏界面  &&&&&&&&&&&&&&&&&&&&&&&&&&&&&
		mScreenObserver = new ScreenObserver(this); // 创建监听器对象
		// Screen on and off callbacks are routed to doSomethingOnScreenOn and
		// doSomethingOnScreenOff; the observer is stopped in onDestroy.
		mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {
			// screen是否打开回调接口
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			// screen是否关闭回调接口
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});

		// Looked up after initView has already placed the device-list fragment into this frame;
		// showPopup and closePopup hide and show it.
		content_frame = (FrameLayout) this.findViewById(R.id.content_frame);

		// 定义音频播放对象
		int playBufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, playBufferSize,
				AudioTrack.MODE_STREAM);
		// 计算最小缓冲区
		int recordBufferSize = AudioRecord.getMinBufferSize(
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// 创建AudioRecord对象
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);

		// This activity receives the gestures; onTouch passes every event it does not return early
		// on into this detector.
		gestureDetector = new GestureDetector(this, this);
		// Created here and registered below, and unregistered in onDestroy, so register and
		// unregister stay paired.
		receiver = new MyReceiver();
		//注册广播接收者  
        IntentFilter filter = new IntentFilter();  
        // This custom action only switches the activity to sensor orientation in MyReceiver,
        // whether or not the popup is shown.
        filter.addAction("android.intent.action.test");  
        //锁屏，解锁
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      
        registerReceiver(receiver, filter);  
	}
	
	/**
	 * Records in the static BaseActivity.isScreen flag that the screen is on, which arms
	 * doSomethingOnScreenOff for the next off event.
	 */
	private void doSomethingOnScreenOn() {
		System.out.println("Screen is on");
		BaseActivity.isScreen = true;// 手机是开屏状态
	}

	/**
	 * Acts only on an on-to-off change guarded by BaseActivity.isScreen, so repeated off events
	 * launch nothing twice. When PassActivity is not already in front and the saved "PassONOFF"
	 * value is "1" or "2", it stores "2" and starts PassActivity with ONOFF set to "2", the same
	 * launch onRestart performs.
	 */
	private void doSomethingOnScreenOff() {
		if (BaseActivity.isScreen == true) {
			System.out.println("Screen is off");
			BaseActivity.isScreen = false;
			// Compared by class name so a PassActivity already on top is not stacked again.
			if (!Meltazo.currentActivity().getClass().getName().equals("com.meltazo.ip116.screenLock.PassActivity")) {
				if (CGF.getSaveData("PassONOFF").equals("1")
						|| CGF.getSaveData("PassONOFF").equals("2")) {
					CGF.setSaveData("PassONOFF", "2");
					Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "2");
					intent.putExtras(bundle);
					startActivity(intent);
					System.out.println("跳转----------------------》");
				}
			}
		}
	}

	/**
	 * The talk button gets a touch listener instead of a click listener because push-to-talk needs
	 * separate press and release events.
	 */
	private void initLinster() {
		btn_play_popup.setOnClickListener(this);
		surface_popup.setOnClickListener(this);
		btn_snap_popup.setOnClickListener(this);
		btn_recode_popup.setOnClickListener(this);
		btn_talk_popup.setOnTouchListener(this);
		btn_audio_popup.setOnClickListener(this);

	}
	
	/**
	 * Binds the full-screen popup's views; initLinster must run after this, because it
	 * dereferences these fields.
	 */
	private void initView1() {
		surface_popup = (SurfaceView) findViewById(R.id.surface_1);
		lyBB_popup = findViewById(R.id.lyBB);
		ly_button_popup = findViewById(R.id.ly_button);
		ly_loading_view_popup = findViewById(R.id.ly_loading_view);
		record_show_layout_popup = findViewById(R.id.record_show_layout);
		btn_play_popup = (Button) findViewById(R.id.btn_play);
		iv_talk_middle_popup = (ImageView) findViewById(R.id.iv_talk_middle);

		iv_connect_load_popup = (ImageView) findViewById(R.id.iv_connect_load);

		logo_video_popup = (ImageView) findViewById(R.id.logo_video);

		ly_device_thumb_popup = findViewById(R.id.ly_device_thumb);
		iv_device_thumb_popup = (ImageView) findViewById(R.id.iv_device_thumb);
		iv_loading_play_popup = (ImageView) findViewById(R.id.iv_loading_play);

		iv_video_dot_popup = (ImageView) findViewById(R.id.iv_video_dot);

		btn_snap_popup = (Button) findViewById(R.id.btn_snap);
		btn_recode_popup = (Button) findViewById(R.id.btn_recode);
		btn_talk_popup = (Button) findViewById(R.id.btn_talk);
		btn_audio_popup = (Button) findViewById(R.id.btn_audio);

	}

	/**
	 * The activity follows the sensor only while the current camera's video state is 111, the
	 * value deviceShow sets; turning to landscape then opens the popup and turning back to
	 * portrait closes it. With no camera or any other state it is locked to portrait, so rotation
	 * has no effect on the list.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("1111111111横竖屏放生改变");		
		int mCurrentOrientation = getResources().getConfiguration().orientation;// 获取系统方向
		// Refreshing the camera here makes the popup and its buttons act on whichever camera
		// Meltazo currently holds.
		camera = Meltazo.getInstance().getCamera();
		if (camera != null && camera.getVideoState() == 111) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏时关闭全屏播放
				closePopup();
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				showPopup();
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Two fetchers with separate caches ("photo_thumbs" for local thumbnails, "http" for network
	 * images), both decoding to 100 by 75 dp; the local one is static so getImageFetcher can
	 * expose it without an instance.
	 */
	private void initView() {

		mPhotoFetcher = new ImageFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100), DensityConverter.dp2px(this, 75));
		mHttpPhotoFetcher = new ImageHttpFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100), DensityConverter.dp2px(this, 75));
		mPhotoFetcher.setLoadingImage(android.R.color.black);
		mPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "photo_thumbs"));
		mHttpPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "http"));

		include_main_title = findViewById(R.id.include_main_title);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		btn_folder_choose = (Button) findViewById(R.id.btn_folder_choose);
		mainView = findViewById(R.id.mainView);
		ivTitleBtnLeft.setOnClickListener(this);
		btn_folder_choose.setOnClickListener(this);

		hideMainTitle();

		// Drops cached preference values so later reads come from storage again.
		GlobalPrefs.getPreferences(this).removeCachedPrefs();
		// Also binds the popup views and their listeners, so it must run after the title views
		// above are found.
		initLeftRightSlidingMenu();
	}

	public void mainTitleGone() {
		include_main_title.setVisibility(View.GONE);
	}

	public void mainTitleVisible() {
		include_main_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 当前fragment实例
	 */
	private Fragment currentFragment;
	/**
	 * 左侧设备列表实例
	 */
	private Fragment leftFrag;
	private SlidingMenu leftSlidingMenu;

	/**
	 * Puts a new FragmentDeviceListView in the content frame and a LeftSlidingMenuFragment behind
	 * it, then configures the menu. setBehindOffset(200) runs after setBehindOffsetRes, so the 200
	 * px value replaces the dimension resource.
	 */
	private void initLeftRightSlidingMenu() {
		currentFragment = new FragmentDeviceListView();
		Constant.list = 0;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, currentFragment).commit();
		setBehindContentView(R.layout.main_left_layout);
		FragmentTransaction leftFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		leftFrag = new LeftSlidingMenuFragment();
		leftFragementTransaction.replace(R.id.main_left_fragment, leftFrag);
		leftFragementTransaction.commit();
		// 实例化滑动菜单对象
		leftSlidingMenu = getSlidingMenu();
		// 设置菜单的偏移量
		leftSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置滑动菜单阴影的透明度
		leftSlidingMenu.setFadeDegree(0.35f);
		// 设置触摸屏幕的模式,这里设置为全屏拖拽
		leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置滑动菜单阴影的图像资源
		leftSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 开启渐变效果
		leftSlidingMenu.setFadeEnabled(true);
		// The menu scrolls at a third of the content's speed while opening.
		leftSlidingMenu.setBehindScrollScale(0.333f);
		leftSlidingMenu.setBehindOffset(200);
		// 打开菜单时停止列表中的视频播放
		leftSlidingMenu.setOnOpenListener(new OnOpenListener() {
			@Override
			public void onOpen() {
				// Adapter and list are read at open time; if either is null no list is showing yet
				// and nothing is stopped.
				mAdapter = Meltazo.getInstance().getAdapter();
				listView = Meltazo.getInstance().getListView();
				if (mAdapter != null && listView != null) {
					mAdapter.stopReleaseMedia(listView);
				}
			}
		});

		// initView1 binds the popup views before initLinster attaches listeners to them.
		initView1();
		initLinster();
	}

	/**
	 * Places the video logo and the record indicator from the right edge: rightMargin = width -
	 * displayWidth + 100, so width 1920 and displayWidth 1440 give 580 px, and the indicator box
	 * is 7.8125% of the width, 150 px at 1920. It then mirrors deviceListHolder.isRecode in the
	 * record button and indicator, so it needs showPopup to have set deviceListHolder.
	 */
	public void setUI(int displayWidth) {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();// 后续做适配要用的屏幕宽

		LayoutParams logo_video = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logo_video.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		logo_video.topMargin = 10;
		logo_video.rightMargin = width - displayWidth + 100;
		logo_video_popup.setLayoutParams(logo_video);

		LayoutParams paramscheckbox = new LayoutParams((int) (width * 0.078125f), LayoutParams.WRAP_CONTENT);
		paramscheckbox.addRule(RelativeLayout.BELOW, logo_video_popup.getId());
		paramscheckbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		paramscheckbox.rightMargin = width - displayWidth + 100;
		record_show_layout_popup.setLayoutParams(paramscheckbox);

		if (deviceListHolder.isRecode) {
			btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_click);
			record_show_layout_popup.setVisibility(View.VISIBLE);
		} else {
			btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_default);
			record_show_layout_popup.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * isShowBotton tracks whether the popup's control bar is visible; isShowPopup is true between
	 * showPopup and closePopup and is read by onKeyDown and MyReceiver.
	 */
	private boolean isShowBotton = false, isShowPopup = false;

	/**
	 * Switches to full-screen video: disables menu dragging so swipes reach the video, fetches the
	 * list's surface, handler and holder from Meltazo, and swaps the list surface and content
	 * frame for the popup surface. The display's height is stored as Constant.screenWidth and its
	 * width as Constant.screenHeight before VideoView.acrossScreen lays out the popup surface, and
	 * the audio button shows the pressed image only when the audio state is 111.
	 */
	public void showPopup() {
		isShowPopup = true;
		lyBB_popup.setVisibility(View.VISIBLE);
		leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		surfaceView = Meltazo.getInstance().getSurfaceView();
		handler = Meltazo.getInstance().getHandler();
		deviceListHolder = Meltazo.getInstance().getDeviceListHolder();

		surfaceView.setVisibility(View.GONE);
		content_frame.setVisibility(View.GONE);
		surface_popup.setVisibility(View.VISIBLE);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getHeight();	
		int heigth = wm.getDefaultDisplay().getWidth();
		Constant.screenWidth = width;// 后续做适配要用的屏幕高宽
		Constant.screenHeight = heigth;// 后续做适配要用的屏幕高宽
		VideoView.getTnstance().acrossScreen(this, surface_popup);
		if (camera.getAudioState() == 111) {
			btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_click);
		} else {
			btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_default);
		}
	}

	/**
	 * Skipped entirely until showPopup has set surfaceView. Otherwise it restores full-screen menu
	 * dragging, stores the display size without swapping, moves video back to the list surface
	 * through refreshPosition, and copies the audio state onto the list holder's audio button.
	 */
	public void closePopup() {
		if (surfaceView != null){
			isShowPopup = false;
			lyBB_popup.setVisibility(View.GONE);
			leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int heigth = wm.getDefaultDisplay().getHeight();
			int width = wm.getDefaultDisplay().getWidth();
			Constant.screenWidth = width;
			Constant.screenHeight = heigth;

			surface_popup.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			content_frame.setVisibility(View.VISIBLE);
			VideoView.getTnstance().refreshPosition(surfaceView);
			if(camera.getAudioState() != 111) {
				deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_default);
			}
			else if(camera.getAudioState() == 111) {
				deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_click);
			}
		}
	}

	// 标记视频已开始并在全屏窗口中显示
	public void deviceShow() {
		// Posted to the UI thread so it can be called from any thread; setting video state 111
		// enables rotation handling, talk, snapshot, record and the gestures.
		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				camera.setVideoState(111);
				surface_popup.setVisibility(View.VISIBLE);
				VideoView.getTnstance().acrossScreen(MainActivity.this, surface_popup);
			}
		});

	}

	/*
	 * 按住talk按钮
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btn_talk_popup && camera.getVideoState() == 111) { 
			LogUtil.d("iii", "talk camera.getTalkState()  :   "+ camera.getTalkState());
			LogUtil.d("iii", "talk touch event.getAction()  :   "+ event.getAction());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isOntouchUp = false;
				press_time = System.currentTimeMillis();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(camera.getTalkState() != 110 
								&& camera.getTalkState() != 112 && press_time != 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LogUtil.d("iii", "talk Down Down  camera.getAudioState():   " + camera.getAudioState());
									btn_talk_popup.setBackgroundResource(R.drawable.btn_audio_default);
									// Playback is stopped while talking if listening is on (audio
									// state 111).
									if(camera.getAudioState() == 111 && audioTrack != null) {//在talk时，如果声音是打开的，则停止audioTrack
										audioTrack.stop();
									}
								}
							});
							if (camera.getTalkState() == -1
									|| camera.getTalkState() == 114) {
								camera.setTalkState(110);
								if (audioRecord != null) {
									new AsyncTask<Void, Void, Boolean>() {
										@Override
										protected Boolean doInBackground(Void... arg0) {
											return VideoView
													.getTnstance()
													.startLiveTalk(camera,
															audioRecord);// 语音对讲
										}
	
										@Override
										protected void onPostExecute(
												Boolean result) {
											if (!result) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														camera.setTalkState(114);
														ToastUtil.showToast(R.string.operate_failed);
														btn_talk_popup
															.setBackgroundResource(R.drawable.btn_talk_default);
														iv_talk_middle_popup
															.setVisibility(View.INVISIBLE);
													}
												});
											}
										}
									}.execute();
								}
							}
						}
					}
				}).start();
				
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				LogUtil.d("iii", "talk UP up up  up  up up up up   ");
				isOntouchUp = true;
				up_time = System.currentTimeMillis();
				iv_talk_middle_popup.setVisibility(View.INVISIBLE);//停止talk中间的动画
				if (btn_talk_popup != null) {
					btn_talk_popup.setBackgroundResource(R.drawable.btn_talk_default);
				}
				// A release under 500 ms cancels the start: pressing at t=1000 and releasing at
				// t=1300 gives 300 < 500, so press_time becomes 0 and the thread waking at t=1500
				// does nothing.
				if (up_time - press_time < 500) {
					ToastUtil.showToast(R.string.talk_press);
					press_time = 0;
					// Returning here skips the gesture detector for this release.
					return false;
				} else {
					// Longer presses end talk through the list holder, which showPopup must have
					// set.
					deviceListHolder.stopTalk();
				}
			}
		}
		// Every other touch, including the talk press itself, goes to the gesture detector.
		return gestureDetector.onTouchEvent(event);
	}

	public SurfaceView getSurfaceView() {
		return surface_popup;
	}

	/**
	 * The device id is recorded in Constant.CURRENT_DEVICE_ID at once, then a thread checks the
	 * session and starts the AV client; on success VideoView.startPlayMedia takes over and the
	 * method returns. A dead session or failed start falls through to video state -1, and an AV
	 * channel of -20009 also shows the wrong-password toast.
	 */
	public void playCamera(final Camera camera) {
		Constant.CURRENT_DEVICE_ID = camera.getDeviceId();
		LogUtil.i("iii", "videoplay---222--->");
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("iii", "videoplay---222--yyyyyyyy->");
				if (IOTC_Method.getInstance().CheckSessionAlive(camera)) {// 先查一下session
					if (AV_Method.getTnstance().initClientStart(camera)) {
						VideoView.getTnstance().startPlayMedia(deviceListHolder, camera);
						return;
					} else {
						// 密码错误
						if (camera.getAvChannel() == -20009) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(R.string.password_wrong);
								}
							});
						}
					}
				}
				camera.setVideoState(-1);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == ivTitleBtnLeft) {
			leftSlidingMenu.showMenu();
		} else if (v == btn_folder_choose) {
			// Toggles between edit and cancel; the "myfolder_send_broadcast" broadcast goes out
			// only when the folder fragment is current.
			if (isChoose) {
				isChoose = false;
				btn_folder_choose.setText(getResources().getString(R.string.cancel));
			} else {
				isChoose = true;
				btn_folder_choose.setText(getResources().getString(R.string.edit));
			}
			if (currentFragment instanceof FragmentMyFolder) {
				Intent intent = new Intent();
				intent.setAction("myfolder_send_broadcast");
				sendBroadcast(intent);
			}
		} else if (v == surface_popup) {// 视频窗口单击事件
			// Tapping the popup video shows or hides the control bar, but only while the popup
			// surface is on screen.
			if (surface_popup.isShown()) {
				if (isShowBotton) {
					ly_button_popup.setVisibility(View.GONE);
				} else {
					ly_button_popup.setVisibility(View.VISIBLE);
				}
				// 控制按钮显示与隐藏
				isShowBotton = !isShowBotton;
			}
		} else if (v == btn_snap_popup) {// 截图
			// Snapshot and record act only while video state is 111.
			if (camera.getVideoState() == 111) {
				deviceListHolder.Capture();
			}
		} else if (v == btn_recode_popup) {// 录像
			if (camera.getVideoState() == 111) {
				// The button image and indicator are switched based on isRecode as it was before
				// Recode() is called.
				if (deviceListHolder.isRecode) {
					deviceListHolder.isRecode = true;
					btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_default);
					record_show_layout_popup.setVisibility(View.INVISIBLE);
				} else {
					deviceListHolder.isRecode = false;
					btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_click);
					record_show_layout_popup.setVisibility(View.VISIBLE);
				}
				deviceListHolder.Recode();
			}
		} else if (v == btn_audio_popup) {// 语音
			// Cleared so audioCome shows the success toast for a listen started from this button.
			fromTalk = false;
			Audio();
		}
	}

	/**
	 * Same label toggle as the folder button click, without sending the broadcast.
	 */
	public void setEditModeule() {
		if (isChoose) {
			isChoose = false;
			btn_folder_choose.setText(getResources().getString(R.string.cancel));
		} else {
			isChoose = true;
			btn_folder_choose.setText(getResources().getString(R.string.edit));
		}
	}

	/**
	 * Storing the fragment lets onClick and showContent check its type later; the menu is closed
	 * after the swap.
	 */
	public void switchContent(Fragment fragment) {
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();// 关闭侧边栏,显示内容
	}

	public void showContent() {
		getSlidingMenu().showContent();// 关闭侧边栏,显示内容
		// Scrolls the device list to the bottom only when Constant.SCROLLBOTTOM is set and the
		// list fragment is current.
		if (Constant.SCROLLBOTTOM) {
			if (currentFragment instanceof FragmentDeviceListView) {
				((FragmentDeviceListView) currentFragment).goToBottom();
			}
		}
	}

	/**
	 * Resets the button to its edit label so isChoose and the text agree.
	 */
	public void showFolderChoose() {
		btn_folder_choose.setVisibility(View.VISIBLE);
		btn_folder_choose.setText(getResources().getString(R.string.edit));
		isChoose = true;
	}

	public void hideFolderChoose() {
		btn_folder_choose.setVisibility(View.INVISIBLE);
	}

	public void hideMainTitle() {
		include_main_title.setVisibility(View.GONE);
	}

	public void showMainTitle() {
		include_main_title.setVisibility(View.VISIBLE);
	}

	/**
	 * leftFrag is always the LeftSlidingMenuFragment created in initLeftRightSlidingMenu, so the
	 * cast holds.
	 */
	public void DeviceListSelected() {
		((LeftSlidingMenuFragment) leftFrag).showDeviceListView();
	}

	public void AddDeviceSelected() {
		((LeftSlidingMenuFragment) leftFrag).showAddDeviceView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 raises Constant.ADD_NEW_DEVICE_SUCCESS; other codes are ignored.
		if (resultCode == 10) {
			Constant.ADD_NEW_DEVICE_SUCCESS = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag onUserLeaveHint sets, so onRestart asks for the password only after the
		// user has left the app.
		Meltazo.bool = false;
		if (mPhotoFetcher != null) {
			mPhotoFetcher.setExitTasksEarly(false);
		}
		if (mHttpPhotoFetcher != null) {
			mHttpPhotoFetcher.setExitTasksEarly(false);
		}
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unpauses the fetchers so no loader stays waiting, makes pending loads stop early, and
		// writes the caches out while the activity is in the background.
		if (mPhotoFetcher != null) {
			mPhotoFetcher.setPauseWork(false);
			mPhotoFetcher.setExitTasksEarly(true);
			mPhotoFetcher.flushCache();
		}
		if (mHttpPhotoFetcher != null) {
			mHttpPhotoFetcher.setPauseWork(false);
			mHttpPhotoFetcher.setExitTasksEarly(true);
			mHttpPhotoFetcher.flushCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes both caches, stops the screen observer and unregisters the receiver registered in
		// onCreate.
		if (mPhotoFetcher != null) {
			mPhotoFetcher.closeCache();
		}
		if (mHttpPhotoFetcher != null) {
			mHttpPhotoFetcher.closeCache();
		}
		// 反注册
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
		unregisterReceiver(receiver);
	}

	public static ImageFetcher getImageFetcher() {
		return mPhotoFetcher;
	}

	public ImageHttpFetcher getImageHttpFetcher() {
		return mHttpPhotoFetcher;
	}

	private ProgressDialog mProgressDialog;

	/**
	 * The dialog cannot be cancelled; onFinish dismisses it once teardown completes.
	 */
	private void dialogShow(int message) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(message));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
	}

	/**
	 * Shows a waiting dialog, sends the "exit_close_broadcasts" broadcast, then starts teardown on
	 * a plain thread after a one-second sleep.
	 */
	public void ExitApp() {
		dialogShow(R.string.waiting);
		Intent intent = new Intent();
		intent.setAction("exit_close_broadcasts");
		sendBroadcast(intent);
		new Thread() {
			public void run() {
				try {
					sleep(1 * 1000);
					onFinish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Stops the thread pool and TorraVia first, then in the background destroys the list
	 * fragment's view and, for each saved camera, stops its AV client, exits it and closes its
	 * IOTC session before the AV and IOTC layers are deinitialised. The dialog is dismissed and
	 * the activity finished on the UI thread afterwards.
	 */
	private void onFinish() {
		ThreadPoolUtil.uninit();
		TorraVia_JNI.JAL_UnInit();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				if (currentFragment instanceof FragmentDeviceListView) {
					currentFragment.onDestroyView();
				}

				final List<Camera> list = FileUtils.getCameraList();
				if (list != null && list.size() > 0) {
					for (Camera camera : list) {
						LogUtil.i("iii", "exit clean");
						AVAPIs.avClientStop(camera.getAvChannel());
						AVAPIs.avClientExit(camera.getSessionId(),
								camera.getAvChannel());
						IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
					}
				}
				AVAPIs.avDeInitialize();
				IOTCAPIs.IOTC_DeInitialize();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				finish();
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled: it is ignored while the popup or the menu is
		// showing, and other keys go to the default handling.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			if (isShowPopup == false) {// 当前界面不是视频界面。回退activity
				if (leftSlidingMenu.isMenuShowing()) {
					// 菜单打开时不处理
				} else {
					long nowClickBack = System.currentTimeMillis();
					// lastClickBack starts at 0, so the first press only shows the toast; presses
					// at 10000 and 11500 ms are 1500 ms apart and exit, while a second press at
					// 12500 ms shows the toast again.
					if (nowClickBack - lastClickBack > 2000) {
						ToastUtil.showToast(R.string.click_back_again);
						lastClickBack = nowClickBack;
					} else {
						ExitApp();
					}
				}
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Marks that the user left the app, which onRestart uses to decide whether to ask for the
		// password.
		Meltazo.bool = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// ************************  锁屏 半屏开模式  ********************************
		if (Meltazo.bool ) {
			if (CGF.getSaveData("PassONOFF").equals("1")
					|| CGF.getSaveData("PassONOFF").equals("2")) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		// ************************  锁屏 半屏开模式  ********************************
		
	}
	
	/**
	 * Listening toggles only while video state is 111 and the audio state is neither 110 nor 112.
	 * From -1 or 114 the state becomes 110 and playback starts; a failed startLiveAudio undoes it
	 * and sets 114, while success waits for audioCome to set 111. From 111 or 115 the state
	 * becomes 112 and the stream is stopped, ending at -1 on success or 115 on failure.
	 */
	public void Audio() {
		LogUtil.d("iii", "camera.getVideoState()  " + camera.getVideoState());
		if (camera.getVideoState() == 111
				&& camera.getAudioState() != 110
				&& camera.getAudioState() != 112) {
			switch (camera.getAudioState()) {
			case -1:
			case 114:
				camera.setAudioState(110);
				audioTrack.play();
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... arg0) {// 听到声音
						// Armed before the stream starts so the first audio that arrives can be
						// detected.
						VideoView.getTnstance().startCheckFirstAudio();
						boolean result = true;
						if (!VideoView.getTnstance().startLiveAudio(camera, MainActivity.this.audioTrack)) {
							VideoView.getTnstance().stopAudioThread();
							camera.setAudioState(114);
							audioTrack.stop();
							AV_Method.getTnstance().stopAudioStream(camera);
							result = false;
						}
						return result;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (!result) {
							ToastUtil.showToast(R.string.operate_failed);
						}
					}
				}.execute();
				break;
			case 111:
			case 115:
				camera.setAudioState(112);
				if(audioTrack != null) {
					audioTrack.stop();// 停掉audio的声音
				}
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... arg0) {
						VideoView.getTnstance().stopAudioThread();
						boolean result = false;
						if (AV_Method.getTnstance().stopAudioStream(camera) && camera != null) {
							result = true;
							byte[] data = new byte[8];
							// Sends IO control type 769 with an 8-byte zero buffer on the camera's
							// AV channel, then clears its buffered audio.
							int ioCtrlMsg = AVAPIs.avSendIOCtrl(camera.getAvChannel(),
											769,
											data, data.length);
							int stopAudio = AVAPIs
									.avClientCleanAudioBuf(camera.getAvChannel());
							LogUtil.d("iii", "stopAudio --->  " + ioCtrlMsg+ "   cleanAudioBuff -->  " + stopAudio);
							// The stop counts as failed only when both calls return nonzero;
							// ioCtrlMsg 0 with stopAudio -1 still gives true.
							if (ioCtrlMsg != 0 && stopAudio != 0) {
								result = false;
							}
						}
						return result;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							camera.setAudioState(-1);
							if (btn_audio_popup != null) {
								btn_audio_popup
										.setBackgroundResource(R.drawable.btn_audio_default);
							}
						} else {
							// 操作失败
							camera.setAudioState(115);
							ToastUtil.showToast(R.string.operate_failed);
							btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_click);
						}
					}
				}.execute();
				break;
			}
		}
	}

	/**
	 * The button change and the success toast, unless the listen came from talk, run on the UI
	 * thread, while audio state 111 is set right away on the calling thread.
	 */
	public void audioCome() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_click);//如果声音后来了现切换button
				if (!fromTalk) {
					ToastUtil.showToast(R.string.operate_success);
				}
			}
		});
		camera.setAudioState(111);
	}

	/**
	 * Sets talk state 111 and shows the talking animation on the UI thread; starting it in a post
	 * lets it run after the new drawable is in place.
	 */
	public void talkStartSuccess() {
		LogUtil.d("iii", "talk start success:   ");
		camera.setTalkState(111);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iv_talk_middle_popup.setVisibility(View.VISIBLE);
				iv_talk_middle_popup.setImageResource(R.anim.talk_anim);
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv_talk_middle_popup.getDrawable();
				iv_talk_middle_popup.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.d("iii", "talk anim start:   ");
						animationDrawable.start();
					}
				});
			}
		});
	}

	// ************************************  锁屏  半屏开模式  *****************************************
	/**
	 * 自定义BroadcastReceiver
	 */
	public class MyReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(isShowPopup) {//视频全屏的时候，需要监听解锁和手机横竖屏
				if (Intent.ACTION_SCREEN_ON.equals(action)){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					closePopup();
				}else if (Intent.ACTION_SCREEN_OFF.equals(action)){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					closePopup();
				}else if(Intent.ACTION_USER_PRESENT.equals(action)){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					closePopup();
				}else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					closePopup();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			if (action.equals("android.intent.action.test")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
		}
	} 
	private MyReceiver receiver;
	// ************************************  锁屏  半屏开模式  *****************************************
	
	// ************************************  单击 双击  滑动  ****************************************
	long press_time, up_time;
	/**
	 * Separates single from double taps by time: taps at 1000 and 1200 ms are 200 ms apart, under
	 * 250, so the second calls onDoubleClick and resets lastClickScreen; a gap of 250 ms or more
	 * counts as a new single tap.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		if ((camera.getVideoState() == 111)) {
			if (System.currentTimeMillis() - lastClickScreen < 250) {
				LogUtil.i("iii", "onDoubleClick");
				lastClickScreen = 0;
				VideoView.getTnstance().onDoubleClick(event);
			}else {
				VideoView.getTnstance().onClick(event);//单击屏幕事件
				lastClickScreen = System.currentTimeMillis();
			}
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) {		
		// Drags reach VideoView.onDrag only while video state is 111; otherwise the scroll is left
		// unhandled.
		return (camera.getVideoState() == 111) 
				? VideoView.getTnstance().onDrag(event2) : false;//拖动屏幕
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	// ************************************  单击  双击  滑动  ****************************************
}
