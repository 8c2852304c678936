/*
 * Plays a list of album video recordings one at a time, starting at the index passed in the
 * launching intent, and lets the user pause, seek, swipe between clips, share or delete the
 * current clip. Each record's file path has its last three characters replaced with "mp4" to find
 * the video. The video view's prepared callback sizes both seek bars, and a one-second runnable
 * then moves them along with playback. Two sets of controls mirror each other: one for portrait
 * and one for the landscape overlay, and changeLayout switches between them on each configuration
 * change. The isStart and isStop flags together track whether playback is running, paused, or not
 * started, and startPlay, the share button, the delete dialog and the completion callback all read
 * and set them.
 */
package com.selnevik.ip116s.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116plus.R;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.fullvideoview.VideoListBean;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the gesture listener, so the detector below reports taps and scrolls on the
 * video view back to this activity; the touch listener only forwards raw events to that detector.
 */
public class Ip116sAlbumVideoPlayActivity extends BaseActivity implements OnTouchListener, OnGestureListener,
        OnClickListener {

    private final static Log LOG = Log.getLog();
    private TextView back_time, back_day, stopTime, seekTime;
    private RelativeLayout shareanddel, mWMvideoView, back_rl, playTitle, video_relative_play, video_relative_buttom;
    private ImageButton img_start, img_start_play;
    private TextView actionTitle, txt_max_time, txt_current_time, txt_max_time_play, txt_current_time_play;
    private ImageView mVideoViewImage, back_iv, img_center_speed;
    private LinearLayout linearLayoutCenterSeed;
    private SeekBar mSeekBar, mSeekBar_play;
    private AudioManager mAudioManager;
    private ImageView delBtn;
    private ArrayList<AlbumRecord> listHash;
    /**
     * MIME types for the share intent; the share button only passes the video type.
     */
    public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";

    /**
     * 最大声音
     */
    private int mMaxVolume;

    /**
     * 当前声音
     */
    private int mVolume = -1;

    /**
     * 当前亮度
     */
    private float mBrightness = -1f;

    /**
     * Handler message codes: CHANGE_LAYOUT gives orientation back to the sensor, handKey reloads
     * the current path, and RESET_VALUE ends the swipe lock.
     */
    private static final int CHANGE_LAYOUT = 10;
    private static final int handKey = 123;
    private static final int RESET_VALUE = 100;
    private float downX = 0f;
    private float downY = 0f;
    private float moveY = 0f;
    private float moveX = 0f;
    private float OldMoveX = 0;
    private float OldMoveY = 0;
    private FullVideoView mFullVideoView;
    private int evens = 0;
    private int width, height;
    /**
     * True while the configuration is landscape, as set by changeLayout; taps toggle the overlay
     * controls only while it is true.
     */
    private boolean isVH = true;// 判断横竖屏
    private boolean isVideo = false;// 判断滑动时视频还是声音
    private boolean isVoice = false;// 判断滑动时视频还是声音
    private boolean isBright = false;// 判断滑动时视频还是声音
    /**
     * isStart is true while playing; isStop becomes true once the user pauses, so that startPlay
     * resumes instead of setting up the seek bars again.
     */
    private boolean isStart = false;
    /**
     * Built with this activity as its listener; onTouch feeds it every event from the video view.
     */
    private GestureDetector detector = new GestureDetector(this);
    private WindowManager wm;
    private int wmHeight, wmWidth;

    private long mVideo_total_length, mVideo_current_length;

    private int mVideoViewWidth, mVideoViewHeight;
    private String mUrl = "";
    private int mVideoWidth, mVideoHeight;
    private int bWidth, bHeight;
    /**
     * Width divided by height of the latest thumbnail; it stays 0 until a thumbnail is read and
     * keeps the previous clip's value when thumbnail creation returns null.
     */
    private float ratio;
    /**
     * Seek bar maximum, in the units chosen by hour_precision; completion also sets both bars to
     * this value.
     */
    private int length = 60;
    /**
     * Thresholds in seconds: one day here and ten days below, used to pick the seek bar unit.
     */
    private static int hour_length_max = 24 * 60 * 60;
    private static int day_length_max = 10 * 24 * 60 * 60;
    private int Height;
    /**
     * Seek bar unit: 0 means one step per second, 1 per minute, 2 per hour.
     */
    private int hour_precision = 0;
    private int progress_stride = 0;
    /**
     * position indexes listHash for the current clip; listSize is the count from the intent and is
     * used only for the first title.
     */
    private int position, listSize;
    private VideoListBean bean;
    private long actionDown = 0, actionUp = 0;
    /**
     * Seek target in milliseconds, computed while the user drags a bar and applied when the drag
     * ends.
     */
    protected long mSeekLength = 0;
    private boolean isStop = false;
    /**
     * Whether the landscape overlay (back row and bottom play bar) is currently shown.
     */
    private boolean isCross_screen = true;
    private String MAXleng;
    private int startProgress;
    /**
     * Static, so it outlives any one activity instance; it is notified after a clip is deleted.
     */
    private static IPictureChangeListener iPictureChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unspecified lets the sensor choose orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.ip116s_frag_videoplay);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initView();
    }

    private void initView() {
        // Requires the "listHash" extra and a position inside it; get(position) throws otherwise.
        listHash = (ArrayList<AlbumRecord>) this.getIntent().getSerializableExtra("listHash");
        position = this.getIntent().getIntExtra("position", 0);
        listSize = this.getIntent().getIntExtra("size", 0);
        playTitle = (RelativeLayout)findViewById(R.id.play_title);
        back_rl = (RelativeLayout) findViewById(R.id.ip116_full_play_rl);
        back_iv = (ImageView) findViewById(R.id.ip116_full_play_back);
        back_day = (TextView) findViewById(R.id.ip116_full_play_day);
        back_time = (TextView) findViewById(R.id.ip116_full_play_time);
        back_day.setText(listHash.get(position).getDay());
        back_time.setText(listHash.get(position).getTime());
        /*
         * 竖屏切换回去的时候
         * */
        back_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forces portrait; the message sent 2.5 s later makes orientation unspecified
                // again, so the sensor can rotate the screen afterwards.
                Ip116sAlbumVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.sendEmptyMessageDelayed(CHANGE_LAYOUT, 2500);
            }
        });
        actionTitle = (TextView) this.findViewById(R.id.ip116s_title_center_tv);
        // For example, position 0 with size 5 shows "1/5".
        actionTitle.setText((position + 1) + "/" + listSize);

        this.findViewById(R.id.ip116s_title_left_imgb).setOnClickListener(this);
        ImageView share_btn = (ImageView) findViewById(R.id.playshare_btn);
        share_btn.setOnClickListener(this);

        img_start = (ImageButton) findViewById(R.id.video_start);
        video_relative_play = (RelativeLayout) findViewById(R.id.videorelativebuttom1);
        video_relative_play.setVisibility(View.GONE);
        img_start_play = (ImageButton) findViewById(R.id.videostart1);
        img_start_play.setOnClickListener(this);
        txt_current_time_play = (TextView) findViewById(R.id.videotxtcurrenttime1);
        txt_max_time_play = (TextView) findViewById(R.id.videotxtmaxtime1);
        mSeekBar_play = (SeekBar) findViewById(R.id.seekbar1);
        txt_current_time = (TextView) findViewById(R.id.video_txt_current_time);
        txt_max_time = (TextView) findViewById(R.id.video_txt_max_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        img_center_speed = (ImageView) findViewById(R.id.video_img_center_speed);
        video_relative_buttom = (RelativeLayout) findViewById(R.id.video_relative_buttom);
        shareanddel = (RelativeLayout) findViewById(R.id.shareanddel);
        mWMvideoView = (RelativeLayout) findViewById(R.id.mWMvideoView);
        // The listener set at the end of this method replaces this one, because a view keeps a
        // single click listener.
        mWMvideoView.setOnClickListener(this);
        mFullVideoView = (FullVideoView) findViewById(R.id.video_VideoView);
        mVideoViewImage = (ImageView) findViewById(R.id.video_img);
        linearLayoutCenterSeed = (LinearLayout) findViewById(R.id.linearLayout_center_speed);
        seekTime = (TextView) findViewById(R.id.seekTime);
        stopTime = (TextView) findViewById(R.id.stopTime);
        shareanddel.setVisibility(View.VISIBLE);
        mFullVideoView.setOnTouchListener(this);
        mFullVideoView.requestFocus();
        width = this.getWindowManager().getDefaultDisplay().getWidth();
        height = this.getWindowManager().getDefaultDisplay().getHeight();
        delBtn = (ImageView) findViewById(R.id.del_btn);
        delBtn.setOnClickListener(this);
        delBtn.setColorFilter(getResources().getColor(R.color.textcolot));
        mUrl = listHash.get(position).getFilePath();
        // Swaps a three-character extension, for example "/album/clip.jpg" becomes
        // "/album/clip.mp4".
        mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
        bean = new VideoListBean();
        // Loads the clip before changeLayout runs, so the thumbnail ratio is already known when
        // the view is sized.
        startVideo(mUrl);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mSeekBar_play.setOnSeekBarChangeListener(onSeekBarChangeListener);
        img_start.setOnClickListener(this);
        // Applies the starting orientation, because onConfigurationChanged only reports later
        // changes.
        changeLayout(getResources().getConfiguration());
        // Tapping the video area toggles the overlay, but only in landscape.
        mWMvideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVH) {
                    isCross_screen = !isCross_screen;
                    if (isCross_screen) {
                        back_rl.setVisibility(View.VISIBLE);
                        video_relative_play.setVisibility(View.VISIBLE);
                    } else {
                        back_rl.setVisibility(View.GONE);
                        video_relative_play.setVisibility(View.GONE);
                    }
                }
            }
        });

        mFullVideoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo_total_length = mp.getDuration();
                isStart = true;
                img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
                img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                mVideo_total_length = mFullVideoView.getDuration();
                // Picks the unit from the length in seconds. A 90 s clip gives unit 0 and max 90.
                // A 30 h clip (108000 s, more than 86400) gives unit 1 and max 1800 minutes.
                // Anything over 864000 s is counted in hours.
                int hour_length = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_length);
                if (hour_length > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / 3600;
                } else if (hour_length > hour_length_max) {
                    hour_precision = 1;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / 60;
                } else {
                    hour_precision = 0;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length;
                }
                // An unknown or zero duration still gives the bars a 60-step range.
                if (hour_length > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);
                } else {
                    mSeekBar.setMax(60 * 1);
                    mSeekBar_play.setMax(60 * 1);
                }
                // Lengths under one second are raised to 1000 ms, so the labels show at least
                // 00:01.
                if (mVideo_total_length < 1000) {
                    mVideo_total_length = 1000;
                }
                MAXleng = length2time(mVideo_total_length);
                txt_max_time.setText(MAXleng);
                txt_max_time_play.setText(MAXleng);
                stopTime.setText(" / " + MAXleng);
                mFullVideoView.start();
                // An uptime of 0 is already past, so the runnable runs on the handler's next pass
                // and starts the one-second loop.
                handler.postAtTime(runnable, 0);
            }
        });

        mFullVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the loop before forcing both bars and labels to the end.
                handler.removeCallbacks(runnable);
                mSeekBar.setClickable(false);
                mSeekBar_play.setClickable(false);
                isStop = false;
                isStart = false;
                txt_current_time.setText(length2time(mVideo_total_length));
                txt_current_time_play.setText(length2time(mVideo_total_length));
                seekTime.setText(length2Htime(mVideo_total_length));
                mSeekBar.setProgress(length);
                mSeekBar_play.setProgress(length);
                linearLayoutCenterSeed.setVisibility(View.GONE);
                img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
                img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
                // Auto-advances to the next record; this title uses listHash.size() instead of
                // listSize.
                position += 1;
                if (position < listHash.size()) {
                    mUrl = (listHash.get(position).getFilePath());
                    mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                    startNextVideo(mUrl);
                    actionTitle.setText((position + 1) + "/" + listHash.size());
                } else {
                    // At the end of the list, position goes back to the last index, so swipes and
                    // delete still refer to an existing record.
                    position = listHash.size() - 1;
                }
            }
        });
    }

    /**
     * Same as startVideo, then resizes the view with the current window size, because the new
     * clip's ratio may differ.
     */
    private void startNextVideo(String url) {
        // Only the path is read back, by setVideo.
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(url);
        // A null thumbnail leaves ratio at its previous value.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MINI_KIND);
        if (null != bitmap) {
            bWidth = bitmap.getWidth();
            bHeight = bitmap.getHeight();
            ratio = (float) bWidth / (float) bHeight;
        }
        setVideo();
        initVideoWindowLayout(wmHeight, wmWidth);
    }

    /**
     * Used for the first load; changeLayout sizes the view afterwards.
     */
    private void startVideo(String url) {
        bean.setVideo_name("1.mp4");
        bean.setVideo_path(url);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MINI_KIND);
        if (null != bitmap) {
            bWidth = bitmap.getWidth();
            bHeight = bitmap.getHeight();
            ratio = (float) bWidth / (float) bHeight;
        }
        setVideo();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every case runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_LAYOUT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case handKey:
                    setVideo();
                    break;
                case RESET_VALUE:
                    isChangeVideo = false;
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Sends the file as a plain file Uri through a chooser with an empty title; it is used here
     * for the video.
     */
    public void shareSingleImage(String imagePath, String type) {
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Log.e("share", "uri:" + imageUri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType(type);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            finish();
        } else if (id == R.id.video_start) {
            startPlay();
        } else if (id == R.id.del_btn) {
            delVideo();
        }else if (id == R.id.videostart1) {
            startPlay();
        }else if (id == R.id.playshare_btn) {
        	// Pauses playback first, using the same steps as startPlay's pause branch, and then
        	// opens the chooser.
        	if(mUrl == null || mUrl.length() == 0)
        		return;
        	if(isStart){
        		isStart = false;
    			isStop = true;
    			mFullVideoView.pause();
    			handler.removeCallbacks(runnable);
    			img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
    			img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
        	}
			
			shareSingleImage(mUrl, SHARE_TYPE_VODE);
		}
    }

    /**
     * Toggles playback. From playing it pauses. From paused (isStop) it resumes. Otherwise, after
     * load or completion, it sets up the bars again and calls start().
     */
    private void startPlay() {
        if (isStart) {
            isStart = false;
            isStop = true;
            mFullVideoView.pause();
            handler.removeCallbacks(runnable);
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
        } else {
            isStart = true;
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            if (isStop) {
                mFullVideoView.start();
                // Restarts the progress loop right away when resuming.
                handler.postDelayed(runnable, 0);
            } else {
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                // Repeats the unit and range choice from onPrepared, because completion left both
                // bars at their end.
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_length = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_length);
                if (hour_length > day_length_max) {
                    hour_precision = 2;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / 3600;
                } else if (hour_length > hour_length_max) {
                    hour_precision = 1;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / 60;
                } else {
                    hour_precision = 0;
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length;
                }
                if (hour_length > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);

                } else {
                    mSeekBar.setMax(60 * 1);
                    mSeekBar_play.setMax(60 * 1);
                }
                if (mVideo_total_length < 1000) {
                    mVideo_total_length = 1000;
                }
                txt_max_time.setText(length2time(mVideo_total_length));
                txt_max_time_play.setText(length2time(mVideo_total_length));
                // Uses length2Htime, so this label always shows hours, unlike the prepared path,
                // which shows MAXleng.
                stopTime.setText(" / " + length2Htime(mVideo_total_length));
                mFullVideoView.start();
                handler.postAtTime(runnable, 0);
            }
        }
    }

    /**
     * Pauses if playing, then asks for confirmation in a custom dialog.
     */
    private void delVideo() {
        if (mFullVideoView != null && isStart) {
            startPlay();
        }
        final Dialog build = new Dialog(this, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        // Set after show(), on the dialog's own window: full width, with the height its content
        // needs.
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pt180_dialog_custom);
        RelativeLayout dialogRL = (RelativeLayout) build.findViewById(R.id.dialog_background);
        TextView title_tv = (TextView) build.findViewById(R.id.remind_text);
        TextView content_tv = (TextView) build.findViewById(R.id.content_text);
        content_tv.setText(R.string.ip116_archive_album_delete1);
        title_tv.setText(R.string.ip116_archive_album_delete2);
        dialogRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel);
        Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                // Resumes playback whenever it is not running, even if it was already paused
                // before the dialog opened.
                if (mFullVideoView != null && !isStart) {
                    startPlay();
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The length check keeps subSequence in range. It removes the video and the png
                // beside it, for example clip.mp4 and clip.png.
                if (mUrl != null && mUrl.length() > 3) {
                    File file = new File(mUrl);
                    deleteFile(file);
                    String mFileUrl = mUrl.subSequence(0, mUrl.length() - 3) + "png";
                    File mfile = new File(mFileUrl);
                    deleteFile(mfile);
                }
                // Notifies before finish(), so the list screen can refresh its records.
                if (iPictureChangeListener != null) {
                    iPictureChangeListener.onPictureChange();
                }
                build.dismiss();
                finish();
            }
        });
        // Back or an outside touch cancels the dialog and resumes playback, the same as the cancel
        // button.
        build.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mFullVideoView != null && !isStart) {
                    startPlay();
                }
            }
        });
    }

    /**
     * A regular file is removed by the inner call. Any other existing path reaches only the outer
     * delete, which java.io.File performs only for an empty directory. A missing path does
     * nothing.
     */
    public void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            }
            file.delete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the view and swaps the control sets for the new orientation.
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        // Reads the display size after the rotation, so width and height match the new
        // orientation.
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        // Landscape hides the title and portrait bar, shows the overlay and goes full screen;
        // portrait reverses each step. Any other orientation value only resizes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playTitle.setVisibility(View.GONE);
            isVH = true;
            video_relative_buttom.setVisibility(View.GONE);
            back_rl.setVisibility(View.VISIBLE);
            video_relative_play.setVisibility(View.VISIBLE);
            shareanddel.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	 playTitle.setVisibility(View.VISIBLE);
            isVH = false;
            video_relative_buttom.setVisibility(View.VISIBLE);
            back_rl.setVisibility(View.GONE);
            video_relative_play.setVisibility(View.GONE);
            shareanddel.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (mFullVideoView != null) {
            initVideoWindowLayout(wmHeight, wmWidth);
        }
    }

    private void initVideoWindowLayout(int wmHeight, int wmWidth) {
        // Portrait sizes the container as a square of the screen width and fits the video to that
        // width by ratio. For example, width 1080 and ratio 16/9 give a video height of 607.
        // Landscape fills the whole screen.
        if (wmHeight > wmWidth) {
            mVideoViewWidth = wmWidth;
            mVideoViewHeight = wmWidth;
            mVideoWidth = wmWidth;
            mVideoHeight = ratio > 0 ? (int) ((float) wmWidth / (float) ratio) : wmWidth;
        } else {
            mVideoViewHeight = wmHeight;
            mVideoViewWidth = wmWidth;
            mVideoWidth = wmWidth;
            mVideoHeight = wmHeight;
        }
        setAView(mVideoViewWidth, mVideoViewHeight, mVideoWidth, mVideoHeight);
    }

    private void setAView(int mmVideoViewWidth, int mmVideoViewHeight, int mVideoWidth, int mVideoHeight) {
        RelativeLayout.LayoutParams videoView = (RelativeLayout.LayoutParams) mWMvideoView.getLayoutParams();
        // The container is the video height plus its top margin, a quarter of the spare height.
        // With a 1080 square and 607 video: 607 + 473/4 = 725, topMargin 118, leftMargin 0.
        int mWMvideoViewheight = mVideoHeight + (mmVideoViewHeight - mVideoHeight) / 4;
        videoView.height = mWMvideoViewheight;
        videoView.width = mmVideoViewWidth;
        mWMvideoView.setLayoutParams(videoView);
        RelativeLayout.LayoutParams fullVideoView = (RelativeLayout.LayoutParams) mFullVideoView.getLayoutParams();
        fullVideoView.height = mVideoHeight;
        fullVideoView.width = mVideoWidth;
        fullVideoView.leftMargin = (mmVideoViewWidth - mVideoWidth) / 2;
        fullVideoView.topMargin = (mmVideoViewHeight - mVideoHeight) / 4;
        mFullVideoView.setLayoutParams(fullVideoView);
    }

    /**
     * Rounds to the nearest pixel, for example 10 dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                actionUp = System.currentTimeMillis();
                linearLayoutCenterSeed.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return detector.onTouchEvent(event);
    }

    /**
     * Clears the gesture flags and scroll origin, disables clicks on both bars and hides the
     * indicator.
     */
    private void endGesture() {
        isVideo = false;
        isVoice = false;
        isBright = false;
        OldMoveX = 0;
        OldMoveY = 0;
        mSeekBar.setClickable(false);
        mSeekBar_play.setClickable(false);
        linearLayoutCenterSeed.setVisibility(View.GONE);
    }

    private void setVideo() {
        // Loading a new path starts preparation; onPrepared then resizes the bars and starts
        // playback.
        mFullVideoView.setVideoPath(bean.getVideo_path());
        mFullVideoView.requestFocus();
    }

    /**
     * Locks out further clip changes for 200 ms after a swipe; RESET_VALUE clears it.
     */
    private boolean isChangeVideo = false;

    /**
     * A positive value goes to the previous clip and a negative value to the next one; only the
     * sign matters.
     */
    private void onVideoSpeed(float distanceX) {
        handler.removeCallbacks(runnable);
        if (!isChangeVideo) {
            isChangeVideo = true;
            handler.sendEmptyMessageDelayed(RESET_VALUE, 200);
            if (distanceX > 0) {
                position -= 1;
                if (position < 0) {
                    // At the first clip, a swipe back reloads that same clip; at the last clip, a
                    // swipe forward does the same.
                    position = 0;
                }
                if (position >= 0) {
                    mUrl = listHash.get(position).getFilePath();
                    mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                    startNextVideo(mUrl);
                    actionTitle.setText((position + 1) + "/" + listHash.size());
                }
            } else if (distanceX < 0) {
                position += 1;
                if (position >= listHash.size()) {
                    position = listHash.size() - 1;
                }
                if (position < listHash.size()) {
                    mUrl = listHash.get(position).getFilePath();
                    mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                    startNextVideo(mUrl);
                    actionTitle.setText((position + 1) + "/" + listHash.size());
                }
            }
            // Resumes the progress loop one second after the switch.
            handler.postDelayed(runnable, 1000);
            mSeekBar.setClickable(true);
            mSeekBar_play.setClickable(true);
        }
    }

    /**
     * Shared by both seek bars, so either bar drives the same seek.
     */
    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // Clamps the target to the range 0 through the total length before seeking.
            if (mSeekLength >= mVideo_total_length) {
                mSeekLength = mVideo_total_length;
            } else if (mSeekLength <= 0) {
                mSeekLength = 0;
            }
            mSeekBar.setClickable(true);
            mSeekBar_play.setClickable(true);
            mFullVideoView.seekTo((int) mSeekLength);
            handler.postDelayed(runnable, 0);
            linearLayoutCenterSeed.setVisibility(View.GONE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            linearLayoutCenterSeed.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            // Reset so the first move of a drag compares against 0.
            startProgress = 0;
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
            if (fromUser) {
                LOG.i("progress=" + progress);

                if (hour_precision == 1) {
                    // Converts steps to milliseconds by unit; for example, unit 1 and progress 30
                    // give 1,800,000 ms.
                    mSeekLength = progress * 1000 * 60;
                } else if (hour_precision == 2) {
                    mSeekLength = progress * 1000 * 60 * 60;
                } else if (hour_precision == 0) {
                    mSeekLength = progress * 1000;
                }

                // Shows a forward arrow when progress rose since the last callback, and a back
                // arrow otherwise.
                if ((progress - startProgress) > 0) {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_replay_speed);
                } else {
                    img_center_speed.setImageResource(R.drawable.pt180_ic_repaly_retreat);
                }
                seekTime.setText(length2Htime(mSeekLength));
                startProgress = progress;
            }
        }
    };

    /**
     * Each tick syncs labels and bars to the player position. For example, 125,400 ms gives
     * progress 125 in unit 0, or 2 in unit 1.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mVideo_current_length = mFullVideoView.getCurrentPosition();
            // Caps the position at the total length, which may have been raised to 1000 ms.
            if (mVideo_current_length >= mVideo_total_length) {
                mVideo_current_length = mVideo_total_length;
            }
            String c_time = length2time(mVideo_current_length);
            txt_current_time.setText(c_time);
            txt_current_time_play.setText(c_time);
            seekTime.setText(length2Htime(mVideo_current_length));
            if (hour_precision == 0) {
                progress_stride = (int) (mVideo_current_length / 1000);
            } else if (hour_precision == 1) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60);
            } else if (hour_precision == 2) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60 / 60);
            }
            LOG.e("mVideo_total_length ==== " + mVideo_total_length + "..mVideo_current_length === "
                    + mVideo_current_length);
            mSeekBar.setProgress(progress_stride);
            mSeekBar_play.setProgress(progress_stride);
            // Reschedules only while playing; pause and completion end the loop by removing it and
            // clearing isStart.
            if (isStart) {
                handler.postDelayed(runnable, 1000);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
            }
        }
    };

    /**
     * Drops hours when zero: 65,000 ms gives "01:05" and 3,725,000 ms gives "01:02:05".
     */
    private String length2time(long length) {
        length /= 1000;
        long minute = length / 60;
        long hour = minute / 60;
        long second = length % 60;
        minute %= 60;

        if (hour <= 0) {
            return String.format("%02d:%02d", minute, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * Always includes hours, so 65,000 ms gives "00:01:05".
     */
    private String length2Htime(long length) {
        length /= 1000;
        long minute = length / 60;
        long hour = minute / 60;
        long second = length % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // In landscape, any touch-down toggles the overlay. Returning true makes the detector, and
        // so onTouch, claim the gesture.
        if (isVH) {
            isCross_screen = !isCross_screen;
            if (isCross_screen) {
                back_rl.setVisibility(View.VISIBLE);
                video_relative_play.setVisibility(View.VISIBLE);
            } else {
                back_rl.setVisibility(View.GONE);
                video_relative_play.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // e1 is the gesture's down event, so OldMoveX always equals downX, and OldMoveY is set
        // only when that x is 0.
        downX = e1.getX();
        downY = e1.getY();
        moveX = e2.getX();
        moveY = e2.getY();

        OldMoveX = downX;
        if (OldMoveX == 0) {
            OldMoveY = downY;
        }
        // Treated as a clip swipe only when horizontal movement exceeds vertical.
        if (Math.abs(moveY - downY) < Math.abs(moveX - downX) && !isVoice && !isBright) {
            // Swipes are ignored while playback is not running.
            if (!isStart) {
                return true;
            }
            handler.removeCallbacks(runnable);
            // Needs more than 150 px of travel. For example, a down at x 800 and a finger at 600
            // give -200/width, which is negative, so the next clip plays.
            if (Math.abs(OldMoveX - moveX) > 150) {
                LOG.e("oldMOvex == " + OldMoveX + "...moveX = " + moveX);
                onVideoSpeed((moveX - OldMoveX) / width);
            }
            isVideo = true;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        actionTitle.setVisibility(View.GONE);
        // Drops the pending ticker and any delayed orientation or lock messages, so none of them
        // touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static void setOnPictureChangeListener(IPictureChangeListener listener) {
        // Stored statically, so it applies to later instances until it is replaced.
        iPictureChangeListener = listener;
    }
}
