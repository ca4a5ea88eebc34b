/*
 * Shows ring entries in a single-choice list and keeps the check mark in step with one selected
 * url. names and urls are parallel lists filled by loadRings, so a list position indexes both.
 * onViewCreated rebuilds them and checks the url the listener reports. A click previews the entry,
 * records its url and passes the page index, name and url to the listener. LocalMusicFragment
 * reuses all of this and only changes loadRings and pagerIndex.
 */
package com.snail.clock.fragment;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.RingSelectActivity;
import com.snail.clock.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统铃声页：默认铃声、无铃声和手机的铃声；点击试听、标记并告诉 listener
 */
public class SystemRingFragment extends ListFragment {

    protected RingSelectListener listener;
    /**
     * Sent with each selection so the listener can tell which page it came from; this page uses 0.
     */
    protected int pagerIndex = 0;
    /**
     * The name at index i labels the url at index i, so every entry must be added to both lists.
     */
    protected final List<String> names = new ArrayList<>();
    protected final List<String> urls = new ArrayList<>();
    private String selectedUrl;

    public static SystemRingFragment newInstance(RingSelectListener listener) {
        SystemRingFragment fragment = new SystemRingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again when the view is recreated, and without clearing, the entries
        // would be added twice.
        names.clear();
        urls.clear();
        loadRings();
        // The adapter shows the names list itself, so the entries added by loadRings appear in the
        // same order as urls.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The listener set in newInstance is required here; the page opens with the entry of its
        // current url checked.
        updateSelection(listener.getUrl());
        notifyDataSetChanged();
    }

    protected void loadRings() {
        // The fixed default and no-ring entries take positions 0 and 1, ahead of the device
        // ringtones.
        names.add(getString(R.string.default_ring));
        urls.add(RingSelectActivity.DEFAULT_RING_URL);
        names.add(getString(R.string.no_ring));
        urls.add(RingSelectActivity.NO_RING_URL);
        addAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_RINGTONE + " != 0");
    }

    /**
     * Adds the audio files that the media provider lists under uri, named without their extension.
     */
    protected void addAudio(Uri uri, String selection) {
        // Only the id and display name are read. Each url is the provider uri with the row id
        // appended, so id 42 gives that uri followed by /42.
        Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME}, selection, null, null);
        // When the query yields no cursor, the page keeps only the entries added before this call.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            names.add(RingSelectFragment.removeEx(cursor.getString(1)));
            urls.add(ContentUris.withAppendedId(uri, cursor.getLong(0)).toString());
        }
        cursor.close();
    }

    public void updateSelection(String url) {
        // Only stores the url; notifyDataSetChanged applies it to the list.
        selectedUrl = url;
    }

    /**
     * Marks the entry of the selected url, none when it is not on this page.
     */
    public void notifyDataSetChanged() {
        // Before onViewCreated there is no adapter, so an early call only keeps the url stored by
        // updateSelection.
        if (getListAdapter() == null) {
            return;
        }
        // Clearing first leaves no stale mark when the new url belongs to another page.
        getListView().clearChoices();
        int index = urls.indexOf(selectedUrl);
        if (index >= 0) {
            getListView().setItemChecked(index, true);
        }
        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String url = urls.get(position);
        AudioPlayer player = AudioPlayer.getInstance(getActivity());
        // The default entry plays the bundled raw ring, the no-ring entry stops playback, and any
        // other entry plays its content url. All three play once, without vibration, as a preview.
        if (RingSelectActivity.DEFAULT_RING_URL.equals(url)) {
            player.playRaw(R.raw.ring_alarm_clock_default, false, false);
        } else if (RingSelectActivity.NO_RING_URL.equals(url)) {
            player.stop();
        } else {
            player.play(url, false, false);
        }
        // The list is re-marked before the listener hears of the choice.
        updateSelection(url);
        notifyDataSetChanged();
        listener.onRingSelect(pagerIndex, names.get(position), url);
    }
}
