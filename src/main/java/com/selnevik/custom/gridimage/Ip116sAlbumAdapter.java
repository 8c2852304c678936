/*
 * Shows album records (images or videos) as grid cells with a thumbnail, day and time, and
 * supports a multi-select mode. The record list, the selected-position list and both mode flags
 * are static, so all adapter instances and callers share them, and each constructor replaces the
 * shared list. getView binds each cell and installs two identical click handlers that either
 * toggle a position's selection or pass the position and list to whichever fragment was given.
 * showCheckbox, selectAll, delectAll and hideCheckbox only change shared state, so the grid must
 * be refreshed afterwards for cells to redraw.
 */
package com.selnevik.custom.gridimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.ip116s.fragment.IP116sAlbumPictureFragment;
import com.selnevik.ip116s.fragment.IP116sAlbumVideosFragment;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Ip116sAlbumAdapter extends BaseAdapter{
	/**
	 * Shared across all instances and reassigned by whichever constructor ran last.
	 */
	public  static ArrayList<AlbumRecord> filesArray = new ArrayList<AlbumRecord>();
	/**
	 * Selected cells are kept as decimal strings of their positions, e.g. "3", not as records or
	 * paths.
	 */
	public  static List<String> mSelectedImage = new LinkedList<String>();
	private final static Log LOG = Log.getLog();
	/**
	 * When true, taps toggle selection instead of opening the browser.
	 */
	public static boolean isShowCheck = false;
	/**
	 * Controls only whether the view_2 overlay is shown on every cell.
	 */
	public static boolean isSelect = false;
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	private IP116sAlbumPictureFragment AlbumPictureFragment;
	private IP116sAlbumVideosFragment AlbumVideosFragment;
	/**
	 * Thumbnails are sized as squares of mWidth/2.
	 */
	private int mWidth;
	/**
	 * Stays 0 until setScreenWidth is called, and until then the rl_back height is set to 0.
	 */
	private int screenWidth;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	//位图的设置,ARGB_8888是32位图，ARGB_4444是16位图,还有ALPHA格式
	.bitmapConfig(Bitmap.Config.ARGB_4444)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放类型.
    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.build();

	/**
	 * Picture-grid constructor; only AlbumPictureFragment is set, so clicks go to the picture
	 * browser.
	 */
	public Ip116sAlbumAdapter(IP116sAlbumPictureFragment m,ArrayList<AlbumRecord> l, Context context,int width) {
		this.AlbumPictureFragment = m;
		this.filesArray = l;
		this.mContext = context;
		this.mWidth = width;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Video-grid constructor; only AlbumVideosFragment is set.
	 */
	public Ip116sAlbumAdapter(IP116sAlbumVideosFragment m,ArrayList<AlbumRecord> l, Context context,int width) {
		this.AlbumVideosFragment = m;
		this.filesArray = l;
		this.mContext = context;
		this.mWidth = width;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return filesArray == null ? 0 : filesArray.size();
	}

	@Override
	public AlbumRecord getItem(int i) {
		return filesArray.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewG) {
		final MyGridViewHolder holder;
		if (null == view) {
			holder = new MyGridViewHolder();
			view = mLayoutInflater.inflate(R.layout.ip116s_item_picture_videos, viewG, false);
			holder.imageView = (ImageView) view.findViewById(R.id.album_image);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.view2 = (View) view.findViewById(R.id.view_2);
			holder.albumpicItem = (RelativeLayout) view.findViewById(R.id.albumpic_item);
			holder.mSelect = (ImageButton) view.findViewById(R.id.id_item_select);
			// The thumbnail's layout params are fetched once per cell and changed on each bind.
			holder.params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			holder.rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
			view.setTag(holder);
		}else{

			holder = (MyGridViewHolder) view.getTag();
		}

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.rl_back.getLayoutParams();
		// Height is 9/32 of the screen width in integer maths, e.g. 1080 px gives 9720/32 = 303
		// px.
		parms.height =screenWidth*9/32;
		LOG.e("width ===== "+parms.width +"....height ===== "+parms.height);
		holder.rl_back.setLayoutParams(parms);
		// Hidden first; the selection check at the end sets the final visibility.
		holder.mSelect.setVisibility(View.GONE);
		//获取这个实体，组装列表项需要的值
		AlbumRecord m = getItem(position);
		String mFileUrl = m.getFilePath();
		
		holder.view2.setAlpha((float) 0.7);
		String mDay = m.getDay();
		String mTime = m.getTime();
		holder.day.setText(mDay);
		holder.time.setText(mTime);
		if(isSelect){
			holder.view2.setVisibility(View.VISIBLE);
		}else{
			holder.view2.setVisibility(View.GONE);
		}
		// Width is updated only when the record has a path, while height is always set; with
		// mWidth 720 the thumbnail becomes 360 by 360.
		if(null != mFileUrl)
			holder.params.width = mWidth/2;
		
		holder.params.height = mWidth/2;
		holder.imageView.setLayoutParams(holder.params);
		

		// The path is turned into a file URI for the image loader.
		ImageLoader.getInstance().displayImage("file://" + mFileUrl, holder.imageView , options);
		// Cleared here and set again below according to selection.
		holder.imageView.setColorFilter(null);
		// Captured by the listeners so a click updates this holder's views.
		MyGridViewHolder one = holder;
		holder.mSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In check mode a tap toggles this position in the shared selection, showing the
				// mark and a translucent black filter when added and removing both when removed.
				if(isShowCheck){
					if(mSelectedImage.contains(String.valueOf(position))){
						mSelectedImage.remove(String.valueOf(position));
						one.mSelect.setVisibility(View.GONE);
						one.imageView.setColorFilter(null);;
					}else {
						mSelectedImage.add(String.valueOf(position));
						one.mSelect.setVisibility(View.VISIBLE);
						one.imageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}else{
					// Skips a position that no longer fits the shared list; the full list is
					// passed so the browser gets every record.
					if(position<filesArray.size()){
						if(null != AlbumPictureFragment){
							AlbumPictureFragment.imageBrower(position, filesArray);
						}
						
						if(null != AlbumVideosFragment){
							AlbumVideosFragment.imageBrower(position, filesArray);
						}
						
					}
				}
			}
		});
		
		// Same behaviour as the select button, so a tap anywhere on the cell acts alike.
		holder.albumpicItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isShowCheck){
					if(mSelectedImage.contains(String.valueOf(position))){
						mSelectedImage.remove(String.valueOf(position));
						one.mSelect.setVisibility(View.GONE);
						one.imageView.setColorFilter(null);;
					}else {
						mSelectedImage.add(String.valueOf(position));
						one.mSelect.setVisibility(View.VISIBLE);
						one.imageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}else{
					if(position<filesArray.size()){
						if(null != AlbumPictureFragment){
							AlbumPictureFragment.imageBrower(position, filesArray);
						}
						
						if(null != AlbumVideosFragment){
							AlbumVideosFragment.imageBrower(position, filesArray);
						}
						
					}
				}
			}
		});
		// Restores the selection look for this position, since the views may come from a recycled
		// cell.
		if(mSelectedImage.contains(String.valueOf(position))){
			holder.mSelect.setVisibility(View.VISIBLE);
			holder.imageView.setColorFilter(Color.parseColor("#77000000"));
		}else{
			holder.mSelect.setVisibility(View.GONE);
			holder.imageView.setColorFilter(null);
		}
		return view;
	}

	public void showCheckbox(){
		isShowCheck = true;
	}
	
	/**
	 * Adds every index from 0 to size-1 as a string, skipping ones already present so no
	 * duplicates arise, and turns on check mode and the overlay.
	 */
	public void selectAll(){
		isSelect = true;
		isShowCheck = true;
		for(int i=0;i<filesArray.size();i++){
			if(!mSelectedImage.contains(i+"")){
				mSelectedImage.add(i+"");
			}
		}
	}
	
	public void setScreenWidth(int WidthPixels) {
		screenWidth = WidthPixels;
		
	}
	
	/**
	 * Clears the selection but leaves check mode as it is and keeps the overlay on.
	 */
	public void delectAll(){
		isSelect = true;
		mSelectedImage.clear();
	}
	
	/**
	 * Leaves selection mode entirely: overlay off, taps open the browser again, selection cleared.
	 */
	public void hideCheckbox(){
		isSelect = false;
		isShowCheck=false;
		mSelectedImage.clear();
	}
	
	/**
	 * Caches a cell's child views and thumbnail layout params so getView skips repeated
	 * findViewById lookups.
	 */
	public static class MyGridViewHolder {
		ImageView imageView;
		TextView day;
		TextView time;
		View view2;
		ImageButton mSelect; 
		RelativeLayout albumpicItem;
		RelativeLayout rl_back;
		RelativeLayout.LayoutParams params;
	}
}
