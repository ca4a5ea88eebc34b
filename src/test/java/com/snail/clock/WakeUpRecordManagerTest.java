/*
 * Runs WakeUpRecordManager through a full cycle on the app from AppTestBase. It adds five records,
 * reads them by id, by count and as a list, and updates one. It then calls destroy and initIntance
 * to check that the update was persisted, and deletes through each delete overload.
 */
package com.snail.clock;

import com.snail.clock.bean.WakeupRecord;
import com.snail.clock.manager.WakeUpRecordManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WakeUpRecordManagerTest extends AppTestBase {

    private static WakeupRecord record(long alarmId) {
        WakeupRecord record = new WakeupRecord();
        record.alarmId = alarmId;
        // Tying wakeupTime to alarmId lets the reread check that record 0 comes back as 1000.
        record.wakeupTime = 1000 + alarmId;
        record.repeatType = "once";
        return record;
    }

    @Test
    public void recordsAreStoredReadUpdatedAndDeletedEveryWay() {
        WakeUpRecordManager records = WakeUpRecordManager.initIntance(app);
        WakeupRecord[] added = new WakeupRecord[5];
        for (int i = 0; i < added.length; i++) added[i] = records.add(record(i));
        assertEquals(5, records.getDBCount());
        // assertSame shows that get returns the very object that add returned.
        assertSame(added[2], records.get((int) added[2].dbId));
        assertEquals(Arrays.asList(added[0], added[1]), records.getList(2));

        added[0].result = true;
        assertTrue(records.update(added[0]));
        // Updating a record that was never added returns false.
        assertFalse(records.update(record(9)));
        // Destroying and re-initialising forces a reread from the database, so reread is a fresh
        // object, not added[0].
        records.destroy();
        records = WakeUpRecordManager.initIntance(app);
        WakeupRecord reread = records.getAll().get(0);
        assertTrue(reread.result);
        assertEquals("once", reread.repeatType);
        assertEquals(1000, reread.wakeupTime);

        records.delete(reread);
        records.delete(added[1].dbId);
        // Id 99 was never stored. Four records are deleted in all, leaving only record 4, both in
        // memory and in the database.
        records.delete(new long[]{added[2].dbId, 99});
        records.delete(Arrays.asList(records.get((int) added[3].dbId)));
        assertEquals(1, records.getCount());
        assertEquals(1, records.getDBCount());
        assertNull(records.get((int) added[3].dbId));
        assertEquals(added[4].alarmId, records.getAll().get(0).alarmId);
    }
}
