/*
 * Hosts the ring picker: it reads the current ring name, URL and page index from the host
 * activity's intent, builds a pager with a system-ring page and a local-music page, and hands
 * itself to both as their RingSelectListener. When a page reports a choice, onRingSelect clears
 * the other page's highlight and stores the new choice in the public fields. The back button
 * returns those fields to the caller as the activity result. initFragment must run before
 * initViewPager because the adapter reads mFragmentList, and AudioPlayer is stopped on destroy
 * unless its sIsRecordStopMusic flag is set.
 */
package com.snail.clock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.RingSelectActivity;
import com.snail.clock.player.AudioPlayer;
import com.snail.clock.utils.SharedPreferencesHelper;
import com.snail.clock.view.BlockTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RingSelectFragment extends Fragment implements View.OnClickListener, RingSelectListener {

    private SystemRingFragment systemRingFragment;
    private LocalMusicFragment localMusicFragment;

    /**
     * Current choice, seeded from the intent and overwritten by onRingSelect; sRingPager is -1
     * when the intent carried no page, which makes initViewPager fall back to the saved position.
     */
    public String sRingName;
    public String sRingUrl;
    public int sRingPager;
    private List<Fragment> mFragmentList;
    public static int sRingRequestType;
    Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Extras may be absent: name and URL then stay null and the page defaults to -1.
        intent = getActivity().getIntent();
        sRingName = intent.getStringExtra(RingSelectActivity.RING_NAME);
        sRingUrl = intent.getStringExtra(RingSelectActivity.RING_URL);
        sRingPager = intent.getIntExtra(RingSelectActivity.RING_PAGER, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_ring_select, container, false);
        // Pages are built before the pager so the adapter finds a filled mFragmentList.
        initFragment();
        initViewPager(view);
        view.findViewById(R.id.back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Playback stops when the picker is destroyed, unless AudioPlayer.sIsRecordStopMusic is
        // set.
        if (!AudioPlayer.sIsRecordStopMusic) {
            AudioPlayer.getInstance(getActivity()).stop();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // Hands the stored choice back as RESULT_OK even if nothing changed, so the caller
                // gets name, URL and page on every back press.
                Intent i = new Intent();
                i.putExtra(RingSelectActivity.RING_NAME, sRingName);
                i.putExtra(RingSelectActivity.RING_URL, sRingUrl);
                i.putExtra(RingSelectActivity.RING_PAGER, sRingPager);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void initFragment() {

        // Both pages get this fragment as their listener, so their choices come back through
        // onRingSelect and they can read the current one through getPager, getName and getUrl.
        systemRingFragment = SystemRingFragment.newInstance(this);
        localMusicFragment = LocalMusicFragment.newInstance(this);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(systemRingFragment);
        mFragmentList.add(localMusicFragment);
    }

    private void initViewPager(View view) {

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_ring_select_sort);
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity()
                .getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps the other pages in memory while swiping, so their selection state
        // survives page changes.
        viewPager.setOffscreenPageLimit(2);

        int currentIndex;
        // A page given in the intent wins; otherwise the saved ring_pager_position is used, which
        // defaults to 0 (the system-ring page) when never saved.
        if (sRingPager != -1) {
            viewPager.setCurrentItem(sRingPager);
            currentIndex = sRingPager;
        } else {
            int position = SharedPreferencesHelper.getSharedPreferences(getContext()).getInt("ring_pager_position", 0);
            viewPager.setCurrentItem(position);
            currentIndex = position;
        }

        BlockTabStrip blockTabStrip = (BlockTabStrip) view.findViewById(R.id.tabstrip);
        // The strip is bound to the pager first and then given the starting index, so it shows the
        // page chosen above.
        blockTabStrip.setViewPager(viewPager);
        blockTabStrip.setCurrentIndex(currentIndex);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {
                getString(R.string.ring_select_system_ring),
                getString(R.string.ring_select_local_music),
                getString(R.string.ring_select_record)
        };

        public MyFragmentPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Pages come from mFragmentList, so count and order follow initFragment: 0 is system
            // rings, 1 is local music.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }
    }

    @Override
    public void onRingSelect(int pagerIndex, String ringName, String ringUrl) {
        // Clear the selection shown on the other page
        if (pagerIndex == 0) {
            if (localMusicFragment != null) {
                localMusicFragment.updateSelection("");
                localMusicFragment.notifyDataSetChanged();
            }
        } else if (pagerIndex == 1) {
            if (systemRingFragment != null) {
                systemRingFragment.updateSelection("");
                systemRingFragment.notifyDataSetChanged();
            }
        } else if (pagerIndex == 2) {
            if (systemRingFragment != null) {
                systemRingFragment.updateSelection("");
                systemRingFragment.notifyDataSetChanged();
            }
        }
        // The new choice replaces the stored one; the null checks above cover a call arriving
        // before initFragment has built the pages.
        sRingPager = pagerIndex;
        RingSelectFragment.this.sRingName = ringName;
        RingSelectFragment.this.sRingUrl = ringUrl;

    }

    @Override
    public int getPager() {
        return sRingPager;
    }

    @Override
    public String getName() {
        return sRingName;
    }

    @Override
    public String getUrl() {
        return sRingUrl;
    }

    /**
     * Strips the text after the last dot: "song.mp3" becomes "song" and "a.b.mp3" becomes "a.b"; a
     * name with no dot, an empty string or null comes back unchanged.
     */
    public static String removeEx(String filename) {

        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
