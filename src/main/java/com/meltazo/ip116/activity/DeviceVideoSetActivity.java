/*
 * Reads and changes a camera's video quality and image flip over its AV channel. onCreate fills
 * the labels from saved preferences, then getVideoQuality and, once it succeeds, getVideoOrien ask
 * the device for the current values on background tasks and store them as index pairs, the SS
 * field holding the device value and the EE field the pick. Tapping a row slides up a shared wheel
 * whose scroll listener writes the picked index into the EE field. Tapping the backdrop slides it
 * down and sends a set request for each value whose EE differs from SS. While the progress bar
 * shows, row taps are ignored.
 */
package com.meltazo.ip116.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.ArrayWheelViewAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.meltazo.ip116.wheelView.OnWheelScrollListener;
import com.meltazo.ip116.wheelView.WheelView;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;

public class DeviceVideoSetActivity extends BaseActivity implements View.OnClickListener{

	private View big_view;
	private View ly_video_quality;//清晰度
	private View ly_video_flip;//翻转
	private TextView tv_gs_quality;
	private TextView tv_ipc_video;
	private TextView tv_gs_flip;
	private Button iv_video_quality_back;
	private WheelView view_wheel;//滚轮
	private ProgressBar video_pro;
	private Camera camera;
	
	/**
	 * Quality indexes follow the wheel rows: 0 high, 1 middle, 2 low; -1 until a device reply is
	 * parsed.
	 */
	private int qualitySS=-1;//旧清晰度
	private int qualityEE=-1;//新清晰度
	/**
	 * Flip indexes 0 to 3 follow the flip wheel rows; -1 until a device reply is parsed.
	 */
	private int orienSS=-1;//旧翻转
	private int orienEE=-1;//新翻转
	
	/**
	 * Taken from the camera's AV channel; a negative value makes initCameraClient open a new
	 * session and client.
	 */
	private int avclient=-1;
	/**
	 * Values saved in GlobalPrefs, which the set tasks write as index plus one; they drive the
	 * labels before the device answers.
	 */
	private int defaultQulity=-1;//默认清晰度
	private int defaultOrien=-1;//默认翻转
	
	/**
	 * Loop flags for the four receive loops, cleared on a reply or a disconnect and set again when
	 * reconnecting succeeds.
	 */
	private boolean qualityStart=true;
	private boolean qualityStartSet=true;
	private boolean orienStart=true;
	private boolean orienStartSet=true;
	
	/**
	 * True while the quality wheel is open. Both scroll listeners end up on the same wheel, so
	 * this flag decides which one reacts.
	 */
	private boolean firstSet;//第一个是清晰度刷新控制 //下面方法共用的
	
	private String getQuality;
	private String setQuality;
	private String getOrien;
	private String setOrien;
	
	/**
	 * middle is half the screen height in pixels, used as the slide distance of the wheel
	 * animation.
	 */
	private boolean moveup;
	private int middle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_video_set);
		
		// initView must run first: updateShow and getVideoQuality read the camera it loads.
		initView();
		updateShow();
		
		getVideoQuality();
	}

	private void initView() {
		ly_video_quality=findViewById(R.id.ly_video_quality);
		ly_video_flip=findViewById(R.id.ly_video_flip);
		big_view=findViewById(R.id.big_view);
		tv_gs_quality=(TextView) findViewById(R.id.tv_gs_quality);
		tv_ipc_video=(TextView) findViewById(R.id.tv_ipc_video);
		tv_gs_flip=(TextView) findViewById(R.id.tv_gs_flip);
		video_pro=(ProgressBar) findViewById(R.id.video_pro);
		iv_video_quality_back=(Button) findViewById(R.id.iv_video_quality_back);
		view_wheel=(WheelView) findViewById(R.id.view_wheel);
		
		iv_video_quality_back.setOnClickListener(this);
		ly_video_quality.setOnClickListener(this);
		ly_video_flip.setOnClickListener(this);
		tv_ipc_video.setOnClickListener(this);
		big_view.setOnClickListener(this);
		
		WindowManager wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		middle=wm.getDefaultDisplay().getHeight()/2;
		
		// The camera comes from the app cache under "device_play"; its AV channel seeds avclient.
		camera=(Camera) Meltazo.getInstance().getCache("device_play", false);
		avclient=camera.getAvChannel();
	}
	
	//初始化检查设备
		private int initCameraClient(){
			LogUtil.i("iii", "avclient-----00->"+avclient);
			// With no channel, any open session is closed, a new one is made by UID and an AV
			// client started as "admin" with the device password and a 20000 timeout. With a
			// channel, the session must still be alive, and a client is started only if the camera
			// itself holds no channel.
			if(avclient<0){
				LogUtil.i("iii", "camera.getSessionId()-----11->"+camera.getSessionId());
				if(camera.getSessionId()>=0 ){
					IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
				}
				int connectSession = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
				LogUtil.i("iii", "connectSession-----22->"+connectSession);
				if(connectSession >= 0){
					camera.setSessionId(connectSession);
					avclient=AVAPIs.avClientStart2(connectSession, "admin", camera.getDevicePassword(), 
							20000,new long[1], 0, new int[1]);
				}
				LogUtil.i("iii", "avclient-----33->"+avclient);
			}else{
				LogUtil.i("iii", "avclient-----44-");
				if(IOTC_Method.getInstance().CheckSessionAlive(camera)){
					LogUtil.i("iii", "avclient-----55->"+camera.getAvChannel());
					if(camera.getAvChannel()<0){
						avclient=AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 
							20000,new long[1], 0, new int[1]);
					}
					LogUtil.i("iii", "avclient-----66->"+avclient);
				}else{
					return -1;
				}
			}
			
			// Storing the channel on the camera matters because every receive loop reads
			// camera.getAvChannel(), not this field.
			if(avclient >= 0){
				camera.setAvChannel(avclient);
				return avclient;
			}
			return -1;
		}
	
	@Override
	public void onClick(View v){
		if(v==iv_video_quality_back){
			finish();
		}else if(v==ly_video_quality){
			// A visible progress bar means a request is running, so the wheel is not opened.
			if(!video_pro.isShown()){
				// If the wheel is already up it is hidden first, so the slide-up animation plays
				// again from the bottom.
				if(moveup){
					view_wheel.setVisibility(View.GONE);
				}
				wheelMoveUp();
				// firstSet is set before the wheel is filled so only the matching listener updates
				// its label and EE field.
				firstSet=true;
				qualitySet();
				
			}
		}else if(v==ly_video_flip){
			if(!video_pro.isShown()){
				if(moveup){
					view_wheel.setVisibility(View.GONE);
				}
				wheelMoveUp();
				firstSet=false;
				flipSet();
				
			}
		}else if(v==tv_ipc_video){
			
		}else if(v==big_view){
			// The backdrop closes the wheel and commits any changed value.
			if(moveup){
				wheelMoveDown();
			}
			if(qualitySS!=qualityEE){
				byte[] qqq = new byte[1];
				// Wheel index becomes the device code that updateQuality parses: 0 to 1, 1 to 2, 2
				// to 4. For example, picking low (index 2) sends 4; any other index sends 0.
				if(qualityEE==0){
					qqq[0]=1;
				}else if(qualityEE==1){
					qqq[0]=2;
				}else if(qualityEE==2){
					qqq[0]=4;
				}
				VideoQualitySet(qqq[0]);
			}
			
			if(orienSS!=orienEE){
				byte[] ooo = new byte[1];
				// Flip indexes are sent unchanged; any other index sends 0. Quality and flip
				// requests can both start from one tap.
				if(orienEE==0){
					ooo[0]=0;
				}else if(orienEE==1){
					ooo[0]=1;
				}else if(orienEE==2){
					ooo[0]=2;
				}else if(orienEE==3){
					ooo[0]=3;
				}
				VideoOrienSet(ooo[0]);
			}
			
		}
	}
	
	private void updateShow(){
		defaultQulity=GlobalPrefs.getPreferences(context).getDeviceQuality(camera.getDeviceId());
		defaultOrien=GlobalPrefs.getPreferences(context).getDeviceOrien(camera.getDeviceId());
		
		// Saved value is index plus one, so high (0) is stored as 1, middle (1) as 2 and low (2)
		// as 3; a saved 0 also shows middle.
		if(defaultQulity==0||defaultQulity==2){
			tv_gs_quality.setText(getResources().getString(R.string.middle));
		}else if(defaultQulity==1){
			tv_gs_quality.setText(getResources().getString(R.string.high));
		}else if(defaultQulity==3){
			tv_gs_quality.setText(getResources().getString(R.string.low));
		}
		
		// Saved flip values 1 to 4 are index plus one; a saved 0 also shows the default label.
		if(defaultOrien==0||defaultOrien==1){
			tv_gs_flip.setText(getResources().getString(R.string.defaulted));
		}else if(defaultOrien==2){
			tv_gs_flip.setText(getResources().getString(R.string.vertify));
		}else if(defaultOrien==3){
			tv_gs_flip.setText(getResources().getString(R.string.horizontal));
		}else if(defaultOrien==4){
			tv_gs_flip.setText(getResources().getString(R.string.fullall));
		}
	}
	
	private void getVideoQuality(){
		// The progress bar stays up through the later orientation read and is hidden only when
		// that ends or this read fails.
		video_pro.setVisibility(View.VISIBLE);
		
		final byte[] reserved=new byte[8];
		// Type array and 8-byte buffer are handed to avRecvIOCtrl for the reply of this request.
		final int[] type=new int[]{803};
		
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... arg0) {
				// This local shadows the field; initCameraClient updates the field and the camera.
				// If no channel can be had, the loop is skipped and getQuality is returned, which
				// is null unless an earlier read set it.
				int avclient=initCameraClient();
				if(avclient>=0){
					qualityStart=true;
					boolean ioCtrl=AV_Method.getTnstance().getVideoQuality(camera);
					if(ioCtrl){
						// Polls for the reply. On -20012 it sleeps 30 ms and polls again; on
						// -20013 or -20014 it polls at once; on -20015 or -20016 it tries
						// remoteDisconnect and, if that succeeds, resends the request and keeps
						// polling, else stops. On -20010, -20011 or any other negative value it
						// stops, and a non-negative return ends the loop with a reply.
						while (qualityStart) {
							int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(),type,reserved,reserved.length,20000);
							LogUtil.i("iii", "current getVideoQuality--ret--> "+ret);
							if(ret==-20012){
								try {
									Thread.sleep(30);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}else if(ret==-20014||ret==-20013){
								continue;
							}else if(ret==-20015||ret==-20016){
								qualityStart=false;
								if(AV_Method.getTnstance().remoteDisconnect(camera)){
									qualityStart=true;
									AV_Method.getTnstance().getVideoQuality(camera);
									continue;
								}else{
									break;
								}
							}else if(ret==-20011||ret==-20010){
								break;
							}else if(ret>=0){
								qualityStart=false;
								LogUtil.i("iii", "current getQuality--reserved--> "+Packet.ByteToString(reserved).replace("\0", "0"));
								// Byte 4 of the reply carries the quality code, read as a one-byte
								// little-endian int, so a byte of 2 gives "2".
								byte[] currentQua={reserved[4]};
								getQuality=Packet.byteArrayToInt_Little(currentQua)+"";
								LogUtil.i("iii", "current getQuality----> "+getQuality);
							}else{
								break;
							}
						}
					}else{
						return null;
					}
				}
				return getQuality;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Success chains the flip read so the two requests use the channel one after the
				// other.
				if(result != null){
					updateQuality(result);
					getVideoOrien();
					
				}else{
					if(video_pro != null){
						video_pro.setVisibility(View.INVISIBLE);
					}
					// On failure qualityEE falls back to the saved value plus one; qualitySet only
					// moves the wheel when this is below 3.
					qualityEE=defaultQulity+1;
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
		}.execute();
	}
	
	private void updateQuality(String quaslity){
		// Device codes 1, 2 and 4 become indexes 0, 1 and 2. Other strings leave qualitySS and the
		// label as they were. qualityEE then copies qualitySS so no change is pending.
		if("1".equals(quaslity)){
			qualitySS=0;
			tv_gs_quality.setText(getResources().getString(R.string.high));
		}else if("2".equals(quaslity)){
			qualitySS=1;
			tv_gs_quality.setText(getResources().getString(R.string.middle));
		}else if("4".equals(quaslity)){
			qualitySS=2;
			tv_gs_quality.setText(getResources().getString(R.string.low));
		}
		qualityEE=qualitySS;
	}
	
	private void getVideoOrien(){
		final byte[] reserved=new byte[8];
		final int[] type=new int[]{883};
		
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... arg0) {
				// No initCameraClient call here; this read relies on the channel getVideoQuality
				// already stored on the camera.
				orienStart=true;
				boolean ioCtrl=AV_Method.getTnstance().getVideoOrien(camera);
				if(ioCtrl){
					while (orienStart) {
						int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(),type,reserved,reserved.length,20000);
						LogUtil.i("iii", "current getVideoOrien--ret--> "+ret);
						if(ret==-20012){
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}else if(ret==-20014||ret==-20013){
							continue;
						}else if(ret==-20015||ret==-20016){
							orienStart=false;
							if(AV_Method.getTnstance().remoteDisconnect(camera)){
								orienStart=true;
								AV_Method.getTnstance().getVideoOrien(camera);
								continue;
							}else{
								break;
							}
						}else if(ret==-20011||ret==-20010){
							break;
						}else if(ret>=0){
							orienStart=false;
							// As in the quality read, byte 4 of the reply carries the value.
							byte[] currentOrien={reserved[4]};
							getOrien=Packet.byteArrayToInt_Little(currentOrien)+"";
							LogUtil.i("iii", "current getVideoOrien----> "+getOrien);
						}else{
							break;
						}
					}
				}else{
					return null;
				}
				return getOrien;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// The progress bar is hidden whatever the result, which ends the busy state that
				// getVideoQuality started.
				if(video_pro != null){
					video_pro.setVisibility(View.INVISIBLE);
				}
				if(result != null){
					updateOrien(result);
				}else{
					orienEE=defaultOrien+1;
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
		}.execute();
	}
	
	private void updateOrien(String odrien){
		// Device flip codes 0 to 3 map straight to wheel indexes 0 to 3.
		if("0".equals(odrien)){
			orienSS=0;
			tv_gs_flip.setText(getResources().getString(R.string.defaulted));
		}else if("1".equals(odrien)){
			orienSS=1;
			tv_gs_flip.setText(getResources().getString(R.string.vertify));
		}else if("2".equals(odrien)){
			orienSS=2;
			tv_gs_flip.setText(getResources().getString(R.string.horizontal));
		}else if("3".equals(odrien)){
			orienSS=3;
			tv_gs_flip.setText(getResources().getString(R.string.fullall));
		}
		orienEE=orienSS;
	}
	
	private void qualitySet(){
		final String[] quality=new String[]{getResources().getString(R.string.high),
				getResources().getString(R.string.middle),getResources().getString(R.string.low)};
		// Each opening builds a new adapter over the three labels in index order, so wheel
		// positions match qualityEE.
		view_wheel.setAdapter(new ArrayWheelViewAdapter<String>(quality,3));
		if(qualityEE<3){
			view_wheel.setCurrentItem(qualityEE);
		}
		wheelMoveUp();
		

		// A listener is added on every opening and earlier ones stay attached; the firstSet check
		// keeps the flip-mode listeners from writing quality.
		view_wheel.addScrollingListener(new OnWheelScrollListener() {
			
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					if(firstSet){
						if(wheel.getCurrentItem()==0){
							tv_gs_quality.setText(getResources().getString(R.string.high));
						}else if(wheel.getCurrentItem()==1){
							tv_gs_quality.setText(getResources().getString(R.string.middle));
						}else if(wheel.getCurrentItem()==2){
							tv_gs_quality.setText(getResources().getString(R.string.low));
						}
						qualityEE=wheel.getCurrentItem();
					}
				}
			});		
	}
	
	private void VideoQualitySet(final byte quality){
		video_pro.setVisibility(View.VISIBLE);
		
		final byte[] reserved=new byte[8];
		// The set reply's status is read from byte 3. A status of "0" counts as accepted, anything
		// else as failed.
		final int[] type=new int[]{865};
		
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... arg0) {
				qualityStartSet=true;
				boolean ioCtrl=AV_Method.getTnstance().setVideoQuality(camera, quality);
				if(ioCtrl){
					while (qualityStartSet) {
						int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(),type,reserved,reserved.length,20000);
						LogUtil.i("iii", "current getVideoModule--ret--> "+ret);
						if(ret==-20012){
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}else if(ret==-20014||ret==-20013){
							continue;
						}else if(ret==-20015||ret==-20016){
							qualityStartSet=false;
							if(AV_Method.getTnstance().remoteDisconnect(camera)){
								qualityStartSet=true;
								AV_Method.getTnstance().setVideoModule(camera, quality);
								continue;
							}else{
								break;
							}
						}else if(ret==-20011||ret==-20010){
							break;
						}else if(ret>=0){
							qualityStartSet=false;
							byte[] currentSetQ={reserved[3]};
							setQuality=Packet.byteArrayToInt_Little(currentSetQ)+"";
							LogUtil.i("iii", "currentQuality----> "+setQuality);
						}else{
							break;
						}
					}
				}else{
					// A request that cannot be sent returns "1", which onPostExecute treats as
					// failure.
					return "1";
				}
				return setQuality;
			}
			
			@Override
			protected void onPostExecute(String result) {
				video_pro.setVisibility(View.INVISIBLE);
				
				if(result != null&&"0".equals(result)){
					// Only an accepted change makes the new index the old one and saves it as
					// index plus one, matching the mapping in updateShow.
					qualitySS=qualityEE;
					ToastUtil.showToast(R.string.operate_success);
					GlobalPrefs.getPreferences(context).setDeviceQuality(camera.getDeviceId(), qualityEE+1);
				}else{
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
			
		}.execute();
	}
	
	private void flipSet(){
		final String[] flip=new String[]{getResources().getString(R.string.defaulted),
				getResources().getString(R.string.vertify),
				getResources().getString(R.string.horizontal),
				getResources().getString(R.string.fullall)};
		view_wheel.setAdapter(new ArrayWheelViewAdapter<String>(flip,4));
		// An index of 4 or more leaves the wheel on its current row.
		if(orienEE<4){
			view_wheel.setCurrentItem(orienEE);
		}
		wheelMoveUp();
		

		view_wheel.addScrollingListener(new OnWheelScrollListener() {
			
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Reacts only while the flip wheel is open, that is when firstSet is false.
					if(!firstSet){
						if(wheel.getCurrentItem()==0){
							tv_gs_flip.setText(getResources().getString(R.string.defaulted));
						}else if(wheel.getCurrentItem()==1){
							tv_gs_flip.setText(getResources().getString(R.string.vertify));
						}else if(wheel.getCurrentItem()==2){
							tv_gs_flip.setText(getResources().getString(R.string.horizontal));
						}else if(wheel.getCurrentItem()==3){
							tv_gs_flip.setText(getResources().getString(R.string.fullall));
						}
						orienEE=wheel.getCurrentItem();
					}
				}
			});
	}
	
	private void VideoOrienSet(final byte orien){
		video_pro.setVisibility(View.VISIBLE);
		
		final byte[] reserved=new byte[8];
		// Unlike the quality set, the status comes from byte 4 of this reply.
		final int[] type=new int[]{881};
		
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... arg0) {
				orienStartSet=true;
				boolean ioCtrl=AV_Method.getTnstance().setVideoOrien(camera, orien);
				if(ioCtrl){
					while (orienStartSet) {
						int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(),type,reserved,reserved.length,20000);
						LogUtil.i("iii", "current getVideoModule--ret--> "+ret);
						if(ret==-20012){
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}else if(ret==-20014||ret==-20013){
							continue;
						}else if(ret==-20015||ret==-20016){
							orienStartSet=false;
							if(AV_Method.getTnstance().remoteDisconnect(camera)){
								orienStartSet=true;
								AV_Method.getTnstance().setVideoOrien(camera,orien);
								continue;
							}else{
								break;
							}
						}else if(ret==-20011||ret==-20010){
							break;
						}else if(ret>=0){
							orienStartSet=false;
							byte[] currentSetO={reserved[4]};
							setOrien=Packet.byteArrayToInt_Little(currentSetO)+"";
							LogUtil.i("iii", "currentModule----> "+setOrien);
						}else{
							break;
						}
					}
				}else{
					return "1";
				}
				return setOrien;
			}
			
			@Override
			protected void onPostExecute(String result) {
				video_pro.setVisibility(View.INVISIBLE);
				
				if(result != null&&"0".equals(result)){
					orienSS=orienEE;
					ToastUtil.showToast(R.string.operate_success);
					// Saved as index plus one, so an accepted vertical flip (index 1) stores 2.
					GlobalPrefs.getPreferences(context).setDeviceOrien(camera.getDeviceId(), orienEE+1);
				}else{
					ToastUtil.showToast(R.string.operate_failed);
				}
			}
			
		}.execute();
	}
	
	
	public void wheelMoveUp(){
		moveup=true;
		// Slides the wheel from middle pixels below its place into view over 1000 ms; moveup lets
		// later taps know the wheel is up.
		TranslateAnimation translateAnimation=new TranslateAnimation(0.0f, 0.0f, middle, 0.0f);
		translateAnimation.setDuration(1000);
		view_wheel.setAnimation(translateAnimation);
		translateAnimation.startNow();
		view_wheel.setVisibility(View.VISIBLE);
	}

	public void wheelMoveDown(){
		moveup=false;
		// The view is set GONE right after the slide-down starts, so moveup false means the wheel
		// is hidden.
		TranslateAnimation translateAnimation=new TranslateAnimation(0.0f, 0.0f, 0.0f, middle);
		translateAnimation.setDuration(1000);
		view_wheel.setAnimation(translateAnimation);
		translateAnimation.startNow();
		view_wheel.setVisibility(View.GONE);
	}
}
