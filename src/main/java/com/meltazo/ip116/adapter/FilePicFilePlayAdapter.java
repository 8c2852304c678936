package com.meltazo.ip116.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltazo.ip116.bean.RecodeFile;
import com.meltazo.ip116.utils.FileUtils;

import java.util.List;

/**
 * Pages of the photo viewer: one snapshot each; a tap tells the page's position.
 */
public class FilePicFilePlayAdapter extends PagerAdapter {

	private Context mContext;
	private List<RecodeFile> mList;
	private ClickCallback mCallback;

	public interface ClickCallback {
		void onClick(int position);
	}

	public FilePicFilePlayAdapter(Context context, List<RecodeFile> list) {
		mContext = context;
		mList = list;
	}

	public void setClickCallback(ClickCallback callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// pages are made again after a change, so a deleted one goes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(FileUtils.getSnapshot(mList.get(position).getFile().getAbsolutePath()));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onClick(position);
				}
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
