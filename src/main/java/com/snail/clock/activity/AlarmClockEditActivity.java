/*
 * Shows the alarm editing screen by giving AlarmClockEditFragment to the single-fragment base
 * activity.
 */
package com.snail.clock.activity;

import android.support.v4.app.Fragment;

import com.snail.clock.fragment.AlarmClockEditFragment;

public class AlarmClockEditActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new AlarmClockEditFragment();
    }
}
