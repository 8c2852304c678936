package com.selnevik.utils;

import com.selnevik.database.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of shared devices' access windows.
 */
public class DateUtils {

	/** Today as "yyyyMMdd". */
	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * Whether a device may be used now: always for owned and full-access devices; a read-only share only inside its
	 * period "yyyyMMdd-yyyyMMdd", its weekdays (1 = Monday .. 7 = Sunday) and its daily time "HHmm-HHmm" (empty = any).
	 */
	public static boolean myChecAuthDate(Account account) {
		if (account.getAuth() != 2) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		String period = account.getmPeriod();
		if (period != null && period.matches("\\d{8}-\\d{8}")) {
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
			String[] days = period.split("-");
			if (today.compareTo(days[0]) < 0 || today.compareTo(days[1]) > 0) {
				return false;
			}
		}
		String day = account.getmDay();
		if (day != null && day.length() != 0) {
			int weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (!day.contains(String.valueOf(weekday))) {
				return false;
			}
		}
		String time = account.getmTime();
		if (time != null && time.matches("\\d{4}-\\d{4}")) {
			String hhmm = new SimpleDateFormat("HHmm", Locale.US).format(now.getTime());
			String[] times = time.split("-");
			if (hhmm.compareTo(times[0]) < 0 || hhmm.compareTo(times[1]) > 0) {
				return false;
			}
		}
		return true;
	}
}
