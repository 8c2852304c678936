/*
 * Shows a two-page album screen in a pager, with videos at position 0 and pictures at position 1,
 * under two tab strips and the activity's shared title bar. The static index records the active
 * page (1 for videos, 2 for pictures). Tab clicks, page swipes and onCreateView all update it, and
 * each title-bar click is forwarded to the child fragment it selects. When no device id is cached,
 * the title actions and the tab strip are hidden. Back goes to the album list or the realtime
 * view, depending on MainActivity.isAlbumFrom.
 */
package com.selnevik.ip116s.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.custom.view.CustomViewPager;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class IP116sAlbumFragment extends SelnevikBaseFragment{
	/**
	 * Static, so shared by every instance: 1 selects the videos page and 2 the pictures page. The
	 * title-bar click handlers read it to choose which child fragment receives the action.
	 */
	static int index = 1;
	public static final int SENCE_ID = 1;
	public static final int ARCHIVE_ID_VIDEO_PAGE = 5;
	public static final int ARCHIVE_ID_PIC_PAGE = 6;
	public static final String ARCHIVE_PAGE_INDEX = "";

	/**
	 * Static title-bar views are found in the activity layout, not in this fragment's root view.
	 */
	static ImageButton actionBack_imgb;
	static ImageButton actionRight_imgb;
	static TextView actionRightText;
	private TextView actionCenterName;

	private List<Fragment> fragmentList;
	private IP116sAlbumPictureFragment albumPictureFragment;
	private IP116sAlbumVideosFragment albumVideosFragment;
	private CustomViewPager mViewPager;
	private LinearLayout album_pictures_lit;
	private LinearLayout album_videos_lit;
	private LinearLayout album_lly;
	private TextView album_pictures;
	private TextView album_videos;
	private FragmentManager ftm;

	private View rootView;

	/**
	 * Page requested through the arguments, compared against ARCHIVE_ID_VIDEO_PAGE and
	 * ARCHIVE_ID_PIC_PAGE in onCreateView.
	 */
	private int mCurrentPageIndex = 0;

	private static final Log LOG = Log.getLog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			mCurrentPageIndex = data.getInt(ARCHIVE_PAGE_INDEX);
		}
		// The activity's fragment manager, handed to FragAdapter in initView, so it must be set
		// before onCreateView runs.
		ftm = getActivity().getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These window changes apply to the whole activity: portrait lock and cleared fullscreen
		// and no-limits flags stay after this fragment is gone.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rootView = inflater.inflate(R.layout.ip116s_frag_album, null);
		WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attr);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        showActionTitle();
		// initView creates the child fragments and tab views that the handlers use.
		// initActionTitle must run before the device check below, which toggles actionCenterName
		// and actionRight_imgb.
		initView();

		initActionTitle();

		mCurrentPageIndex = 0;
		index = 1;
		// Highlights the videos tab by default, matching page 0 chosen in initView.
		album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
		// Maps the requested page to a pager position: 5 gives position 0 and index 1, 6 gives
		// position 1 and index 2.
		if (mCurrentPageIndex == ARCHIVE_ID_VIDEO_PAGE) {
			index = 1;
			album_videos.setAlpha(1);
			album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
			album_pictures.setAlpha(0.5f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			mViewPager.setCurrentItem(0);
		}else if (mCurrentPageIndex == ARCHIVE_ID_PIC_PAGE) {
			index = 2;
			album_pictures.setAlpha(1);
			album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
			album_videos.setAlpha(0.5f);
			album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			mViewPager.setCurrentItem(1);
		}

		mCurrentPageIndex = 0;
		// IP116 banding device
		String did = NativeAgent.getCache().getIP116DeviceId();

		// A null cached device id hides the title, the edit button and the tab strip; any id shows
		// them.
		if (did == null) {
			actionCenterName.setVisibility(View.GONE);
			actionRight_imgb.setVisibility(View.GONE);
			album_lly.setVisibility(View.GONE);
		} else {
			actionCenterName.setVisibility(View.VISIBLE);
			actionRight_imgb.setVisibility(View.VISIBLE);
			album_lly.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * Fills the activity title bar and wires its four views so each click is passed to the
	 * pictures fragment when index is 2, otherwise to the videos fragment.
	 */
	private void initActionTitle() {
		setActionTitle();

		actionBack_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionRight_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionRightText = (TextView) getActivity().findViewById(R.id.ip116s_title_right_tv);
		actionCenterName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);

		actionCenterName.setText(R.string.ip116_archive_album);
		actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
		actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);

		actionCenterName.setVisibility(View.VISIBLE);
		actionRight_imgb.setVisibility(View.VISIBLE);

		actionBack_imgb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionBack();
				} else {
					albumVideosFragment.ActionBack();
				}
			}
		});

		actionRight_imgb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionRightImage();
				} else {
					albumVideosFragment.ActionRightImage();
				}
			}
		});
		actionRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionRightText();
				} else {
					albumVideosFragment.ActionRightText();
				}
			}
		});
		actionCenterName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 2) {
					albumPictureFragment.ActionCenterName();
				} else {
					albumVideosFragment.ActionCenterName();
				}
			}
		});
	}

	private void initView() {
		album_lly = (LinearLayout) rootView.findViewById(R.id.album_ly);
		album_videos_lit = (LinearLayout) rootView.findViewById(R.id.album_videos_ly);
		album_pictures_lit = (LinearLayout) rootView.findViewById(R.id.album_pictures_ly);
		album_videos = (TextView) rootView.findViewById(R.id.album_videos_tv);
		album_pictures = (TextView) rootView.findViewById(R.id.album_pictures_tv);
		album_videos_lit.setOnClickListener(this);
		album_pictures_lit.setOnClickListener(this);

		mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);

		fragmentList = new ArrayList<Fragment>();
		// Each child receives its own tab TextView at construction.
		albumVideosFragment = new IP116sAlbumVideosFragment(album_videos);
		albumPictureFragment = new IP116sAlbumPictureFragment(album_pictures);
		// Insertion order fixes the pager positions, 0 for videos and 1 for pictures, which
		// onClick and onPageSelected both assume.
		fragmentList.add(albumVideosFragment);
		fragmentList.add(albumPictureFragment);
		// give an adapter
		mViewPager.setAdapter(new FragAdapter(ftm, fragmentList));

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mViewPager.setCurrentItem(0);// screen the 0-th
										// Fragment

	}

	// mode change
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_videos_ly:
			if(index==1) break;
			index = 1;
			albumPictureFragment.hideActionTitle();
			album_videos.setAlpha(1);
			album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
			album_pictures.setAlpha(0.5f);
			album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.album_pictures_ly:
			if(index==2) break;
			index = 2;
			albumVideosFragment.hideActionTitle();
			album_pictures.setAlpha(1);
			album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
			album_videos.setAlpha(0.5f);
			album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * getItem returns the same instances held in the list rather than building new fragments, so
	 * position matches list order.
	 */
	public class FragAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				index = 1;
				albumPictureFragment.hideActionTitle();
				album_videos.setAlpha(1);
				album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
				album_pictures.setAlpha(0.5f);
				album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			}
			if (position == 1) {
				index = 2;
				album_pictures.setAlpha(1);
				album_pictures_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_select));
				album_videos.setAlpha(0.5f);
				album_videos_lit.setBackgroundColor(getResources().getColor(R.color.ip116_album_default));
			}
		}
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both children's title actions are hidden whenever this fragment stops.
		albumPictureFragment.hideActionTitle();
		albumVideosFragment.hideActionTitle();
	}


	@Override
	public boolean onBack() {
		// Always returns true, so the back press counts as handled here. Returns to the album list
		// when the screen was entered from it, otherwise to the realtime view with the toggle
		// shown.
		setTouchModeAboveFull();
		if (MainActivity.isAlbumFrom == MainActivity.isAlbumList) {
			main.onRadioButtonAlbumList();
		} else {
			main.startRealtimeView();
			main.showToggle();
		}
		return true;
	}
}
