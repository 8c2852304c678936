/*
 * Backs a ListView of cameras, giving each row a DeviceListHolder that is kept as the row view's
 * tag and reused when the view is recycled. The camera list can be reloaded from storage or
 * trimmed by deleteDevice, and every change ends in notifyDataSetChanged. The other methods reach
 * into visible rows through the ListView and drive playback, thumbnails and row refreshes from
 * each camera's integer video state, using the global flags in Constant. Several of them index
 * ListView children rather than adapter positions.
 */
package com.meltazo.ip116.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.VideoView;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.bitmap.ImageFetcher;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ThreadPoolUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备列表的Adapter
 */
public class DeviceListAdapter extends BaseAdapter{

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts as an empty list so the no-argument constructor still gives a zero count; the main
	 * constructor replaces it with the caller's list.
	 */
	private List<Camera> deviceList = new LinkedList<Camera>();
	private ListView lv_devicelist;
	private int height;
	/**
	 * Shared scratch reference that each getView call overwrites; it only holds the holder of the
	 * last row built.
	 */
	private DeviceListHolder holder = null;
	private ImageFetcher mPhotoFetcher; 
	private Handler handler;
	
	public DeviceListAdapter() {
	}
	
	/**
	 * Keeps the caller's list object itself, so edits the caller makes to it show up here after
	 * notifyDataSetChanged.
	 */
	public DeviceListAdapter(Activity context,ImageFetcher photofetcher,
							ListView lv_devicelist,int height,
							List<Camera> device_list,Handler handler) {
		mContext = context;
		this.lv_devicelist = lv_devicelist;
		mLayoutInflater = LayoutInflater.from(context);
		this.height = height;
		this.deviceList = device_list;
		this.handler = handler;
		this.mPhotoFetcher = photofetcher;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift after a delete and are not stable.
		return position;
	}
	public Activity getContext(){
		return mContext;
	}
	/**
	 * Only empties the list; the caller has to call notifyDataSetChanged for the ListView to see
	 * it.
	 */
	public void clearList() {
		if(deviceList != null && deviceList.size() > 0){
			deviceList.clear();
		}
	}	
	/**
	 * 更新当前列表
	 */
	public void updateDeviceList() {
		// Replaces the list reference, so the list given to the constructor is no longer tracked
		// after this.
		deviceList = FileUtils.getCameraList();
		LogUtil.i("iii", "mDeviceList size  "+deviceList.size());
        Constant.DEVICE_COUNT = deviceList.size();
        
		notifyDataSetChanged();
	}

	/**
	 * 删除设备
	 * @param device
	 */
	public void deleteDevice(final Camera device) {
		// Removal goes by the Camera's equals; if no entry matches, the list is unchanged but the
		// thumbnail, session and stored values are still cleared.
		deviceList.remove(device);
		File file = FileUtils.getDeviceThumbPath("IP116_Meltazo",device);
		if(file != null){
			file.delete();
		}
		// The AV channel is stopped before its session is closed, on a pool thread so the caller
		// is not held up by the network calls.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				AVAPIs.avClientStop(device.getAvChannel());
				IOTCAPIs.IOTC_Session_Close(device.getSessionId());
			}
		});
		// Stores -1 as the channel and session for this device id.
		GlobalPrefs.getPreferences(mContext).putDeviceChannel(device.getDeviceId(), -1);
		GlobalPrefs.getPreferences(mContext).putDeviceSession(device.getDeviceId(), -1);
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder kept in the tag of a recycled view and only inflates a new row when
		// there is none to reuse.
		holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.device_item, null);
			holder = new DeviceListHolder(mContext, this,mPhotoFetcher, convertView, height,handler);
			convertView.setTag(holder);
		} else {
			holder = (DeviceListHolder) convertView.getTag();
		}
		
		holder.bind(deviceList.get(position));
		// Rows in states 111 or 116 are bound but not redrawn, so their current display is left as
		// it is.
		if (deviceList.get(position).getVideoState() != 111 && 
				deviceList.get(position).getVideoState() != 116) {
			holder.refreashView();
		}
		 			
		return convertView;
	}
	/**
	 * 刷新所有的列表View
	 * @param listView
	 */
	public void refreashAllView(ListView listView) {
		// The loop runs from 1 to len - 2, so the first and last child views are never visited;
		// with three children only index 1 is handled.
		int len = listView.getChildCount();
		for (int i = 1; i < len - 1; i++) {
			View view = listView.getChildAt(i);
			DeviceListHolder holder = (DeviceListHolder) view.getTag();
			if(holder != null && holder.getCamera() != null){
				if(holder != null && holder.getCamera() != null){
					holder.stopShineThread();
				// Thumbnails and states are only touched while the list is not scrolling and
				// nothing is flagged as playing.
				if(!Constant.LIST_SCROLL && !Constant.PLAY){
						if(holder.getCamera().getVideoState() == 118){
							// Locks on the holder so this block does not interleave with other
							// code that synchronizes on the same holder.
							synchronized (holder) {
								
								Bitmap bit = VideoView.getTnstance().getBitmap();
								if(bit != null){
									
									if(holder.getCamera().getDeviceId().equals(Constant.CURRENT_DEVICE_ID) 
											&& (holder.getCamera().getVideoState() == 112 || 
											holder.getCamera().getVideoState() == 111)){
										holder.getThumb().setImageBitmap(bit);
										FileUtils.saveDeviceThumb("IP116_Meltazo",holder.getCamera(), bit);
										VideoView.getTnstance().setBitmapNull();
									}
								}
								
								
								if(holder.getCamera().getVideoState() == 111 ||
										holder.getCamera().getVideoState() == 110){
									holder.getCamera().setVideoState(112);
								}
								holder.refreashView();
								holder.stopRecodeAudioTalk(holder.getCamera());
							}
						
						}	
					}	
				}
			}
		}
	}
	/**
	 * 刷新当前的列表View
	 * @param listView
	 */
	public void refreashCurrentView(ListView listView,int position) {
		// Uses position directly as the child index, while alwaysShine and updateFullScreen add 1
		// to it.
		View view = listView.getChildAt(position);
		final DeviceListHolder holder = (DeviceListHolder) view.getTag();
				if(holder != null && holder.getCamera() != null){
					if (holder.getCamera().getVideoState() == 111 ||
							holder.getCamera().getVideoState() == 110) {
						
						holder.stopShineThread();
					if (holder.getCamera().getVideoState() == 111 &&
							!Constant.LIST_SCROLL && !Constant.PLAY) {
						synchronized (holder) {
							final Bitmap bit = VideoView.getTnstance().getBitmap();
							
							if(bit != null){
								
								if(holder.getCamera().getDeviceId().equals(Constant.CURRENT_DEVICE_ID) 
										&& (holder.getCamera().getVideoState() == 112 || 
										holder.getCamera().getVideoState() == 111)){
									
									// The thumbnail is set through runOnUiThread, so the ImageView
									// is changed on the UI thread even if this method is called
									// elsewhere; the file save runs on the calling thread.
									mContext.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											holder.getThumb().setImageBitmap(bit);
										}
									});
									
									FileUtils.saveDeviceThumb("IP116_Meltazo",holder.getCamera(), bit);
									VideoView.getTnstance().setBitmapNull();
								}
							}
							if(holder.getCamera().getVideoState() == 111 ||
									holder.getCamera().getVideoState() == 110){
								holder.getCamera().setVideoState(112);
							}
							holder.stopRecodeAudioTalk(holder.getCamera());
						}
					}
						
						// After any handling above, a row that was in state 111 or 110 is reset to
						// -1 and redrawn on the UI thread.
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.getCamera().setVideoState(-1);
								holder.refreashView();
							}
						});
				}
			}
	}

	public void stopVideoView() {
		
	}
	
	

	//开始播放视频时候，按钮一直闪烁
	public void alwaysShine(final ListView listView,final int position){
		// Sleeps 6000 ms on a new thread and then looks up the row; if the view has scrolled away,
		// getChildAt gives null and nothing happens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
					View view = listView.getChildAt(position+1);
					if(view != null){
						DeviceListHolder holder = (DeviceListHolder) view.getTag();
						if(holder != null && holder.getCamera() != null){
							holder.setAlwayShine(holder.getSetCicle());
						}
					}
			}
		}).start();
	}
	
	public void stopReleaseMedia(final ListView listView){
		int len = listView.getChildCount();
		// Skips the first and last child like refreashAllView, and the break means at most one row
		// in state 111 is stopped.
		for (int i = 1; i < len - 1; i++) {
			View view = listView.getChildAt(i);
			DeviceListHolder holder = (DeviceListHolder) view.getTag();
			if (holder != null && holder.getCamera() != null) {
				if (holder != null && holder.getCamera() != null) {
					if(holder.getCamera().getVideoState() == 111){
						holder.stopReleasePlay(holder.getCamera());
						break;
					}
				}
			}
		}
	}

	public void updateFullScreen(boolean full,ListView listView,int position) {
		// Child index is position + 1; a null view means the row is not on screen and the call is
		// ignored.
		View view = listView.getChildAt(position+1);
		LogUtil.d("iii", "====adapter==========0==");
		if(view != null){
			DeviceListHolder holder = (DeviceListHolder) view.getTag();
			LogUtil.d("iii", "====adapter==========1==");
			if(holder != null && holder.getCamera() != null){
				LogUtil.d("iii", "====adapter==========2==");
				holder.fullScreenHide(full);
			}
		}		
	}
}
