/*
 * Shows the saved cameras as a vertical list that pages one screen per device, and connects each
 * camera through the IOTC and AV libraries on background threads. It adds devices from a QR scan
 * or a separate add screen. The add flow runs across calls: onActivityResult saves the camera,
 * sets Constant.ADD_NEW_DEVICE_SUCCESS and caches the camera under "device_add_new". onResume,
 * which runs after it, then calls addDeviceResult to append and connect that camera. Paging state
 * lives in scroo and scroolHeight plus the static Constant.DEVICE_COUNT, which fling and
 * goToBottom read to pick the scroll offset. onResume (after a password change) and onDestroyView
 * stop the AV client and close the session of every listed camera.
 */
package com.meltazo.ip116.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.MyView.MyListView;
import com.meltazo.ip116.MyView.MyScrollView;
import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.AddOne;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.QRCodeCaptureActivity;
import com.meltazo.ip116.activity.VideoView;
import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.listener.Scrolistener;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.LinkedList;
import java.util.List;

/**
 * Gets vertical fling callbacks from MyScrollView through Scrolistener, and click and gesture
 * callbacks from its own views.
 */
public class FragmentDeviceListView extends BaseFragment implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener,Scrolistener{
	/**
	 * Holds the instance that getInstance returns; it is created on first call and returned
	 * unchanged after that.
	 */
	public static FragmentDeviceListView thisObj;
	private View lay_qr_add,lay_add_new,lay_temp_qr_add,lay_temp_add_new;
	private MyListView lv_devicelist;
	private DeviceListAdapter adapter;
	/**
	 * Replaced by FileUtils.getCameraList() in getDeviceList, so it can become null when nothing
	 * is stored.
	 */
	private List<Camera> deviceList = new LinkedList<Camera>();
	private Handler handler;
	private int screenHeight;
	private LinearLayout headerLayout;
	private LinearLayout footerLayout;
	private MyScrollView scrollView;
	private GestureDetector gestureDetector;
	private View innerView,temp_view;
	/**
	 * Index of the page in view: 0 is the top page and fling moves it up to Constant.DEVICE_COUNT;
	 * scroolHeight is the matching pixel offset, normally screenHeight * scroo.
	 */
	private int scroo=0;
	private int scroolHeight;
	/**
	 * Set by onActivityResult when the scanned ID is already saved; addDeviceResult clears it once
	 * instead of adding anything.
	 */
	private boolean isDuplicate;
	public static FragmentDeviceListView getInstance(){
		if(thisObj == null){
			thisObj = new FragmentDeviceListView();
		}
		return thisObj;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i("iii", "FragmentDeviceList onCreateView onCreateView ");
		View view = inflater.inflate(R.layout.fragment_device_listview, container, false);
		initView(view);
		// Keeps the display awake while this fragment's window is shown.
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return view;
	}
	
	@SuppressLint({ "HandlerLeak", "NewApi" })
	private void initView(View view) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// One screen height is the height of one page in the scroll offsets below; it is also
		// copied to Constant for other classes.
		screenHeight=wm.getDefaultDisplay().getHeight();
		Constant.screenWidth=wm.getDefaultDisplay().getWidth();
		Constant.screenHeight=screenHeight;
		scrollView=(MyScrollView)view.findViewById(R.id.scrollView);
		temp_view=view.findViewById(R.id.temp_view);
		innerView=view.findViewById(R.id.innerView);
		lay_temp_qr_add=view.findViewById(R.id.lay_temp_qr_add);
		lay_temp_add_new=view.findViewById(R.id.lay_temp_add_new);
		lv_devicelist=(MyListView)view.findViewById(R.id.lv_devicelist_ll);
		
		LayoutInflater inflater=context.getLayoutInflater();
		// Header and footer are added before setAdapter, which older Android versions require for
		// addHeaderView.
		headerLayout=(LinearLayout)inflater.inflate(R.layout.header_view, null);
		lv_devicelist.addHeaderView(headerLayout);
		footerLayout=(LinearLayout)inflater.inflate(R.layout.footer_view, null);
		lv_devicelist.addFooterView(footerLayout);
		lay_qr_add = view.findViewById(R.id.lay_qr_add);
		lay_add_new = view.findViewById(R.id.lay_add_new);
		
		gestureDetector= new GestureDetector(context, this);

		lay_qr_add.setOnClickListener(this);
		lay_add_new.setOnClickListener(this);
		lay_temp_qr_add.setOnClickListener(this);
		lay_temp_add_new.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		scrollView.setSmoothScrollingEnabled(true);
		// Constant.SCROLLBOTTOM picks the start position: the top page, or the last page via
		// goToBottom.
		if(!Constant.SCROLLBOTTOM){
			scrollView.scrollTo(0, 0);
		}else{
			goToBottom();
		}
		// The adapter gets this handler so its code can send UI changes to the main thread: what 6
		// shows the string resource in arg1, and what 12 sets the view in obj to the visibility in
		// arg1.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 6:// 提示toast
					ToastUtil.showToast(msg.arg1);
					break;
				case 12:
					((View) msg.obj).setVisibility(msg.arg1);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
		// Registered here and unregistered in onDestroyView; the broadcast stops the adapter's
		// media.
		IntentFilter intentFilter = new IntentFilter();
	     intentFilter.addAction("exit_close_broadcasts");
	     context.registerReceiver(mstopBroadcastReceiver, intentFilter);
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("iii", "onResume onResume onResume camera adapter == null "+(adapter == null));
		Constant.GOTONEXT=false;
		// After a password change the adapter is dropped, so the else branch below calls
		// getDeviceList and rebuilds everything. Meanwhile the old sessions are closed off the
		// main thread.
		if(Constant.CHANGE_PASSWORD_SUCCESSED){
			Constant.CHANGE_PASSWORD_SUCCESSED = false;
			if(adapter != null){
				adapter=null;
			}
			Constant.CICLE_START = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(deviceList != null && deviceList.size() > 0){
						for(Camera camera: deviceList){
							AVAPIs.avClientStop(camera.getAvChannel());
							IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
						}
					}
				}
			}).start();
		}
		if(adapter != null){
				LogUtil.i("iii", "onResume onResume onResume Constant.DELETE_DEVICE "+Constant.DELETE_DEVICE);
				// A deletion elsewhere lowers the device count and cancels any pending add result.
				if(Constant.DELETE_DEVICE){
					Constant.DELETE_DEVICE = false;
					Constant.ADD_NEW_DEVICE_SUCCESS=false;
					Constant.DEVICE_COUNT--;
				}
				LogUtil.i("iii", "onResume onResume onResume ADD_NEW_DEVICE_SUCCESS 66 "+Constant.ADD_NEW_DEVICE_SUCCESS);
			if(Constant.ADD_NEW_DEVICE_SUCCESS){
				ToastUtil.showToast(R.string.ipc_connecting);
				addDeviceResult();	
			}
			// A stored list that is empty shows the placeholder and hides the header. A null list
			// takes the else branch and shows the header.
			if(FileUtils.getCameraList()!=null && FileUtils.getCameraList().size()==0){
				lv_devicelist.setVisibility(View.GONE);
				temp_view.setVisibility(View.VISIBLE);
				headerHide();
			}else{
				headerShow();
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}else{
			getDeviceList();
		}
		// Starts the VideoView worker thread again when it is missing or has ended.
		if(VideoView.getTnstance().getThread() != null && VideoView.getTnstance().getThread().isAlive()){
		}else{
			LogUtil.i("iii", "thread--is not   alive.    "
					);
			VideoView.getTnstance().initThread();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Set before the media is released; the exit broadcast receiver does the same.
		Constant.GOTONEXT=true;
		if(adapter!=null){
			LogUtil.i("iii", "onStop--onStop.    "
					);
			adapter.stopReleaseMedia(lv_devicelist);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i("iii", "onDestroyView--onDestroyView.    "
				);
		Constant.CICLE_START = true;
		// Skips the first and last visible child. With 4 children only children 1 and 2 release
		// audio; the loop expects each of them to carry a DeviceListHolder tag.
		for (int i = 1; i < lv_devicelist.getChildCount() - 1; i++) {
			((DeviceListHolder) lv_devicelist.getChildAt(i).getTag()).releaseAudio();
		}
		// unregisterReceiver throws if the receiver is no longer registered; that exception is
		// ignored.
		try {
			context.unregisterReceiver(mstopBroadcastReceiver);
		} catch (Exception e) {
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(deviceList != null && deviceList.size() > 0){
					for(Camera camera: deviceList){
						AVAPIs.avClientStop(camera.getAvChannel());
						IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
					}
				}
			}
		}).start();
	}
	
	@SuppressLint("InlinedApi")
	public void getDeviceList(){
		if(Constant.ADD_NEW_DEVICE_SUCCESS){
			ToastUtil.showToast(R.string.ipc_connecting);
		}
		deviceList = FileUtils.getCameraList();
		if(deviceList == null){
			lv_devicelist.setVisibility(View.GONE);
			temp_view.setVisibility(View.VISIBLE);
		}else{
			LogUtil.i("iii", "deviceList.size()--> "+deviceList.size());
			if(deviceList.size() > 0){
				lv_devicelist.setVisibility(View.VISIBLE);
				temp_view.setVisibility(View.GONE);
				lv_devicelist.setSelection(0);
				Constant.DEVICE_COUNT = deviceList.size();
				Meltazo.getInstance().setListView(lv_devicelist);
				adapter = new DeviceListAdapter(context,MainActivity.getImageFetcher(), lv_devicelist,screenHeight,deviceList,handler);
				lv_devicelist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if(adapter!=null){
					adapter.alwaysShine(lv_devicelist,0);
				}connectDevice();
			}else{
				lv_devicelist.setVisibility(View.GONE);
				temp_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Starts one thread per camera. A camera is skipped when it already has a session (id >= 0) or
	 * is already connecting or connected. Its state is set to connecting before the connect call,
	 * so later passes skip it; the list is then redrawn on the UI thread.
	 */
	private void connectDevice() {
		if(deviceList != null && deviceList.size() > 0){
			for(final Camera camera: deviceList){
				new Thread(new Runnable() {
					@Override
					public void run() {
						LogUtil.d("iii", "holder connect device--00---> "+camera.getDeviceId()+"  session:   "+camera.getSessionId()+"  videoState:  "+camera.getVideoState());
						// 117 = connecting, 114 = connected
						if(camera.getSessionId() < 0 && camera.getVideoState() != 117 && camera.getVideoState() != 114){
							camera.setVideoState(117);
							LogUtil.d("iii", "holder connect device--11---> ");
							IOTC_Method.getInstance().connectDevice(camera);
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(adapter!=null){
										LogUtil.i("iii", "holder connect device--22---"
												);
										adapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				}).start();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The QR entries open the scanner. The add-new entries set Constant.INITIALIZE, stop any
		// pending IOTC connect off the main thread, and open AddOne.
		if(v == lay_qr_add || v == lay_temp_qr_add){
			Constant.GOTONEXT=true;
			qrAddDevice();
			
		}else if(v == lay_add_new || v == lay_temp_add_new){
			LogUtil.i("iii", "add_new----av---iotc--DeInitialize.    "
					);
			Constant.INITIALIZE = true;
			Constant.GOTONEXT=true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					IOTCAPIs.IOTC_Connect_Stop();
				}
			}).start();
			addNewDevice();
		}
	}
	/**
	 * A duplicate scan only clears isDuplicate. Otherwise the cached camera is appended if its ID
	 * is not listed yet, Constant.DEVICE_COUNT is raised, and the camera is connected in the
	 * background. A null or empty list is rebuilt with getDeviceList instead.
	 */
	private void addDeviceResult() {
		if(isDuplicate){
			isDuplicate=false;
		}else{
			LogUtil.d("iii", "fragmentdevicelist addresult 000000000---> "+Constant.ADD_NEW_DEVICE_SUCCESS);
			if(Constant.ADD_NEW_DEVICE_SUCCESS){
				Constant.ADD_NEW_DEVICE_SUCCESS = false;
				LogUtil.d("iii", "111111111---> ");
				final Camera newCam = (Camera)Meltazo.getInstance().getCache("device_add_new");
				if(newCam != null){
					LogUtil.d("iii", "22222222222---> ");
					if(deviceList != null){
						if(deviceList.size() > 0){
							LogUtil.d("iii", "333333333---> ");
							LinkedList<String> deviceIdlist=new LinkedList<String>();
							for(int i=0;i<deviceList.size();i++){
								deviceIdlist.add(deviceList.get(i).getDeviceId());
							}
							if(!deviceIdlist.contains(newCam.getDeviceId())){
								deviceList.add(newCam);
							}
							Constant.DEVICE_COUNT++;
							LogUtil.d("iii", "444444444---> ");
							new Thread(new Runnable() {
								@Override
								public void run() {
									IOTC_Method.getInstance().connectDevice(newCam);
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(adapter!=null){
												adapter.notifyDataSetChanged();
											}
										}
									});
								}
							}).start();
						}else{
							getDeviceList();
						}
					}else{
						LogUtil.d("iii", "555555555---> ");
						getDeviceList();
					}
					((MainActivity)getActivity()).DeviceListSelected();
				}
				scroolHeight=screenHeight*scroo;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Jumps to the last device page; with 3 devices and a 1920 px screen the
						// offset is 1920 * 2 = 3840.
						scrollView.scrollTo(0, screenHeight*(deviceList.size()-1));
					}
				});
			}else{
				getDeviceList();
			}
		}
	}
	private void qrAddDevice() {
		Intent intent = new Intent(context,QRCodeCaptureActivity.class);
		intent.putExtra("type", 2563);
		// The request code 2563 is also passed as the "type" extra; onActivityResult matches
		// results by this request code.
		startActivityForResult(intent, 2563);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2563 && resultCode == 2817){
	        	String scanResult = data.getStringExtra("qrcode");
	            LogUtil.i("iii", "scanResult--. "+scanResult);
				// The text is split on "_"; index 1 is the device ID and index 2 the password, so
				// at least 4 parts are needed.
				String[] scanResults = scanResult.split("_");
				String deviceId = "",devicePass = "",deviceName = "";
				if(scanResults.length >= 4){
					deviceId = scanResults[1];
					devicePass = scanResults[2];
					// the name follows the fixed-length "CG_<id>_<pass>_" prefix
					deviceName=scanResult.length() >= 31 ? scanResult.substring(31) : "";
				}
				// With a 20-character ID and a 6-character password, the prefix is 3 + 20 + 1 + 6
				// + 1 = 31 characters, which is why the name starts at index 31.
				if(scanResult.startsWith("CG_") && deviceId.length() == 20 && devicePass.length() == 6){
					List<Camera> deviceList = FileUtils.getCameraList();
					if(deviceList != null && deviceList.size() > 0){
						// A matching ID ends the method early with isDuplicate set, so no save,
						// flag or cache entry happens.
						for(int i=0;i<deviceList.size();i++){
							if(deviceList.get(i).getDeviceId().equals(deviceId)){
								isDuplicate=true;
								return;
							}
						}
					}
					isDuplicate=false;
					Camera camera = new Camera();
					// A negative session id makes connectDevice treat the new camera as not yet
					// connected.
					camera.setSessionId(-51);
					camera.setDeviceId(deviceId);
					camera.setDeviceName(deviceName);
					camera.setDevicePassword(devicePass);
					camera.setAuthority(false);
					List<Camera> deviceListd = FileUtils.getCameraList();
					if(deviceListd == null){
						deviceListd = new LinkedList<Camera>();
					}
					deviceListd.add(camera);
					LogUtil.i("iii", "qr add camera id: " + deviceId);
					// The camera is saved to storage first. The flag and the cache entry below are
					// what onResume and addDeviceResult read next.
					FileUtils.saveCameraList(deviceListd);
					Constant.ADD_NEW_DEVICE_SUCCESS = true;
					Meltazo.getInstance().putCache("device_add_new", camera);
				}else{
					ToastUtil.showToast(R.string.operate_failed);
				}
		}
		else if(resultCode==2){
			LogUtil.d("iii", "fragmentListView>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void addNewDevice() {
		// Request code 1; AddOne reports back through the Constant flags that onResume reads, not
		// through this method's parsing.
		startActivityForResult(new Intent(context, AddOne.class), 1);
		context.overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
	}
	
	private BroadcastReceiver mstopBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks that the app is leaving this screen and releases the adapter's media.
			if (intent.getAction().equals("exit_close_broadcasts")) {
				Constant.GOTONEXT=true;
				if(adapter != null){
					System.out.println("adapter.stopReleaseMedia---------》");
					adapter.stopReleaseMedia(lv_devicelist);
				}
			}
		}
	};
	private void headerShow(){
		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.setPadding(0, 0, 0, 0);
	}
	private void headerHide(){
		headerLayout.setVisibility(View.GONE);
		// A negative top padding equal to the header's height, together with GONE, keeps it from
		// taking space above the first item.
		headerLayout.setPadding(0, -headerLayout.getHeight(), 0, 0);
	}
	/**
	 * Posted so it runs after layout, when measured heights are known. The offset is innerView
	 * height minus scrollView height, clamped at 0. For example 5760 - 1920 = 3840, and scroo
	 * becomes Constant.DEVICE_COUNT.
	 */
	public void goToBottom(){
		Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
        	 
            @Override
            public void run() {
                if(scrollView != null) {
                	
                	if(scrollView != null && innerView != null){
                		int offset = innerView.getMeasuredHeight() - scrollView.getHeight();
                		if(offset < 0){
                			offset = 0 ;
                		}
                		scrollView.scrollTo(0, offset);
                 		scroo=Constant.DEVICE_COUNT ;
                 		scroolHeight = screenHeight*Constant.DEVICE_COUNT;
                	}
                }
            } 
        });
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Every touch goes to the gesture detector, which calls the listener methods below.
		return gestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		
		// Returning true from onDown lets the detector keep reporting the rest of the gesture.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		LogUtil.i("iii", "onFling------> "+velocityX+"  velocityY  "+velocityY);
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		LogUtil.i("iii", "onScroll------> "+distanceX+"  velocityY  "+distanceY);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	@Override
	public void fling(int velocityY) {
		Constant.LIST_SCROLL=false;
		Constant.PLAY=false;
		if(velocityY > 0){
			if(scroo<Constant.DEVICE_COUNT){
				scroo++;
				if(scroo == Constant.DEVICE_COUNT){
					((MainActivity)getActivity()).AddDeviceSelected();
				}
			}
			scroolHeight=screenHeight*scroo;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.smoothScrollTo(0,scroolHeight);
				}
			});
			
			if(scroo>0&&adapter!=null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						adapter.refreashCurrentView(lv_devicelist,scroo);	
					}
				}).start();
			}
		}
		else{
			// A negative velocity selects the device-list tab when devices exist and moves one
			// page up.
			if(Constant.DEVICE_COUNT>0){
				((MainActivity)getActivity()).DeviceListSelected();
			}
			if(scroo>0){
				scroo--;
				// Reaching page 0 scrolls to the top and highlights item 1 in the background. It
				// returns early, so the final alwaysShine below is skipped.
				if(scroo==0){	
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, 0);
						}
					});
					if(adapter!=null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								adapter.refreashCurrentView(lv_devicelist, 2);
								adapter.alwaysShine(lv_devicelist,1);
							}
						}).start();
					}
					return;
				}else if(scroo>0){
					// Subtracts one page from the stored offset instead of recomputing it from
					// scroo.
					scroolHeight-=screenHeight;
					
					LogUtil.i("iii", "scroo------> "+scroo+"  ==============  scroolHeight  "+scroolHeight);
					handler.post(new Runnable() {			
						@Override
						public void run() {
							scrollView.smoothScrollTo(0,scroolHeight);
						}
					});
				}
				if(scroo>0&&adapter!=null){
					new Thread(new Runnable() {
						@Override
						public void run() {
							adapter.refreashCurrentView(lv_devicelist, scroo+2);	
						}
					}).start();
				}
			}
			
		}
		// Highlights the item matching the new page index on every path that reaches here.
		if(adapter!=null){
			adapter.alwaysShine(lv_devicelist,scroo);
		}
	}
}
