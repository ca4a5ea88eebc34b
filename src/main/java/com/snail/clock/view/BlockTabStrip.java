/*
 * Builds one equal-width text tab for each page of a ViewPager and keeps the tabs and pager in
 * step both ways: tapping a tab moves the pager, and the pager's page-change listener moves the
 * selected tab. The selected state drives the text colour through a colour state list. The pager
 * needs its adapter before setViewPager is called, because the tab count and titles come from it.
 */
package com.snail.clock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;

/**
 * 标签栏：每页一个标签，点击切换页面，当前页的标签高亮
 */
public class BlockTabStrip extends LinearLayout {

    public BlockTabStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Starts from an empty strip, so calling this again does not pile new tabs onto the old
        // ones.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.selectable_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly; three pages give each tab a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndex(position);
            }
        });
        // Marks the starting page, since onPageSelected only reports later changes.
        setCurrentIndex(viewPager.getCurrentItem());
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one tab is selected when index is in range; an index outside the range
            // leaves none selected.
            getChildAt(i).setSelected(i == index);
        }
    }
}
