/*
 * Supplies a month grid to a GridView as 42 consecutive dates, starting on the Sunday on or before
 * the first of the month. The constructor aligns the given Calendar to that Sunday, fills the date
 * list and computes a square cell size from the screen width. getView then binds each date to a
 * recycled cell. Each cell's colors mark whether its date lies inside a span running from the
 * begin year, month and day to the end year, month and day, with endpoint days and inner days
 * colored differently. Cells outside the displayed month are hidden, and today's date is drawn in
 * red.
 */
package com.selnevik.custom.view;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

	/**
	 * Once the constructor runs, this is the caller's own Calendar object. It is moved forward one
	 * day per cell while the list is built, and ends 42 days after the grid's first Sunday.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calDate = Calendar.getInstance();
	private Activity activity;

	private LayoutInflater mInflater;

	private int mDisplayWidth = 0;
	private int mGridWidth = 0;
	/**
	 * Holds the 42 cell dates in grid order, Sunday first; getCount, getItem and getView all read
	 * it by position.
	 */
	private List<Date> mListData = new ArrayList<Date>();
	/**
	 * beginTime and endTime are day-of-month numbers, mBeginMonth and mMonth are zero-based
	 * Calendar months, and mBeginYear and mEndYear are compared with Date.getYear values; an
	 * endTime of -1 lets the begin day be marked on its own.
	 */
	private int beginTime, endTime, mBeginMonth, mMonth, mBeginYear, mEndYear;
	/**
	 * 显示月的标准
	 */
	private int iMonthViewCurrentMonth = 0;
	/**
	 * 显示年的标准
	 */
	private int iViewCurrentYear = 0;

	/**
	 * theCurrentDay, theCurrentMonth and theCurrentYear hold today's date, read from fresh
	 * Calendar instances in UpdateStartDateForMonth and used by getView to find today's cell.
	 */
	private int theCurrentDay = 0;

	private int theCurrentMonth = 0;

	private int theCurrentYear = 0;
	private Calender mainActivity;

	Resources resources;

	public CalendarGridViewAdapter(Activity activity, Calender mainActivity, Calendar calendar, int Day, int BeginTime,
			int endTime, int beginMonth, int month, int beginYear, int endYear) {
		this.mainActivity = mainActivity;
		this.activity = activity;
		resources = this.activity.getResources();
		calStartDate = calendar;
		// Copied before getDates runs, because calStartDate is the same object as calendar and
		// getDates moves it away from this time.
		calDate.setTime(calendar.getTime());
		getDates();
		mInflater = LayoutInflater.from(activity);
		// Must run before any getView call, since every cell is sized from mGridWidth.
		getGridWidth();
		beginTime = BeginTime;
		this.endTime = endTime;
		mBeginMonth = beginMonth;
		mMonth = month;
		mBeginYear = beginYear;
		mEndYear = endYear;
	}

	/**
	 * Moves calStartDate to the first of its month, records that month and year as the displayed
	 * month, records today's date, then steps back to the Sunday that starts the first grid row.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 标准月赋值为当前月份
		iViewCurrentYear = calStartDate.get(Calendar.YEAR);
		theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
		theCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		int iDay = 0;
		// The start day is fixed to Sunday, so only the Sunday branch below takes effect.
		int iFirstDayOfWeek = Calendar.SUNDAY;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			// Calendar.SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so iDay is 0 to 6 here; a
			// month starting on a Wednesday (4) gives 3, and the calendar moves back three days to
			// the Sunday before.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Fills mListData with 42 dates, six rows of seven, starting from the aligned Sunday. Six rows
	 * always cover a month, because the first day sits at index 6 at most, so even day 31 falls at
	 * index 36.
	 */
	private void getDates() {
		UpdateStartDateForMonth();
		for (int i = 1; i <= 42; i++) {
			// Calendar.getTime returns a new Date on each call, so each entry keeps its own day
			// while the calendar keeps advancing.
			mListData.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}

	}


	/**
	 * Computes the cell width in pixels: the screen width minus 46 dp of margin, shared among
	 * seven columns. On a 1080-pixel screen at density 3 that is (1080 - 138) / 7 = 134 after
	 * integer division.
	 */
	private void getGridWidth() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		float density = this.activity.getResources().getDisplayMetrics().density;
		mGridWidth = (mDisplayWidth - (int) (46 * density)) / 7;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a cell and caches its child views in a ViewHolder tag only when no recycled
		// view is offered; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ip116s_calendar_grid_item, null);
			holder = new ViewHolder();
			holder.itemPic = (ImageView) convertView.findViewById(R.id.w120_cal_grid_pic_imgv);
			holder.itemPicMask = (ImageView) convertView.findViewById(R.id.w120_cal_grid_mask_imgv);
			holder.itemDay = (TextView) convertView.findViewById(R.id.w120_cal_day_tv);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.w120_cal_grid_rlt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Date myDate = (Date) getItem(position);
		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);

		int iMonth = calCalendar.get(Calendar.MONTH);
		// Date.getDate gives the day of month and Date.getYear gives the year minus 1900 (2024
		// gives 124), so the year checks below compare on that scale, while iMonth is the
		// zero-based Calendar month.
		int day = myDate.getDate();
		int year = myDate.getYear();
		holder.itemDay.setText(String.valueOf(day));

		// Both images are hidden on every bind, since a recycled cell may come from any position.
		holder.itemPic.setVisibility(View.GONE);
		holder.itemPicMask.setVisibility(View.GONE);
		// When the span starts and ends in the cell's year, months strictly between begin and end
		// are filled, and the begin and end months are split at beginTime and endTime. Endpoint
		// days use ip116_share_back and inner days use ip116_share_button, both with white text.
		// For example, with 10 March to 5 May, all of April is filled, March from the 11th and May
		// up to the 4th.
		if (mBeginYear == mEndYear && mBeginYear == year) {
			if (mBeginMonth < iMonth && iMonth < mMonth) {
				// Position 0 mod 7 is the Sunday column and position 6 mod 7 is the Saturday
				// column, since every row starts on a Sunday.
				if (position % 7 == 0) {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				} else if ((position + 1) % 7 == 0) {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				} else {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				}

				holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));

			} else if (mBeginMonth == iMonth && iMonth < mMonth) {

				if (beginTime == day) {
					if (endTime == -1) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));
					} else {
						holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));
					}

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				} else if (beginTime < day) {
					if (position % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else if ((position + 1) % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					}

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				}

			} else if (mBeginMonth < iMonth && iMonth == mMonth) {
				if (endTime == day) {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				} else if (endTime > day) {
					if (position % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else if ((position + 1) % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					}

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				}
			} else if (mBeginMonth == iMonth && iMonth == mMonth) {
				// With begin and end in the same month, a day matches when it lies between
				// beginTime and endTime inclusive, or when it equals beginTime and endTime is -1.
				if ((beginTime <= day && endTime >= day) || (beginTime == day && endTime == -1)) {

					if (beginTime == day || endTime == day) {

						if (beginTime == day) {
							if (endTime == -1) {
								holder.itemLayout
										.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));
							} else {
								holder.itemLayout
										.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));
							}
						} else if (endTime == day) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));

						}

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));

					} else {
						if (position % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else if ((position + 1) % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						}

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
					}

				}

			} else {
				// Days outside the span get no background and black text, replacing whatever a
				// recycled cell carried.
				holder.itemLayout.setBackgroundResource(0);

				holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
			}

		} else {

			// When the span crosses years, whole years strictly between are filled. In the begin
			// year, months after mBeginMonth are filled, along with the begin month from beginTime
			// onward. In the end year, months before mMonth are filled, along with the end month
			// up to endTime.
			if (mBeginYear < year && year < mEndYear) {
				if (position % 7 == 0) {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				} else if ((position + 1) % 7 == 0) {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				} else {
					holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_button));
				}

				holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
			} else if (mBeginYear == year && year < mEndYear) {
				if (mBeginMonth == iMonth) {
					if (beginTime == day) {
						if (endTime == -1) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));
						} else {
							holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));

						}

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else if (beginTime < day) {
						if (position % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else if ((position + 1) % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						}

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						holder.itemLayout.setBackgroundResource(0);

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
					}
				} else if (mBeginMonth < iMonth) {
					if (position % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else if ((position + 1) % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					}

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				} else {
					holder.itemLayout.setBackgroundResource(0);

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
				}
			} else if (mBeginYear < year && year == mEndYear) {
				if (mMonth == iMonth) {
					if (endTime == day) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.ip116_share_back));

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else if (endTime > day) {
						if (position % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else if ((position + 1) % 7 == 0) {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						} else {
							holder.itemLayout.setBackgroundColor(this.activity.getResources()
									.getColor(R.color.ip116_share_button));
						}

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						holder.itemLayout.setBackgroundResource(0);

						holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
					}
				} else if (mMonth > iMonth) {
					if (position % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else if ((position + 1) % 7 == 0) {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					} else {
						holder.itemLayout.setBackgroundColor(this.activity.getResources()
								.getColor(R.color.ip116_share_button));
					}

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.white));
				} else {
					holder.itemLayout.setBackgroundResource(0);

					holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
				}
			} else {
				holder.itemLayout.setBackgroundResource(0);

				holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.black));
			}
		}

		// Only cells in the displayed month stay visible, and leading and trailing days from
		// neighbouring months are set GONE. This runs after the span coloring, so today's red text
		// overrides the white or black chosen above.
		if (iMonth == iMonthViewCurrentMonth) {
			holder.itemLayout.setVisibility(View.VISIBLE);
			// Today is found by matching the shown day text against today's day number, along with
			// the month and year; iViewCurrentYear is 0 only before UpdateStartDateForMonth has
			// run.
			if (theCurrentMonth == iMonth && TextUtils.equals(holder.itemDay.getText(), String.valueOf(theCurrentDay))
					&& (iViewCurrentYear != 0 && iViewCurrentYear == theCurrentYear)) {
				holder.itemDay.setTextColor(this.activity.getResources().getColor(R.color.red));
			}
		} else {
			holder.itemLayout.setVisibility(View.GONE);
		}

		// The inner layout becomes a square mGridWidth pixels on each side, and the cell view
		// itself gets that height inside the GridView.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
		holder.itemLayout.setLayoutParams(param);
		AbsListView.LayoutParams abparam = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				mGridWidth);
		convertView.setLayoutParams(abparam);
		return convertView;
	}


	/**
	 * Caches the four child views of one inflated cell, so findViewById runs once per cell view
	 * rather than on every bind.
	 */
	private class ViewHolder {
		public ImageView itemPic;
		public ImageView itemPicMask;
		public TextView itemDay;
		public RelativeLayout itemLayout;
	}

	/**
	 * Only delegates to BaseAdapter; the date list is not rebuilt, so getView keeps reading the
	 * same 42 dates.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns true when both dates have the same day of month, read through Calendar in the
	 * default time zone; month and year are not compared.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1.getTime());

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2.getTime());
		int oneDay = cal1.get(Calendar.DATE);
		int otherDay = cal2.get(Calendar.DATE);
		return oneDay == otherDay ? true : false;
	}
}
