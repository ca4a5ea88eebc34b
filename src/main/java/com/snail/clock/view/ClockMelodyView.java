/*
 * A clock face whose dial turns once a minute, with a digital time and a localized date line. Two
 * Flow callbacks post UI work to this view: one rotates the dial and the other refreshes the time
 * and date. startClockAima registers both callbacks and stopClockAima removes them. The refresh
 * keeps the values it last showed and skips unchanged updates.
 */
package com.snail.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.Flow;

import java.util.Calendar;

/**
 * 时钟，表盘随秒旋转
 */

public class ClockMelodyView extends FrameLayout {

    private View dial;
    private TextView time;
    private TextView date;

    public ClockMelodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dial = findViewById(R.id.dial);//表盘
        time = (TextView) findViewById(R.id.time_text);//时间text
        date = (TextView) findViewById(R.id.date); //时间日期
        fpsIflow.onFlow();
        secondIflow.onFlow();
    }

    /**
     * The weekday and month string ids and the day last written, so the date text is rebuilt only
     * when one of them changes.
     */
    private int wId;
    private int mId;
    private int day;
    /**
     * The last time read; matching values make upTime return early.
     */
    private int hour, minute, second;

    private Resources resources = getResources();

    private void upDial() {
        // Milliseconds into the current minute, 0 to 59999, which fits an int.
        int millis = (int) (System.currentTimeMillis() % 60000);
        // Converts to degrees: 15000 ms gives 90 and 45000 gives 270.
        float rotation = 360f * millis / 60000;
        dial.setRotation(rotation);
    }

    private void upTime() {
        calendar = Calendar.getInstance();
        int hourT = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteT = calendar.get(Calendar.MINUTE);
        int secondT = calendar.get(Calendar.SECOND);
        // Further ticks within the same second stop here.
        if (hourT == hour && minute == minuteT && second == secondT) {
            return;
        }
        hour = hourT;
        minute = minuteT;
        second = secondT;
        int dayT = calendar.get(Calendar.DAY_OF_MONTH);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; 7 reaches the final else.
        int wIdtemp = R.string.week_sunday;
        if (weekDay == 1) {
            wIdtemp = R.string.week_sunday;
        } else if (weekDay == 2) {
            wIdtemp = R.string.week_monday;
        } else if (weekDay == 3) {
            wIdtemp = R.string.week_tuesday;
        } else if (weekDay == 4) {
            wIdtemp = R.string.week_wednesday;
        } else if (weekDay == 5) {
            wIdtemp = R.string.week_thursday;
        } else if (weekDay == 6) {
            wIdtemp = R.string.week_friday;
        } else {
            wIdtemp = R.string.week_saturday;
        }
        // MONTH is zero-based; 11 matches no branch and keeps the December default.
        int monthStringId = R.string.december;
        if (month == 0) {
            monthStringId = R.string.january;

        } else if (month == 1) {
            monthStringId = R.string.february;
        } else if (month == 2) {
            monthStringId = R.string.march;

        } else if (month == 3) {
            monthStringId = R.string.april;

        } else if (month == 4) {
            monthStringId = R.string.may;

        } else if (month == 5) {
            monthStringId = R.string.june;

        } else if (month == 6) {
            monthStringId = R.string.july;

        } else if (month == 7) {
            monthStringId = R.string.august;

        } else if (month == 8) {
            monthStringId = R.string.september;

        } else if (month == 9) {
            monthStringId = R.string.october;
        } else if (month == 10) {
            monthStringId = R.string.november;

        }
        if (wId != wIdtemp || mId != monthStringId || day != dayT) {
            wId = wIdtemp;
            mId = monthStringId;
            day = dayT;
            // Joins weekday, a comma, month, day number and the day suffix.
            date.setText(resources.getString(wId) + "," + resources.getString(mId) + day + resources.getString(R.string.day));
        }

        // Only the hour and minute are shown, yet the text is reset on every new second.
        time.setText(AlarmtUtil.formatTime(hour, minute));
    }

    private Runnable upTimeRunnable = new Runnable() {
        @Override
        public void run() {
            upTime();
        }
    };
    private Runnable upDialRunnable = new Runnable() {
        @Override
        public void run() {
            upDial();
        }
    };

    private Flow.FPSFlow secondIflow = new Flow.FPSFlow(1) {
        @Override
        protected void flow() {
            post(upTimeRunnable);
        }


    };
    private Flow.FPSFlow fpsIflow = new Flow.FPSFlow() {
        @Override
        protected void flow() {
            post(upDialRunnable);
        }

    };


    public void startClockAima() {
        Flow.getMe().addIFlow(secondIflow);
        Flow.getMe().addIFlow(fpsIflow);
    }

    private Calendar calendar;

    public void stopClockAima() {
        Flow.getMe().remove(secondIflow);
        Flow.getMe().remove(fpsIflow);
    }
}
