/*
 * Main screen activity that gives MainFragment to the single-fragment base activity.
 */
package com.snail.clock.activity;

import android.support.v4.app.Fragment;

import com.snail.clock.fragment.MainFragment;

public class AlarmClockMainActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new MainFragment();
    }
}
