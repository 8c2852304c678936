/*
 * Plays one recorded video from a list of entries, each a map holding "filePath", "day" and
 * "time", and moves on to the next entry when a clip finishes. initView builds the views and loads
 * the clip; the prepared listener sizes both seek bars and starts playback; a repeating runnable
 * on the handler then polls the position about once a second. It also drives the seek bars, the
 * time labels and the switch to the next entry. Seek-bar drags and horizontal scrolls pause that
 * polling, seek, and repost it. changeLayout swaps between a portrait layout and a full-screen
 * landscape layout and re-centres the video each time the orientation changes.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.fullvideoview.VideoListBean;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Video playback
 */
@SuppressLint("ClickableViewAccessibility")
public class IP116sAlbumVideoPlayFragment extends SelnevikBaseFragment implements
		OnTouchListener, OnGestureListener, OnClickListener {

	/**
	 * What value the handler treats as the request to hand orientation control back to the system,
	 * sent 2500 ms after the back arrow forces portrait.
	 */
	private static final int CHANGE_LAYOUT = 10;
	/**
	 * What value tells the handler to reload the path held in bean into the video view.
	 */
	private static final int handKey = 123;
	private static final Log LOG = Log.getLog();
	/** seek target chosen with the progress bar */
	protected long mSeekLength;
	private FullVideoView mFullVideoView;
	private FragmentManager ftm;
	/**
	 * mVideo* hold the size given to the video view itself, mVideoView* the size of its container;
	 * width and height are the screen size read once in initView, wmWidth and wmHeight are re-read
	 * on each changeLayout.
	 */
	private int mVideoWidth,/** the actual width of the video */
			mVideoHeight,/** the actual height of the video */
			mVideoViewWidth,/** the width of the video view */
			mVideoViewHeight,/** the height of the video view */
			width, wmWidth, wmHeight, height;
	/**
	 * bWidth and bHeight are the thumbnail size, and ratio is their width/height quotient, used to
	 * size the video in portrait.
	 */
	private int bWidth, bHeight, Height;
	private float ratio;
	/**
	 * hour_precision picks the unit of one seek-bar step: 0 for seconds, 1 for minutes, 2 for
	 * hours; progress_stride is the current position in that unit.
	 */
	private int hour_precision = 0, progress_stride = 0;
	/**
	 * Seek-bar maximum in hour_precision units, also pushed to both bars when playback reaches the
	 * end.
	 */
	private int length = 60;
	private WindowManager wm;

	private LinearLayout linearLayoutCenterSeed;
	private ImageView img_center_speed;
	/** adjustment of the sound and brightness */
	private AudioManager mAudioManager;
	/**
	 * mVolume stays -1 until setVoiceNum first reads the music stream volume.
	 */
	private int mMaxVolume, mVolume = -1;// Volume
	private float mBrightness = -1f;// Brightness

	/**
	 * DownX/Y, MoveX/Y, OldMoveX/Y and evens are used to calculate the
	 * screen sliding parameters for video control
	 */
	private float downX = 0F, downY = 0F, moveY = 0F, moveX = 0F,
			OldMoveX = 0F, OldMoveY = 0F;
	/**
	 * Counts setVoiceNum calls; the volume only moves on even counts, so two scroll events make
	 * one step.
	 */
	private int evens = 0;
	/**
	 * isVH--------------------- whether the screen is horizontal
	 * isVideo------------------ whether to adjust the video picture
	 * isVoice------------------ whether to adjust the volume
	 * isBright----------------- whether to adjust the brightness
	 * isStart------------------ whether the video is playing
	 */
	private boolean isVH = true, isVideo = false, isVoice = false,
			isBright = false,
	isStart = false;
	/** Gesture detector for the touch events */
	private GestureDetector detector = new GestureDetector(this);

	private String mUrl = "";
	/**
	 * Durations in seconds above which the seek bar switches to minute steps (over 24 hours) or to
	 * hour steps (over 240 hours).
	 */
	private static int hour_length_max = 86400;
	private static int day_length_max = 864000;
	/**
	 * Total and current playback length in milliseconds, both read from the video view.
	 */
	private long mVideo_total_length, mVideo_current_length;
	private RelativeLayout mWMvideoView;
	private ImageView mVideoViewImage;
	/** bottom */
	private RelativeLayout video_relative_play, video_relative_buttom,
			shareanddel;
	/** Title */
	private RelativeLayout back_rl;
	private ImageView back_iv;
	private VideoListBean bean;

	private RelativeLayout selnevikLogo;
	private ImageButton img_start, img_start_play, actionBack;
	private SeekBar mSeekBar, mSeekBar_play;
	private TextView txt_current_time, txt_max_time, txt_current_time_play,
			txt_max_time_play, seekTime, stopTime, back_day, back_time,
			actionTitle;
	/**
	 * Progress seen on the previous user move during a seek-bar drag, compared against to pick the
	 * forward or backward icon.
	 */
	private int startProgress;
	private ImageView delBtn;
	private View v;
	private ArrayList<HashMap<String, String>> listHash;
	/**
	 * Index into listHash of the clip now shown; the runnable increments it when a clip ends.
	 */
	private int position;
	private int listSize;

	public IP116sAlbumVideoPlayFragment() {
		super();
	}

	/**
	 * Constructor 
	 * @param listHash 
	 * hashmap of video information
	 * @param position
	 * @param listSize
	 */
	public IP116sAlbumVideoPlayFragment(ArrayList<HashMap<String, String>> listHash, int position, int listSize) {
		// Keeps the list, the start index and the count shown in the title; onCreate replaces them
		// from saved state after recreation.
		this.listHash = listHash;
		this.position = position;
		this.listSize = listSize;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values win over the constructor's; the defaults keep the current fields when a key
		// is absent.
		if (savedInstanceState != null) {
			listHash = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("list_hash");
			position = savedInstanceState.getInt("position", position);
			listSize = savedInstanceState.getInt("list_size", listSize);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the same three keys onCreate reads back, so the list and index survive
		// recreation.
		outState.putSerializable("list_hash", listHash);
		outState.putInt("position", position);
		outState.putInt("list_size", listSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The action title must be set up before initView, because both read position and listHash
		// to fill their labels.
		ftm = getActivity().getSupportFragmentManager();
		v = inflater.inflate(R.layout.ip116s_frag_videoplay, null);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mAudioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initActionTitle();
		initView();
		return v;
	}

	private void initView() {

		// Landscape header showing the clip's day and time, taken from the current list entry.
		back_rl = (RelativeLayout) v.findViewById(R.id.ip116_full_play_rl);
		back_iv = (ImageView) v.findViewById(R.id.ip116_full_play_back);
		back_day = (TextView) v.findViewById(R.id.ip116_full_play_day);
		back_time = (TextView) v.findViewById(R.id.ip116_full_play_time);
		back_day.setText(listHash.get(position).get("day"));
		back_time.setText(listHash.get(position).get("time"));

		back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forcing portrait and then, 2500 ms later, unspecified rotates the screen back
				// while still letting the sensor rotate it again afterwards.
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				handler.sendEmptyMessageDelayed(CHANGE_LAYOUT, 2500);
			}
		});

		/** share */
		ImageView share_btn = (ImageView) v.findViewById(R.id.playshare_btn);
		share_btn.setOnClickListener(this);

		/** Video progress layout parts */
		img_start = (ImageButton) v.findViewById(R.id.video_start);
		video_relative_play = (RelativeLayout) v.findViewById(R.id.videorelativebuttom1);
		// The landscape control bar starts hidden; changeLayout shows it when the device is in
		// landscape.
		video_relative_play.setVisibility(View.GONE);
		img_start_play = (ImageButton) v.findViewById(R.id.videostart1);
		img_start_play.setOnClickListener(this);
		txt_current_time_play = (TextView) v.findViewById(R.id.videotxtcurrenttime1);
		txt_max_time_play = (TextView) v.findViewById(R.id.videotxtmaxtime1);
		mSeekBar_play = (SeekBar) v.findViewById(R.id.seekbar1);
		txt_current_time = (TextView) v.findViewById(R.id.video_txt_current_time);
		txt_max_time = (TextView) v.findViewById(R.id.video_txt_max_time);
		mSeekBar = (SeekBar) v.findViewById(R.id.seekbar);

		img_center_speed = (ImageView) v.findViewById(R.id.video_img_center_speed);
		video_relative_buttom = (RelativeLayout) v.findViewById(R.id.video_relative_buttom);
		shareanddel = (RelativeLayout) v.findViewById(R.id.shareanddel);
		mWMvideoView = (RelativeLayout) v.findViewById(R.id.mWMvideoView);
		mWMvideoView.setOnClickListener(this);
		mFullVideoView = (FullVideoView) v.findViewById(R.id.video_VideoView);
		mVideoViewImage = (ImageView) v.findViewById(R.id.video_img);
		linearLayoutCenterSeed = (LinearLayout) v.findViewById(R.id.linearLayout_center_speed);
		seekTime = (TextView) v.findViewById(R.id.seekTime);
		stopTime = (TextView) v.findViewById(R.id.stopTime);
		shareanddel.setVisibility(View.VISIBLE);

		mFullVideoView.setOnTouchListener(this);
		mFullVideoView.requestFocus();
		// Screen width here is the divisor for horizontal scroll distance in onScroll.
		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		selnevikLogo = (RelativeLayout) v.findViewById(R.id.selnevik_logo);
		/** delete button */
		delBtn = (ImageView) v.findViewById(R.id.del_btn);
		delBtn.setOnClickListener(this);
		delBtn.setColorFilter(getResources().getColor(R.color.textcolot));
		/** Set video */
		mUrl = listHash.get(position).get("filePath");
		// Swaps the last three characters of the stored path for "mp4", so an entry such as
		// "clip.png" plays "clip.mp4".
		mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
		bean = new VideoListBean();
		// The path is loaded before changeLayout, so ratio already holds the thumbnail's aspect
		// when the first layout is computed.
		startVideo(mUrl);
		/** Set up listeners */
		mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mSeekBar_play.setOnSeekBarChangeListener(onSeekBarChangeListener);
		img_start.setOnClickListener(this);
		/** change the screen layout */
		changeLayout(this.getResources().getConfiguration());
		/** Click to show or hide the title and bottom bars */
		mWMvideoView.setOnClickListener(new OnClickListener() {

			// This listener replaces the one set on mWMvideoView earlier, so taps here toggle the
			// landscape bars instead of reaching the fragment's onClick.
			@Override
			public void onClick(View v) {
				// Only in landscape does a tap show or hide the header and the control bar, using
				// isCross_screen as the current visible state.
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

		/** Set the video preparation listener */
		mFullVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is read from the player here and again from the view below; the
				// second read is the one the rest of this block uses.
				mVideo_total_length = mp.getDuration();
				isStart = true;
				/** Set up a button to pause play */
				img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
				img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
				/** Hide the default introductory picture */
				mVideoViewImage.setVisibility(View.GONE);
				/** Restore the progress of function */
				mSeekBar.setClickable(true);
				mSeekBar_play.setClickable(true);
				mVideo_total_length = mFullVideoView.getDuration();

				// Picks the seek-bar unit from the duration in seconds: 90,000,000 ms gives 90000
				// s, above 86400, so precision 1 and a maximum of 1500 minute steps.
				int hour_length = (int) (mVideo_total_length / 1000L);
				LOG.i("LiveVideo hour_lenth value = " + hour_length);
				if (hour_length > day_length_max) {
					/** > 240 hours */
					hour_precision = 2;
					mSeekBar.setProgress(0);
					mSeekBar_play.setProgress(0);
					length = hour_length / 3600;
				} else if (hour_length > hour_length_max) {
					/** > 24 hours */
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

				// A zero-length clip still gets a maximum of 60 so the bar has a usable range.
				if (hour_length > 0) {
					mSeekBar.setMax(length);
					mSeekBar_play.setMax(length);
				} else {
					mSeekBar.setMax(60);
					mSeekBar_play.setMax(60);
				}

				// Clamping to 1000 keeps the label at "00:00" rather than negative; the labels
				// show the total less one second, e.g. 61000 ms gives "01:00".
				if (mVideo_total_length < 1000) {
					mVideo_total_length = 1000;
				}
				txt_max_time.setText(length2time(mVideo_total_length - 1000));
				txt_max_time_play.setText(length2time(mVideo_total_length - 1000));
				// The centred overlay always uses the hour form, so 3,725,000 ms shows " /
				// 01:02:05".
				stopTime.setText(" / "+ length2Htime(mVideo_total_length - 1000));
				/** Start play */
				mFullVideoView.start();
				/** Initialize the playback progress */
				handler.postAtTime(runnable, 0);
			}
		});
	}

	/**
	 * Shared by both seek bars: a drag stops the polling runnable, shows the centred overlay,
	 * tracks a millisecond target, and on release clamps it, seeks and resumes polling.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar vBar) {
			// Clamps the target to the range from 0 to the total length before seeking.
			if (mSeekLength >= mVideo_total_length) {
				mSeekLength = mVideo_total_length;
			} else if (mSeekLength <= 0) {
				mSeekLength = 0;
			}
			mSeekBar.setClickable(true);
			mSeekBar_play.setClickable(true);
			mFullVideoView.seekTo((int) mSeekLength);
			// Resumes the progress loop immediately; onStartTrackingTouch removed it so polling
			// could not overwrite the bar while it was dragged.
			handler.postDelayed(runnable, 0);
			linearLayoutCenterSeed.setVisibility(View.GONE);
		}

		@Override
		public void onStartTrackingTouch(SeekBar vBar) {
			linearLayoutCenterSeed.setVisibility(View.VISIBLE);
			handler.removeCallbacks(runnable);
			// Reset so the first move of a drag compares against zero, so any positive progress
			// first shows the forward icon.
			startProgress = 0;
		}

		@Override
		public void onProgressChanged(SeekBar vBar, int progress,
				boolean fromUser) {
			// Only user drags set the target; setProgress calls from the runnable pass fromUser
			// false and are ignored here.
			if (fromUser) {
				LOG.i("progress=" + progress);
				if (hour_precision == 1) {
					// Converts progress to milliseconds by unit: with hour_precision 1, progress
					// 30 gives 30 * 60000 = 1,800,000 ms.
					mSeekLength = progress * 1000 * 60;
				} else if (hour_precision == 2) {
					mSeekLength = progress * 1000 * 60 * 60;
				} else if (hour_precision == 0) {
					mSeekLength = progress * 1000;
				}

				/** translate between the forward */
				if (progress - startProgress > 0) {
					img_center_speed.setImageResource(R.drawable.pt180_ic_replay_speed);
				} else {
					img_center_speed.setImageResource(R.drawable.pt180_ic_repaly_retreat);
				}
				/** the current play time display */
				seekTime.setText(length2Htime(mSeekLength));
				startProgress = progress;
			}
		}
	};

	/**
	 * Same as startVideo, but it also recomputes the layout with the stored window size, since the
	 * next clip's thumbnail may have a different ratio.
	 */
	private void startNextVideo(String url) {
		bean.setVideo_name("1.mp4");
		bean.setVideo_path(url);
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Video.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			bWidth = bitmap.getWidth();
			bHeight = bitmap.getHeight();
			ratio = (float) bWidth / (float) bHeight;
			setVideo();
			initVideoWindowLayout(wmHeight, wmWidth);
		}
	}

	/**
	 * Stores the path in bean, reads a mini thumbnail to get the aspect ratio, and loads the path
	 * into the view only when a thumbnail could be made.
	 */
	private void startVideo(String url) {
		bean.setVideo_name("1.mp4");
		bean.setVideo_path(url);
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Video.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			bWidth = bitmap.getWidth();
			bHeight = bitmap.getHeight();
			ratio = (float) bWidth / (float) bHeight;
			setVideo();
		}
	}
	
	/**
	 * The back button and counter live in the activity's title bar, outside this fragment's view;
	 * position 0 of 5 shows "1/5".
	 */
	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionTitle = (TextView)getActivity().findViewById(R.id.ip116s_title_center_tv); 
		actionTitle.setText(((position+1)+"/"+listSize));
		actionTitle.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
	}
	
	private boolean isCross_screen = true;// title and bottom operating
											// hand

	@Override
	public void onClick(View v) {
		// Both play buttons share startPlay; sharing pauses playback first when it is running.
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.video_start:
			startPlay();
			break;
		case R.id.del_btn:
			delVideo();
			break;
		case R.id.videostart1:
			startPlay();
			break;
		case R.id.playshare_btn:
			if(mUrl!=null&&mUrl.length()!=0){
				if (isStart) {
					isStart = false;
					isStop = true;
					mFullVideoView.pause();
					handler.removeCallbacks(runnable);
					img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
					img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
				}
				shareSingleImage(mUrl,SHARE_TYPE_VODE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True after a user pause, so startPlay resumes instead of redoing the first-play setup; the
	 * runnable clears it when a clip ends.
	 */
	private boolean isStop = false;// control pause or to start

	/**
	 * Toggles playback: while playing it pauses and stops polling; otherwise it either resumes or,
	 * after a clip ended, repeats the onPrepared setup of the seek bars and labels before
	 * starting.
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
			// A resume only needs the view restarted and polling reposted, since the bar ranges
			// are still valid.
			if (isStop) {
				handler.postDelayed(runnable, 0);
				mFullVideoView.start();
			} else {
				mVideoViewImage.setVisibility(View.GONE);
				mSeekBar.setClickable(true);
				mSeekBar_play.setClickable(true);
				mVideo_total_length = mFullVideoView.getDuration();

				int hour_length = (int) (mVideo_total_length / 1000L);
				LOG.i("LiveVideo hour_lenth value = " + hour_length);
				if (hour_length > day_length_max) {
					/** > 240 hours */
					hour_precision = 2;
					mSeekBar.setProgress(0);
					mSeekBar_play.setProgress(0);
					length = hour_length / 3600;
				} else if (hour_length > hour_length_max) {
					/** > 24 hours */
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
					mSeekBar.setMax(60);
					mSeekBar_play.setMax(60);
				}

				if (mVideo_total_length < 1000) {
					mVideo_total_length = 1000;
				}
				txt_max_time.setText(length2time(mVideo_total_length - 1000));
				txt_max_time_play.setText(length2time(mVideo_total_length - 1000));
				stopTime.setText(" / "+ length2Htime(mVideo_total_length - 1000));
				/** Start play */
				mFullVideoView.start();
				/** Initialize the playback progress */
				handler.postAtTime(runnable, 0);
			}
		}
	}

	/**
	 * Asks for confirmation in a custom dialog; on OK it deletes the video and the same-stem "png"
	 * file, then leaves via onBack.
	 */
	private void delVideo() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog); 
		build.show(); 
		Window window = build.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams. WRAP_CONTENT); 
		window.setContentView(R.layout.pt180_dialog_custom); 
		RelativeLayout dialogRL =(RelativeLayout)build.findViewById(R.id.dialog_background);
		TextView title_tv = (TextView)build.findViewById(R.id.remind_text);
		TextView content_tv = (TextView)build.findViewById(R.id.content_text);
		content_tv.setText(R.string.ip116_archive_album_delete1);
		title_tv.setText(R.string.ip116_archive_album_delete2);
		dialogRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
		Button cancelButton = (Button)build.findViewById(R.id.custom_dialog_cancel);
		Button okButton = (Button)build.findViewById(R.id.custom_dialog_ok);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length check guards the three-character suffix swap below against paths too
				// short to cut.
				if(mUrl != null && mUrl.length()>3){
					File file = new File(mUrl);
					deleteFile(file);
					String mFileUrl = mUrl.subSequence(0, mUrl.length() - 3)+ "png";
					File mfile = new File(mFileUrl);
					deleteFile(mfile);
				}
				onBack();
				build.dismiss();
			}
		});
	}

	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			file.delete();
		}
	}

	/**
	 * Let the screen follow the device orientation
	 */
	@Override
	public void onResume() {
		// Unspecified lets the system rotate with the device again after onStop forced portrait.
		super.onResume();
		setTouchModeAboveNone();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		/** switch between the vertical and horizontal screen layout */
		super.onConfigurationChanged(newConfig);
		// Layout changes here depend on the activity handling orientation itself; otherwise
		// onCreateView's changeLayout call covers the new orientation.
		changeLayout(newConfig);
	}

	/**
	 * @param newConfig 
	 * determine video screen
	 */
	@SuppressWarnings("deprecation")
	private void changeLayout(Configuration newConfig) {
		// Display size is re-read on each call because width and height swap when the device
		// rotates.
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		// isVH records landscape, which is what enables tap toggling of the bars in onDown and the
		// container listener.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			isVH = true;
			video_relative_buttom.setVisibility(View.GONE);
			video_relative_play.setVisibility(View.VISIBLE);
			shareanddel.setVisibility(View.GONE);
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			back_rl.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			isVH = false;
			video_relative_buttom.setVisibility(View.VISIBLE);
			video_relative_play.setVisibility(View.GONE);
			shareanddel.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);

			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			back_rl.setVisibility(View.GONE);
		}
		// Recentres the video for the new window size once the view exists.
		if (mFullVideoView != null) {
			initVideoWindowLayout(wmHeight, wmWidth);
		}
	}

	/**
	 * In portrait the container is a square as wide as the screen and the video keeps its aspect,
	 * e.g. width 1080 and ratio 16/9 give a height of 607; in landscape both fill the screen.
	 */
	private void initVideoWindowLayout(int wmHeight, int wmWidth) {
		if (wmHeight > wmWidth) {
			/** view */
			mVideoViewWidth = wmWidth;
			mVideoViewHeight =  wmWidth;
			/** video */
			mVideoWidth = wmWidth;
			mVideoHeight = (int) (((float) wmWidth / (float) ratio));
			
		} else {
			/** view */
			mVideoViewHeight = wmHeight;
			mVideoViewWidth = wmWidth;
			/** video */
			mVideoWidth = wmWidth;
			mVideoHeight = wmHeight;
		}
		setAView(mVideoViewWidth, mVideoViewHeight, mVideoWidth, mVideoHeight);
	}

	/**
	 * @param mmVideoViewWidth - the width of the video view
	 * @param mmVideoViewHeight - the height of the video view
	 * @param mVideoWidth -  the actual width of the video
	 * @param mVideoHeight - the actual height of the video
	 */
	private void setAView(int mmVideoViewWidth, int mmVideoViewHeight,
			int mVideoWidth, int mVideoHeight) {
		// The container takes the view size, and the video is centred inside it by half the
		// leftover space on each side, e.g. (1080 - 607) / 2 = 236 at the top.
		RelativeLayout.LayoutParams videoView = (RelativeLayout.LayoutParams) mWMvideoView.getLayoutParams();
		videoView.height = mmVideoViewHeight;
		videoView.width = mmVideoViewWidth;
		mWMvideoView.setLayoutParams(videoView);
		RelativeLayout.LayoutParams fullVideoView = (RelativeLayout.LayoutParams) mFullVideoView.getLayoutParams();
		fullVideoView.height = mVideoHeight;
		fullVideoView.width = mVideoWidth;
		fullVideoView.leftMargin = (mmVideoViewWidth - mVideoWidth) / 2;
		fullVideoView.topMargin = (mmVideoViewHeight - mVideoHeight) / 2;
		mFullVideoView.setLayoutParams(fullVideoView);
		// The logo is aligned to the right and follows the video's top-right corner, offset 10 dp
		// below it.
		RelativeLayout.LayoutParams mSelnevikLogo = (RelativeLayout.LayoutParams) selnevikLogo.getLayoutParams();
		mSelnevikLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mSelnevikLogo.height = 300;
		mSelnevikLogo.width = 700;
		mSelnevikLogo.topMargin = ((mmVideoViewHeight - mVideoHeight) / 2)+ dip2px(getActivity(), 10);
		mSelnevikLogo.rightMargin = (mmVideoViewWidth - mVideoWidth) / 2;
		selnevikLogo.setLayoutParams(mSelnevikLogo);
		selnevikLogo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
	 * 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Touch the screen control 
	 */
	private long actionDown = 0L, actionUp = 0L;

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		// Records press and release times, hides the seek overlay on release, and always forwards
		// the event to the gesture detector.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			actionDown = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			// 手指离开屏幕
			actionUp = System.currentTimeMillis();
			linearLayoutCenterSeed.setVisibility(View.GONE);
			break;
		}
		return detector.onTouchEvent(event);
	}

	/**
	 * Resets the gesture mode flags and the last-move anchor so a later scroll starts from its own
	 * down point, and disables seek-bar clicks.
	 */
	@SuppressWarnings("unused")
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

	/**
	 * Set the video
	 */
	private void setVideo() {
		mFullVideoView.setVideoPath(bean.getVideo_path());
		mFullVideoView.requestFocus();
	}

	/**
	 * Control the volume
	 * @param num - the vertical slide amount
	 */
	private void setVoiceNum(float num) {
		// Reads the current music volume each time, steps it by one on every second call in the
		// slide direction, and clamps it to 0 through mMaxVolume.
		evens++;
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVolume < 0) {
			mVolume = 0;
		}
		if (num < 0 && evens % 2 == 0) {
			/** 滑向下 */
			mVolume--;
		} else if (num > 0 && evens % 2 == 0) {
			/** 滑向上 */
			mVolume++;
		}
		if (mVolume > mMaxVolume) {

			mVolume = mMaxVolume;
		} else if (mVolume < 0) {
			mVolume = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
	}

	/**
	 * Control video rewound or forwarded
	 * @param distanceX - a smaller value than 0 when sliding to the right 
	 */
	private void onVideoSpeed(float distanceX) {
		// Only the sign of distanceX matters: each call seeks one second back or forward from the
		// current position, clamped to 0 through the total length.
		mVideo_current_length = mFullVideoView.getCurrentPosition();
		if (distanceX > 0) {
			/** slide to the left */
			linearLayoutCenterSeed.setVisibility(View.VISIBLE);
			img_center_speed.setImageResource(R.drawable.pt180_ic_repaly_retreat);
			mVideo_current_length -= 1000;
			/** Set the drag and drop function is valid */
			mSeekBar.setClickable(true);
			mSeekBar_play.setClickable(true);
		} else if (distanceX < 0) {
			/** slide to the right */
			linearLayoutCenterSeed.setVisibility(View.VISIBLE);
			img_center_speed.setImageResource(R.drawable.pt180_ic_replay_speed);
			mVideo_current_length += 1000;
			/** Set the drag function is valid */
			mSeekBar.setClickable(true);
			mSeekBar_play.setClickable(true);
		}
		if (mVideo_current_length >= mVideo_total_length) {
			mVideo_current_length = mVideo_total_length;
		} else if (mVideo_current_length <= 0) {
			mVideo_current_length = 0;
		}
		int videoSpeed = (int) mVideo_current_length;
		mFullVideoView.seekTo(videoSpeed);
		// Reposts the progress loop so the labels and bars follow the new position; onScroll
		// removed it before calling here.
		handler.postDelayed(runnable, 0);
	}

	@SuppressLint("DefaultLocale")
	private String length2time(long length) {
		// Shows minutes and seconds only below an hour: 65,000 ms gives "01:05", 3,725,000 ms
		// gives "01:02:05".
		long totalSeconds = length / 1000L;

		long minute = totalSeconds / 60L;

		long hour = minute / 60L;

		long second = totalSeconds % 60L;

		minute = minute % 60L;

		if (hour <= 0L)
			return String.format("%02d:%02d", new Object[] { Long.valueOf(minute),Long.valueOf(second) });
		else
			return String.format("%02d:%02d:%02d", new Object[] { Long.valueOf(hour),Long.valueOf(minute),Long.valueOf(second) });
	}

	/**
	 * Always uses the hour form, so 65,000 ms gives "00:01:05".
	 */
	private String length2Htime(long length) {
		long totalSeconds = length / 1000L;

		long minute = totalSeconds / 60L;

		long hour = minute / 60L;

		long second = totalSeconds % 60L;

		minute = minute % 60L;

		return String.format("%02d:%02d:%02d", new Object[] { Long.valueOf(hour),Long.valueOf(minute),Long.valueOf(second) });
	}

	/**
	 * Control brightness
	 */
	private void onBrightnessSlide(float percent) {
		/** adjusted video data screen */
		WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
		/** 当前屏幕亮度值 */
		mBrightness = lpa.screenBrightness;
		// Adds the offset to the window's brightness and clamps it to 0.01 through 1.0; a negative
		// starting value, which leaves the system setting in use, ends at 0.01 for any offset that
		// keeps it below that.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = (float) 0.01;
		}
		getActivity().getWindow().setAttributes(lpa);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning true from onDown keeps the detector delivering the rest of the gesture, so
		// onScroll fires.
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
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * e1 is the gesture's down event, so downX stays fixed for the whole scroll while OldMoveX
	 * follows the last handled move.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		/** View be touched */
		downX = e1.getX();
		downY = e1.getY();

		/** View be moved */
		moveX = e2.getX();
		moveY = e2.getY();

		if (OldMoveX == 0) {
			OldMoveX = downX;
			OldMoveY = downY;
		}

		// Seeks only for mostly horizontal moves while playing and while no volume or brightness
		// slide is active.
		if (Math.abs(moveY - downY) < Math.abs(moveX - downX) && !isVoice && !isBright && isStart) {
			handler.removeCallbacks(runnable);
			// Dividing by the screen width does not change the sign, which is all onVideoSpeed
			// uses to choose direction.
			onVideoSpeed((OldMoveX - moveX) / width);
			OldMoveX = moveX;
			isVideo = true;
		} 
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing every pending callback and message stops the progress loop and any delayed
		// orientation unlock from running after the fragment stops.
		handler.removeCallbacksAndMessages(null);
		/** Rotate the screen back to portrait */
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDestroy() {
		// Hides the shared title counter before teardown, since that view belongs to the activity
		// and outlives this fragment.
		actionTitle.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	public boolean onBack() {
		// Hands navigation to the activity, used by the title back button and after a deletion.
		setTouchModeAboveFull();
		MainActivity main = (MainActivity) getActivity();
		main.startFragment(1);
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// CHANGE_LAYOUT releases the forced portrait orientation; handKey reloads the current
			// bean path into the view.
			switch (msg.what) {
			case CHANGE_LAYOUT:
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case handKey:
				setVideo();
				break;
			}

		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Polls the position, updates the three time labels, and converts it to seek-bar
			// units: 1,800,000 ms at precision 1 gives 30.
			mVideo_current_length = mFullVideoView.getCurrentPosition();
			if (mVideo_current_length >= mVideo_total_length) {
				mVideo_current_length = mVideo_total_length;
			}
			txt_current_time.setText(length2time(mVideo_current_length));
			txt_current_time_play.setText(length2time(mVideo_current_length));
			seekTime.setText(length2Htime(mVideo_current_length));
			if (hour_precision == 0) {

				progress_stride = (int) (mVideo_current_length / 1000L);
			} else if (hour_precision == 1) {

				progress_stride = (int) (mVideo_current_length / 1000L / 60L);
			} else if (hour_precision == 2) {

				progress_stride = (int) (mVideo_current_length / 1000L / 60L / 60L);
			}

			mSeekBar.setProgress(progress_stride);
			mSeekBar_play.setProgress(progress_stride);

			// Reschedules itself every 1000 ms only while playing; pausing leaves the loop stopped
			// until something reposts it.
			if (isStart) {
				// Less than a second left counts as the end: polling stops, the bars show their
				// maximum, and isStop is cleared so the next play press redoes the full setup.
				if ((mVideo_total_length - mVideo_current_length) < 1000) {
					handler.removeCallbacks(runnable);
					mSeekBar.setClickable(false);
					mSeekBar_play.setClickable(false);
					isStop = false;
					isStart = false;
					txt_current_time.setText(length2time(mVideo_total_length - 1000));
					txt_current_time_play.setText(length2time(mVideo_total_length - 1000));
					seekTime.setText(length2Htime(mVideo_total_length - 1000));
					mSeekBar.setProgress(length);
					mSeekBar_play.setProgress(length);
					linearLayoutCenterSeed.setVisibility(View.GONE);
					img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
					img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
					// Advances to the next entry, loads its mp4 and updates the counter and
					// header; past the last entry only the index grows and nothing is loaded.
					position++;
					if(position<listHash.size()){
						mUrl = listHash.get(position).get("filePath");
						mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
						startNextVideo(mUrl);
						actionTitle.setText(((position+1)+"/"+listHash.size()));
						back_day.setText(listHash.get(position).get("day"));
						back_time.setText(listHash.get(position).get("time"));
					}
					
				} else {
					handler.postDelayed(runnable, 1000);
					mSeekBar.setClickable(true);
					mSeekBar_play.setClickable(true);
				}
			}
		}
	};

}
