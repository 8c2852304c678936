/*
 * Shows a grid of recorded videos for the current IP116 device, built from thumbnail files in that
 * device's record folder, and lets the user play, share or delete them. MyTask lists the folder in
 * the background, keeps matching names, formats each one's date and time, and on the UI thread
 * replaces videoslistpath and installs a fresh adapter. Selection lives in static fields of
 * Ip116sAlbumVideosAdapter: mSelectedImage holds grid positions as strings and filesArray holds
 * the records. Share and delete turn those positions into paths by swapping the last three
 * characters for "mp4". Edit mode (isEdit) shows checkboxes and the share/delete bar and rewrites
 * the static action-bar views of IP116sAlbumFragment; onStop, ActionBack and hideActionTitle
 * restore them.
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
import android.view.ViewGroup.LayoutParams;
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
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.ip116s.Ip116sAlbumVideosAdapter;
import com.selnevik.ip116s.activity.IPictureChangeListener;
import com.selnevik.ip116s.activity.Ip116sAlbumVideoPlayActivity;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IP116sAlbumVideosFragment extends SelnevikBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient, IPictureChangeListener
{
    private final static Log LOG = Log.getLog();
    /**
     * MIME type passed together with SCAN_PATH to scanFile once the scanner connects.
     */
    private final static String FILE_TYPE = "image/*";

    private GridView gridView;
    private View v;
    /**
     * Record folder of the current device; MyTask lists it, and onPictureChange reloads only once
     * it has been set in onCreateView.
     */
    private File file;
    /**
     * Listing task started from onCreateView or onPictureChange; onStop cancels it while it is
     * still pending or running.
     */
    private AsyncTask<Void, Void, ArrayList<AlbumRecord>> onStartTask;
    private TextView mVideoTv;
    private FragmentManager ftm;
    /**
     * Default display width read through WindowManager and passed to the adapter constructor;
     * screenWidth comes from DisplayMetrics and is passed through setScreenWidth.
     */
    private int wmWidth;
    private int screenWidth;
    private MediaScannerConnection conn;
    /**
     * Written by MyTask as the full path of the first name in the sorted listing, and read when
     * the scanner connects.
     */
    private String SCAN_PATH;
    private String deviceId;
    private RelativeLayout albumpicShareanddel;
    /**
     * Raw names from the last folder listing, sorted ascending.
     */
    private String[] videosallFiles;
    /**
     * Records shown in the grid, replaced on each onPostExecute; when it is empty, delete and the
     * action-bar handlers do nothing or just leave the screen. It is also the list sent to the
     * player.
     */
    private ArrayList<AlbumRecord> videoslistpath = new ArrayList<AlbumRecord>();
    /**
     * Full thumbnail path of the record being built; each loop pass overwrites it.
     */
    private String videolistpath;
    private Ip116sAlbumVideosAdapter mAdapter;
    private boolean isEdit = false;
    /**
     * Select-all toggle state: true means the label reads "select" and the next ActionRightText
     * tap selects everything.
     */
    private boolean isSelect = true;
    private ImageButton share_btn;
    private ImageButton del_btn;

    /**
     * The label passed in is updated with the video count after each listing.
     */
    public IP116sAlbumVideosFragment(TextView VideoTv)
    {
        this.mVideoTv = VideoTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
        ftm = getActivity().getSupportFragmentManager();
        initView();
        deviceId=getCache().getIP116DeviceId();
        
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);  
		wmWidth = wm.getDefaultDisplay().getWidth();
		
        file = new File(SystemUtility.getIP116sRecordPath(deviceId,""));
        if (file == null)
        {
            return v;
        }
        else
        {
            // screenWidth is assigned only after execute, but onPostExecute runs on the main
            // thread after this method returns, so the adapter still receives the width.
            onStartTask =new MyTask().execute();
            
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            return v;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        // Handles the two buttons of the share/delete bar, which initView wires to this fragment.
        switch (v.getId())
        {
        case R.id.del_btn2:
            delVideo();
            break;
        case R.id.share_btn:
            // Entries are grid positions stored as strings, parsed below and used as indexes into
            // filesArray.
            List<String> selectedImage = Ip116sAlbumVideosAdapter.mSelectedImage;
            if (selectedImage.size() == 0)
            {
                return;
            }
            else
            {
                ArrayList<AlbumRecord> mFileArray = Ip116sAlbumVideosAdapter.filesArray;
                List<String> mlistPath = new ArrayList<String>();
                int size = mFileArray.size();
                for (int i = 0; i < selectedImage.size(); i++)
                {
                    int position = Integer.valueOf(selectedImage.get(i));
                    // With exactly one record in filesArray, the first selected position is shared
                    // alone and the method returns; otherwise every in-range position is collected
                    // for one multi-share.
                    if (size == 1)
                    {
                        String filepath = mFileArray.get(position).getFilePath();
                        // Turns the thumbnail path into the video path: "clip.png" loses its last
                        // three characters to become "clip." and gains "mp4", giving "clip.mp4".
                        String videoUrl = filepath.subSequence(0, filepath.length() - 3) + "mp4";
                        shareSingleImage(videoUrl, SHARE_TYPE_VODE);
                        return;
                    }
                    else
                    {
                        // Positions at or past the current record count are skipped.
                        if (position < size)
                        {
                            String filepath = mFileArray.get(position).getFilePath();
                            String videoUrl = filepath.subSequence(0, filepath.length() - 3) + "mp4";
                            mlistPath.add(videoUrl);
                        }
                    }
                }
                shareMultipleImage(mlistPath, SHARE_TYPE_VODE);
            }

            break;
        }
    }

    @Override
    public void onStop()
    {
        // Leaving the screen always hides the bar; if editing, the checkboxes and the shared
        // action bar go back to the normal edit/back icons.
        albumpicShareanddel.setVisibility(View.GONE);
        if (isEdit)
        {
            if (mAdapter != null)
            {
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no adapter is
        // installed into a stopped fragment.
        if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            onStartTask.cancel(true);
        }
        super.onStop();
    }

    @SuppressLint("ResourceAsColor")
    private void delVideo()
    {
        // Nothing to delete without records or without a selection.
        if (videoslistpath == null || videoslistpath.size() == 0 || Ip116sAlbumVideosAdapter.mSelectedImage.size()==0 )
        {
            return;
        }
        
        final List<String> selected = Ip116sAlbumVideosAdapter.mSelectedImage;
        if (selected.size() != 0)
        {
            final Dialog build = new Dialog(getActivity(), R.style.dialog);
            build.show();
            // Content is set on the window after show(), and the views are looked up only after
            // that, because the dialog has no content before then.
            Window window =  build.getWindow();
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.pt180_dialog_custom);
            RelativeLayout dialogRL=(RelativeLayout) build.findViewById(R.id.dialog_background);
            TextView title_tv = (TextView) build.findViewById(R.id.remind_text);
            TextView content_tv= (TextView) build.findViewById(R.id.content_text);
            content_tv.setText(R.string.ip116_archive_album_delete1);
            title_tv.setText(R.string.ip116_archive_album_delete2);
            dialogRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
            Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel);
            Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Cancel only closes the dialog; the selection and edit mode stay as they
                    // were.
                    build.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Confirming first restores the non-edit action bar and hides the bar, then
                    // deletes.
                    IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                    IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
                    IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);

                    albumpicShareanddel.setVisibility(View.GONE);
                    IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                    ArrayList<AlbumRecord> mFileArray = Ip116sAlbumVideosAdapter.filesArray;

                    int size = mFileArray.size();
                    for (int i = 0; i < selected.size(); i++)    
                    {
                        int position = Integer.valueOf(selected.get(i));
                        // Each in-range selected position removes both its thumbnail and the
                        // sibling file whose last three characters are replaced by "mp4".
                        if (position < size)
                        {
                            String filepath = mFileArray.get(position).getFilePath();
                            File file = new File(filepath);
                            SystemUtility.deleteFile(file);
                            File mp4File=new File(filepath.subSequence(0, filepath.length() - 3) + "mp4");
                            SystemUtility.deleteFile(mp4File);
                        }
                    }
                    // Relisting installs a new adapter in onPostExecute; the calls below act on
                    // the adapter that is current until then.
                    new MyTask().execute();
                    mAdapter.hideCheckbox();
                    mAdapter.notifyDataSetChanged();
                    isEdit=false;
                    build.dismiss();
                }

            });
            
        }
    }

    @Override
    public void hideActionTitle()
    {
        // Same reset of edit mode and action bar as onStop, without cancelling the listing.
        albumpicShareanddel.setVisibility(View.GONE);
        if (isEdit)
        {
            mAdapter.hideCheckbox();
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
    }

    private void initView()
    {
        gridView = (GridView) v.findViewById(R.id.gridView);
        albumpicShareanddel = (RelativeLayout) v.findViewById(R.id.albumpic_shareanddel);
        albumpicShareanddel.setVisibility(View.GONE);
        // The bar starts hidden and 60% opaque; ActionRightImage shows it when editing starts.
        albumpicShareanddel.setAlpha(0.6f);

        del_btn = (ImageButton) v.findViewById(R.id.del_btn2);
        del_btn.setColorFilter(this.getResources().getColor(R.color.textcolot));
        del_btn.setOnClickListener(this);

        share_btn = (ImageButton) v.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
    }

    public void imageBrower(int position, ArrayList<AlbumRecord> dataList)
    {
        LOG.e("position ................" + position);
        Intent intent = new Intent(mContext, Ip116sAlbumVideoPlayActivity.class);
        // The whole record list is sent, not dataList, so the position indexes videoslistpath.
        intent.putExtra("listHash", videoslistpath);
        intent.putExtra("position", position);
        intent.putExtra("size", videoslistpath.size());
        // Registers this fragment statically so the player can call onPictureChange and trigger a
        // reload.
        Ip116sAlbumVideoPlayActivity.setOnPictureChangeListener(this);
        startActivity(intent);
    }

    private void startScan()
    {
        // Any earlier connection is closed before it is replaced, so at most one is held in conn.
        // The flow runs connect, then onMediaScannerConnected scans SCAN_PATH, then
        // onScanCompleted disconnects and clears conn.
        if (conn != null)
        {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(getActivity(), this);
        conn.connect();
    }

    @Override
    public void onPictureChange()
    {
        // Reloads the listing when the player reports a change.
        if (file != null)
        {
            onStartTask = new MyTask().execute();
        }
    }

    @Override
    public void onMediaScannerConnected()
    {
        conn.scanFile(SCAN_PATH, FILE_TYPE);
    }

    @Override
    public void onDestroy()
    {
        // Closes a scanner connection whose scan has not completed yet.
        if (conn != null)
        {
            conn.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        conn.disconnect();
        conn = null;
    }

    public void ActionRightText()
    {
        if (videoslistpath == null || videoslistpath.size() == 0)
        {
            return;
        }
        // Example: isSelect starts true; the first tap makes it false, selects all and sets the
        // label to "deselect"; the second tap makes it true, clears the selection and sets
        // "select".
        isSelect = !isSelect;
        if (!isSelect)
        {
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_deselect);
            mAdapter.selectAll();
        }
        else
        {
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
            mAdapter.delectAll();
        }
        mAdapter.notifyDataSetChanged();

    }

    public void ActionRightImage()
    {
        if (videoslistpath == null || videoslistpath.size() == 0)
        {
            return;
        }
        // Entering edit mode clears the selection, shows the select text and bar, swaps the back
        // icon for cancel and hides the edit icon. Turning it off here only refreshes the grid;
        // the action-bar reset is done in ActionBack, onStop and hideActionTitle.
        isEdit = !isEdit;
        if (isEdit)
        {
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

    public void ActionBack()
    {
        // With no records, back leaves the screen; while editing it only leaves edit mode;
        // otherwise it leaves the screen.
        if (videoslistpath == null || videoslistpath.size() == 0)
        {
            onBack();
        }
        else if (isEdit)
        {
            if (mAdapter != null)
            {
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            albumpicShareanddel.setVisibility(View.GONE);
            isEdit = false;
        }
        else
        {
            onBack();
        }
    }
    
    @Override
    public boolean onBack()
    {

        setTouchModeAboveFull();
        // Resets the album tab index, then returns to the album list or to the realtime view,
        // depending on where the album was opened from.
        IP116sAlbumFragment.index = 0;
        setTouchModeAboveFull();
        
        if(MainActivity.isAlbumFrom == MainActivity.isAlbumList)
        {
            main.onRadioButtonAlbumList();
        }
        else
        {
            main.startRealtimeView();
            main.showToggle();
        }
        
        if (mAdapter != null)
        {
            mAdapter.hideCheckbox();
        }
        // True reports the back press as handled.
        return true;
    }

    public void ActionCenterName()
    {

    }

    class MyTask extends AsyncTask<Void, Void, ArrayList<AlbumRecord>>
    {
        @Override
        protected ArrayList<AlbumRecord> doInBackground(Void... params)
        {

            ArrayList<AlbumRecord> list = new ArrayList<AlbumRecord>();
            
            // File.list returns null when the path is not a readable directory, hence the checks
            // below.
            videosallFiles = file.list();
            if (videosallFiles != null)
            {
                Arrays.sort(videosallFiles);
            }
            
            
            AlbumRecord record = null;
            if (videosallFiles != null && videosallFiles.length > 0)
            {
                // Walks the sorted names from last to first; the final order is still set by
                // AlbumRecord's natural ordering at Collections.sort below.
                for (int i = videosallFiles.length; i > 0; i--)
                {
                    String fileName = videosallFiles[i - 1];
                    
                    // Only names containing both ".png" and the video name marker are kept.
                    if (!fileName.contains(".png") || !fileName.contains(SystemUtility.VIDEO_FILE_NAME))
                    {
                        continue;
                    }
                    String mFileName = fileName.replace(SystemUtility.VIDEO_FILE_NAME, "");
                    // After the marker is removed, 19 characters are required: year 0-3, month
                    // 4-5, day 6-7, hour 9-10, minute 11-12 and second 13-14. Characters 8 and
                    // 15-18 are never read.
                    if (mFileName.length() != 19)
                    {
                        continue;
                    }
                    String year = mFileName.substring(0, 4);
                    LOG.i("year:" + year);
                    String month = mFileName.substring(4, 6);
                    // The month loses a leading zero ("07" becomes "7"); the day keeps its zero.
                    if (month.substring(0, 1).equals("0"))
                    {
                        month = month.substring(1, 2);
                    }
                    LOG.i("month:" + month);
                    String day = mFileName.substring(6, 8);
                    LOG.i("date:" + day);
                    String mDay = year + "/" + month + "/" + day;
                    int index = NativeAgent.getCache().getIP116DeviceTime();
                    
                    // Device date-format setting: 0 gives year/month/day, 1 gives month/day/year,
                    // and 2 or any other value gives day/month/year.
                    switch (index)
                    {
                    case 0:
                        mDay = year + "/" + month + "/" + day;
                        break;
                    case 1:
                        mDay = month + "/" + day + "/" + year;
                        break;
                    case 2:
                        mDay = day + "/" + month + "/" + year;
                        break;
                    default:
                        mDay = day + "/" + month + "/" + year;
                    }
                    
                    LOG.i("mDay :" + mDay);
                    String h = mFileName.substring(9, 11);
                    LOG.i("h :" + h);
                    String m = mFileName.substring(11, 13);
                    LOG.i("m :" + m);
                    String s = mFileName.substring(13, 15);
                    LOG.i("s :" + s);
                    String mTime = null;
                    // An hour of "00" is kept as is; any other hour loses a leading zero, so "09"
                    // becomes "9" while "12" stays "12".
                    if (h.substring(0, 2).equals("00"))
                    {
                        mTime = h + ":" + m + ":" + s;
                    }
                    else
                    {
                        if (h.substring(0, 1).equals("0"))
                        {
                            h = h.substring(1, 2);
                        }
                        mTime = h + ":" + m + ":" + s;
                    }
                    LOG.i("fileName-->:" + mFileName);
                    // The record path points at the thumbnail; share and delete derive the video
                    // path from it.
                    videolistpath = SystemUtility.getIP116sRecordPath(deviceId,fileName);
                    
                    record = new AlbumRecord();
                    record.setFilePath(videolistpath);
                    record.setFileName(mFileName);
                    record.setDay(mDay);
                    record.setTime(mTime);
                    record.setFlag(false);
                    
                    list.add(record);
                }
                Collections.sort(list);
                // Scans the first name in the sorted listing, which may be one the filter above
                // skipped. The scan is started from this background thread.
                SCAN_PATH = SystemUtility.getIP116sRecordPath(deviceId,videosallFiles[0]);
                startScan();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumRecord> result)
        {
            videoslistpath = result;
            // Each listing builds a new adapter, so checkbox state from the previous adapter is
            // not carried over.
            mAdapter = new Ip116sAlbumVideosAdapter(IP116sAlbumVideosFragment.this, result, getActivity(),wmWidth);
            gridView.setAdapter(mAdapter);
            mAdapter.setScreenWidth(screenWidth);
            int count = result.size();
            if (count > 0)
            {
                // Example: three records give the videos label followed by " (3)"; an empty list
                // shows the label with no count.
                mVideoTv.setText(getResources().getString(R.string.ip116_album_videos) + " (" + count + ")");
            }
            else
            {
                mVideoTv.setText(getResources().getString(R.string.ip116_album_videos));
            }
        }
    }

    public void shareText()
    {
        // Shares a fixed text string through the system chooser, with a fixed chooser title.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
}
