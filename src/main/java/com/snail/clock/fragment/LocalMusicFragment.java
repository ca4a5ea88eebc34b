/*
 * Reuses the ring page for music: pagerIndex 1 tags its selections, and loadRings lists only
 * external music, without the default and silent entries.
 */
package com.snail.clock.fragment;

import android.provider.MediaStore;

/**
 * 本地音乐页：手机上的音乐文件
 */
public class LocalMusicFragment extends SystemRingFragment {

    public static LocalMusicFragment newInstance(RingSelectListener listener) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.listener = listener;
        fragment.pagerIndex = 1;
        return fragment;
    }

    @Override
    protected void loadRings() {
        addAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + " != 0");
    }
}
