/*
 * Screen shown when an alarm rings or is previewed. It hosts AlarmClockOntimeFragment, uses its
 * own background and ignores the back key. It passes any new launch intent on to the fragment.
 * startAlarmClock builds the launch intent, with the alarm as a parcelable extra and an optional
 * preview flag.
 */
package com.snail.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.fragment.AlarmClockOntimeFragment;

public class AlarmClockOntimeActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new AlarmClockOntimeFragment();
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getBackgroundResource() {
        return R.mipmap.bg_alarm_ontime;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the fragment so it can read the alarm the intent carries.
        if(fragment != null && fragment instanceof AlarmClockOntimeFragment){
            ((AlarmClockOntimeFragment) fragment).onNewIntent(intent);
        }
    }

    public static void startAlarmClock(Context context, AlarmClock alarmClock, boolean isPreview){
        Intent intent = new Intent(context, AlarmClockOntimeActivity.class);
        intent.setPackage(context.getPackageName());
        // NEW_TASK lets callers start the screen from a context that is not an activity, such as a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AlarmClockOntimeFragment.INTENT_KEY, alarmClock);

        if(isPreview){
            intent.putExtra(AlarmClockOntimeFragment.IS_PREVIEW, true);
        }
        context.startActivity(intent);
    }
}
