/*
 * Shows a bottom popup calendar for picking a date range. The constructor stores the starting
 * begin and end dates in Date style, with a 0-based month and the year minus 1900. It then
 * inflates the layout, adds a row of weekday titles, and fills a ViewPager where each page draws
 * one month as a grid. Page 500 shows the month of calStartDate, and every other page is that
 * month shifted by (position - 500) months. Day taps update the begin and end fields and can
 * rebuild the pager around the tapped date. The OK button returns the range to the fragment in
 * ordinary calendar form.
 */
package com.selnevik.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.fragment.AcessSettingFragment;

import java.util.Calendar;
import java.util.Date;

public class Calender extends PopupWindow {
	private Activity mContext;
	private View mMenuView;
	// --- UI elements
	private TextView mYearTx, mSelectedMonthTx;
	/**
	 * Both arrays come from string resources. monthList is indexed by Calendar.MONTH (0 to 11), so
	 * it needs at least 12 entries.
	 */
	private String[] weekList, monthList;
	private Button mCancel, mSubmit;
	private LinearLayout mCalendarLayout;
	private ImageView mPreImg, mNextImg;
	private GridView title_gView;

	private AcessSettingFragment mAcessSettingFragment;
	// --- date objects
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelectDate = Calendar.getInstance();

	// --- view pager components
	public MyViewPager viewPager = null;
	public MyPagerAdapter pagerAdapter = null;
	/**
	 * Tracks the pager position, starting at the middle page 500. The previous and next buttons
	 * step from it, and onPageSelected overwrites it.
	 */
	private int currPager = 500;

	// --- selected date range (month is 0-based, year is offset from 1900)
	private int endDay = -1, beginDay = -1;
	private int beginmonth = -1, endmonth = -1;
	private int beginYear = -1, endYear = -1;
	/**
	 * The 1-based month of the page selected most recently.
	 */
	private int month = -1;

	/**
	 * The order of the init calls matters. initCalendarData inflates mMenuView, which initView
	 * searches for its widgets, and initData needs those widgets to exist.
	 */
	public Calender(Activity context, AcessSettingFragment acessSettingFragment, int mBeginDay, int mBeginMonth,
			int mBeginYear, int mEndDay, int mEndMonth, int mEndYear) {
		super(context);
		this.mAcessSettingFragment = acessSettingFragment;
		initCalendarData(context, mBeginDay, mBeginMonth, mBeginYear, mEndDay, mEndMonth, mEndYear);
		initView(acessSettingFragment);
		initData();
	}

	private void initCalendarData(Activity context, int mBeginDay, int mBeginMonth, int mBeginYear, int mEndDay,
			int mEndMonth, int mEndYear) {
		this.beginDay = mBeginDay;
		// Converts to the java.util.Date form that the click handler reads back through getMonth
		// and getYear. For example, day 15 of month 3 in year 2024 is stored as beginDay 15,
		// beginmonth 2 and beginYear 124.
		this.beginmonth = mBeginMonth - 1;
		this.beginYear = mBeginYear - 1900;

		this.endDay = mEndDay;
		this.endmonth = mEndMonth - 1;
		this.endYear = mEndYear - 1900;

		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ip116s_alarm_set_popwind, null);

		weekList = context.getResources().getStringArray(R.array.list_week_c);
		monthList = mContext.getResources().getStringArray(R.array.list_month);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// An ACTION_UP above the top of the content layout dismisses the popup. Returning true
		// consumes every touch on the popup's root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.w120_alarm_popwind_llt).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		calStartDate = Calendar.getInstance();
		// A value of -1 means no begin date was given, so calStartDate stays at the current date.
		if (beginDay > -1) {
			calStartDate.set(beginYear + 1900, beginmonth, beginDay);
		}
	}

	/**
	 * 获取布局，初始化界面
	 */
	private void initView(final AcessSettingFragment mAcessSettingFragment) {
		viewPager = (MyViewPager) mMenuView.findViewById(R.id.w120_calendar_viewpager);
		mYearTx = (TextView) mMenuView.findViewById(R.id.w120_year_tv);
		mYearTx.getPaint().setFakeBoldText(true);
		mCalendarLayout = (LinearLayout) mMenuView.findViewById(R.id.w120_calendar_llt);
		mPreImg = (ImageView) mMenuView.findViewById(R.id.w120_pre_month_imgv);
		mNextImg = (ImageView) mMenuView.findViewById(R.id.w120_next_month_imgv);
		mCancel = (Button) mMenuView.findViewById(R.id.w120_popwind_c_btn);
		mSubmit = (Button) mMenuView.findViewById(R.id.w120_popwind_ok_btn);
		mSelectedMonthTx = (TextView) mMenuView.findViewById(R.id.w120_month_tv);
		// This has to run before the addView below, because title_gView is still null until it
		// does.
		setTitleGirdView();
		// ---------显示一列日期Title
		LinearLayout.LayoutParams params_cal_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mCalendarLayout.addView(title_gView, params_cal_title);

		// ---------Click items
		mPreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreMonth();

			}
		});

		mNextImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextMonth();
			}
		});

		// ---------取消
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// ---------确定
		mSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 把时间传回给前面的界面
				mAcessSettingFragment.onBirthCallBack(beginDay, endDay, beginmonth + 1, endmonth + 1, beginYear + 1900,
						endYear + 1900);
				dismiss();
			}
		});
	}

	private void initData() {
		// initCalendar sets a new adapter and jumps to page 500, so after a tap the pager is
		// centred again on the updated calStartDate.
		setDateUI(calStartDate);
		initCalendar();
	}

	private void setDateUI(Calendar cal) {
		// ---------put month,year on ui
		mSelectedMonthTx.setText(monthList[cal.get(Calendar.MONTH)]);
		mYearTx.setText(String.valueOf(cal.get(Calendar.YEAR)));
	}

	// ------------------Gridviews---------------------------------------------------------

	
	 /** * gridview 基类 设置基本参数 return GridView */
	 
	private GridView setGirdView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Seven columns, so each row is one week.
		GridView gridView = new GridView(mContext);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(1); // 设置行间距
		gridView.setHorizontalSpacing(1); // 设置列间距
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		return gridView;
	}

	/**
	 * 星期
	 * 
	 */
	private void setTitleGirdView() {
		title_gView = setGirdView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		title_gView.setLayoutParams(params);
		title_gView.setVerticalSpacing(1); // 设置行间距
		title_gView.setHorizontalSpacing(1); // 设置列间距
		// 设置 显示一周 Adapter
		TitleGridAdapter titleAdapter = new TitleGridAdapter(mContext);
		title_gView.setAdapter(titleAdapter);
	}

	// ---------initialize calendar
	// date.上一个月，下一个月滑动的ViewPager
	private void initCalendar() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// This centres the pager in its 1000 pages, which leaves about 500 months of scrolling in
		// each direction.
		viewPager.setCurrentItem(500);
		viewPager.setPageMargin(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				Calendar tempSelected = Calendar.getInstance();
				tempSelected.setTime(calStartDate.getTime());
				// Works out the page's month from calStartDate. For example, with calStartDate in
				// November, page 502 gives count 2 and shows January of the next year.
				int count = position - 500;
				tempSelected.add(Calendar.MONTH, count);
				month = tempSelected.get(Calendar.MONTH) + 1;
				mSelectedMonthTx.setText(monthList[month - 1]);
				setDateUI(tempSelected);
				currPager = position;
				calSelectDate.set(tempSelected.get(Calendar.YEAR), tempSelected.get(Calendar.MONTH),
						tempSelected.get(Calendar.DATE));
			}
		});
	}

	/**
	 * Builds one page's month grid with the same offset rule as onPageSelected. The range fields
	 * are passed by value when the page is created, so existing pages only show a new range after
	 * initData rebuilds them.
	 */
	private GridView initCalendarView(int position) {

		// ---------calculate date
		int count = position - 500;
		Calendar tempSelected = Calendar.getInstance();
		tempSelected.setTime(calStartDate.getTime());
		// ---------get calendar
		final GridView gView = new CalendarGridView(mContext);

		tempSelected.add(Calendar.MONTH, count);

		// ---------set calendar

		CalendarGridViewAdapter gAdapter = new CalendarGridViewAdapter(mContext, this, tempSelected, position,
				beginDay, endDay, beginmonth, endmonth, beginYear, endYear);
		gView.setAdapter(gAdapter);

		// ---------set event
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the tapped cell's view by child index so that the first branch below can
				// recolour it in place.
				View v = gView.getChildAt(position);
				RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.w120_cal_grid_rlt);
				TextView itemDay = (TextView) v.findViewById(R.id.w120_cal_day_tv);
				 Adapter adpter = parent.getAdapter();
				 // The adapter's items are Date objects. getDate, getMonth and getYear give the
				 // day, the 0-based month and the year minus 1900, the same form as the range
				 // fields.
				 Date myDate = (Date) adpter.getItem(position);
				 int day = myDate.getDate();// 天
				 int month = myDate.getMonth();// 月
				 int year = myDate.getYear();// 年

				// 起止日期都已选择时，以点击日期重新开始选择
				if (beginDay != -1 && endDay != -1) {
					beginDay = day;
					endDay = -1;
					beginmonth = month;
					beginYear = year;
					endmonth = beginmonth;
					endYear = beginYear;
					calStartDate.set(year + 1900, month, day);
					initData();
				} else if (beginDay == -1) {
					beginDay = day;
					beginmonth = month;
					endmonth = beginmonth;
					beginYear = year;
					endYear = beginYear;
					calStartDate.set(year + 1900, month, day);
					itemLayout.setBackgroundColor(mAcessSettingFragment
									.getResources().getColor(R.color.ip116_share_back));
					itemDay.setTextColor(mContext.getResources().getColor(R.color.white));
				} else if (endDay == -1) {
					// 如果点击的日期比开始日期早，则点击日期作为开始日期，原开始日期作为结束日期
					if (((beginDay > day && month == beginmonth && year == beginYear)
							|| (month < beginmonth && year == beginYear) || year < beginYear)) {
						endDay = beginDay;
						beginDay = day;
						endmonth = beginmonth;
						beginmonth = month;
						endYear = beginYear;
						beginYear = year;
					} else {// 点击日期作为结束日期
						endDay = day;
						endmonth = month;
						endYear = year;
					}
					// Re-centres on the tapped date and rebuilds the pager so that the grids pick
					// up the new range.
					calStartDate.set(year + 1900, month, day);
					initData();
				}
			}
		});

		return gView;
	}

	private void showPreMonth() {
		// The pre-decrement updates currPager before the animated move to the neighbouring month.
		viewPager.setCurrentItem(--currPager, true);
	}

	private void showNextMonth() {
		viewPager.setCurrentItem(++currPager, true);
	}

	public void onCallback(Date myDate) {

	}

	/**
	 * Creates month grids lazily. instantiateItem builds a new grid whose id is the page position,
	 * and destroyItem removes it from the container.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			GridView gv = initCalendarView(position);
			gv.setId(position);
			view.addView(gv);
			return gv;
		}
	}

	/**
	 * Supplies one centred black label per weekList entry. It builds a new view on every call and
	 * ignores convertView.
	 */
	public class TitleGridAdapter extends BaseAdapter {
		private Context activity;

		public TitleGridAdapter(Context a) {

			activity = a;
		}

		@Override
		public int getCount() {
			return weekList.length;
		}

		@Override
		public Object getItem(int position) {
			return weekList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout iv = new LinearLayout(activity);
			TextView txtDay = new TextView(activity);
			txtDay.setFocusable(false);
			txtDay.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
			iv.setOrientation(LinearLayout.HORIZONTAL); // 设置方向 水平
			txtDay.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			txtDay.setTextColor(Color.BLACK);
			txtDay.setTextSize(18);
			txtDay.setText((String) getItem(position)); // 显示星期

			iv.addView(txtDay, lp);
			return iv;
		}
	}
}
