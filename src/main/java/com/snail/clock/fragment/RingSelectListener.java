/*
 * Callbacks a ring page uses to report a choice and read the current one.
 */
package com.snail.clock.fragment;

public interface RingSelectListener {

    void onRingSelect(int pagerIndex, String ringName, String ringUrl);

    int getPager();

    String getName();

    String getUrl();
}
