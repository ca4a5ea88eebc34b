/*
 * Tests choosing a ring. A fake media provider registered for the "media" authority returns one
 * system ringtone and one song. The edit screen's ring button starts the selection screen for a
 * result. Choosing an entry on either page plays it, marks it and clears the mark on the other
 * page. Back returns the chosen URL and page index, which the edit screen shows as the ring's
 * name.
 */
package com.snail.clock;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockEditActivity;
import com.snail.clock.activity.RingSelectActivity;
import com.snail.clock.fragment.LocalMusicFragment;
import com.snail.clock.player.AudioPlayer;
import com.snail.clock.view.BlockTabStrip;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingSelectTest extends AppTestBase {

    /**
     * The phone's media provider: one ringtone and one song.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds a cursor with the caller's projection and adds exactly one row. It assumes a
            // two-column projection of id then title.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first path segment picks the row: internal gives id 7 "Beep.ogg", and any other
            // value gives id 3 "Song.mp3".
            boolean internal = uri.getPathSegments().get(0).equals("internal");
            cursor.addRow(internal ? new Object[]{7, "Beep.ogg"} : new Object[]{3, "Song.mp3"});
            return cursor;
        }

        /**
         * The rest of the provider does nothing. Returning true from onCreate lets the provider be
         * used.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Finds the list fragment that is, or is not, a LocalMusicFragment, to match the music flag.
     * It throws AssertionError when no page matches.
     */
    private static ListView page(RingSelectActivity activity, boolean music) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListFragment && (fragment instanceof LocalMusicFragment) == music) {
                return ((ListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void chosenRingPlaysIsMarkedAndGoesBackToTheEditScreen() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AlarmClockEditActivity edit = Robolectric.setupActivity(AlarmClockEditActivity.class);
        edit.findViewById(R.id.ring).performClick();
        // The request intent is kept, because receiveResult later needs it to deliver the chosen
        // ring.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        RingSelectActivity ring = Robolectric.buildActivity(RingSelectActivity.class, request).setup().get();
        idle();

        BlockTabStrip tabs = ring.findViewById(R.id.tabstrip);
        assertEquals(2, tabs.getChildCount());
        assertEquals("System rings", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        ListView rings = page(ring, false);
        // Positions 0 and 1 are fixed entries. Provider rows follow them, shown without their file
        // extension.
        assertEquals("Default ring", rings.getItemAtPosition(0));
        assertEquals("No ring", rings.getItemAtPosition(1));
        assertEquals("Beep", rings.getItemAtPosition(2));
        // Choosing position 2 checks it and plays the system ringtone's URI, built from its id 7.
        rings.performItemClick(null, 2, 2);
        assertEquals(2, rings.getCheckedItemPosition());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"),
                shadowOf(mediaPlayer(AudioPlayer.getInstance(app))).getSourceUri());

        // On the music page, choosing the song clears the system page's check, so only one ring is
        // marked across both pages.
        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        ListView music = page(ring, true);
        assertEquals("Song", music.getItemAtPosition(0));
        music.performItemClick(null, 0, 0);
        assertEquals(0, music.getCheckedItemPosition());
        assertEquals(ListView.INVALID_POSITION, rings.getCheckedItemPosition());

        // Back returns RESULT_OK with the song's external URI and page index 1. Delivering that
        // result to the edit screen shows "Song" as the ring name.
        ring.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ring).getResultCode());
        Intent result = shadowOf(ring).getResultIntent();
        assertEquals("content://media/external/audio/media/3", result.getStringExtra(RingSelectActivity.RING_URL));
        assertEquals(1, result.getIntExtra(RingSelectActivity.RING_PAGER, -1));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("Song", ((TextView) edit.findViewById(R.id.ring_name)).getText().toString());
    }
}
