/*
 * Supplies a GridView with 42 day cells, six rows of seven, starting on the Sunday on or before
 * the 1st of the month held by the passed Calendar, and paints a selected date range across them.
 * The constructor fills mListData once through getDates and UpdateStartDateForMonth, then sizes
 * the cells with getGridWidth. getView later reads the stored begin and end day, month and year to
 * choose each cell's background and text colour. Cells outside the shown month are hidden. When no
 * range is set, today's cell is marked and remembered in curr_rl and curr_tv so that
 * initCurrentView can clear it.
 */
package com.selnevik.ip116s.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    // 构造器相关变量

    private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历

    /**
     * Takes the passed calendar's time in the constructor before getDates moves calStartDate, so
     * it keeps the original moment.
     */
    private Calendar calDate = Calendar.getInstance(); // 传入的日历

    private P70Calender mainActivity;
    private Activity activity;

    private LayoutInflater mInflater;// 布局构造器
    private int mDisplayWidth = 0; // 屏幕宽（像素，如：480px）

    /**
     * Set once by getGridWidth; getView uses it as both the width and the height of every cell, so
     * cells are square.
     */
    private int mGridWidth = 0;// 单元格宽度

    /**
     * Holds exactly 42 consecutive days after getDates runs; getCount, getItem and getView all
     * index into it by grid position, 0 to 41.
     */
    private List<Date> mListData = new ArrayList<Date>();

    // 日历每月的控制变量
    private int iMonthViewCurrentMonth = 0; // 当前视图月

    /**
     * Year of the displayed month, read after calStartDate is moved to the 1st; getView compares
     * it with theCurrentYear for the today mark.
     */
    private int iViewCurrentYear = 0;

    /**
     * Last cell painted as today by getView, kept so initCurrentView can undo that marking; stays
     * null until such a cell is drawn.
     */
    private RelativeLayout curr_rl;
    private TextView curr_tv;

    /**
     * Today's day, month and year are read from the clock once, in UpdateStartDateForMonth, so
     * they keep those values for the life of this adapter.
     */
    private int theCurrentDay = 0;

    private int theCurrentMonth = 0;
    private int theCurrentYear = 0;

    /**
     * Day of month of the range start and end; getView treats endTime == -1 as no end chosen, and
     * both at -1 as no range at all.
     */
    private int beginTime;
    private int endTime;

    /**
     * Start month and end month (mMonth) as Calendar.MONTH values 0 to 11, since getView compares
     * them with calCalendar.get(Calendar.MONTH).
     */
    private int mBeginMonth;
    private int mMonth;
    /**
     * Start and end years; getView compares them directly with Date.getYear(), which counts years
     * from 1900.
     */
    private int mBeginYear;
    private int mEndYear;


    Resources resources;

    /**
     * 自定义控件集合
     */
    private class ViewHolder {
        /**
         * Child views are found once when a cell is inflated, then reused through the view tag
         * when the cell is recycled.
         */
        public RelativeLayout itemLayout;

        public ImageView itemPic;

        public ImageView itemPicMask;

        public TextView itemDay;
    }

    /**
     * 构造器
     */
    public CalendarGridViewAdapter(Activity context, P70Calender main, Calendar cal,int pos, int begin, int end, int beginMonth, int month , int beginYear,int endYear) {
        mainActivity = main;
        activity = context;
        resources = activity.getResources();
        // Keeps the caller's Calendar object itself, not a copy, so getDates below moves that same
        // object: to the 1st, back to a Sunday, then 42 days forward.
        calStartDate = cal;
        calDate.setTime(cal.getTime());

        // Must run after calStartDate is assigned; it reads none of the begin and end fields set
        // below, so assigning those afterwards does not change the dates built.
        getDates(); // 生成日期队列

        mInflater = LayoutInflater.from(context);

        // Needs activity to be set above, since it reads the window manager and the display
        // metrics.
        getGridWidth(); // 计算单元格宽度
        beginTime = begin;
        endTime = end;
        mBeginMonth = beginMonth;
        mMonth = month;

        mBeginYear = beginYear;
        mEndYear = endYear;

    }

    /**
     * Moves calStartDate to the 1st of its month, records that month and year plus today's date,
     * then steps back to the Sunday that begins the first row.
     */
    private void UpdateStartDateForMonth() {
        calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天

        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iViewCurrentYear = calStartDate.get(Calendar.YEAR);

        theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);

        theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        int iDay = 0;
        // iFirstDayOfWeek is fixed at 1, which equals Calendar.SUNDAY, so only the Sunday branch
        // below changes iDay.
        int iFirstDayOfWeek = 1;

        // 回退到当月第一天所在周的起始日
        int iStartDay = iFirstDayOfWeek;
        if (iStartDay == Calendar.MONDAY) { // 如果设置为星期1
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }
        if (iStartDay == Calendar.SUNDAY) { // 如果设置为星期天

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so iDay is 0 to 6 days back. For example, a
            // month that starts on a Wednesday (4) gives iDay 3, and the grid begins on the Sunday
            // three days earlier.
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }
        // A negative add shifts the whole date and can cross into the previous month, so the first
        // cells may show its last days.
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);


    }

    // 将42天的日期依次添加入mListData中
    private void getDates() {

        // Fixes the starting Sunday first, because the loop uses it as the first cell.
        UpdateStartDateForMonth();
        // 确保一个月中日期天数之前的空格填充
        for (int i = 1; i <= 42; i++) {
            // 42 cells are six rows of seven; at most 6 leading days plus 31 month days is 37, so
            // every month fits. Calendar.getTime returns a new Date on each pass, so each entry
            // keeps its own day while calStartDate advances.
            mListData.add(calStartDate.getTime());
            // After the loop, calStartDate, and so the caller's Calendar, rests on the day after
            // the last cell.
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    /**
     * 计算单元格宽度
     */
    private void getGridWidth() {
        // 获取屏幕宽
        Display display = activity.getWindowManager().getDefaultDisplay();
        mDisplayWidth = display.getWidth(); // 屏幕宽（像素，如：480px）

        // 获取屏幕密度
        float scale = activity.getResources().getDisplayMetrics().density;
        // Leaves 46 dp of the screen width for margins and splits the rest across 7 columns,
        // rounding down. For example, 480 px at density 1.5 gives (480 - 69) / 7 = 58 px.
        mGridWidth = (mDisplayWidth - (int) (46 * scale)) / 7; // 单元格宽
    }

    /**
     * 表示GridView的条目数量
     */
    @Override
    public int getCount() {

        // Always 42, because mListData is filled only by getDates, which runs once in the
        // constructor.
        return mListData.size();
    }

    /**
     * 表示GridView每个对象
     */
    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    /**
     * 返回条目ID，即其位置
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 构造条目的视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new cell inflates its layout and caches its child views. A recycled convertView
        // already carries its holder in the tag, so every colour and visibility below must be set
        // again on each call, or the old values would show.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.p70_calendar_grid_item,
                    null);
            holder = new ViewHolder();
            holder.itemPic = (ImageView) convertView
                    .findViewById(R.id.w120_cal_grid_pic_imgv);
            holder.itemPicMask = (ImageView) convertView
                    .findViewById(R.id.w120_cal_grid_mask_imgv);
            holder.itemDay = (TextView) convertView
                    .findViewById(R.id.w120_cal_day_tv);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.w120_cal_grid_rlt);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Date myDate = (Date) getItem(position);

        // Date.getDate gives the day of month, which is shown as text and compared with beginTime
        // and endTime; Date.getYear counts from 1900.
        int date = myDate.getDate();
        int year = myDate.getYear();

        Calendar calCalendar = Calendar.getInstance();
        calCalendar.setTime(myDate);
        // Month is read through Calendar as 0 to 11, matching the stored month fields and
        // iMonthViewCurrentMonth.
        int iMonth = calCalendar.get(Calendar.MONTH);



        holder.itemDay.setText(String.valueOf(date)); // 表格上显示的内容

        // Neither picture view is shown by this adapter.
        holder.itemPic.setVisibility(View.GONE); // 表格上显示的内容
        holder.itemPicMask.setVisibility(View.GONE); // 表格上显示的内容


        // Range within one year: months strictly between start and end are filled, the start month
        // fills from beginTime on, and the end month fills up to endTime. A start and end in the
        // same month fill beginTime through endTime. Endpoint days get ip116_share_back, inner
        // days ip116_share_button, and all other days are cleared to no background and black text.
        if (mBeginYear == mEndYear && mBeginYear == year){


            if (mBeginMonth < iMonth && iMonth < mMonth ){

                // The first column (positions 0, 7, 14…) and last column (6, 13, 20…) are tested
                // separately, but each case sets the same colour.
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                }

                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

            }else if (mBeginMonth == iMonth && iMonth < mMonth ){

                // In the start month, the day equal to beginTime is an endpoint, later days are
                // inside the range and earlier days are cleared; an endTime of -1 gives the same
                // colour as any other end.
                if (beginTime == date){
                    if (endTime == -1){
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));

                    }else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                    }

                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                }else if (beginTime<date ){

                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    }

                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

                }else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
                }

            }else if (mBeginMonth < iMonth && iMonth == mMonth ){
                // In the end month, endTime is the endpoint, earlier days are filled and later
                // days are cleared.
                if (endTime == date){
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                }else if (endTime > date){

                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    }

                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

                }else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
                }

            }else if(mBeginMonth == iMonth && iMonth == mMonth){

                // When start and end share a month, a day is in range if beginTime <= date <=
                // endTime, or if it is the start with no end (-1). For example, begin 5 and end 12
                // marks 5 and 12 as endpoints and fills 6 to 11.
                if ((beginTime <= date && endTime >= date) || (beginTime == date && endTime == -1)){

                    if (beginTime == date || endTime == date){

                        if (beginTime == date){
                            if (endTime == -1){
                                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));

                            }else {
                                holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                            }
                        }else if (endTime == date){
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                        }

                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                    }else {
                        if (position % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                        } else if ((position + 1) % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        } else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        }

                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

                    }

                }else {
                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
                }

            }else {
                // Months before the start or after the end in that same year are cleared.
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

            }

        }else {

            // Range across several years: every day in a year strictly between the two years is
            // filled. In the start year, the start month follows the beginTime rules and later
            // months are filled. In the end year, the end month follows the endTime rules and
            // earlier months are filled.
            if (mBeginYear < year && year < mEndYear){
                if (position % 7 == 0) {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                } else if ((position + 1) % 7 == 0) {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                } else {
                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                }

                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

            }else if (mBeginYear == year && year < mEndYear){

                // In the start year, the month is compared first; days are compared only inside
                // the start month itself.
                if (mBeginMonth == iMonth){
                    if (beginTime == date){
                        if (endTime == -1){
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));

                        }else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                        }

                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                    }else if (beginTime<date ){

                        if (position % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                        } else if ((position + 1) % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        } else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        }

                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));

                    }else {

                        holder.itemLayout.setBackgroundResource(0);
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

                    }

                }else if (mBeginMonth < iMonth){
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    }

                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                }else {

                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

                }

            }else if (mBeginYear < year && year == mEndYear){

                // In the end year, the end month is split at endTime, while months before it are
                // filled whole.
                if (mMonth == iMonth){
                    if (endTime == date){
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                    }else if (endTime > date){

                        if (position % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                        } else if ((position + 1) % 7 == 0) {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        } else {
                            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                        }

                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));


                    }else {

                        holder.itemLayout.setBackgroundResource(0);
                        holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

                    }

                }else if (mMonth > iMonth){
                    if (position % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));

                    } else if ((position + 1) % 7 == 0) {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    } else {
                        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
                    }

                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                }else {

                    holder.itemLayout.setBackgroundResource(0);
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

                }
            }else {

                // Years before the start year or after the end year are cleared.
                holder.itemLayout.setBackgroundResource(0);
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));

            }

        }


        // Read on each getView call, so a cell's dimming depends on when it is drawn.
        Date curr_date = new Date();
        // 本月份时（正常的月份从0－11来表示）
        if (iMonth == iMonthViewCurrentMonth) {

            Log.e(".........", "getView................................."+beginTime+ "..end === "+endTime);

            // Cells of the shown month are made visible again, since a recycled view may have been
            // hidden for a day from a neighbouring month.
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Today is marked only when no range is set. Its cell is found by matching the shown
            // day text with theCurrentDay in today's month and year, and it is then kept in
            // curr_rl and curr_tv.
            if (beginTime == -1 && endTime == -1){

                if (theCurrentMonth == iMonth
                        && TextUtils.equals(holder.itemDay.getText(),
                        String.valueOf(theCurrentDay)) && iViewCurrentYear != 0 && iViewCurrentYear == theCurrentYear) {

                    Log.e("adapte","red.....................................");
                    curr_rl = holder.itemLayout;
                    curr_tv = holder.itemDay;

                    holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
                    holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
                }
            }

            // Runs last, so any day after this moment gets textwrite_80 text, replacing the white
            // or black chosen above, even inside the range.
            if (myDate.getTime() > curr_date.getTime()) {
                holder.itemDay.setTextColor(activity.getResources().getColor(R.color.textwrite_80));
            }
        } else {
            // 表格视图月不等于当前月时，日历上的日期移除
            holder.itemLayout.setVisibility(View.GONE);
        }

        // Sizes the inner layout to a square of mGridWidth and gives the grid row that same
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mGridWidth, mGridWidth);
        holder.itemLayout.setLayoutParams(params);
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth));
        return convertView;

    }

    /**
     * Resets the cell last marked as today to colour 0 (transparent) and black text. Each field is
     * null-checked separately, so nothing happens before a today cell has been drawn.
     */
    public void initCurrentView(){
        if (curr_rl != null){
            curr_rl.setBackgroundColor(0);
        }

        if (curr_tv != null){
            curr_tv.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Compares only the day of month of the two dates, so the 5th of January and the 5th of March
     * count as equal; month and year are ignored.
     */
    private Boolean equalsDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance(); // 创建对象
        cal1.setTimeInMillis(date1.getTime()); // 设定时间
        Calendar cal2 = Calendar.getInstance(); // 创建对象
        cal2.setTimeInMillis(date2.getTime()); // 设定时间
        int day1 = cal1.get(Calendar.DAY_OF_MONTH); // 在当月中的天
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);
        if (day2 == day1)
            return true;
        else
            return false;
    }

}
