package com.selnevik.ip116s.view;

/**
 * Reports a chosen start and end date as separate year, month and day values.
 */
public interface ICalenderCallback {

    /**
     * beginYear 开始时间的年
     * beginMonth 开始时间的月
     * beginDay 开始时间的日
     *
     * endYear 结束时间的年
     * endMonth 结束时间的月
     * endDay 结束时间的日
     *
     */
    public void onBirthCallBack(int beginYear,int beginMonth,int beginDay,int endYear,int endMonth,int endDay);
}
