/*
 * Holds the main `ViewPager`, whose pages are built in `onCreate`; only the `AlarmClockFragment`
 * page is added. `MainTopView` is bound to the pager and forwards its button events here. Its add
 * button opens the edit activity without an alarm extra, which makes `AlarmClockEditFragment`
 * start in add mode.
 */
package com.snail.clock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockEditActivity;
import com.snail.clock.view.MainTopView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements MainTopView.TopViewLisener {

    /**
     * Page instances are created once in `onCreate` and handed to the adapter by `getItem`.
     */
    private List<Fragment> mPagers;
    private ViewPager viewPager;
    private MainTopView topView;
    private Fragment mAlarmClockFragment;
    private Fragment mStopWatchFragment;
    private Fragment mTimerFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagers = new ArrayList<>();
        mAlarmClockFragment = new AlarmClockFragment();
        mPagers.add(mAlarmClockFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_main, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        topView = (MainTopView) v.findViewById(R.id.top_view);
        // Pages live in this fragment's child manager, so they come and go with this fragment.
        viewPager.setAdapter(new MainViewPagerAdapter(getChildFragmentManager()));
        topView.bindVp(viewPager);
        topView.setTopViewLisener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClickSetting() {

    }

    @Override
    public void onClickAdd() {
        // No alarm extra is attached, so the edit screen creates a new alarm.
        Intent intent = new Intent(getContext(), AlarmClockEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSelected() {

    }


    /**
     * A non-static inner class, so it reads this fragment's `mPagers` directly.
     */
    class MainViewPagerAdapter extends FragmentPagerAdapter {


        public MainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // `FragmentPagerAdapter` calls this only when the child manager has no fragment for
            // the position yet.
            return mPagers.get(position);
        }

        @Override
        public int getCount() {
            return mPagers.size();
        }
    }

}
