/*
 * Java side of a native media, device-control and MQTT library. getInstance builds one shared
 * object, loads the native libraries, registers callbacks and sets up the image loader. Public
 * wrappers pass UI calls to native methods. Native code calls back into the on* methods, which
 * post EventBus events or ask a GLSurfaceView to redraw. Shared state includes the current surface
 * and renderer, per-device surface and renderer maps, the pause flag and a bitmap cache. Call
 * initDevicesABView for a device before onConnectAndStartPlayer uses that device id.
 */
package com.selnevik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.widget.ImageView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116plus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnDisconnectCallbackDIB;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.P2PstatusEvent;
import com.selnevik.event.PlayBackEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.PlayerPTSEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.ip116s.IP116sSdTime;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.LANSocket;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAgent {
	private static final Log LOG = Log.getLog();
	/**
	 * Created once by getInstance and returned by every later call.
	 */
	private static NativeAgent instance = null;
	public static AccountManager AccountManager;
	/**
	 * Static string-keyed store behind putCache and getCache(String); getInstance replaces it with
	 * an empty map when it first creates the instance.
	 */
	private static Map<String, Object> cache = new HashMap<String, Object>();
	
	public static int getFixLenth;
    public static int getFixLenth2;
	private static Cache mCache;
	/**
	 * Lazily builds one Cache from the application context; synchronized so concurrent first calls
	 * share one instance.
	 */
	public static final synchronized Cache getCache() {
		if (mCache == null) {
			mCache = new Cache(Meltazo.getInstance().getApplicationContext());
		}
		return mCache;
	}
	
	private MemoryCache mMemoryCache;
	public final synchronized MemoryCache getMemoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = MemoryCache.getInstance();
		}
		return mMemoryCache;
	}

	public void putCache(String key, Serializable value) {
		cache.put(key, value);
	}
	
	/**
	 * A missing key returns null; values added through putCache are Serializable, so the cast
	 * holds for them.
	 */
	public Serializable getCache(String key) {
		return (Serializable) cache.get(key);
	}
	
	private int day = 0;
	private boolean is_playback;

	/**
	 * The view redrawn on each type-0 frame callback; set by initABView or taken from the
	 * per-device map in onConnectAndStartPlayer.
	 */
	public GLSurfaceView mGLSurfaceView;
	public DeviecesGLRenderer mGLRenderer;
	public String PT180_TOPIC = "00S/01/P/180/";
    public String TOPIC = "00s/01/x/300/";
    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();

	public HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	/**
	 * Returns the live map, not a copy, so callers' changes affect the cache read by DisplayImage.
	 */
	public final synchronized HashMap<String, Bitmap> getImgaCacheMap() {
		return imageCache;
	}

	/**
	 * Static maps keyed by device id: initDevicesABView fills the surface and renderer maps, and
	 * onConnectAndStartPlayer reads them.
	 */
	public static HashMap<String, LANSocket> mPT180Socket = new HashMap<String,LANSocket>();
	public static HashMap<String, GLSurfaceView> mGLSurfaceViewHMap = new HashMap<String,GLSurfaceView>();
	public static HashMap<String, DeviecesGLRenderer> mGLRendererHMap = new HashMap<String,DeviecesGLRenderer>();
	
	public static String SHARE_USER="";
	public static String SHARE_GID="";
	public static String isSendGCMNotifiaction=null;
	public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();
	
	private static Map<String,List<AMShareDevice>> myShareList =  new HashMap<String,List<AMShareDevice>>();
	/**
	 * Returns the same map as getSareUserList.
	 */
	public static Map<String,List<AMShareDevice>> getSareList() {
		return myShareList;
	}
	
	public static Map<String,List<AMShareDevice>> getSareUserList() {
		return myShareList;
	}
	
	private static List<AMShareDevice> myForShareList =  new ArrayList<AMShareDevice>();
	public static List<AMShareDevice> getForSareUserList() {
		return myForShareList;
	}
	
	/**
	 * While true, frame callbacks do not request a render; start, resume and connect calls clear
	 * it.
	 */
	private  boolean isPause=false;
	
	public ArrayList<Account> LANAccountList = new ArrayList<Account>();
	public ArrayList<Account> LANAccountList_Current = new ArrayList<Account>();
	
	public String GROUP_INDEX="";
	
	private List<String> mGroupIndex = new ArrayList<String>();
	private Map<String,String> shareMap = new HashMap<String, String>();
	
	public Map<String, String> getShareMap() {
		return shareMap;
	}
	
	public List<String> getGroupList() {
		return mGroupIndex;
	}
	
	public void setGroupList(List<String> list) {
		mGroupIndex = list;
	}

	/* mqtt callback: 0 = message, 1 = connect state, 2 = disconnect */
	public void onMqttMessageCallback(int type, int state, String username,
			String gid, String topic, String msg) {
		// Type 1 writes the connection state into the stored Account before posting, so
		// subscribers read the updated status; a null or empty gid skips the update but still
		// posts the event. Any type other than 0, 1 or 2 is ignored.
		if(type==0){
			EventBusFactory.getInstance().post(new OnMessageCallbackDIB(gid, username, topic, msg));
		}else if(type==1){
			if(gid!=null&&!gid.isEmpty()){
				Account ac = AccountManager.getAccount(gid);
				if(ac!=null){
					ac.setMqttStatus(state);
				}
			}
			EventBusFactory.getInstance().post(new OnConnectCallbackDIB(gid, username, state));
		}else if(type==2){
			EventBusFactory.getInstance().post(new OnDisconnectCallbackDIB(gid, username));
		}
	}
	
	public void onNativeVideoCallBack(int type, int state) {
		// Type 0 means a frame is ready. While paused, type 0 matches neither later branch, so
		// that frame is not drawn and nothing is posted.
		if (!isPause && type == 0)
		{
			if(mGLSurfaceView != null)
			{
				mGLSurfaceView.requestRender();
			}
		}
		else if(type == 1)
		{
			 EventBusFactory.getInstance().post(new PlayerEvent(state));
		}
		else if(type == 2)
		{
			// Posts a fixed state of 2 and ignores the state argument.
			EventBusFactory.getInstance().post(new PlayerEvent(2));
		}
	}
	public void  onResumePlayback()
	{
		 isPause=false;
		 avResumePlayback();
	}
	public void  onPausePlayback()
	{
		 isPause=true;
		 avPausePlayback();
	}
	public void onNativePlaybackCallBack(int type) {
		EventBusFactory.getInstance().post(new PlayerPTSEvent(type));
	}
	public void onNativeMsgCallBack(int type, String msg){
		// Types 10 and 11 both post the message unchanged, 21 and 22 post a P2P status with that
		// code, and any other type is dropped.
		if(type==10){
			EventBusFactory.getInstance().post(new MediaMsgEvent(msg));
		}else if(type==11){
			EventBusFactory.getInstance().post(new MediaMsgEvent(msg));
		}
		else if(type==21)
        {
        	EventBusFactory.getInstance().post(new P2PstatusEvent(21));
        }
		else if(type==22)
        {
        	EventBusFactory.getInstance().post(new P2PstatusEvent(22));
        }
	}

	
	public void onNativeSDPlayBackTime(int day,int count,int[] time,int[] state){		
		// Refills the same list object each time, and that object is passed in PlayBackEvent, so a
		// list kept from an earlier event changes too. Both arrays need at least count entries, or
		// indexing throws.
		sdTimeList.clear();
		for (int i = 0; i < count; i++) {
			IP116sSdTime sdtime = new IP116sSdTime();
			sdtime.setTime(time[i]);
			// State 0 maps to "01" and any other value to "02"; for example, states {0, 3} give
			// "01", "02".
			if(state[i]==0){
				sdtime.setRecdType("01");
			}else{
				sdtime.setRecdType("02");
			}
			sdTimeList.add(sdtime);
		}
		EventBusFactory.getInstance().post(new PlayBackEvent(day, count, sdTimeList));
	}
	public void onMediaImage(byte[] data,int len , int time){
		// Null data, or a len or time of zero or less, is skipped; when decoding, the whole array
		// is read and len is only checked to be positive.
		if(data==null||len<=0||time<=0){
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(null!=bitmap){
			// Keyed by time as a decimal string, e.g. 1500 becomes "1500", the form DisplayImage
			// looks up.
			getImgaCacheMap().put(time+"",bitmap);
		}
	}
	public void DisplayImage(ImageView imageView , String imagetime){
		// The key must match the string form stored by onMediaImage; if no bitmap is found, the
		// view is left unchanged.
		Bitmap bitmap = getImgaCacheMap().get(imagetime);
		if(null!=bitmap){
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	public void onWidthHeightMessage(int w,int h,int tran_w,int tran_h)
	{
		EventBusFactory.getInstance().post(new VideoSizeEvent(w, h, tran_w, tran_h));
	}
	
	public void NativeSetCallBack()
	{
		setCallBack();
	}
	/**
	 * The MQTT native methods are private, so outside code reaches them only through these
	 * wrappers.
	 */
	public void NativeAddMqttClientDIB(String gid,String ip,int port,String username,String pwd,String clientId,String topic)
	{
		addMqttClient(gid, ip, port, username, pwd, clientId, topic);
	}
	public void NativeSubscribeTopicDIB(String gid,String topic)
	{
		onMqttSubTopic(gid, topic);
	}
	public void NativeRemoveMqttDIB(String gid,String topic)
	{
		onMqttUnSubTopic(gid, topic);
	}
	public void NativeDestroyMqttDIB(String gid)
	{
		destroyMqtt(gid);
	}
	public void NativePublishMessage(String gid,String topic,String msg)
	{
		onMqttPublishMsg(gid, topic, msg);
	}
	public void initABView(GLSurfaceView surface) {
		mGLSurfaceView = surface;
		initOpenglRender();
	}
	public void initDevicesABView(String mDeviceid,GLSurfaceView glsurface_gl)
	{			
		glsurface_gl.setClickable(false);
		// The GL ES 2 context version is set before setRenderer; each device gets its own
		// renderer, and when-dirty mode draws only on requestRender.
		glsurface_gl.setEGLContextClientVersion(2);		
		DeviecesGLRenderer mGLRenderer = new DeviecesGLRenderer(mDeviceid);		
		glsurface_gl.setRenderer(mGLRenderer);
		glsurface_gl.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glsurface_gl.requestRender();
		// A second call with the same device id replaces both stored entries.
		mGLSurfaceViewHMap.put(mDeviceid,glsurface_gl);
		mGLRendererHMap.put(mDeviceid,mGLRenderer);
	}
	
	public void onConnectAndStartPlayer(String gid) {
		isPause=false;
		// Both lookups return null if initDevicesABView was not run for this gid, and then frame
		// callbacks have no surface to redraw.
		mGLSurfaceView = mGLSurfaceViewHMap.get(gid);
		mGLRenderer = mGLRendererHMap.get(gid);
		// The order is connect, then start the player, then start live video.
		onConnect(gid);
		onStartPlayer();
		avStartLive();
	}
	public int onConnect(String deviceID) {
		initPlayer();
		// For example, device "abc" gives "00s/01/x/300/abc/post/111"; initPlayer runs first on
		// every connect.
		String topic = TOPIC + deviceID + "/post/111";
		return avConnect(deviceID, topic);
	}
	
	public void onDisConnect() {
		avDisConnect();
	}
	
	private void initOpenglRender()
	{
		mGLSurfaceView.setFocusable(true);
		mGLSurfaceView.setLongClickable(true);
		mGLSurfaceView.setEGLContextClientVersion(2);
		// This local renderer hides the field of the same name, so the mGLRenderer field is not
		// changed here.
		GLRenderer mGLRenderer = new GLRenderer();
		mGLSurfaceView.setRenderer(mGLRenderer);
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mGLSurfaceView.requestRender();
	}
	public void startPlayer() {
		isPause=false;
		onStartPlayer();
		avStartLive();
	}
	public void startPlayBack(int offset,int beginTime,int endTime) {	
		// getInstance sets this id to null on creation, so it must be stored in the Cache before
		// playback starts; the int times are widened to the native long parameters.
		String gid=getCache().getIP116DeviceId();
		onStartPlayer();
		avStartPlayback(offset, gid, beginTime, endTime);
	}
	public void startSave(String path , String filename){
		File file = new File(path);
		// mkdirs also creates missing parent folders; its result is not checked before the native
		// recorder gets path + "/" + filename.
		if(!file.exists()){
			file.mkdirs();
		}
		NativeAgent.getInstance().onStartRecordMP4(path + "/" + filename);
	}
	public void stopSave(){
		NativeAgent.getInstance().onStopRecordMP4();
	}
	
	public void snapshot(String path , String filename){
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		NativeAgent.getInstance().onSnapshot(path + "/" + filename);
	}
	
	public void startAudioIn(){
		NativeAgent.getInstance().onStartAudio();
	}
	public void stopAudioIn(){
		NativeAgent.getInstance().onStopAudio();
	}
	public void setAudioMute(int status){
		NativeAgent.getInstance().onAudioMute(status);
	}
	public void stopPlayer() {
		// The av-level stop runs before the player is torn down.
		avStop();
		onStopPlayer();
	}
	public void zoomView(float zoomRatio, float translationX, float translationY)
	{
		// Calls a static method on the GLRenderer class, not a per-device renderer;
		// StepViewGlRender handles zoom for one gid.
		GLRenderer.zoom(zoomRatio, translationX, translationY);
	}
	
	public void InitDeviceView(String deviceId,int width, int height)
	{
		initGlRender(deviceId,width,height);
	}
	
	public void InitView(int width, int height)
	{
		init(width,height);
	}
	public void StepView(float zoomRatio, float translationX, float translationY)
	{		
		step(zoomRatio, translationX, translationY);
	}
	
	public void StepViewGlRender(String gid,float zoomRatio, float translationX, float translationY)
	{
		stepGlRender(gid, zoomRatio, translationX, translationY);
	}
	public void FindDevice(String deviceId)
	{
		avFindDevice( deviceId);
	}
	public void getWifiAndSetTimeZone(String deviceId,String timeZoneID)
	{
		avGetWifiAndSetTimeZone(deviceId, timeZoneID);
	}
	
	public void sendWiFiSet(int wifiMode,String name,String mWifiPassword,String authMode,String email) {
		avSetWifi(wifiMode, name, mWifiPassword, authMode, email);
	}
	public void onGetPasswdFetch(String email , long type) {
		avGetPasswdFetch(email,type);
	}
	public static NativeAgent getInstance() {
		if (instance == null) {
			// The instance is assigned before the nested getInstance call below, so that call
			// returns it and does not recurse.
			instance = new NativeAgent();
			cache = new HashMap<String, Object>();
			AccountManager = SelnevikManager.getAccountManager(Meltazo
					.getInstance());
			getCache().setIP116DeviceId(null);
			// Libraries must be loaded before any native method such as setCallBack is called.
			LoadLibraries();
			NativeAgent.getInstance().NativeSetCallBack();
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Meltazo.getInstance().getApplicationContext())
			.defaultDisplayImageOptions(defaultOptions)
			 .discCacheSize(50 * 1024 * 1024)
			 .discCacheFileCount(50)
			 .writeDebugLogs()
			.build();
			ImageLoader.getInstance().init(config);
		}
		return instance;
	}

	public static void LoadLibraries() {
		// Loaded in this order; System.loadLibrary throws UnsatisfiedLinkError if a library is not
		// found.
		System.loadLibrary("QBase");
		System.loadLibrary("webrtc_audio");
		System.loadLibrary("AVPlayer");

	}

	/**
	 * Called once, through NativeSetCallBack, when getInstance first creates the instance.
	 */
	public native void setCallBack();
	public native void initPlayer();

	public native int avInit(String ip, int port, String username, int time);

	public native int avConnect(String deviceID, String topic);

	public static native int avDisConnect();
	
	public static native int avScanWifi();
	
	public static native int avSetWifi(int wifiMode,String name,String Password,String authMode,String email);
	
	public static native int avFindDevice(String deviceID);
	
	public static native int avGetPasswdFetch(String email , long type);

	public static native int avGetPlaybackTimeRange(int day);

	/**
	 * startPlayBack passes its int begin and end times into these long parameters.
	 */
	public static native void avStartPlayback(int offset, String deviceID,
			long pts_utc, long pts_end);

	public static native void avSeekPlayback(String deviceID ,long pts_programe);
	public static native int avPlaybackQuick(int seek);

	/**
	 * Called by onPausePlayback after isPause is set, and resumed by onResumePlayback after it is
	 * cleared.
	 */
	public static native int avPausePlayback();

	public static native int avResumePlayback();

	public static native int avStartLive();

	public native int onStartPlayer();

	public static native int onStopPlayer();

	public static native void init(int w, int h);

	public static native void step(float target_zoom_ratio ,float translation_x, float translation_y);
	
	public static native void initGlRender(String deviceId,int w, int h);

	public static native void stepGlRender(String gid, float target_zoom_ratio,float translation_x, float translation_y);

	public native int onStartAudio();

	public native int onStopAudio();

	public native int onAudioMute(int isMute);

	public static native int avAnswer(int timeout);

	public static native int avStop();

	public static native int avSnapshot();

	public native int onSnapshot(String path);

	public native int onStartRecordMP4(String file);

	public native int onStopRecordMP4();

	public static native int avGetWifiAndSetTimeZone(String deviceID,
			String timeZoneID);

	public static native int avMountSet(int type);

	/**
	 * Called only by NativeAddMqttClientDIB; connection changes come back through
	 * onMqttMessageCallback.
	 */
	private static native int addMqttClient(String gid, String ip, int port,
			String username, String password, String clientID, String topic);

	private static native int onMqttSubTopic(String gid, String topic);

	private static native int onMqttUnSubTopic(String gid, String topic);

	private static native int onMqttPublishMsg(String gid, String topic,
			String message);

	public static native int destroyMqtt(String gid);

	public static native int destroyAllMqtt();

	public static native int avSendPTZ(int action, int endAction,
			int moveSteps, int backSteps);

	public static native int avNotificationHistory(int recType, int beginTime,int endTime);



}
