/*
 * Computes alarm times from an alarm's hour, minute and repeat bit mask, and formats the time left
 * as a countdown. calculateNextTime gives the single next ring time used for scheduling, and
 * calculateFutureTimes lists ring times across several weeks. getCountDown subtracts the current
 * time from the next ring time, and displayCountDown splits that into hours, minutes and seconds
 * and pads them through formatTime. All times come from System.currentTimeMillis and the default
 * Calendar, so they follow the device's time zone.
 */
package com.snail.clock.utils;

import com.snail.clock.bean.AlarmClock;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AlarmtUtil {


    /**
     * 计算后续的几个事件
     *
     * @return Calendar|空集合
     */
    public static Set<Calendar> calculateFutureTimes(AlarmClock alarmClock, int number) {

        // A HashSet keeps no order, so callers that need times in sequence must sort them. An
        // alarm that is off gets an empty set.
        Set<Calendar> list = new HashSet<>();
        if (alarmClock.isOnOff()) {

            long now = System.currentTimeMillis();
            if (RepeatCodeUtil.isOnce(alarmClock.getRepeat())) {
                // 只响一次

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                calendar.set(Calendar.HOUR_OF_DAY, alarmClock.getHour());
                calendar.set(Calendar.MINUTE, alarmClock.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time = calendar.getTimeInMillis();

                // A time equal to now counts as past: an 08:00 alarm checked at exactly
                // 08:00:00.000 gives tomorrow.
                if (time <= now) {
                    calendar.add(Calendar.DATE, 1);
                }
                list.add(calendar);

            } else {

                Calendar baseDay = null;
                // Runs number + 1 passes, each covering one calendar week starting with the
                // current one, so number = 1 covers this week and next, up to 14 times.
                for (int i = 0; i <= number; i++) {

                    if (baseDay == null) {
                        baseDay = Calendar.getInstance();
                        baseDay.set(Calendar.HOUR_OF_DAY, alarmClock.getHour());
                        baseDay.set(Calendar.MINUTE, alarmClock.getMinute());
                        baseDay.set(Calendar.SECOND, 0);
                        baseDay.set(Calendar.MILLISECOND, 0);
                    } else {
                        // A week on, so each pass covers the next week.
                        baseDay.add(Calendar.DATE, 7);
                        Calendar clone = Calendar.getInstance();
                        clone.setTimeInMillis(baseDay.getTimeInMillis());
                        baseDay = clone;
                    }

                    for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {

                        int day = 0;
                        switch (d) {
                            case Calendar.SUNDAY:
                                day = RepeatCodeUtil.hasSunday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.MONDAY:
                                day = RepeatCodeUtil.hasMonday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.TUESDAY:
                                day = RepeatCodeUtil.hasTuesday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.WEDNESDAY:
                                day = RepeatCodeUtil.hasWednesday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.THURSDAY:
                                day = RepeatCodeUtil.hasThursday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.FRIDAY:
                                day = RepeatCodeUtil.hasFriday(alarmClock.getRepeat()) ? d : 0;
                                break;
                            case Calendar.SATURDAY:
                                day = RepeatCodeUtil.hasSaturday(alarmClock.getRepeat()) ? d : 0;
                                break;
                        }
                        if (day != 0) {
                            // Setting DAY_OF_WEEK stays inside the same calendar week. Days of the
                            // week already gone yield past times that fail the check below, and
                            // they are picked up one pass later.
                            baseDay.set(Calendar.DAY_OF_WEEK, day);
                            if (baseDay.getTimeInMillis() > now) {
                                sLog.d("响铃时间" + baseDay.toString());
                                // 加入副本，避免后续修改 baseDay 影响已加入的时间
                                list.add((Calendar) baseDay.clone());
                            }
                        }
                    }
                }
            }

        }
        return list;

    }


    /**
     * 获得下次响铃时间
     *
     * @return <=0 不会再响
     */
    public static long calculateNextTime(AlarmClock alarmClock) {

        // Stays 0 for an alarm that is off, which callers read as "will not ring".
        long time = 0;
        if (!alarmClock.isOnOff()) {

        } else {

            long now = System.currentTimeMillis();
            Calendar baseDay = Calendar.getInstance();
            baseDay.setTimeInMillis(now);
            baseDay.set(Calendar.HOUR_OF_DAY, alarmClock.getHour());
            baseDay.set(Calendar.MINUTE, alarmClock.getMinute());
            baseDay.set(Calendar.SECOND, 0);
            baseDay.set(Calendar.MILLISECOND, 0);
            // Today at the alarm's hour and minute, with seconds and milliseconds cleared.
            time = baseDay.getTimeInMillis();

            if (RepeatCodeUtil.isOnce(alarmClock.getRepeat())) {
                // 只响一次

                if (time <= now) {
                    baseDay.add(Calendar.DATE, 1);
                    time = baseDay.getTimeInMillis();
                }

            } else {

                // 0 means no day found yet. A repeat code with none of the seven day bits, such as
                // 128, returns 0.
                time = 0;
                for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {

                    int day = 0;
                    switch (d) {
                        case Calendar.SUNDAY:
                            day = RepeatCodeUtil.hasSunday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.MONDAY:
                            day = RepeatCodeUtil.hasMonday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.TUESDAY:
                            day = RepeatCodeUtil.hasTuesday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.WEDNESDAY:
                            day = RepeatCodeUtil.hasWednesday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.THURSDAY:
                            day = RepeatCodeUtil.hasThursday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.FRIDAY:
                            day = RepeatCodeUtil.hasFriday(alarmClock.getRepeat()) ? d : 0;
                            break;
                        case Calendar.SATURDAY:
                            day = RepeatCodeUtil.hasSaturday(alarmClock.getRepeat()) ? d : 0;
                            break;

                    }
                    if (day != 0) {
                        // Moves to that weekday within the current calendar week, at the alarm
                        // time.
                        baseDay.set(Calendar.DAY_OF_WEEK, day);

                        long tt = baseDay.getTimeInMillis();
                        if (tt <= now) {
                            // A past time moves one week on, adding 604,800,000 ms.
                            tt = tt + 3600 * 24 * 7 * 1000;
                        }
                        if (time == 0) {
                            time = tt;
                        } else {
                            // The earliest candidate wins. For a 07:00 alarm on Monday and Friday
                            // checked on Wednesday, Monday moves to next week and this Friday is
                            // chosen.
                            time = Math.min(tt, time);
                        }
                    }

                }
            }
        }
        return time;
    }


    /**
     * 获取倒计时时间
     *
     * @return ms
     */
    public static long getCountDown(AlarmClock alarmClock) {
        long time = 0;
        if (!alarmClock.isOnOff()) {
            // An alarm that is off shows a countdown of zero.
            time = 0;
        } else {
            long nexttime = calculateNextTime(alarmClock);
            long now = System.currentTimeMillis();
            time = nexttime - now;
        }
        return time;
    }

    /**
     * @param isShowSec    是否显示秒
     * @param isShowMim    是否显示分钟
     * @param isShowHour   是否显示小时
     */
    public static String displayCountDown(AlarmClock alarmClock, boolean isShowHour, boolean isShowMim, boolean isShowSec) {
        long time = getCountDown(alarmClock);

        // 每秒、每分钟、每小时的毫秒数
        final int msPerSecond = 1000;
        final int msPerMinute = msPerSecond * 60;
        final int msPerHour = msPerMinute * 60;

        //向上取整
        if (!isShowSec) {
            // One minute is added before the truncating division, so 5 min 20 s left shows as 6
            // minutes, and exactly 5 min also shows as 6.
            time = time + msPerMinute;
        }

        int hour_ = 0;
        if (isShowHour) {
            // When hours are hidden, hour_ stays 0 and the minutes take in the hours: 2 h 5 min
            // shows as 125.
            hour_ = (int) (time / msPerHour);
        }

        int min_ = 0;
        if (isShowMim) {
            min_ = (int) ((time - (hour_) * msPerHour) / msPerMinute);
        }

        // Seconds are always computed but only returned when isShowSec is set.
        int sec_ = (int) ((time - (hour_) * msPerHour - (min_) * msPerMinute) / msPerSecond);


        // The number of shown parts picks which values are passed to formatTime.
        short displayNumber = 0;
        if (isShowHour) displayNumber++;
        if (isShowMim) displayNumber++;
        if (isShowSec) displayNumber++;

        if (displayNumber == 1) {
            if (isShowHour) return formatTime(hour_);
            if (isShowMim) return formatTime(min_);
            if (isShowSec) return formatTime(sec_);
        } else if (displayNumber == 2) {
            if (!isShowHour) return formatTime(min_, sec_);
            if (!isShowMim) return formatTime(hour_, sec_);
            if (!isShowSec) return formatTime(hour_, min_);
        } else if (displayNumber == 3) {
            return formatTime(hour_, min_, sec_);
        }
        // Reached only when no part is shown.
        return "";
    }


    /**
     * 格式化为 00:00:00 形式，最多取前五个数
     */
    public static String formatTime(int... number) {
        // No arguments give an empty string, and values after the fifth are ignored.
        if (number.length == 0)
            return "";
        else if (number.length >= 5)
            return addZero(number[0]) + ":" + addZero(number[1]) + ":" + addZero(number[2]) + ":" + addZero(number[3]) + ":" + addZero(number[4]);
        else if (number.length == 4)
            return addZero(number[0]) + ":" + addZero(number[1]) + ":" + addZero(number[2]) + ":" + addZero(number[3]);
        else if (number.length == 3)
            return addZero(number[0]) + ":" + addZero(number[1]) + ":" + addZero(number[2]);
        else if (number.length == 2)
            return addZero(number[0]) + ":" + addZero(number[1]);
        else if (number.length == 1)
            return addZero(number[0]);

        return "";
    }

    private static String addZero(int time) {
        // Pads a one-character number: 7 becomes "07", while 12 and 125 stay as they are. A
        // negative like -5 has two characters and is not padded.
        return String.valueOf(time).length() == 1 ? "0" + time : String.valueOf(time);
    }


}
