package com.meltazo.ip116;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Process;
import android.view.SurfaceView;
import android.widget.ListView;

import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The whole app's Application: the activity stack the screens share.
 */
public class Meltazo extends Application {

	private static Meltazo instance;

	private static Stack<Activity> activityStack = new Stack<Activity>();

	// true once the user left the app with Home
	public static boolean bool = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Meltazo getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public static Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	// ends the app: every screen, the untracked ones with the process
	public void finishActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
		Process.killProcess(Process.myPid());
	}

	/*************************** camera app ***************************/
	// hand-off between screens
	private Map<String, Object> cache = new HashMap<String, Object>();

	// what the list is playing now, for the full-screen player
	private Camera camera;
	private DeviceListAdapter adapter;
	private ListView listView;
	private SurfaceView surfaceView;
	private Handler handler;
	private DeviceListHolder deviceListHolder;

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	// takes the entry out
	public Object getCache(String key) {
		return cache.remove(key);
	}

	// remove false leaves the entry for the next reader
	public Object getCache(String key, boolean remove) {
		return remove ? cache.remove(key) : cache.get(key);
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public DeviceListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public DeviceListHolder getDeviceListHolder() {
		return deviceListHolder;
	}

	public void setDeviceListHolder(DeviceListHolder deviceListHolder) {
		this.deviceListHolder = deviceListHolder;
	}
}
