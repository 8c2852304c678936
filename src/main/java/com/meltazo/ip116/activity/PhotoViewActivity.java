/*
 * Shows recorded image files in a swipeable pager and lets the user delete the file currently
 * tracked by current_position after a confirm dialog. initData reads the request code from the
 * launching intent; for code 1 the list and start position come from the app-wide Meltazo cache,
 * and onPageSelected writes the new position back there. Deletion removes the file from disk and
 * from the shared list. It then sets isdelete, which onKeyDown turns into the static
 * Constant.DELETE_PHOTO_VIEW_ITEM flag on Back.
 */
package com.meltazo.ip116.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.FilePicFilePlayAdapter;
import com.meltazo.ip116.bean.RecodeFile;
import com.meltazo.ip116.photoview.HackyViewPager;
import com.meltazo.ip116.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, FilePicFilePlayAdapter.ClickCallback{

	private HackyViewPager mViewPager;
	private TextView delete_text;

	private List<RecodeFile> mImageList = new ArrayList<RecodeFile>();
	private FilePicFilePlayAdapter mAdapter;

	private int mRequestCode;
	/**
	 * Set when at least one file was deleted during this visit and cleared again on Back.
	 */
	private boolean isdelete;
	/**
	 * Index into mImageList used by the delete button; it is set from the start position, from
	 * adapter clicks, and lowered after a deletion at the end of the list.
	 */
	private int current_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_pic);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_file_pic_file_play);
		delete_text = (TextView) findViewById(R.id.delete_text);
		mViewPager.setOnPageChangeListener(this);
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Publishes the deletion only on Back, through a static flag, so the screen that
			// opened this one can react.
			if(isdelete){
				Constant.DELETE_PHOTO_VIEW_ITEM = true;
			}
			isdelete = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mRequestCode = getIntent().getIntExtra(
				"ipsix_view_photo_request", -1);
		// Stays 0 when the request code is neither -1 nor 1; the list then stays empty and the
		// pager opens at item 0.
		Integer mPosition = 0;
		if (mRequestCode == -1) {
			finish();
		} else {
			if (mRequestCode == 1) {
				mImageList = (List<RecodeFile>) Meltazo.getInstance().getCache(
						"ipsix_snap_list", false);
				mPosition = (Integer) Meltazo.getInstance().getCache(
						"ipsix_snap_position", false);
				// A missing cache entry ends the activity; the return stops the adapter and button
				// setup from running on a null list.
				if (mImageList == null || mPosition == null) {
					finish();
					return;
				}
			}
			// 设置adapter
			mAdapter = new FilePicFilePlayAdapter(context, mImageList);
			mAdapter.setClickCallback(this);
			mViewPager.setAdapter(mAdapter);
			// 显示点击的图片
			mViewPager.setCurrentItem(mPosition, false);
			current_position = mPosition;
			delete_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// With no images left there is nothing to delete, so no dialog is shown.
					if(mAdapter.getCount()==0){
						return;
					}
					Dialog dialog = new AlertDialog.Builder(context).setTitle("ale")
							.setMessage("dele")
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											isdelete = true;
											File file = new File(mImageList.get(current_position).getFile().getAbsolutePath());
											if(file != null){
												file.delete();
												mImageList.remove(current_position);
												// Keeps the index inside the shrunken list: with 3
												// items and index 2, removal leaves 2 items and the
												// index drops to 1; deleting the only item leaves
												// the index at 0.
												if (current_position >= mImageList.size() && current_position > 0) {
													current_position--;
												}
												mAdapter.notifyDataSetChanged();
											}
										}
									}).setNegativeButton(getResources().getString(R.string.cancel), null)
							.create();
					dialog.show();
				}
			});
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only cache-backed sessions store the position back, under the same key initData read it
		// from.
		if (mRequestCode == 1) {
			Meltazo.getInstance().putCache("ipsix_snap_position",
					position);
		}
		// Hides the delete button after every page change; nothing in this class shows it again.
		delete_text.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(int position) {
		// The adapter's click callback is what moves the delete target to the tapped page.
		current_position = position;
	}
}
