/*
 * Feeds a grid of local album video records, each row showing a thumbnail loaded by Universal
 * Image Loader from the record's file path, plus day and time text. Selection state lives in
 * static fields shared by every instance: the record list, the chosen positions stored as strings,
 * and the two mode flags. The mode methods only change that state, and rows pick it up the next
 * time getView binds them. A tap either toggles a row's selection or, outside check mode, hands
 * the position and list to the fragment's imageBrower.
 */
package com.selnevik.ip116s;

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
import com.selnevik.ip116s.fragment.IP116sAlbumVideosFragment;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Ip116sAlbumVideosAdapter extends BaseAdapter {
	private IP116sAlbumVideosFragment AlbumVideosFragment;
	/**
	 * Static, so it is shared by all adapters, and each constructor call replaces it with the list
	 * passed in.
	 */
	public static ArrayList<AlbumRecord> filesArray = new ArrayList<AlbumRecord>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Positions of selected rows as decimal strings, such as "3". They are kept in insertion order
	 * and cleared by selectAll, delectAll and hideCheckbox.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private int mWidth;
	private static final Log LOG = Log.getLog();
	/**
	 * While true, taps toggle selection instead of opening the item.
	 */
	public static boolean isShowCheck = false;
	/**
	 * While true, every row shows the translucent view_2 overlay.
	 */
	public static boolean isSelect = false;
	/**
	 * Stays 0 until setScreenWidth is called, and 0 gives every row a height of 0.
	 */
	private int screenWidth;
	/**
	 * ARGB_4444 uses two bytes per pixel instead of four for ARGB_8888, and decoded thumbnails are
	 * kept in the memory cache.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_4444).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(true).build();

	public Ip116sAlbumVideosAdapter(IP116sAlbumVideosFragment fiscPictureFragment, ArrayList<AlbumRecord> listMap, Context context, int width) {
		this.AlbumVideosFragment = fiscPictureFragment;
		this.filesArray = listMap;
		mContext = context;
		mWidth = width;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return filesArray == null ? 0 : filesArray.size();
	}

	@Override
	public AlbumRecord getItem(int position) {

		return (AlbumRecord) filesArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ip116s_item_picture_videos, parent, false);

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
			viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.view2 = convertView.findViewById(R.id.view_2);
			viewHolder.albumpicItem = (RelativeLayout) convertView.findViewById(R.id.albumpic_item);
			viewHolder.mSelect = (ImageButton) convertView.findViewById(R.id.id_item_select);
			viewHolder.params = (android.widget.RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
			viewHolder.rl_back = (RelativeLayout) convertView.findViewById(R.id.rl_back); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Row height is 9/32 of the screen width, so 1080 gives 1080*9/32 = 303 after integer
		// division. It is applied on every bind, whether the view is new or recycled.
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewHolder.rl_back
				.getLayoutParams();
		params.height = screenWidth*9/32;
		LOG.e("width ===== "+params.width+"....height ===== "+params.height);
		viewHolder.rl_back.setLayoutParams(params);
		viewHolder.mSelect.setVisibility(View.GONE);
		final AlbumRecord record = getItem(position);
		final String mFileUrl = record.getFilePath();

		viewHolder.view2.setAlpha(0.7f);
		String mDay = record.getDay();
		String mTime = record.getTime();
		viewHolder.day.setText(mDay);
		viewHolder.time.setText(mTime);
		// Final copy so the click listeners below can reach this row's views.
		final MyGridViewHolder holder = viewHolder;

		if (isSelect) {
			viewHolder.view2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.view2.setVisibility(View.GONE);

		}
		if (mFileUrl != null) {
			ImageLoader.getInstance().displayImage("file://" + mFileUrl, viewHolder.imageView,options);
		}
		viewHolder.imageView.setColorFilter(null);
		// The select button and the whole item share the same handling. Both listeners capture the
		// position and holder of this bind, so rebinding a recycled view replaces them.
		viewHolder.mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowCheck) {
					// Toggle: a second tap on the same position removes it and clears the
					// darkening. Duplicates cannot build up, because add only runs when the string
					// is absent.
					if (mSelectedImage.contains(String.valueOf(position))) {
						mSelectedImage.remove(String.valueOf(position));
						holder.mSelect.setVisibility(View.GONE);
						holder.imageView.setColorFilter(null);
					} else {
						mSelectedImage.add(String.valueOf(position));
						holder.mSelect.setVisibility(View.VISIBLE);
						holder.imageView.setColorFilter(Color.parseColor("#77000000"));
					}
				} else {
					// Outside check mode, the bounds check guards against the list having shrunk
					// since this row was bound.
					if (position < filesArray.size() && AlbumVideosFragment != null) {
						AlbumVideosFragment.imageBrower(position, filesArray);

					}
				}
			}
		});
		viewHolder.albumpicItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowCheck) {
					if (mSelectedImage.contains(String.valueOf(position))) {
						mSelectedImage.remove(String.valueOf(position));
						holder.mSelect.setVisibility(View.GONE);
						holder.imageView.setColorFilter(null);
					} else {
						mSelectedImage.add(String.valueOf(position));
						holder.mSelect.setVisibility(View.VISIBLE);
						holder.imageView.setColorFilter(Color.parseColor("#77000000"));
					}
				} else {
					if (position < filesArray.size() && AlbumVideosFragment != null) {
						AlbumVideosFragment.imageBrower(position, filesArray);
					}
				}
			}
		});
		// Applied last, so the selected look overrides the earlier reset of mSelect. After
		// selectAll, for example, every row binds with the badge shown and the image darkened by a
		// translucent black filter.
		if (mSelectedImage.contains(String.valueOf(position))) {
			viewHolder.mSelect.setVisibility(View.VISIBLE);
			viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			viewHolder.mSelect.setVisibility(View.GONE);
			viewHolder.imageView.setColorFilter(null);
		}
		return convertView;
	}

	/**
	 * Enters check mode without the overlay or any selection.
	 */
	public void showCheckbox() {
		isShowCheck = true;
	}

	/**
	 * Marks positions 0 to size-1, so a list of 3 gives "0", "1" and "2". Clearing first keeps the
	 * list free of duplicates.
	 */
	public void selectAll() {
		isSelect = true;
		isShowCheck = true;
		mSelectedImage.clear();
		for (int x = 0; x < filesArray.size(); x++) {
			mSelectedImage.add(String.valueOf(x));
		}
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	/**
	 * Empties the selection but keeps check mode and the overlay on.
	 */
	public void delectAll() {
		isSelect = true;
		mSelectedImage.clear();
	}

	/**
	 * Leaves both modes and drops every selection.
	 */
	public void hideCheckbox() {
		isSelect = false;
		isShowCheck = false;
		mSelectedImage.clear();
	}

	public static class MyGridViewHolder {
		ImageView imageView;
		TextView day;
		TextView time;
		android.widget.RelativeLayout.LayoutParams params;
		RelativeLayout albumpicItem;
		ImageButton mSelect;
		View view2;
		RelativeLayout rl_back;
	}
}
