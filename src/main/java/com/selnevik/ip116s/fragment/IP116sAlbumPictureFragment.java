/*
 * Shows the device's saved snapshot images in a grid, lets the user select, delete and share them,
 * and drives the parent album screen's shared action-bar controls. A MyTask run lists the snapshot
 * folder in the background and turns each matching file name into an AlbumRecord with a display
 * day and time. It sorts the records, hands them to a new Ip116sAlbumAdapter and puts the count in
 * the album title. Selection lives in the adapter's static mSelectedImage (string positions into
 * its static filesArray), which the share and delete paths read. Edit mode is tracked by isEdit
 * and mirrored onto static views of IP116sAlbumFragment, and creating the view, deleting and
 * returning from the image pager each start a fresh MyTask.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.gridimage.ImagePagerActivity;
import com.selnevik.custom.gridimage.Ip116sAlbumAdapter;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.ip116s.activity.IPictureChangeListener;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the media scanner client, so it receives the connect and scan-complete callbacks
 * for the scan started after each listing, and as the pager's picture-change listener.
 */
public class IP116sAlbumPictureFragment extends SelnevikBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient,IPictureChangeListener {

    private final static Log LOG = Log.getLog();
    private View v;
    private String deviceId;
    /**
     * Keeps the caller's title view so each finished listing can write the picture count into it.
     */
    @SuppressLint("ValidFragment")
    public IP116sAlbumPictureFragment(TextView albumTv) {
        mAlbumTv = albumTv;
     }

    private GridView  gridView;
    private FragmentManager ftm;
    private RelativeLayout albumpicShareanddel;
    /**
     * Filled by MyTask on its background thread and passed as the result to the adapter, so the
     * adapter and this fragment hold the same list; the empty checks in the action methods read
     * it.
     */
    private ArrayList<AlbumRecord> listpath = new ArrayList<AlbumRecord>();
    private File folder;
    private String scanpath2;
    private int wmWidth,screenWidth;
    /**
     * isSelect starts true, so the first tap on the right-hand text selects everything.
     */
    private boolean isEdit=false,isSelect = true;;
    /**
     * Set by MyTask from the folder's first listed entry and read when the scanner connects.
     */
    private String SCAN_PATH;
    private String[] allFiles;
    private MediaScannerConnection conn;
    private final static String FILE_TYPE = "image/*";
    private TextView mAlbumTv;
    private Ip116sAlbumAdapter mAdapter;
    private ImageButton share_btn;
    /**
     * Holds the latest listing task so onStop can cancel one still running.
     */
    private AsyncTask<Void, Void, ArrayList<AlbumRecord>> onStartTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
        
        ftm = getActivity().getSupportFragmentManager();         
        // Needs v inflated first, because initView looks its views up inside it.
        initView();

        deviceId = getCache().getIP116DeviceId();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmWidth = wm.getDefaultDisplay().getWidth(); 
        
        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels; 
        
        // Passing an empty file name yields the snapshot folder itself for this device's id.
        folder = new File(SystemUtility.getIP116sSnapshotPath(deviceId, "")); // 获取IP116s截图文件夹
           if(folder!=null){
               onStartTask=new MyTask().execute();
           }
        
        return v;
    }
    @Override
    public void onResume() {
       
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // Entries are positions stored as strings, parsed back with Integer.valueOf below.
        List<String> mSelectedImage = Ip116sAlbumAdapter.mSelectedImage;
        switch (v.getId()) {
        case R.id.del_btn2:
            delVideo();
            break;
            
        case R.id.share_btn:
            if(mSelectedImage.size()!=0){
                ArrayList<AlbumRecord> mFileArray = Ip116sAlbumAdapter.filesArray;
                List<String> mlistPath = new ArrayList<String>();
                int size = mFileArray.size();
                for(int i=0;i<mSelectedImage.size();i++){
                    // When the adapter holds exactly one record, the first selected position is
                    // shared alone and the method returns before any list share.
                    int position = Integer.valueOf(mSelectedImage.get(i));
                    /*
                     * 如果相册只有一张图片，就直接分享该图片
                     */
                    if (size == 1) {
                        String filepath = mFileArray.get(position).getFilePath();
                        shareSingleImage(filepath, SHARE_TYPE_IMG);
                        return;
                    }
                    // Positions outside the current records are skipped, so a selection left over
                    // from a larger list adds nothing.
                    if(position < size) {
                        String filepath = mFileArray.get(position).getFilePath();
                        mlistPath.add(filepath);
                    }
                }
                // Reached only when more than one record exists; the collected paths go out in one
                // share.
                shareMultipleImage(mlistPath,SHARE_TYPE_IMG);
            }
            break;
        default:
            break;
        }
        
    }
    @Override
    public void onStop() {
        // Leaving the screen drops edit mode and restores the parent's back and edit icons, so the
        // bar is back in browse state on return.
        albumpicShareanddel.setVisibility(View.GONE);
        if(isEdit){
            if (mAdapter != null) {
                mAdapter.hideCheckbox();   
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit=false;
        }
        // cancel(true) may interrupt a listing in progress; a finished task is left alone.
        if(onStartTask!=null && onStartTask.getStatus()!=AsyncTask.Status.FINISHED){
            onStartTask.cancel(true);
        }
        super.onStop();
    }
  
    @SuppressLint("ResourceAsColor")
    private void delVideo() {
            // Nothing to delete without records or a selection, so no dialog is shown.
            if(listpath==null || listpath.size()==0){
                return;
            }
            final List<String> selected = Ip116sAlbumAdapter.mSelectedImage;
            if(selected.size()==0){
                return;
            }
            // The dialog is shown before its window gets a layout and content, and the views below
            // are looked up only after setContentView.
            final Dialog build = new Dialog(getActivity(), R.style.dialog);
            build.show();
             
            Window window = build.getWindow();     
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);   
            window.setContentView(R.layout.pt180_dialog_custom);  
                 
                final RelativeLayout dialogRL = (RelativeLayout) build.findViewById(R.id.dialog_background);
                TextView title_tv = (TextView) build.findViewById(R.id.remind_text);
                TextView content_tv = (TextView) build.findViewById(R.id.content_text);
                content_tv.setText(R.string.ip116_archive_album_delete1);
                title_tv.setText(R.string.ip116_archive_album_delete3);
                dialogRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog)); 
                final Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel);
                Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok);
                
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        build.dismiss();
                    }
                });
                
                // Confirming restores the browse-mode bar first, then deletes each selected file
                // whose position is within the adapter's records.
                okButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                        IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
                        IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
                        albumpicShareanddel.setVisibility(View.GONE);
                        IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                        ArrayList<AlbumRecord> mFileArray = Ip116sAlbumAdapter.filesArray;
                        int size = mFileArray.size();
                        for(int i=0;i<selected.size();i++){
                            int position = Integer.valueOf(selected.get(i));
                            
                            if(position < size) {
                                String filepath = mFileArray.get(position).getFilePath();
                                File file=new File(filepath);
                                SystemUtility.deleteFile(file);
                            }
                        }
                        // The reload runs asynchronously; its onPostExecute swaps in a new
                        // adapter, while the calls below act on the current one.
                        onStartTask=new MyTask().execute();
                        mAdapter.hideCheckbox();
                        mAdapter.notifyDataSetChanged();
                        isEdit=false;
                        build.dismiss();
                        
                    }
                });
    }


    /**
     * Called through IPictureChangeListener; leaves the bottom bar hidden and undoes edit mode
     * only if it was on.
     */
    @Override
    public void hideActionTitle() {
        albumpicShareanddel.setVisibility(View.GONE);
        if(isEdit){
            mAdapter.hideCheckbox();
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit=false;
        }
        
    }

    private void initView() {
        gridView = (GridView) v.findViewById(R.id.gridView);
        
        albumpicShareanddel = (RelativeLayout) v.findViewById(R.id.albumpic_shareanddel);
        albumpicShareanddel.setVisibility(View.GONE);
        // The bottom share/delete bar starts hidden and is shown only when edit mode is entered.
        albumpicShareanddel.setAlpha(0.6f);
        ImageButton del_btn = (ImageButton) v.findViewById(R.id.del_btn2);
        del_btn.setColorFilter(getResources().getColor(R.color.textcolot));
        del_btn.setOnClickListener(this);
        
        share_btn = (ImageButton) v.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
    }

    /**
     * Registers this fragment on ImagePagerActivity so a change made in the pager triggers
     * onPictureChange and a reload, then opens the pager at the tapped position with request code
     * 1001.
     */
    public void imageBrower(int position, ArrayList<AlbumRecord> dataList) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        ImagePagerActivity.setOnPictureChangeListener(IP116sAlbumPictureFragment.this);
        intent.putExtra("image_urls", dataList);
        intent.putExtra("image_index", position);
        startActivityForResult(intent, 1001);

    }

    /**
     * Picture/Vidoes list
     */
    class MyTask extends AsyncTask<Void, Void, ArrayList<AlbumRecord>>{
        @Override
        protected ArrayList<AlbumRecord> doInBackground(Void... params) {
            // Clearing first makes each run rebuild the list from scratch rather than append to
            // the last result.
            listpath.clear();
            // A missing or unreadable folder gives null, which returns the empty list and skips
            // the scan.
            allFiles = folder.list();
            if(allFiles==null || allFiles.length <=0){
                return listpath;
            }
            // Walks the names from the last one to the first; the sort below sets the final order.
            for (int i = allFiles.length; i > 0; i--) { //取图片
                String fileName = allFiles[i-1];
                // Only names containing both ".png" and the snapshot name marker count; others are
                // ignored.
                if (fileName.contains(".png") && fileName.contains(SystemUtility.PIC_FILE_NAME)) {
                    String mFileName = fileName.replace(SystemUtility.PIC_FILE_NAME, "");
                    // After the marker is removed the rest must be exactly 19 characters; shorter
                    // or longer names are skipped. Characters 0-3 are read as the year, 4-5 the
                    // month, 6-7 the day, 9-10 the hour, 11-12 the minute and 13-14 the second.
                    if (mFileName.length() == 19) {
                        String year = mFileName.substring(0, 4);
                        LOG.i("year:" + year);
                        String month = mFileName.substring(4, 6);
                        // Drops a leading zero from the month, e.g. "07" becomes "7"; "12" is
                        // kept.
                        if (month.substring(0, 1).equals("0")) {
                            month = month.substring(1, 2);
                        }
                        LOG.i("month:" + month);
                        String date = mFileName.substring(6, 8);
                        LOG.i("date:" + date);

                        String mDay;
                        // The device's date order setting picks the layout: 0 gives
                        // year/month/day, 1 gives month/day/year, and 2 or any other value gives
                        // day/month/year.
                        int deviceTimes= NativeAgent.getCache().getIP116DeviceTime();
                        switch (deviceTimes) {
                            case 0:
                                mDay= year + "/" + month + "/" + date;
                                break;
                            case 1:
                                mDay= month + "/" + date + "/" + year;
                                break;
                            case 2:
                                mDay= date + "/" + month + "/" + year;
                                break;
                            default:
                                mDay= date + "/" + month + "/" + year;
                                break;
                        }
                        LOG.i("mDay :"+mDay);
                        String h = mFileName.substring(9, 11);
                        LOG.i("h :"+h);
                        String m = mFileName.substring(11, 13);
                        LOG.i("m :"+m);
                        String s = mFileName.substring(13, 15);
                        LOG.i("s :"+s);
                        String mTime="";
                        // An hour of "00" stays two digits; any other leading zero is dropped, so
                        // "09" shows as "9" and "14" stays, giving e.g. "9:30:05".
                        if(h.substring(0, 2).equals("00")){//小时为00时保持两位
                            mTime = h + ":" + m + ":" + s;
                        }else{
                            if (h.substring(0, 1).equals("0")) {
                                h = h.substring(1, 2);
                            }
                            mTime = h + ":" + m + ":" + s;
                        }
                        
                        LOG.i("mTime:" +mTime);
                        
                        // The full path is rebuilt from the device id and the original name, not
                        // the trimmed one.
                        scanpath2 = SystemUtility.getIP116sSnapshotPath(deviceId, fileName);
                        AlbumRecord mAlbumRecord = new AlbumRecord();
                        mAlbumRecord.setFilePath(scanpath2);
                        mAlbumRecord.setFileName(fileName);
                        mAlbumRecord.setDay(mDay);
                        mAlbumRecord.setTime(mTime);
                        mAlbumRecord.setFlag(false); // false：未选中  true：选中
                        listpath.add(mAlbumRecord);
                    }

                }
            }
            // The final order comes from AlbumRecord's own comparison.
            Collections.sort(listpath);
            // allFiles holds at least one entry here, because the empty case returned above.
            SCAN_PATH = SystemUtility.getIP116sSnapshotPath(deviceId, allFiles[0]); 
            startScan();
            return listpath;
        }
        
        @Override
        protected void onPostExecute(ArrayList<AlbumRecord> result) {
            // Runs on the main thread and replaces the adapter on every run, so selection state
            // from the previous adapter is not carried over.
            mAdapter = new Ip116sAlbumAdapter(IP116sAlbumPictureFragment.this,result,getActivity(),wmWidth);
            gridView.setAdapter(mAdapter);
            mAdapter.setScreenWidth(screenWidth);


            // The title shows the count in brackets only when at least one picture was found.
            int count = result.size();
            if (count > 0) {
                mAlbumTv.setText(getResources().getString(R.string.ip116_archive_pictores) + " (" + count + ")");
            } else {
                mAlbumTv.setText(getResources().getString(R.string.ip116_archive_pictores));
            }
        }
    }
    

    /**
     * Any earlier connection is closed before a new one is opened; the scan itself starts in
     * onMediaScannerConnected.
     */
    private void startScan() {
        if (null != conn)
            conn.disconnect();
        conn = new MediaScannerConnection(getActivity(), this);
        conn.connect();

    }
    
    /**
     * Scans only the single path stored in SCAN_PATH, typed as any image.
     */
    @Override
    public void onMediaScannerConnected() {
        conn.scanFile(SCAN_PATH, FILE_TYPE);
    }
    public void onDestroy() {
        if (null != conn)
            conn.disconnect();
        super.onDestroy();
    }

    /**
     * Closing and clearing the connection here lets startScan and onDestroy skip it.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        conn.disconnect();
        conn = null;
    }
    /**
     * Flips between select-all and deselect-all, setting the right-hand text to the action the
     * next tap will do.
     */
    public void ActionRightText() {
        if(listpath==null || listpath.size()==0){
            return;
        }
        // After flipping, false means everything is now selected.
        isSelect = !isSelect;
        if(!isSelect){
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_deselect);
            mAdapter.selectAll();
        }else{
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
            mAdapter.delectAll();
        }
        mAdapter.notifyDataSetChanged();
        
    }
    /**
     * Does nothing without records; entering edit mode clears any old selection, shows the
     * checkboxes and the bottom bar, and swaps the edit icon for the select text.
     */
    public void ActionRightImage() {
        if(listpath==null || listpath.size()==0){
            return;
        }
        // Only the entering branch changes the bar; leaving edit mode is handled by ActionBack,
        // delVideo, hideActionTitle and onStop.
        isEdit = !isEdit;
        if(isEdit){
            IP116sAlbumFragment.actionRightText.setVisibility(View.VISIBLE);
            mAdapter.delectAll();
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.GONE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180h_ic_videoset_cancel);
            mAdapter.showCheckbox();
            albumpicShareanddel.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * With no records, back always leaves the screen; otherwise the first back only leaves edit
     * mode and the next one leaves.
     */
    public void ActionBack() { 
        if(listpath==null || listpath.size()==0){
            onBack(); 
            return;
        }
        
        if(isEdit){
            if (mAdapter != null) {
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            albumpicShareanddel.setVisibility(View.GONE);
            isEdit=false;
        }else{
            onBack();
        }
      
       
        
    }
    public void ActionCenterName() {
    }

    /**
     * Resets the parent's index to 0, then returns to the album list or to the live view depending
     * on where the album was opened from.
     */
    @Override
    public boolean onBack() {
        IP116sAlbumFragment.index=0;
        setTouchModeAboveFull();
        // Compares MainActivity.isAlbumFrom with MainActivity.isAlbumList to choose where to
        // return.
        if (MainActivity.isAlbumFrom == MainActivity.isAlbumList) {
            main.onRadioButtonAlbumList();
        } else {
            main.startRealtimeView();
            main.showToggle();
        }
        // The adapter is null if no listing has finished yet.
        if (mAdapter != null) {
            mAdapter.hideCheckbox();//初始化
        }
        return true; 
    }
    /**
     * Sends a fixed text through the system share chooser.
     */
    public void shareText() {
        // 隐式意图  分享功能
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.putExtra(Intent.EXTRA_TEXT,"This is my Share text.");//添加分享内容
        shareIntent.setType("text/plain");
         //创建分享的Dialog
        shareIntent = Intent.createChooser(shareIntent," ");
        startActivity(shareIntent);
    }
    /**
     * Called from the image pager after a picture changes; rebuilds the grid with a new listing.
     */
    @Override
    public void onPictureChange() {
        if(folder!=null){
            onStartTask=new MyTask().execute();
        }
        
    }

}
