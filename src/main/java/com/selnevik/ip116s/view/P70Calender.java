/*
 * A full-screen popup date picker for choosing either one day or a range of days, with the chosen
 * values returned through ICalenderCallback when the OK button is pressed. A ViewPager of 1000
 * month grids is centred on page 500, which always shows the month of calStartDate; any other page
 * shows that month shifted by (page - 500) months. Tapping a day updates the begin and end fields,
 * moves calStartDate to that day and usually rebuilds the pager so page 500 shows the new month.
 * The constructors must run initCalendarData, then initView, then initData, because each step uses
 * views or dates that the step before sets up.
 */
package com.selnevik.ip116s.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.utils.Log;

import java.util.Calendar;
import java.util.Date;

public class  P70Calender extends PopupWindow {
    private Activity context;
    private View mMenuView;
    /**
     * Anchor for the pager: page 500 shows this month. It starts at the begin date if one was
     * given, otherwise at the current date, and moves to each day the user picks.
     */
    private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
    /**
     * Set by onPageSelected to the year, month and day of the page now shown.
     */
    private Calendar calSelectDate = Calendar.getInstance();// 选择的日历

    /**
     * Header labels for the weekday row. monthList below is indexed by the 0-based Calendar.MONTH
     * value.
     */
    private String[] weekList;
    private String[] monthList;

    private GridView title_gView;
    private LinearLayout mCalendarLayout;
    public MyViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Index of the page now shown. It is kept in step by onPageSelected and moved by the previous
     * and next arrows.
     */
    private int currPager = 500;

    private ImageView mPreImg;
    private ImageView mNextImg;

    private Button mCancel;
    private Button mSubmit;

    private TextView mSelectedMonthTx;//月份
    private TextView mYearTx;//年份

    private ICalenderCallback callback;
    /**
     * A value of -1 means that end of the range is not chosen. Month fields are 0-based, like
     * Date.getMonth().
     */
    private int endDay = -1;
    private int beginDay = -1;
    private int beginmonth = -1;
    private int endmonth = -1;
    private int beginYear = -1;//年份减去1900，如2017存为117
    private int endYear = -1;

    private Activity mContext;
    /**
     * 是否单选日历
     */
    private boolean isSingleChooseCalendar = false;

    /**
     * 1-based month of the most recently selected page.
     */
    private int month = -1;
    /**
     * When false, taps on dates later than the current moment are ignored.
     */
    private boolean canChooseLatterDay = false;

    /**
     * Single-day mode. The month is 1-based and the year is in full. The end values are passed as
     * -1, so endmonth becomes -2 and endYear becomes -1901; on submit these convert back to -1
     * each.
     */
    public P70Calender(Activity context, ICalenderCallback callback, int myBeginDay, int myBeginMonth, int myBeginYear) {
        super(context);
        this.context = context;
        this.callback = callback;
        isSingleChooseCalendar = true;
        initCalendarData(context, myBeginDay, myBeginMonth, myBeginYear, -1, -1, -1);
        initView(callback);
        initData();
    }

    /**
     * Range mode. The begin and end dates are given with 1-based months and full years. Pass -1 to
     * leave a date unchosen.
     */
    public P70Calender(Activity context, ICalenderCallback callback, int myBeginDay, int myBeginMonth, int myBeginYear,
                        int myEndDay, int myEndMonth, int myEndYear) {
        super(context);
        this.context = context;
        this.callback = callback;
        initCalendarData(context, myBeginDay, myBeginMonth, myBeginYear, myEndDay, myEndMonth, myEndYear);
        initView(callback);
        initData();
    }

    /**
     * Converts the given dates to the internal form, inflates the layout and sets the window
     * properties. It must come before initView, which looks up views in mMenuView.
     */
    private void initCalendarData(Activity context, int myBeginDay, int myBeginMonth, int myBeginYear,
                                   int myEndDay, int myEndMonth, int myEndYear) {
        beginDay = myBeginDay;
        // Example: a month of 5 and a year of 2017 are stored as 4 and 117.
        beginmonth = myBeginMonth - 1;
        beginYear = myBeginYear - 1900;

        endDay = myEndDay;
        endmonth = myEndMonth - 1;
        endYear = myEndYear - 1900;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.p70_alarm_set_popwind, null);
        weekList =  mContext.getResources().getStringArray(R.array.list_week_c);
        monthList = mContext.getResources().getStringArray(R.array.list_month);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // A touch that is released above the top of the calendar panel dismisses the popup. The
        // listener always returns true, so it consumes every touch on the root view.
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


        // Without a begin date this stays at the current date. A begin day of -1 fails the check
        // below, so the begin fields are not used here.
        calStartDate = Calendar.getInstance();
        if (beginDay > -1) {
            calStartDate.set(beginYear + 1900, beginmonth, myBeginDay);
        }
    }

    /**
     * Finds the widgets, adds the weekday header and wires the arrows, Cancel and OK. The callback
     * is captured by the OK listener.
     */
    private void initView(final ICalenderCallback callback) {
        viewPager = (MyViewPager) mMenuView.findViewById(R.id.w120_calendar_viewpager);
        mYearTx = (TextView) mMenuView.findViewById(R.id.w120_year_tv);
        TextPaint tmpPaint =  mYearTx.getPaint();
        tmpPaint.setFakeBoldText(true);
        mCalendarLayout = (LinearLayout) mMenuView.findViewById(R.id.w120_calendar_llt);
        mPreImg = (ImageView) mMenuView.findViewById(R.id.w120_pre_month_imgv);
        mNextImg = (ImageView) mMenuView.findViewById(R.id.w120_next_month_imgv);
        mCancel = (Button) mMenuView.findViewById(R.id.w120_popwind_c_btn);
        mSubmit = (Button)  mMenuView.findViewById(R.id.w120_popwind_ok_btn);
        mSelectedMonthTx = (TextView) mMenuView.findViewById(R.id.w120_month_tv);

        setTitleGirdView();
        LayoutParams params_cal_title = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The header row is added to mCalendarLayout once, outside the pager, so it does not
        // scroll with the month pages.
        mCalendarLayout.addView(title_gView, params_cal_title);

        mPreImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showPreMonth();
            }
        });

        mNextImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showNextMonth();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // If no day was ever chosen, OK reports today as both the begin and the end of the
                // range.
                if (beginDay==-1) {
                    Calendar calendar = Calendar.getInstance();
                    beginDay = calendar.get(Calendar.DATE);
                    // These values are already 1-based and in full years, so they are passed on
                    // without conversion, unlike the else branch.
                    beginmonth = calendar.get(Calendar.MONTH)+1;
                    beginYear = calendar.get(Calendar.YEAR);
                    endDay = beginDay;
                    endmonth = beginmonth;
                    endYear = beginYear;
                    Log.e("calendar",".......beginDay === "+beginDay+"...beginYear === "+beginYear+"beginmonth --== "+beginmonth);
                    callback.onBirthCallBack( beginDay, endDay, beginmonth, endmonth, beginYear, endYear);
                }else{
                    // Converts from the internal 0-based month and year minus 1900 back to a
                    // 1-based month and a full year. Example: 4 and 117 become 5 and 2017.
                    callback.onBirthCallBack( beginDay, endDay, beginmonth+1, endmonth+1, beginYear+1900, endYear+1900);
                }
                dismiss();
            }
        });
    }



    /**
     * Updates the month and year labels for calStartDate, then rebuilds the pager around it.
     */
    private void initData() {
        setDateUI(calStartDate);
        initCalendar();
    }

    private void setDateUI(Calendar cal) {

        mSelectedMonthTx
                .setText((monthList[cal.get(Calendar.MONTH)]));
        mYearTx.setText(String.valueOf(cal.get(Calendar.YEAR)));
    }

    /**
     * 设置GridView属性
     */
    private GridView setGirdView() {
        // Builds a 7-column, one-cell-per-weekday grid with transparent background and selector,
        // so a pressed cell shows no default highlight.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(mContext);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    private void setTitleGirdView(){

        // The weekday header uses the same grid settings, so its columns line up with the day
        // grids below it.
        title_gView = setGirdView();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title_gView.setLayoutParams(params);
        title_gView.setVerticalSpacing(1);
        title_gView.setHorizontalSpacing(1);
        TitleGridAdapter titleAdapter = new TitleGridAdapter(mContext);
        title_gView.setAdapter(titleAdapter);
    }
    /**
     * 初始化日历
     */
    private void initCalendar() {
        // A new adapter is created on every call, so all pages are rebuilt from the current
        // calStartDate and begin/end fields. The pager then returns to page 500, which now shows
        // calStartDate's month.
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Works out the page's month by copying calStartDate and adding (page - 500)
                // months. Example: with calStartDate in March, page 502 gives May.
                Calendar tempSelected = Calendar.getInstance();
                tempSelected.setTime(calStartDate.getTime());
                int count = arg0 - 500;
                tempSelected.add(Calendar.MONTH, count);
                month = tempSelected.get(Calendar.MONTH)+1;
                mSelectedMonthTx.setText(monthList[month-1]);
                setDateUI(tempSelected);

                currPager = arg0;

                // Only the year, month and day are copied into calSelectDate. The time of day it
                // already held is kept.
                calSelectDate.set(tempSelected.get(Calendar.YEAR), tempSelected.get(Calendar.MONTH), tempSelected.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * An unbounded month strip approximated by 1000 pages. Page 0 is 500 months before
     * calStartDate and page 999 is 499 months after it.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return 1000;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page object is the GridView itself, returned by instantiateItem.
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Builds the grid for this page's month and adds it to the pager. The position is also
            // used as the view id.
            GridView gv = initCalendarView(position);
            gv.setId(position);
            container.addView(gv);
            return gv;
        }

    }

    /**
     * 初始化当前显示日历
     */
    private GridView initCalendarView(int position) {
        // 初始化日期格子
        int count = position - 500;
        // A copy is used so that calStartDate itself is not shifted. Example: position 498 shows
        // the month two months before calStartDate.
        Calendar tempSelected = Calendar.getInstance();
        tempSelected.setTime(calStartDate.getTime());
        final GridView gView = new CalendarGridView(mContext);
        tempSelected.add(Calendar.MONTH, count);
        // The single mode adapter receives only the begin date. The range adapter receives both
        // ends, so it can mark the range.
        if (isSingleChooseCalendar) {
            CalendarSingleGridViewAdapter gSingleAdapter = new CalendarSingleGridViewAdapter(mContext, this, tempSelected, position, beginDay, beginmonth, beginYear);
            gView.setAdapter(gSingleAdapter);
        } else {
            CalendarGridViewAdapter gAdapter = new CalendarGridViewAdapter(mContext, this, tempSelected, position, beginDay, endDay, beginmonth, endmonth, beginYear, endYear);
            gView.setAdapter(gAdapter);
        }
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                View v = gView.getChildAt(position);
                RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.w120_cal_grid_rlt);
                TextView itemDay = (TextView) v.findViewById(R.id.w120_cal_day_tv);
                Adapter adpter = parent.getAdapter();
                // The adapter's items are Dates. The deprecated getters return a 0-based month and
                // the year minus 1900, the same form as the begin and end fields.
                Date myDate = (Date) adpter.getItem(position);
                int day = myDate.getDate();
                int month = myDate.getMonth();
                int year = myDate.getYear();
                // Compares full timestamps, so any cell whose Date lies after the current moment
                // is ignored.
                if (!canChooseLatterDay) {
                    Date curr_date = new Date();
                    if (myDate.getTime() > curr_date.getTime()) {
                        return;
                    }
                }

                // Single mode: the tapped day becomes the begin date. The cell is highlighted at
                // once, and then initData rebuilds the pager around it.
                if (isSingleChooseCalendar) {
                    beginDay = day;
                    beginmonth = month;
                    beginYear = year;
                    calStartDate.set(year + 1900, month, day);
                    itemLayout.setBackgroundResource(R.color.ip116_share_back);
                    itemDay.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 刷新
                    initData();
                } else {

                    // A complete range already exists, so this tap starts a new range. The end day
                    // is cleared, and the end month and year are set to the begin values.
                    if (beginDay != -1 && endDay != -1) {
                        beginDay = day;
                        endDay = -1;
                        beginmonth = month;
                        beginYear = year;
                        endmonth = beginmonth;
                        endYear = beginYear;
                        calStartDate.set(year + 1900, month, day);
                        initData();
                    } else {
                        // First pick of a range: the cell is highlighted in place and only this
                        // grid's adapter is refreshed, without rebuilding the pager.
                        if (beginDay == -1) {
                            beginDay = day;
                            beginmonth = month;
                            endmonth = beginmonth;
                            beginYear = year;
                            endYear = beginYear;
                            calStartDate.set(year + 1900, month, day);
                            CalendarGridViewAdapter adapter  = (CalendarGridViewAdapter) gView
                                    .getAdapter();
                            adapter.initCurrentView();
                            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.ip116_share_back));
                            itemDay.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else if (endDay == -1) {
                            // The tapped date is earlier than the begin date, so the two are
                            // swapped. Example: begin 15 March, tap 3 March gives begin 3 March
                            // and end 15 March.
                            if ((beginDay > day && month == beginmonth && year == beginYear)
                                    || (month < beginmonth && year == beginYear) || year < beginYear) {
                                endDay = beginDay;
                                beginDay = day;
                                endmonth = beginmonth;
                                beginmonth = month;
                                endYear = beginYear;
                                beginYear = year;
                            } else {
                                endDay = day;
                                endmonth = month;
                                endYear = year;
                            }
                            // Moves the anchor to the tapped day and rebuilds the pager, so the
                            // finished range is drawn.
                            calStartDate.set(year + 1900, month, day);
                            initData();
                        }
                    }
                }
            }
        });

        return gView;



    }

    /**
     * Supplies the weekday header cells, one per entry in weekList.
     */
    public class TitleGridAdapter extends BaseAdapter {
        private Context activity;

        public TitleGridAdapter(Context context){
            super();
            activity=context;
        }
        @Override
        public int getCount() {
            return weekList.length;
        }
        @Override
        public Object getItem(int arg0) {
            return weekList[arg0];
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // A new view is built for every call. The recycled view passed in is not reused.
            LinearLayout iv= new LinearLayout(activity);
            TextView txtDay = new TextView(activity);
            txtDay.setFocusable(false);
            txtDay.setBackgroundColor(Color.TRANSPARENT);
            iv.setOrientation(LinearLayout.HORIZONTAL);
            txtDay.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            txtDay.setTextColor(0xFF000000);//设置字体为 黑色
            txtDay.setTextSize(18);
            txtDay.setText((String) getItem(position));
            iv.addView(txtDay,lp);
            return iv;
        }

    }

    /**
     * 前一个月
     */
    private void showPreMonth() {

        // The pager clamps the item to 0..999. currPager is set again from the real page when
        // onPageSelected fires.
        viewPager.setCurrentItem(--currPager,true);
    }

    /**
     * 后一个月
     */
    private void showNextMonth() {

        viewPager.setCurrentItem(++currPager,true);
    }
    public void onCallback(Date myDate) {

    }

    /**
     * 设置是否可以选择今天之后的日期
     */
    public void setCanChooseLatterDay(boolean canChooseLatterDay) {
        // Only later taps are affected. Pages that are already built are not redrawn by this
        // change.
        this.canChooseLatterDay = canChooseLatterDay;
    }
    /**
     * An integer tag kept on the popup for the caller. It is separate from any View tag.
     */
    private int tag;
    public void setTag(int tag){
        this.tag = tag;
    }
    public int getTag(){
        return tag;
    }
}
