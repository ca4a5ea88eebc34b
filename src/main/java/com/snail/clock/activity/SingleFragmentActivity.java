package com.snail.clock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.idev.alarmclockwidget.R;

/**
 * Base of the app's screens: one container holding the fragment that createFragment builds.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

    protected Fragment fragment;

    protected abstract Fragment createFragment();

    /**
     * The screen background; subclasses may give their own.
     */
    protected int getBackgroundResource() {
        return android.R.color.black;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        findViewById(R.id.fragment_container).setBackgroundResource(getBackgroundResource());
        FragmentManager fm = getSupportFragmentManager();
        // A restored activity already holds its fragment.
        fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
