/*
 * Hosts RingSelectFragment and defines intent extra keys for a ring choice: URL, pager position
 * and name. It also defines two constants named for the no-ring and default-ring cases.
 */
package com.snail.clock.activity;

import android.support.v4.app.Fragment;

import com.snail.clock.fragment.RingSelectFragment;

public class RingSelectActivity extends SingleFragmentActivity {

    public static final String RING_URL = "ring_url";
    public static final String RING_PAGER = "ring_pager_position";
    public static final String RING_NAME = "ring_name";
    public static final String NO_RING_URL = "no_ring_url";
    public static final String DEFAULT_RING_URL = "default_ring_url";

    @Override
    protected Fragment createFragment() {
        return new RingSelectFragment();
    }
}
