/*
 * Plays back a camera's SD-card recordings for one chosen day. On creation the fragment connects
 * to the device through NativeAgent, registers on the event bus and asks for that day's recording
 * time range. A PlayBackEvent answers with a list of segments, which a background task turns into
 * a 1440-entry per-minute index for two timeline wheels (portrait and landscape). The play button
 * starts, pauses or resumes playback; dragging a wheel schedules a delayed seek that snaps to a
 * segment; PTS events move the wheels as playback advances. Snapshot, recording with a one-second
 * timer, speed cycling and pinch zoom with drag panning act on the playing video. All view updates
 * from native callbacks are routed through videoHandler or main-thread event methods.
 */
package com.selnevik.ip116s.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.view.IWheelCalendarCallback;
import com.selnevik.custom.view.PlaybackWheelPopupWindow;
import com.selnevik.custom.view.TuneWheel;
import com.selnevik.database.Account;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.PlayBackEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.PlayerPTSEvent;
import com.selnevik.event.StartRecordEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.ip116s.IP116sSdTime;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.selnevik.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The touch listener handles pinch zoom, taps and double taps on the GL surface. The gesture
 * listener supplies onScroll for panning a zoomed picture. The calendar callback reloads the view
 * when another day is picked.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class IP116sPlayBackFragment extends IP116sSettingBaseFragment implements OnTouchListener, OnGestureListener,
        IWheelCalendarCallback {

    private static final Log LOG = Log.getLog();
    /**
     * Message codes (what values) posted to videoHandler and dispatched by its switch.
     */
    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    private static final int SEEK_TIME = 2;
    private static final int SHOW_PTS = 3;
    private static final int PLAYWAIT = 4;
    private static final int PLAY_END = 10;
    /**
     * Upper bound for the pinch-zoom ratio. Growth is only applied while the ratio is below it, so
     * one last ×1.02 step can take it slightly past 10.
     */
    public static final float SCALE_MAX = 10.0f;
    /**
     * Shrinking is only applied while the ratio is at least this value; below 1.0 the ratio is
     * snapped back to 1.0 anyway.
     */
    private static final float SCALE_MID = 0.8f;

    /**
     * Size in pixels of the video area computed by initVideoWindowLayout; onScroll divides drag
     * distances by it to get GL pan units.
     */
    private int mAViewHeight;
    private int mAViewWidth;
    /**
     * Raw display size, re-read on every layout pass; setAView compares the two values to tell
     * landscape from portrait.
     */
    private int wmWidth;
    private int wmHeight;

    private GLSurfaceView glSurfaceView;
    private RelativeLayout fullview_rlt, scale_rlt, rec_rlt;
    private ImageView logo_rlt, play_imgb, play_down_imgv, playCross_imgv,
            snapshot_down_imgv, record_down_imgv, snapshotCross_imgv, speed_down_imgv, speedCross_imgv,
            rec_imgv, recordCross_imgv;
    private TextView ip116_no_camera, playback_speed_tv, scale_tv, time_down_tv, rectiming_tv, timeHor_tv,
            speed_cross_tv;
    private LinearLayout ctrl_down_llt, ctrl_seekHor_llt, haveSD, noSD;
    private TuneWheel seekbar_down_twh_c, seekBarHor_twh_c;
    private ProgressBar buffer_pbar;
    private WindowManager wm;
    private PlaybackWheelPopupWindow menuWindow;

    /**
     * Calendar at creation time; it only seeds the initial currentYear/currentMonth/currentDay.
     */
    private Calendar calendar;
    private MediaPlayer mediaPlayer;
    private View shootback_v;
    private View view;
    /**
     * Time of the last ACTION_DOWN, used to recognise a short tap (under 180 ms) on ACTION_UP.
     */
    private long t0 = 0;
    /**
     * mTmpX/mTmpY hold the pan limit (ratio - 1); mTempX/mTempY hold the translation at
     * touch-down, the baseline that onScroll adds the drag to.
     */
    private float mTmpX, mTmpY, mTempX, mTempY;
    /**
     * Zoom factor and pan offset passed to GLRenderer.zoom; the offsets are in GL units where the
     * full view spans 2.
     */
    private float currentRatio = 1, translationY = 0, translationX = 0;
    /**
     * seektime is a device timestamp in seconds set by SEEK_TIME; isSpeed is 1, 2 or 4;
     * onStartTime is the timeline minute that PTS counts are added to after a drag; count counts
     * taps in onTouch but is also overwritten by each PlayBackEvent.
     */
    private int seektime, zoomDis, isSpeed = 1, onStartTime, count;
    /**
     * Day whose recordings are shown; the month is 1-based, unlike Calendar.MONTH.
     */
    private int currentYear, currentMonth, currentDay;
    /**
     * Times of the first and second tap, compared for the 500 ms double-tap reset of the zoom.
     */
    private long firClick, secClick;

    private ImageButton actionBack, gettime_imgb;
    private TextView actionTime;

    /**
     * Title strings rebuilt by onCreate, getTitleTime and onCalendarCallBack; month and day hold
     * zero-padded two-digit text.
     */
    private String titleDay;
    private String month;
    private String day, date;
    private String recordDate;
    /**
     * sdEnable is the cached SD state string ("1" means a card, null or "0" means none); deviceId
     * identifies the camera for every NativeAgent call.
     */
    private String sdEnable, deviceId;

    private boolean zoom_picture = false;
    /**
     * True while the landscape seek bar overlay is visible; a short tap in landscape toggles it.
     */
    private boolean isShowSeekbar = false;
    /**
     * Set when the user pauses, so the next play press resumes instead of starting a new playback;
     * cleared at play end, on stop and on a date change.
     */
    private boolean isPausePlayback = false;
    private boolean isStartRecord = false;
    private boolean isPlay = false;
    /**
     * True while a time-range request is pending. A play press then re-requests the range instead
     * of starting playback directly.
     */
    private boolean isTimeRange = false;
    /**
     * True during a one-finger drag; it blocks the double-tap reset and enables onScroll panning.
     */
    private boolean Translate = false;// 滑动事件标记

    /**
     * Feeds every touch on the GL surface first; its onScroll callback does the panning.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * Background task that rebuilds the per-minute index; any running instance is cancelled before
     * a new one starts.
     */
    private AsyncTask<Void, Void, ArrayList<String>> onStartTask;

    /**
     * Segments reported by the device, replaced as a whole by each PlayBackEvent. The code treats
     * the first entry as the earliest and the last as the latest.
     */
    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();
    /**
     * One entry per minute of the day (24 × 60 = 1440): "0" for no recording, "1" or "2" for the
     * two recognised segment types.
     */
    private ArrayList<String> sdList = new ArrayList<String>();

    /**
     * Ticks once per second while recording; it is cancelled in stopRecord.
     */
    private Timer timer = null;
    /**
     * Monitor for the record button's start/stop toggle.
     */
    private byte[] lock = new byte[0];
    private byte[] lockShoot = new byte[100];
    /**
     * Number of timer ticks seen during the current recording; stopRecord deletes the recording
     * when fewer than 4 were seen.
     */
    private int recordNum = 0;
    /**
     * Set when the last seek was clamped to the final segment. A later seek before the first
     * segment then restarts playback with startPlayBack instead of seeking.
     */
    private boolean isSeekMax = false;
    /**
     * Current timeline minute, shared by the seek, PTS and play-end paths.
     */
    private int position;
    /**
     * Passed unchanged to every startPlayBack call.
     */
    private int sd_Type = -1;
    /**
     * True from the first wheel change of a drag until the drag finishes; only the first change
     * cancels a pending seek.
     */
    private boolean isSeeking = false;
    /**
     * True once the player reports buffering finished while isPlay is set; speed, snapshot and
     * record buttons do nothing until then.
     */
    private boolean isPlaying = false;
    /**
     * Set by a touch on either wheel, so onValueChange stops a running recording only after the
     * user has touched a wheel.
     */
    private boolean isTouch = false;
    private FragmentManager ftm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two zero-padding steps below turn, for example, month 3 into "03" and day 12 into
        // "12".
        super.onCreate(savedInstanceState);
        // 获取日历实例控件。
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 格式化
        if (currentMonth < 10) {
            month = "0" + currentMonth;
        } else {
            month = currentMonth + "";
        }
        if (currentDay < 10) {
            day = "0" + currentDay;
        } else {
            day = currentDay + "";
        }
        titleDay = currentYear + "/" + month + "/" + day;
        // The device id comes from the cache and may be null; onCreateView checks for that before
        // looking up the account.
        deviceId = getCache().getIP116DeviceId();
        NativeAgent.getInstance().onConnect(deviceId);
        // Registered here and unregistered in onDestroy, so events cover the whole lifetime,
        // including the time-range reply requested in onCreateView.
        EventBusFactory.getInstance().register(this);
        // Prepares the shutter sound once, so that Capture can play it at once.
        initSnapSound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is kept in the field that initView
        // searches.
        view = inflater.inflate(R.layout.ip116s_frag_playback, null);
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        ftm = getActivity().getSupportFragmentManager();
        // The title views belong to the activity layout, so they are set up before the fragment's
        // own views.
        initActionTitle();
        initView();
        int i;
        // Fill the minute index with "no recording" so the wheels have a complete 1440-entry list
        // before any segments arrive.
        for (i = 0; i < 1440; i++) {
            sdList.add("0");
        }
        Account ac = null;
        Configuration configuration = getResources().getConfiguration(); // 获取设置的配置信息
        // Applies the current orientation before the visibility choices below, so the right
        // control bar is shown from the start.
        changeLayout(configuration);// 只要横竖屏发生变化，都要重绘界面的View
        if (deviceId != null) {
            ac = NativeAgent.AccountManager.getAccount(deviceId);
        }
        // No account for this device: only the "no camera" message stays visible.
        if (ac == null) {
            noSD.setVisibility(View.GONE);
            haveSD.setVisibility(View.GONE);
            actionTime.setVisibility(View.GONE);
            gettime_imgb.setVisibility(View.GONE);
            ip116_no_camera.setVisibility(View.VISIBLE);
        } else {
            ip116_no_camera.setVisibility(View.GONE);
            // 获取SD状态
            isTimeRange = true;
            // The SD state is read from the memory cache under the device id plus "sd_card_state";
            // a missing value counts the same as "0".
            sdEnable = mMemoryCache.get(deviceId + "sd_card_state");
            if (sdEnable == null || sdEnable.equals("0")) {
                actionTime.setVisibility(View.GONE);
                noSD.setVisibility(View.VISIBLE);
                haveSD.setVisibility(View.GONE);
                gettime_imgb.setVisibility(View.GONE);
            } else {
                noSD.setVisibility(View.GONE);
                haveSD.setVisibility(View.VISIBLE);
                // Offline camera: show the offline image and, after 500 ms, run the PLAYWAIT
                // check, which resets the play controls if no segments have arrived.
                if (ac.getOnline() != 1) {
                    play_imgb.setImageResource(R.drawable.ip116_offline_pic);
                    videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 500);
                }
                // 查询指定日期存储文件时间点、类型
                NativeAgent.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
            }
        }

        // Put the controls into the "loading" state (spinner, stop icons) until the time range
        // arrives.
        resume();
        return view;
    }

    private void initActionTitle() {
        setActionTitle();
        // These views are looked up in the activity, not in the fragment's layout.
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        gettime_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionTime = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        gettime_imgb.setImageResource(R.drawable.ip116s_replay_time);
        // 获取缓存
        date = mApp.getMemoryCache().get(deviceId + "date_format");
        actionTime.setText(getTitleTime(currentYear, currentMonth, currentDay));
        actionBack.setOnClickListener(this);
        gettime_imgb.setOnClickListener(this);
        actionBack.setVisibility(View.VISIBLE);
        actionTime.setVisibility(View.VISIBLE);
        gettime_imgb.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the padded month and day in the month/day fields, rebuilds titleDay and returns the
     * date in the cached order. The padding tests currentMonth and currentDay; both callers pass
     * those same fields as arguments.
     */
    private String getTitleTime(int year, int month, int day) {
        if (currentMonth < 10) {
            this.month = "0" + month;
        } else {
            this.month = month + "";
        }
        if (currentDay < 10) {
            this.day = "0" + day;
        } else {
            this.day = day + "";
        }
        titleDay = currentYear + "/" + this.month + "/" + this.day;
        String result = year + "/" + this.month + "/" + this.day;
        // 按缓存的日期格式下标选择显示格式
        List<String> dateList = new ArrayList<String>();
        dateList.add(year + " / " + this.month + " / " + this.day);// index=0
        dateList.add(this.month + " / " + this.day + " / " + year);// index=1
        dateList.add(this.day + " / " + this.month + " / " + year);// index=2
        // With no cached index, or with -1, the compact "year/MM/dd" form without spaces is kept.
        // A non-numeric value makes Integer.valueOf throw, and any index other than -1 outside
        // 0..2 makes get throw.
        if (date != null && !date.isEmpty()) {
            int index = Integer.valueOf(date);
            if (index != -1) {
                result = dateList.get(index);
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    private void initView() {
        speed_cross_tv = (TextView) view.findViewById(R.id.speed_cross_tv);
        noSD = (LinearLayout) view.findViewById(R.id.noSD);
        haveSD = (LinearLayout) view.findViewById(R.id.haveSD);
        playback_speed_tv = (TextView) view.findViewById(R.id.ip116_playback_speed_tv);
        ip116_no_camera = (TextView) view.findViewById(R.id.ip116_no_camera);
        fullview_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_fullview_rlt);
        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.ip116s_playback_gl);
        logo_rlt = (ImageView) view.findViewById(R.id.ip116s_playback_logo_rlt);
        rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_rec_rlt);
        rectiming_tv = (TextView) view.findViewById(R.id.ip116s_playback_rectiming_tv);
        shootback_v = view.findViewById(R.id.ip116s_playback_shootback_v);
        scale_tv = (TextView) view.findViewById(R.id.ip116s_playback_scale_tv);
        rec_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_rec_imgv);
        scale_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_scale_rlt);
        ctrl_down_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_ctrl_down_llt);
        ctrl_seekHor_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_seekHor_llt);

        snapshotCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshotCross_imgv);
        speed_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speed_down_imgv);
        speedCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speedCross_imgv);
        recordCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_recordCross_imgv);
        playCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_playCross_imgv);
        play_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_play_down_imgv);
        play_imgb = (ImageView) view.findViewById(R.id.ip116s_playback_play_imgb);
        buffer_pbar = (ProgressBar) view.findViewById(R.id.ip116s_playback_buffer_pbar);
        snapshot_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshot_down_imgv);
        record_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_record_down_imgv);
        time_down_tv = (TextView) view.findViewById(R.id.ip116s_playback_time_down_tv);
        seekbar_down_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
        timeHor_tv = (TextView) view.findViewById(R.id.ip116s_playback_timeHor_tv);
        seekBarHor_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekBarHor_twh_c);

        // Both wheels share the same listeners, so dragging either one seeks the same way and
        // updates both time labels.
        seekbar_down_twh_c.setValueChangeListener(onValueChangeListener);
        seekBarHor_twh_c.setValueChangeListener(onValueChangeListener);
        seekbar_down_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
        seekBarHor_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
        snapshot_down_imgv.setOnClickListener(snapshot_oClickListener);
        snapshotCross_imgv.setOnClickListener(snapshot_oClickListener);
        speed_down_imgv.setOnClickListener(speed_oClickListener);
        speedCross_imgv.setOnClickListener(speed_oClickListener);
        record_down_imgv.setOnClickListener(record_oClickListener);
        recordCross_imgv.setOnClickListener(record_oClickListener);
        play_down_imgv.setOnClickListener(play_oClickListener);
        play_imgb.setOnClickListener(play_oClickListener);
        playCross_imgv.setOnClickListener(play_oClickListener);
        // Touches on the video go to onTouch for zoom, pan and tap handling.
        glSurfaceView.setOnTouchListener(this);
        // The fragment's onClick only acts on the two title-button ids, so clicks on the video
        // area fall through it.
        fullview_rlt.setOnClickListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);
        rec_rlt.setVisibility(View.GONE);

        // Binds the GL surface to the native player so that decoded frames render into it.
        NativeAgent.getInstance().initABView(glSurfaceView);
        // Marks a user drag; returning false leaves the wheel free to handle the touch itself.
        // Once haveDrag is set, PTS updates count from onStartTime instead of startPosition.
        seekBarHor_twh_c.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                haveDrag = true;
                return false;
            }
        });
        seekbar_down_twh_c.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                haveDrag = true;
                return false;
            }
        });
    }

    /**
     * Greys out and disables the snapshot and record buttons; used while playback runs at x2 or
     * x4.
     */
    private void stopSnapRecord() {
        snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default_gray);
        snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default_gray);
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor_gray);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor_gray);
        snapshot_down_imgv.setClickable(false);
        snapshotCross_imgv.setClickable(false);
        record_down_imgv.setClickable(false);
        recordCross_imgv.setClickable(false);
    }

    /**
     * Restores the snapshot and record buttons to their normal, clickable state.
     */
    private void initSnapRecord() {
        snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
        snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        snapshot_down_imgv.setClickable(true);
        snapshotCross_imgv.setClickable(true);
        record_down_imgv.setClickable(true);
        recordCross_imgv.setClickable(true);
    }

    /**
     * Stops saving and resets the recording UI. A recording that saw fewer than 4 timer ticks has
     * both its mp4 and its png preview deleted; both share the recordDate stem.
     */
    private void stopRecord() {
        LOG.e("recordNum =================== " + recordNum);
        if (recordDate != null && recordNum < 4) {
            String file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
            String fileName = SystemUtility.getIP116sRecordPath(deviceId, file);
            // 删除过短的录像
            SystemUtility.deleteFile(new File(fileName));
            // 删除过短的录像预览图
            String reordfile = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
            String fileName2 = SystemUtility.getIP116sRecordPath(deviceId, reordfile);
            SystemUtility.deleteFile(new File(fileName2));
        }
        record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
        rec_rlt.setVisibility(View.GONE);
        isStartRecord = false;
        // The timer is only cancelled here, and the record button creates a new one for the next
        // recording.
        if (timer != null) {
            timer.cancel();
        }
        NativeAgent.getInstance().stopSave();
    }

    /**
     * PLAY
     */
    Button.OnClickListener play_oClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No segments known for the day: explain with the dialog instead of toggling playback.
            if (sdTimeList.size() < 1) {
                showBuild();
            } else {
                if (!isPlay) {
                    isPlay = true;
                    play_imgb.setVisibility(View.GONE);
                    play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
                    playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
                    buffer_pbar.setVisibility(View.VISIBLE);
                    // A range request is pending or the date just changed. Clear the list and ask
                    // again; the PlayBackEvent reply starts playback because isPlay is now true.
                    // PLAYWAIT resets the controls after 10 s if no segments arrive.
                    if (isTimeRange) {
                        sdTimeList.clear();
                        NativeAgent.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
                        videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
                    } else {
                        isPlay = true;
                        // Paused earlier: continue where the player stopped instead of restarting.
                        if (isPausePlayback) {
                            NativeAgent.getInstance().onResumePlayback();
                            buffer_pbar.setVisibility(View.GONE);
                        } else {
                            // End bound is the last segment's time + 59. Times are in seconds
                            // (SEEK_TIME converts minutes with × 60), so this covers the whole
                            // last minute.
                            int firstTime = sdTimeList.get(0).getTime();
                            int endTime = sdTimeList.get(sdTimeList.size() - 1).getTime();
                            // A seektime above 1000000 means SEEK_TIME stored a device timestamp.
                            // Playback starts there, and onStartTime adds back the 1 that
                            // SEEK_TIME subtracted from position.
                            if (seektime > 1000000) {
                                onStartTime = position + 1;
                                NativeAgent.getInstance()
                                        .startPlayBack(sd_Type, seektime, endTime + 59);
                            } else {
                                // No seek yet: play the whole day from the first segment; the PTS
                                // base starts one minute after its start position.
                                onStartTime = sdTimeList.get(0).getStartPosition() + 1;
                                NativeAgent.getInstance().startPlayBack(sd_Type, firstTime, endTime + 59);
                            }
                        }
                    }
                } else {
                    // 快速模式、录像、截屏
                    if (isSpeed != 1) {
                        isSpeed = 1;
                        playback_speed_tv.setText("");
                        speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                        speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                        NativeAgent.avPlaybackQuick(1);
                        initSnapRecord();
                    }
                    isPlay = false;
                    play_imgb.setVisibility(View.VISIBLE);
                    // Drop pending buffering messages so the spinner cannot reappear over the
                    // paused video.
                    videoHandler.removeMessages(SHOW_BUFFERING);// 清空
                    videoHandler.removeMessages(HIDE_BUFFERING);
                    playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                    play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);

                    buffer_pbar.setVisibility(View.GONE);
                    if (isStartRecord) {
                        stopRecord();
                    }
                    // Makes the next play press call onResumePlayback instead of startPlayBack.
                    isPausePlayback = true;
                    NativeAgent.getInstance().onPausePlayback();
                }
            }
        }
    };

    /**
     * speed
     */
    Button.OnClickListener speed_oClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Speed changes need an active, buffered playback and are refused while recording.
            if (isPlaying) {
                if (isPlay) {
                    if (isStartRecord) {
                        ToastUtil.showToast(getString(R.string.ip116_live_accelerate));
                    } else {
                        // Cycles x1 → x2 → x4 → x1; the final else covers speed 1. At x2 or x4
                        // snapshot and record are disabled.
                        if (isSpeed == 2) {
                            isSpeed = 4;
                            playback_speed_tv.setText("x4");
                            speed_cross_tv.setText("x4");
                            speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                            speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                            NativeAgent.avPlaybackQuick(4);
                            stopSnapRecord();
                        } else if (isSpeed == 4) {
                            isSpeed = 1;
                            playback_speed_tv.setText("");
                            speed_cross_tv.setText("");
                            speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                            speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                            NativeAgent.avPlaybackQuick(1);
                            initSnapRecord();
                        } else {
                            isSpeed = 2;
                            playback_speed_tv.setText("x2");
                            speed_cross_tv.setText("x2");
                            speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                            speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
                            NativeAgent.avPlaybackQuick(2);
                            stopSnapRecord();
                        }
                    }
                }
            }
        }
    };

    /**
     * snapshot
     */
    Button.OnClickListener snapshot_oClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Snapshots are taken only while playback is active and buffered.
            if (isPlaying && isPlay) {
                // The lock only covers starting the thread; the native snapshot call runs off the
                // UI thread.
                synchronized (lockShoot) {
                    new Thread(new Runnable() {
                        public void run() {
                            // The file name is PIC_FILE_NAME followed by the local time as
                            // yyyyMMdd_HHmmss and ".png", so each second gives a distinct name.
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                            String date = sDateFormat.format(new Date());
                            String file = SystemUtility.PIC_FILE_NAME + date + ".png";
                            String path = SystemUtility.getIP116sSnapshotPath(deviceId);
                            NativeAgent.getInstance().snapshot(path, file);
                        }
                    }).start();

                }
                // 截屏闪光动画
                ObjectAnimator animator = ObjectAnimator.ofFloat(shootback_v, "alpha", 0.3f, 0.0f);
                animator.setDuration(300);
                animator.start();
                Capture();
            }

        }
    };

    /**
     * record
     */
    Button.OnClickListener record_oClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlaying && isPlay) {
                // Recording is refused at x2 or x4 speed.
                if (isSpeed != 1) {
                    ToastUtil.showToast(getString(R.string.ip116_speed_stop_acce));
                } else {
                    // Toggles under the lock: the first press starts saving, the next press calls
                    // stopRecord.
                    synchronized (lock) {
                        if (!isStartRecord) {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                            // One timestamp names both the preview png and the mp4, which lets
                            // stopRecord find and delete both.
                            recordDate = sDateFormat.format(new Date());
                            String path = SystemUtility.getIP116sRecordPath(deviceId);
                            String snapshot_file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".png";
                            // The preview frame is captured just before saving starts.
                            NativeAgent.getInstance().snapshot(path, snapshot_file);
                            String file = SystemUtility.VIDEO_FILE_NAME + recordDate + ".mp4";
                            // Restart the tick count that drives the on-screen timer and the
                            // too-short check.
                            recordNum = 0;
                            NativeAgent.getInstance().startSave(path, file);
                            isStartRecord = true;
                            record_down_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
                            recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_pre);

                            // 开始计时
                            timer = new Timer(true);
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    EventBusFactory.getInstance()
                                            .postDelayed(new StartRecordEvent(rectiming_tv), 0);
                                }
                            }, 0, 1000);
                            rec_rlt.setVisibility(View.VISIBLE);
                        } else {
                            stopRecord();
                        }
                    }
                }
            }
        }
    };

    TuneWheel.OnValueFinishChangeListener onValueFinishChangeListener = new TuneWheel.OnValueFinishChangeListener() {

        @Override
        public void onValueFinishChange(float value) {
            isTouch = false;
            int h = (int) value / 60;
            int minT = (int) value % 60;
            String s, d;
            if (minT < 10) {
                s = "0" + minT;
            } else {
                s = minT + "";
            }
            if (h < 10) {
                d = "0" + h;
            } else {
                d = h + "";
            }
            int mposition = h * 60 + minT;
            position = mposition;
            // Any pending seek is replaced, and the seek itself runs 2 s after the drag ends, so
            // fast repeated drags seek only once.
            videoHandler.removeMessages(SEEK_TIME);
            videoHandler.sendEmptyMessageDelayed(SEEK_TIME, 2000);
            isSeeking = false;
        }

    };

    TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {

        @Override
        public void onValueChange(float value) {
            if (isStartRecord && isTouch) {
                stopRecord();
                isTouch = false;
            }
            // The same minute split as above; 605 becomes "10:05" on both time labels.
            int h = (int) value / 60;
            int minT = (int) value % 60;
            String mMin, mH;
            if (minT < 10) {
                mMin = "0" + minT;
            } else {
                mMin = minT + "";
            }
            if (h < 10) {
                mH = "0" + h;
            } else {
                mH = h + "";
            }
            String time = mH + ":" + mMin;
            time_down_tv.setText(time);
            timeHor_tv.setText(time);
            // Only the first change of a drag cancels the seek left over from a previous drag.
            if (!isSeeking) {
                isSeeking = true;
                videoHandler.removeMessages(SEEK_TIME);
            }
        }
    };

    private int startPosition = 0;
    private boolean haveDrag = false;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the fragment. Native callbacks post here rather than touching views directly.
     */
    private Handler videoHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUFFERING://
                    play_imgb.setVisibility(View.GONE);
                    buffer_pbar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_BUFFERING://
                    play_imgb.setVisibility(View.GONE);
                    buffer_pbar.setVisibility(View.GONE);
                    // Buffering has finished: hide the spinner and show the logo overlay.
                    logo_rlt.setVisibility(View.VISIBLE);
                    break;
                // Timeout check after a range request. If still no segments arrived, return the
                // controls to the stopped state; an offline camera also gets the offline image.
                case PLAYWAIT:

                    if (sdTimeList.size() < 1) {
                        play_imgb.setVisibility(View.VISIBLE);
                        playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                        play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                        buffer_pbar.setVisibility(View.GONE);
                        isPlay = false;
                        isPlaying = false;
                    }
                    Account ac = NativeAgent.AccountManager.getAccount(deviceId);
                    if (ac != null && ac.getOnline() != 1) {
                        play_imgb.setImageResource(R.drawable.ip116_offline_pic);
                    }
                    break;
                // Posted from the "playback_finish" media message. It resets speed, recording,
                // zoom and pause state, stops the player and parks the timeline at the first
                // segment's start (0 when there are none).
                case PLAY_END:
                    /**
                     * 音视频回放播放结束，检查快速模式
                     */
                    if (isSpeed != 1) {
                        isSpeed = 1;
                        playback_speed_tv.setText("");
                        speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                        speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
                        NativeAgent.avPlaybackQuick(1);
                        initSnapRecord();
                    }
                    isPlay = false;
                    isPlaying = false;
                    play_imgb.setVisibility(View.VISIBLE);
                    videoHandler.removeMessages(SHOW_BUFFERING);
                    videoHandler.removeMessages(HIDE_BUFFERING);
                    playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                    play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);

                    buffer_pbar.setVisibility(View.GONE);
                    if (isStartRecord) {
                        stopRecord();
                    }
                    isPausePlayback = false;
                    currentRatio = 1.0f;
                    translationY = 0.0f;
                    translationX = 0.0f;
                    mTmpX = 0.0f;
                    mTmpY = 0.0f;

                    NativeAgent.getInstance().stopPlayer();
                    seektime = 0;
                    // Clearing seektime and isTimeRange makes the next play press start the whole
                    // day from the first segment.
                    isTimeRange = false;
                    position = sdTimeList.size() > 0 ? sdTimeList.get(0).getStartPosition() : 0;
                    seekbar_down_twh_c.setPosition(position);
                    seekBarHor_twh_c.setPosition(position);
                    videoHandler.removeMessages(PLAYWAIT);
                    play_imgb.setVisibility(View.VISIBLE);
                    buffer_pbar.setVisibility(View.GONE);
                    play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                    playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                    // A negative start position is clamped to 0 before it becomes the PTS base.
                    if (position < 0) {
                        position = 0;
                    }
                    onStartTime = position;
                    seekBarHor_twh_c.setPosition(position);
                    seekbar_down_twh_c.setPosition(position);
                    break;
                // Turns the dragged minute into a device time and snaps it to a segment. The
                // conversion is (position - firstPosition) × 60 + firstTime; for firstPosition 480
                // and position 485 the result is firstTime + 300.
                case SEEK_TIME:
                    int size = sdTimeList.size();
                    if (size > 0) {
                        int firstTime = sdTimeList.get(0).getTime();
                        int firstPosition = sdTimeList.get(0).getStartPosition();
                        seektime = (position - firstPosition) * 60 + firstTime;
                        IP116sSdTime sdEndtime = sdTimeList.get(size - 1);
                        // Before the first segment: clamp to it. If the previous seek had clamped
                        // to the end, playback is restarted with startPlayBack instead of a seek.
                        if (firstTime > seektime && sdEndtime.getTime() > seektime) {// 当前点播放时间小于第一段录像时间
                            seektime = firstTime;
                            position = firstPosition;
                            if (!isSeekMax) {
                                NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
                            } else {
                                NativeAgent.getInstance()
                                        .startPlayBack(sd_Type, seektime, sdEndtime.getTime() + 59);
                            }
                            isSeekMax = false;
                        } else if (firstTime < seektime && sdEndtime.getTime() < seektime) {// 当前播放时间大于录像最大时间
                            seektime = sdEndtime.getTime();
                            position = sdEndtime.getStartPosition();
                            NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
                            isSeekMax = true;
                        } else if (firstTime <= seektime && sdEndtime.getTime() >= seektime) {// 点播在录像范围内
                            for (int i = 1; i < sdTimeList.size(); i++) {
                                IP116sSdTime sdtime = sdTimeList.get(i);
                                IP116sSdTime sdtime2 = sdTimeList.get(i - 1);
                                int time = sdtime.getTime();
                                if (time > seektime) {
                                    seektime = sdtime2.getTime();
                                    position = sdtime2.getStartPosition();
                                    break;
                                }
                            }
                            NativeAgent.getInstance().avSeekPlayback(deviceId, seektime);
                            isSeekMax = false;
                        }
                        seekbar_down_twh_c.setPosition(position);
                        seekBarHor_twh_c.setPosition(position);
                        // Position is lowered by one after the wheels move; the play button adds
                        // the 1 back when it sets onStartTime.
                        position--;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            onBack();
        } else if (id == R.id.ip116s_title_right_imgb) {
            menuWindow = new PlaybackWheelPopupWindow(getActivity(), this, currentYear, currentMonth, currentDay);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.mainView),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Delivered through onEvent rather than onEventMainThread, so it touches no views and only
     * posts PLAY_END after 100 ms.
     */
    public void onEvent(MediaMsgEvent e) {
        if (e.getMsg().contains("playback_finish")) {
            // 音视频回放播放结束
            videoHandler.sendEmptyMessageDelayed(PLAY_END, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复默认屏幕方向
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Resets zoom, seek and speed state and shows the loading state (spinner, stop icons) while
     * the first time-range reply is awaited. The touch mode depends on whether the screen was
     * opened from the record list, the same check that onBack uses.
     */
    private void resume() {
        zoom_picture = false;
        isSeeking = false;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            hideActionTitle();
            ctrl_down_llt.setVisibility(View.GONE);
            ctrl_seekHor_llt.setVisibility(View.VISIBLE);
            isShowSeekbar = true;
        } else {
            showActionTitle();
            ctrl_seekHor_llt.setVisibility(View.GONE);
            ctrl_down_llt.setVisibility(View.VISIBLE);
            isShowSeekbar = false;
        }
        // Whatever the orientation branch set, the seek-bar flag ends up false here.
        isShowSeekbar = false;
        isSpeed = 1;
        playback_speed_tv.setText("");
        speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
        speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);

        play_imgb.setVisibility(View.GONE);
        buffer_pbar.setVisibility(View.VISIBLE);
        play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
        playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);

        initVideoWindowLayout();
        if (MainActivity.isRecordFrom == MainActivity.isRecordList) {
            setTouchModeAboveNone();
        } else {
            setTouchModeAboveFull();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        // Landscape: fullscreen window, no title and the horizontal seek bar overlay. Portrait
        // restores the title, the bottom control bar and a 30 dp top margin for the SD panel.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换为横屏
            hideActionTitle();
            ctrl_down_llt.setVisibility(View.GONE);
            ctrl_seekHor_llt.setVisibility(View.VISIBLE);

            android.view.WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            isShowSeekbar = true;
            LinearLayout.LayoutParams haveSD_param = (LinearLayout.LayoutParams) haveSD.getLayoutParams();
            haveSD_param.topMargin = 0;
            haveSD.setLayoutParams(haveSD_param);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换为竖屏
            showActionTitle();
            ctrl_seekHor_llt.setVisibility(View.GONE);
            ctrl_down_llt.setVisibility(View.VISIBLE);

            android.view.WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isShowSeekbar = false;
            LinearLayout.LayoutParams haveSD_param = (LinearLayout.LayoutParams) haveSD.getLayoutParams();
            haveSD_param.topMargin = SystemUtility.dip2px(mContext, 30);
            haveSD.setLayoutParams(haveSD_param);
        }
        // The video size depends on orientation, so it is recomputed after every switch.
        initVideoWindowLayout();
    }

    /**
     * Portrait gives a 16:9 area across the full width; for example, 1080 px wide gives 1080 × 720
     * / 1280 = 607 px high after integer division. Landscape uses the whole display.
     */
    private void initVideoWindowLayout() {
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        // 设置播放窗口的整体高度，保持原始比例
        if (wmHeight > wmWidth) { // 当前为竖屏
            mAViewHeight = wmWidth * 720 / 1280;
            mAViewWidth = wmWidth;
        } else {// 当前为横屏
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }
        setAView(mAViewWidth, mAViewHeight);
    }

    /**
     * Sizes the video container and places the logo and the recording indicator, using fixed pixel
     * margins that depend on orientation.
     */
    private void setAView(int width, int height) {

        RelativeLayout.LayoutParams mRecordFullView = (RelativeLayout.LayoutParams) fullview_rlt
                .getLayoutParams();
        mRecordFullView.height = height;
        mRecordFullView.width = width;

        RelativeLayout.LayoutParams mRecordView = (RelativeLayout.LayoutParams) rec_rlt
                .getLayoutParams();

        fullview_rlt.setLayoutParams(mRecordFullView);
        // 建立播放窗口的LOGO的layout
        RelativeLayout.LayoutParams mLogo = (RelativeLayout.LayoutParams) logo_rlt
                .getLayoutParams();
        mLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (wmHeight < wmWidth) {// 当前为横屏
            mLogo.topMargin = 49;
            mLogo.rightMargin = 49;
            mLogo.height = 50;
            mLogo.width = 350;

            mRecordView.topMargin = 90;
            mRecordView.leftMargin = 30;
        } else {// 当前为竖屏
            mLogo.topMargin = 28;
            mLogo.rightMargin = 30;
            mLogo.height = 32;
            mLogo.width = 248;

            mRecordView.topMargin = 45;
            mRecordView.leftMargin = 2;
        }
        logo_rlt.setLayoutParams(mLogo);
        rec_rlt.setLayoutParams(mRecordView);

    }

    /**
     * 录像计时，每秒累加一次
     */
    public void onEventMainThread(StartRecordEvent e) {
        // Runs on the UI thread for each timer tick. It shows the elapsed count through
        // MyUtil.num2time and then increments it, so the first tick shows 0.
        if (isStartRecord) {
            String time = MyUtil.num2time(recordNum);
            rectiming_tv.setText(time);
            recordNum++;
        }
    }

    /**
     * 播放状态
     */
    public void onEvent(PlayerEvent e) {

        // Buffering code 0 means the buffer is filled, 1 means buffering started, 2 asks to show
        // the frame time.
        final int p = e.getBuffering();
        // Playback is running: cancel the delayed spinner and hide it now, and enable the speed,
        // snapshot and record actions.
        if (p == 0) {// 播完当前缓冲,在启动延时消息消除缓冲图标
            if (isPlay) {
                isPlaying = true;
                videoHandler.removeMessages(SHOW_BUFFERING);
                videoHandler.sendEmptyMessage(HIDE_BUFFERING);
            }
        } else if (p == 1) {// 缓冲中，在启动延时消息打开缓冲图标
            // 延迟2秒显示缓冲标志
            if (isPlay) {
                // The spinner only appears if buffering lasts 2 s; a following code 0 removes the
                // pending message first.
                videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
            }
            isPlaying = false;
        } else if (p == 2) {// 显示当前frametime
            videoHandler.sendEmptyMessageDelayed(SHOW_PTS, 0);
        }
    }

    /**
     * FrameTime
     */
    public void onEventMainThread(PlayerPTSEvent e) {
        // The timeline moves one minute per PTS unit. After a drag the base is onStartTime,
        // otherwise it is the first segment's start. For example, with onStartTime 486 and PTS 3
        // the wheels move to 489.
        int count = e.getPTS();
        if (count == 1) {
            position = startPosition + 1;
        } else {
            if (haveDrag) {
                position = onStartTime + count;
            } else {
                position = startPosition + count;
            }
        }
        seekbar_down_twh_c.setPosition(position);
        seekBarHor_twh_c.setPosition(position);
    }

    /**
     * video time range
     */
    public void onEventMainThread(PlayBackEvent e) {
        // The reply to a range request replaces the segment list and clears any earlier seek.
        sdTimeList = e.getSDTime();
        count = e.getCount();
        seektime = 0;
        isTimeRange = false;
        if (sdTimeList.size() > 0) {
            position = sdTimeList.get(0).getStartPosition();
            seekbar_down_twh_c.setPosition(position);
            seekBarHor_twh_c.setPosition(position);
            // Segments have arrived, so the PLAYWAIT timeout is no longer needed.
            videoHandler.removeMessages(PLAYWAIT);
            // A play press is waiting for this reply, so the whole day is played from the first to
            // the last segment.
            if (isPlay) {
                int beginTime = sdTimeList.get(0).getTime();// 开始时间戳
                int endTime = sdTimeList.get(sdTimeList.size() - 1).getTime();
                NativeAgent.getInstance().startPlayBack(sd_Type, beginTime, endTime + 59);
            } else {
                play_imgb.setVisibility(View.VISIBLE);
                buffer_pbar.setVisibility(View.GONE);
                play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
                playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            }
            position = sdTimeList.get(0).getStartPosition();
            if (position < 0) {
                position = 0;
            }
            // Both PTS bases start at the first segment's start minute.
            onStartTime = position;
            startPosition = position;
            seekBarHor_twh_c.setPosition(position);
            seekbar_down_twh_c.setPosition(position);
        } else {
            position = 0;
            onStartTime = position;
            startPosition = position;
            play_imgb.setVisibility(View.VISIBLE);
            play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
            buffer_pbar.setVisibility(View.GONE);
            // The empty-list dialog only appears when the cached state says an SD card is present.
            if (sdEnable != null && sdEnable.equals("1")) {
                showBuild();
            }
        }
        isTimeRange = false;
        // Rebuild the minute index from the new list, cancelling any rebuild still running.
        if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
            onStartTask.cancel(true);
        }
        onStartTask = new MyTask().execute();
    }

    /**
     * A new day was picked. Playback stops, the old marks are cleared by rebuilding the index from
     * the now empty list, and a new range request is sent. Non-numeric strings make
     * Integer.valueOf throw.
     */
    @Override
    public void onCalendarCallBack(String year, String month, String day) {

        sdTimeList.clear();
        NativeAgent.getInstance().stopPlayer();
        if (onStartTask != null
                && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
            onStartTask.cancel(true);
        }
        onStartTask = new MyTask().execute();

        position = 0;
        seekBarHor_twh_c.setPosition(position);
        seekbar_down_twh_c.setPosition(position);
        currentYear = Integer.valueOf(year);
        currentMonth = Integer.valueOf(month);
        currentDay = Integer.valueOf(day);
        String s = "", s1 = "";
        if (currentMonth < 10) {
            s = "0" + currentMonth;
        } else {
            s = currentMonth + "";
        }
        if (currentDay < 10) {
            s1 = "0" + currentDay;
        } else {
            s1 = currentDay + "";
        }

        titleDay = currentYear + "/" + s + "/" + s1;
        actionTime.setText(getTitleTime(currentYear, currentMonth,
                currentDay));
        titleDay = year + "/" + s + "/"
                + s1;
        // While the new range is pending, a play press re-requests it, and PLAYWAIT resets the
        // controls after 10 s if nothing arrives.
        isTimeRange = true;
        isPausePlayback = false;
        seektime = 0;
        videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
        play_imgb.setVisibility(View.GONE);
        buffer_pbar.setVisibility(View.VISIBLE);
        NativeAgent.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
    }

    public void onEventMainThread(VideoSizeEvent e) {
        int heigh = e.getH();
        int weigh = e.getW();
        int transW = e.getTranW();
        int transH = e.getTranH();

        setAViewRecord(transW, transH, heigh, weigh);
    }

    /**
     * Keeps the zoom-ratio label 300 × 200 px in the bottom-right corner, shifted by the video's
     * translation offsets from the event.
     */
    private void setAViewRecord(int transW, int transH, int h, int w) {
        RelativeLayout.LayoutParams mscaleRelayout = (RelativeLayout.LayoutParams) scale_rlt
                .getLayoutParams();
        mscaleRelayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mscaleRelayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mscaleRelayout.height = 200;
        mscaleRelayout.width = 300;
        mscaleRelayout.bottomMargin = 5 + transH;
        mscaleRelayout.rightMargin = 10 + transW;
        scale_rlt.setLayoutParams(mscaleRelayout);
    }

    /**
     * Builds the per-minute marker list off the UI thread and hands it to both wheels.
     */
    class MyTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            sdList.clear();
            int i;
            for (i = 0; i < 1440; i++) {
                sdList.add("0");
            }
            // Segment start position p marks index p - 1, so position 1 is index 0. Positions
            // below 1 and types other than "01" or "02" leave the entry at "0".
            for (i = 0; i < sdTimeList.size(); i++) {
                IP116sSdTime mList = sdTimeList.get(i);
                String type = mList.getRecdType();
                int position = mList.getStartPosition();
                if (position >= 1) {
                    if (type.equals("01")) {
                        sdList.set(position - 1, "1");
                    } else if (type.equals("02")) {
                        sdList.set(position - 1, "2");
                    }
                }
            }
            return sdList;
        }

        /**
         * Runs on the UI thread; a cancelled task does not reach this method. Both wheels receive
         * the same list object.
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            if (seekbar_down_twh_c != null && result != null && result.size() > 0) {
                seekbar_down_twh_c.setRecordIndex(result);
            }
            if (seekBarHor_twh_c != null && result != null && result.size() > 0) {
                seekBarHor_twh_c.setRecordIndex(result);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drop every pending message so no delayed seek, spinner or end handling runs after the
        // screen stops.
        videoHandler.removeCallbacksAndMessages(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        isPlay = false;
        isPlaying = false;
        isPausePlayback = false;
        buffer_pbar.setVisibility(View.GONE);
        videoHandler.removeCallbacksAndMessages(SHOW_BUFFERING);
        videoHandler.removeCallbacksAndMessages(HIDE_BUFFERING);
        play_imgb.setVisibility(View.VISIBLE);
        playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
        play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);

        // Stopping also ends any recording and the native player, so the next play press starts a
        // fresh playback.
        if (isStartRecord) {
            stopRecord();
        }
        NativeAgent.getInstance().stopPlayer();
        showActionTitle();
        isSpeed = 1;
        initSnapRecord();
        if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
            onStartTask.cancel(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first for onScroll panning. The manual handling below runs
        // only when it reports nothing handled.
        if (!detector.onTouchEvent(event)) {
            final int action = event.getAction();
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; ++i) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            // Two or more fingers switch to pinch zoom and cancel any one-finger drag.
            if (event.getPointerCount() < 2) {
                zoom_picture = false;
            } else {
                zoom_picture = true;
                Translate = false;//
            }
            // getAction() keeps the pointer index bits, which is why the second-finger constants
            // ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP are matched directly.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    t0 = System.currentTimeMillis();
                    // Save the pan offset at touch-down; onScroll adds the drag to it.
                    if (event.getPointerCount() == 1) {
                        mTempY = translationY;
                        mTempX = translationX;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 1) {
                        Translate = true;//
                    } else {
                        Translate = false;//
                    }

                    if (zoom_picture) {
                        int curDis = getDistance(event);
                        // The distance must change by more than 5 px from the last sample to
                        // count. Pinching in shrinks by × 0.98 per event, pinching out grows by ×
                        // 1.02.
                        if (curDis - zoomDis < -5) {
                            if (currentRatio >= SCALE_MID) {
                                currentRatio *= 0.98f;
                                // The label takes the first three characters of the ratio,
                                // dropping a trailing zero: 1.2734 shows "1.2x", while 2.0 shows
                                // "2x".
                                String scale = (currentRatio + "").substring(0, 3);
                                if (scale.substring(2, 3).equals("0")) {
                                    scale = scale.substring(0, 1);
                                }

                                scale_tv.setText(scale + "x");
                                scale_tv.setVisibility(View.VISIBLE);
                                GLRenderer.zoom(currentRatio, 0f, 0f);

                                // Zooming out below 1 snaps back to 1.0 and hides the label after
                                // 300 ms.
                                if (currentRatio < 1.0f) {
                                    currentRatio = 1.0f;
                                    scale_tv.setText("1x");
                                    GLRenderer.zoom(1.0f, 0f, 0f);
                                    videoHandler.postDelayed(scaleEndRunnable, 300);
                                }
                            } else {
                                currentRatio = 1.0f;
                                scale_tv.setText("1x");
                                videoHandler.postDelayed(scaleEndRunnable, 300);
                            }
                        } else if (curDis - zoomDis > 5 && currentRatio < SCALE_MAX) {
                            currentRatio *= 1.02f;
                            String scale = ((currentRatio + "").substring(0, 3));
                            if (scale.substring(2, 3).equals("0")) {
                                scale = scale.substring(0, 1);
                            }
                            GLRenderer.zoom(currentRatio, 0f, 0f);
                            scale_tv.setText(scale + "x");
                            scale_tv.setVisibility(View.VISIBLE);
                        }
                        // Each move compares with the previous sample, so a steady pinch zooms
                        // step by step.
                        zoomDis = curDis;
                    }

                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // A second release within 500 ms of the first, without a one-finger drag in
                    // between, resets zoom and pan to 1.0 and 0.
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 500 && !Translate) {
                            currentRatio = 1.0f;
                            translationX = 0.0f;
                            translationY = 0.0f;
                            GLRenderer.zoom(currentRatio, translationX, translationY);
                            scale_tv.setText("1x");
                            scale_tv.setVisibility(View.GONE);
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                    long t1 = System.currentTimeMillis();
                    // A one-finger tap under 180 ms in landscape toggles the seek bar overlay.
                    if (t1 - t0 < 180) {
                        if (!zoom_picture) {
                            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (isShowSeekbar) {
                                    ctrl_seekHor_llt.setVisibility(View.GONE);
                                } else {
                                    ctrl_seekHor_llt.setVisibility(View.VISIBLE);
                                }
                                isShowSeekbar = !isShowSeekbar;
                            }
                        }
                    }
                    if (event.getPointerCount() == 1) {
                        Translate = false;//
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    return true;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    // Baseline distance for a new pinch, taken when the second finger goes down.
                    zoomDis = getDistance(event);
                    return true;
                default:
                    LOG.w("Unknown action " + action);
            }
        }

        return true;
    }

    // 隐藏缩放比例
    Runnable scaleEndRunnable = new Runnable() {
        public void run() {
            scale_tv.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Pans only with one finger on a zoomed picture. Y is reversed (start minus end) and
        // pixels map to GL units where the view spans 2. For example, a 540 px drag on a 1080 px
        // view adds 1.0.
        if (!zoom_picture && Translate) {
            if (currentRatio > 1.0f) {
                float whY = e1.getY() - e2.getY();
                float whX = e2.getX() - e1.getX();
                translationY = mTempY + (((whY / mAViewHeight) * 2));
                translationX = mTempX + (((whX / mAViewWidth) * 2));

                // The offset is kept within ±(ratio - 1) so the picture edge stays inside the
                // view; at ratio 1.5 the limit is ±0.5.
                mTmpX = currentRatio - 1;
                mTmpY = currentRatio - 1;
                if (translationX > mTmpX) {
                    translationX = mTmpX;
                }
                if (translationX < -mTmpX) {
                    translationX = -mTmpX;
                }
                if (translationY > mTmpY) {
                    translationY = mTmpY;
                }
                if (translationY < -mTmpY) {
                    translationY = -mTmpY;
                }
                GLRenderer.zoom(currentRatio, translationX, translationY);
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Distance between the first two pointers, from coordinates truncated to whole pixels. If the
     * second pointer is missing and the call throws, 0 is returned.
     */
    private int getDistance(MotionEvent event) {
        int dis = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            int ix = (int) x;
            int iy = (int) y;
            dis = (int) Math.sqrt(ix * ix + iy * iy);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dis;
    }

    // Custom Dialog
    private void showBuild() {
        // The dialog is shown first; then its window is widened to full width and given the tip
        // layout, so the text and button are looked up after that.
        final Dialog build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_tips);
        build.setCanceledOnTouchOutside(true);
        TextView tips = (TextView) build.findViewById(R.id.tips_tv);
        tips.setText(R.string.selnevik_sd_record_no_found);
        Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /**
     * Plays the shutter sound prepared in initSnapSound; nothing happens if preparation failed.
     */
    private void Capture() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void initSnapSound() {
        if (getActivity() != null) {
            AudioManager audioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The notification volume is read and then replaced by 6, so the player ends up at
            // volume 0 on the left channel and 0.6 on the right.
            float streamVolumeCurrent = audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            streamVolumeCurrent = 6;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.camera);
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                    mediaPlayer.setVolume(0, streamVolumeCurrent / 10);
                    mediaPlayer.prepare();
                } catch (IOException ioe) {
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Stops and frees the shutter sound player; the null check makes a repeated call do nothing.
     */
    public void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the player and disconnects the device connected in onCreate. It then returns to the
     * record list or to the live view, depending on where the screen was opened from, and reports
     * the back press as handled.
     */
    @Override
    public boolean onBack() {
        NativeAgent.getInstance().stopPlayer();
        NativeAgent.getInstance().onDisConnect();
        setTouchModeAboveFull();
        if (MainActivity.isRecordFrom == MainActivity.isRecordList) {
            ftm.popBackStack();
        } else {
            main.startRealtimeView();
            main.showToggle();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMedia();
        EventBusFactory.getInstance().unregister(this);
    }
}
