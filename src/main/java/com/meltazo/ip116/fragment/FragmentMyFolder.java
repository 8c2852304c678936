/*
 * Lists the app's snapshot photos (.jpg) or video recordings (.mp4) in a grid, opens an item in a
 * viewer, and lets the user select items to delete or to save to local storage. onCreateView
 * registers a broadcast receiver and loads the photo tab; the tab buttons reload the shared
 * mFileList from the photo or recording directory and build a fresh adapter. The
 * "myfolder_send_broadcast" broadcast switches selection mode on and off and slides the
 * save/delete bar in or out. While in selection mode, taps set flags in delete_all, which is
 * indexed like mFileList, and haveSave counts the selected items. Delete and save act on those
 * flags and then reset the selection state.
 */
package com.meltazo.ip116.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.PhotoViewActivity;
import com.meltazo.ip116.bean.RecodeFile;
import com.meltazo.ip116.bitmap.AsyncTask;
import com.meltazo.ip116.bitmap.ImageFetcher;
import com.meltazo.ip116.recodePlay.MovieActivity;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FragmentMyFolder extends BaseFragment implements View.OnClickListener{

	/**
	 * ly_save_delete is the save/delete bar that lyMoveUp and lyMoveDown slide in and out; the two
	 * width layouts are larger tap areas for the tab buttons.
	 */
	private View ly_save_delete,ly_pic_width,ly_video_width;
	
	/**
	 * getPhoto is true while the photo tab is shown; moveup records whether the bar is visible;
	 * chooseBtnClick is true in selection mode.
	 */
	private boolean getPhoto = true,moveup,chooseBtnClick;
	private Button btn_myphoto,btn_myvideo,btn_save_local,btn_delete;
	private ImageFetcher mImageFetcher;
	private GridView myGridView;
	/**
	 * Shared by both tabs and by the adapter, which reads it directly, so every change to it must
	 * be followed by notifyDataSetChanged.
	 */
	private List<RecodeFile> mFileList = new LinkedList<RecodeFile>();
	private MyFolderAdapter adapter;
	/**
	 * Raw directory listings, including files the extension filter drops; the receiver checks only
	 * their length before showing the bar.
	 */
	private File[] recodeFiles,snapshotFiles;
	private ProgressBar pro_save;
	/**
	 * Selection flags, one per item at the same index as mFileList; the adapter constructor
	 * reallocates the array, all false, so any reload clears the selection.
	 */
	private boolean[] delete_all;
	/**
	 * Number of selected items; save and delete do nothing while it is zero.
	 */
	private int haveSave;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_folder, container,false);
		// The photo tab loads first because getPhoto starts as true.
		initView(view);
		getPhotoFolder();
		return view;
	}

	private void initView(View view){
		ly_save_delete = view.findViewById(R.id.ly_save_delete);
		ly_pic_width = view.findViewById(R.id.ly_pic_width);
		ly_video_width = view.findViewById(R.id.ly_video_width);
		
		btn_myphoto = (Button)view.findViewById(R.id.btn_myphoto);
		btn_myvideo = (Button)view.findViewById(R.id.btn_myvideo);
		btn_save_local = (Button)view.findViewById(R.id.btn_save_local);
		btn_delete = (Button)view.findViewById(R.id.btn_delete);
		myGridView = (GridView)view.findViewById(R.id.myGridView);
		
		pro_save = (ProgressBar)view.findViewById(R.id.pro_save);
		btn_myphoto.setOnClickListener(this);
		btn_myvideo.setOnClickListener(this);
		btn_save_local.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		ly_pic_width.setOnClickListener(this);
		ly_video_width.setOnClickListener(this);
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("myfolder_send_broadcast");
		// This registration is paired with the unregister in onDestroyView, so each created view
		// registers exactly once.
		context.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		mImageFetcher = MainActivity.getImageFetcher();
	}
				
	@Override
	public void onClick(View v) {
		// Either the button or its surrounding layout selects a tab.
		if(v == btn_myphoto || v == ly_pic_width){
			btn_myvideo.setBackgroundResource(R.drawable.myfolder_video_default);
			btn_myphoto.setBackgroundResource(R.drawable.myfolder_pic_click);
			myGridView.setBackgroundResource(R.drawable.myfolder_pic_back);
			getPhoto = true;
			getPhotoFolder();
		}else if(v == btn_myvideo || v == ly_video_width){
			getPhoto = false;	
			
			btn_myphoto.setBackgroundResource(R.drawable.myfolder_pic_default);
			btn_myvideo.setBackgroundResource(R.drawable.myfolder_video_click);
			myGridView.setBackgroundResource(R.drawable.myfolder_video_back);
			getRecodeFolder();
		}else if( v == btn_save_local){
			saveFolderLocal();
		}else if(v == btn_delete){
			deleteItem();
		}
	}
		
    /**
     * Clears the list and notifies the old adapter before the directory scan, so the grid never
     * shows rows for entries that are gone. A new adapter is built only when files are found; with
     * none, the old adapter stays attached and reports a count of zero from the emptied list.
     */
    private void getPhotoFolder(){
    	if(mFileList != null){
    		mFileList.clear();
    	}	
    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    	}
    	File mFile = FileUtils.getSnapshotDir();
		if(mFile != null){					
			snapshotFiles = mFile.listFiles();
			
			if(snapshotFiles != null){
				for(File f:snapshotFiles){
               		// The suffix test has no dot, so it matches any absolute path that ends in
               		// "jpg".
               		if(f.getAbsolutePath().endsWith("jpg"))
               			mFileList.add(new RecodeFile(f));
               	}
			}
		}
		// Ordering comes from RecodeFile's own compareTo.
		Collections.sort(mFileList);
		
		if(mFileList.size() > 0){
			myGridView.setVisibility(View.VISIBLE);
			adapter = new MyFolderAdapter(Meltazo.getInstance());
			myGridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
    }
    	
    /**
     * Works like getPhotoFolder, but the .mp4 filter leaves out the .jpg thumbnails kept in the
     * same directory; getView loads those thumbnails by path instead.
     */
    private void getRecodeFolder(){  	
    	if(mFileList != null){
    		mFileList.clear();
    	}

    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    	}
    	File myFolder = FileUtils.getRecodeDir();
		if(myFolder != null){
			recodeFiles = myFolder.listFiles();
			if(recodeFiles != null){
				for(File f:recodeFiles){
					if(f.getName().endsWith(".mp4")){			
						mFileList.add(new RecodeFile(f));							
					}
				}
			}
		}

		Collections.sort(mFileList);
		
		if(mFileList.size() > 0){
			myGridView.setVisibility(View.VISIBLE);
			adapter = new MyFolderAdapter(Meltazo.getInstance());	
			myGridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}    	
    }
	
	class MyFolderAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        List<Integer> lstPosition = new ArrayList<Integer>();
        List<View> lstView = new ArrayList<View>();

        public MyFolderAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
            // Sized from the list as it is at construction; for example, 5 loaded files give 5
            // false flags.
            delete_all = new boolean[mFileList.size()];
        }
        
        @Override
        public int getCount() {
               return mFileList.size();
        }
        
        @Override
        public Object getItem(int pos) {
               return mFileList.get(pos);
        }
        
        @Override
        public long getItemId(int pos) {
               return pos;
        }

        /**
         * Deletes every file whose flag is set, then clears all flags. For a video, the thumbnail
         * path is made by replacing "mp4" with "jpg", so "clip.mp4" also removes "clip.jpg".
         * mFileList is left unchanged, so the caller must reload the list afterwards.
         */
        public void deleteManyPic(){
        	File photofile;
        	LogUtil.i("iii", "delete--delete_all.length->  "+delete_all.length);
        	for(int i=0;i < delete_all.length;i++){
    			if(delete_all[i]){
    				String path = mFileList.get(i).getFile().getAbsolutePath();
    				File file = new File(path);
    				if(path.endsWith("jpg")){
    					file.delete();	
    				}else if(path.endsWith("mp4")){
    					file.delete();
    					String bitmapPath = path.replace("mp4", "jpg");
						photofile = new File(bitmapPath);
						photofile.delete();		
    				}			
    			}		
    		}        	
        	for(int i=0;i< delete_all.length;i++){
				delete_all[i] = false;
    		}           	
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
        	ViewHolder holder;
        	// Rows are recycled through a ViewHolder stored in the view's tag, so every visibility
        	// setting below must be set again on each bind.
        	if (convertView == null) {
                   convertView = inflater.inflate(R.layout.snap_bitmap_list, null);
                   holder = new ViewHolder();
                   holder.iv = (ImageView) convertView.findViewById(R.id.bitmap);
                   holder.iv_delete_save = (ImageView) convertView.findViewById(R.id.iv_delete_save);
                   holder.mask = (ImageView) convertView.findViewById(R.id.mask);
                   holder.ly_bottom_folder = convertView.findViewById(R.id.ly_bottom_folder);
                   convertView.setTag(holder);
        	}else {
                holder = (ViewHolder) convertView.getTag();
            }
              
            final ViewHolder clickHolder = holder;
            String path = mFileList.get(position).getFile().getAbsolutePath();
            if(path.endsWith("jpg")){
            	holder.iv.setTag(path);
            	mImageFetcher.loadImage(path, holder.iv);	
            	// The bottom strip stays hidden for photos and is shown only on video rows.
            	holder.ly_bottom_folder.setVisibility(View.INVISIBLE);
            }else if(path.endsWith("mp4")){
            	// video thumbnails are stored next to the recording as .jpg
            	String bitmapPath = path.replace("mp4","jpg");
            	holder.iv.setTag(bitmapPath);
            	mImageFetcher.loadImage(bitmapPath, holder.iv);	
            	int fileSize = (int)mFileList.get(position).getFile().length();
            	holder.ly_bottom_folder.setVisibility(View.VISIBLE);
            }

            // Outside selection mode, both the check mark and the mask are hidden. In selection
            // mode, a selected item shows the check with no mask, and an unselected item shows the
            // mask with no check.
            if(!chooseBtnClick){
            	holder.iv_delete_save.setVisibility(View.INVISIBLE);//checkBtn
            	holder.mask.setVisibility(View.INVISIBLE);
            }else{
            	holder.mask.setVisibility(View.VISIBLE);
            }
            for(int i=0;i < delete_all.length;i++){
    			holder.iv_delete_save.setVisibility((delete_all[position] == true) ? View.VISIBLE:View.INVISIBLE);//checkBtn
    			holder.mask.setVisibility((delete_all[position] == true) ? View.INVISIBLE:View.VISIBLE);
    			if(!chooseBtnClick){
    				holder.mask.setVisibility(View.INVISIBLE);
    			}
    		} 
			// Outside selection mode a tap opens the item. In selection mode it toggles the item's
			// flag and haveSave and updates the captured holder directly, without a
			// notifyDataSetChanged.
			holder.iv.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	               	if(!chooseBtnClick){
	               		viewPhotoRecode(position);
	               	}else{
	               		if(!delete_all[position]){
	               			clickHolder.iv_delete_save.setVisibility(View.VISIBLE);
	               			clickHolder.mask.setVisibility(View.INVISIBLE);
	               			delete_all[position] = true;
	               			haveSave++;
	               		}else{
	               			clickHolder.iv_delete_save.setVisibility(View.INVISIBLE);
		               		clickHolder.mask.setVisibility(View.VISIBLE);
	               			delete_all[position] = false;
	               			haveSave--;
	               		}
	            	}	               		
	            }
	        });
			return convertView;
        }        
	}
	
	private class ViewHolder{
		public ImageView iv;
		private ImageView iv_delete_save,mask;
		public View ly_bottom_folder;
	}

	/**
	 * For photos, the whole list and the position are handed over through Meltazo's cache instead
	 * of intent extras. Videos get a file URI typed video/mp4 plus the path as an extra.
	 */
	private void viewPhotoRecode(int position){
    	
    	if(mFileList.get(position).getFile().getAbsolutePath().endsWith("jpg")){
    		Intent viewFolderPhoto = new Intent(context,PhotoViewActivity.class);
   			viewFolderPhoto.putExtra("ipsix_view_photo_request", 1);
   			Meltazo.getInstance().putCache("ipsix_snap_list",mFileList);
   			Meltazo.getInstance().putCache("ipsix_snap_position",position);
   			context.startActivity(viewFolderPhoto);
    	}else{
    		Intent i = new Intent(context,MovieActivity.class);
			i.setDataAndType(Uri.fromFile(mFileList.get(position).getFile()), "video/mp4");    	
			i.putExtra("ipsix_recode_path", mFileList.get(position).getFile().getAbsolutePath());
	    	context.startActivity(i);
    	}
    	  
    }
    	
	private void deleteItem(){
		// With nothing selected, no dialog appears; in the dialog the left button confirms and the
		// right button cancels.
		if(haveSave != 0){
			final Dialog dialog = new Dialog(context,R.style.myDialog);
			dialog.setContentView(R.layout.delete_dialog_alert);
			if(dialog != null){
				dialog.show();
			}
			
			TextView tv_result = (TextView)dialog.findViewById(R.id.tv_result);
			Button btn_left_button = (Button)dialog.findViewById(R.id.btn_left_button);
			Button btn_right_button = (Button)dialog.findViewById(R.id.btn_right_button);
			tv_result.setText(getResources().getString(R.string.delete_folder));
			btn_left_button.setText(getResources().getString(R.string.ok));
			btn_right_button.setText(getResources().getString(R.string.cancel));
			btn_left_button.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
					((MainActivity) getActivity()).setEditModeule();
					if(adapter != null){
						// deleteManyPic must run before the reload, because it indexes delete_all
						// against the list as it is now; the reload then builds a new adapter with
						// fresh flags.
						adapter.deleteManyPic();
						if(getPhoto){
							getPhotoFolder();
						}else{
							getRecodeFolder();
						}
						chooseBtnClick = false;	
						adapter.notifyDataSetChanged();
						lyMoveDown();	
						haveSave = 0;
					}
				}
			});
			btn_right_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
					// Cancelling keeps the selection while in selection mode and resets the count
					// only outside it.
					if(!chooseBtnClick){
						haveSave = 0;
					}
				}
			});		
		}
	}
	
	private void saveFolderLocal(){
		saveToLocal();
	}
	
	@SuppressLint("NewApi")
	@TargetApi(8)
	private void saveToLocal(){
		// Runs only with a selection and an allocated flag array; the progress bar stays visible
		// until onPostExecute.
		if(haveSave != 0){
			if(delete_all != null){
				pro_save.setVisibility(View.VISIBLE);
				// the task saves what is selected now, whatever the tabs show by the time it runs
				final boolean photo = getPhoto;
				// Captured together, so index i in selected still matches index i in files.
				final boolean[] selected = delete_all.clone();
				final List<RecodeFile> files = new ArrayList<RecodeFile>(mFileList);
				new AsyncTask<Void,Void,Void>(){							
					@Override
					protected Void doInBackground(Void... params) {
						// Photos are decoded to a bitmap by getSnapshot and written by
						// savePhotoToLocal; videos are passed as files to saveRecodeToLocal. In
						// both cases scanPhoto receives the source file's path.
						if(photo)
							{	
									for(int i=0;i < selected.length;i++){
				    					
				    					if(selected[i]){
				    						Bitmap mBitMap = FileUtils.getSnapshot(files.get(i).getFile().getAbsolutePath());
				    						FileUtils.savePhotoToLocal(mBitMap,files.get(i).getFile());
				    						scanPhoto(context,files.get(i).getFile().getAbsolutePath());
				    					}
				    				}
				        			return null;
							}
				        	else
				        	{
		    					for(int i=0;i < selected.length;i++){  						
			    					if(selected[i]){
			    						FileUtils.saveRecodeToLocal(files.get(i).getFile());
			    						scanPhoto(context,files.get(i).getFile().getAbsolutePath());
			    					}
			    				}
			        			return null;       	
				        	}		        	
						}
						@Override
		        		protected void onPostExecute(Void result) {
		        			super.onPostExecute(result);	        				
		        			// The fragment may have been detached from its activity while the task
		        			// ran.
		        			if(getActivity() != null){
			        			((MainActivity) getActivity()).setEditModeule();
		        			}
			        		pro_save.setVisibility(View.INVISIBLE);
			        		chooseBtnClick = false;
			        		for(int i=0;i < delete_all.length;i++){
			        			delete_all[i] = false;
			        		}
			        		adapter.notifyDataSetChanged();
			        		lyMoveDown();
							ToastUtil.showToast(R.string.save_local);
			        		haveSave = 0;
		        		}
					}.execute();		        					
			}
		}
	}
	 	
	@TargetApi(8)
	private void scanPhoto(Context ctx,String imgFileName) {
	   	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
	   	File file = new File(imgFileName); 
	   	Uri uri = Uri.fromFile(file); 
	   	System.out.println(imgFileName+"uriuri:::"+uri);
	   	mediaScanIntent.setData(uri); 
	   	ctx.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Slides the bar up from 150 px below its place over 300 ms and shows it; setting moveup makes
	 * the next broadcast hide it again.
	 */
	public void lyMoveUp(){	
		moveup = true;
		Animation ALy_Up = new TranslateAnimation(0.0f, 0.0f,  150.0f,0.0f);
		ALy_Up.setDuration(300);
		ly_save_delete.setAnimation(ALy_Up);
		ALy_Up.startNow();
		ly_save_delete.setVisibility(View.VISIBLE);
	}
		
	/**
	 * The reverse of lyMoveUp; GONE also frees the bar's layout space.
	 */
	public void lyMoveDown(){
		moveup = false;
		Animation ALy_Down = new TranslateAnimation(0.0f, 0.0f, 0.0f,150.0f);
		ALy_Down.setDuration(300);
		ly_save_delete.setAnimation(ALy_Down);
		ALy_Down.startNow();
		ly_save_delete.setVisibility(View.GONE);
	}

	/**
	 * Each broadcast toggles selection mode based on moveup. When the bar is hidden, it enters
	 * selection mode and shows the bar only if the current tab's raw listing is not empty. When
	 * the bar is shown, it hides it, leaves the mode and clears every flag and the count. With an
	 * empty listing, moveup stays false, so the next broadcast enters the mode again instead of
	 * leaving it.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("myfolder_send_broadcast")){ 
        		if(!moveup){
        			chooseBtnClick = true;
        			if(adapter != null){
        				adapter.notifyDataSetChanged();
        			}
        			if(getPhoto){
        				if(snapshotFiles != null && snapshotFiles.length > 0 && !moveup){
        					lyMoveUp();
        				}
        			}else{
        				if(recodeFiles != null && recodeFiles.length > 0 && !moveup){ 
        					lyMoveUp();
        				}
        			}     			
        		}else{
        			if(moveup){
    		    		lyMoveDown();	
    				} 
        			chooseBtnClick = false;	
        			haveSave = 0;
        			if(adapter != null){
        				adapter.notifyDataSetChanged();
        			}
        			if(delete_all != null){
        				for(int i=0;i < delete_all.length;i++){
    	        			delete_all[i] = false;
    	        		} 
        			}       			  			 						
        		}      		
           }
        }
	 };
	
	 @Override
	 public void onResume() {
	 	super.onResume();
	 	// The flag is cleared before the reload, so each time it is set the photo list reloads
	 	// only once.
	 	if(Constant.DELETE_PHOTO_VIEW_ITEM){
	 		Constant.DELETE_PHOTO_VIEW_ITEM = false;
	 		getPhotoFolder();
	 	}
	 }

	 @Override
	 public void onDestroyView() {
	 	((MainActivity) getActivity()).setEditModeule();
	 	// Pairs with the registration in initView.
	 	context.unregisterReceiver(mRefreshBroadcastReceiver);
	 	super.onDestroyView();
	 }
}
