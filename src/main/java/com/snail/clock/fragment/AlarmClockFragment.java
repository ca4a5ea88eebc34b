/*
 * Shows every alarm in a list under a clock-animation header and keeps that list in step with the
 * alarm manager. It listens to the manager from `onCreate` to `onDestroy`. The manager's add,
 * delete and update events change the local list, re-sort it and redraw through the header
 * wrapper. Row actions such as toggling or deleting go to the manager instead of the list, so a
 * deleted row disappears through the `onDelete` callback. Sorting puts enabled alarms first,
 * ordered by time left until they ring, then disabled ones by clock time. Tapping edit opens the
 * edit activity with the chosen alarm.
 */
package com.snail.clock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockEditActivity;
import com.snail.clock.adapter.AlarmClockAdapter;
import com.snail.clock.adapter.HeaderAndFooterWrapper;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.view.ClockMelodyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmClockFragment extends Fragment implements View.OnTouchListener, AlarmClockAdapter.EditListener, AlarmClockManager.Listener {


    /**
     * This list is passed by reference to the inner adapter. Changing it and then notifying the
     * wrapper is how rows change.
     */
    private List<AlarmClock> mAlarmClockList;
    private RecyclerView recyclerView;
    private AlarmClockAdapter innerAdapter;
    private ClockMelodyView clockView;
    private HeaderAndFooterWrapper wrapper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in `onCreate` rather than `onResume`, so changes made while another screen is
        // in front, such as a save from the edit screen, still reach the list.
        AlarmClockManager.sharedIntance().registerListener(this);
        mAlarmClockList = new ArrayList<>();
        innerAdapter = new AlarmClockAdapter(getActivity(), mAlarmClockList);
        // The RecyclerView gets the wrapper, which adds the header around the inner adapter. That
        // is why notifications go to the wrapper and not to `innerAdapter`.
        wrapper = new HeaderAndFooterWrapper(innerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_clock, container, false);
        // The header is inflated on its own, not attached, and only added to the wrapper in
        // `init`.
        clockView = (ClockMelodyView) inflater.inflate(R.layout.clock_melofy_view, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        init();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(wrapper);
        wrapper.addHeaderView(clockView);
        innerAdapter.setEditListener(this);
        recyclerView.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clockView != null) {
            clockView.startClockAima();
        }
        innerAdapter.onResume(recyclerView);
        // Loads from the manager only while the list is empty, which normally means the first
        // resume; later changes arrive through the listener callbacks. If there are no alarms,
        // `getAll` runs again on every resume.
        if (mAlarmClockList.size() == 0) {
            List<AlarmClock> dbList = AlarmClockManager.sharedIntance().getAll();
            mAlarmClockList.addAll(dbList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        innerAdapter.onPause(recyclerView);
        if (clockView != null) {
            clockView.stopClockAima();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        // Consumes the touch only when it was used to close the adapter's edit state.
        if (innerAdapter.isEidtState()) {
            innerAdapter.outEdit();
            res = true;
        }
        return res;
    }

    @Override
    public void onEditClick(int position, AlarmClock item) {
        Intent intent = new Intent(getContext(), AlarmClockEditActivity.class);
        intent.putExtra(AlarmClockEditFragment.INTENT_KEY, item);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position, AlarmClock item) {
        // The row is not removed here. It goes when the manager reports the deletion through
        // `onDelete`.
        AlarmClockManager.sharedIntance().delete(item);
    }

    @Override
    public void onOff(int position, AlarmClock item) {
        // Stores the item's current on/off state. The resulting update re-sorts the list, because
        // switching an alarm moves it between the enabled and disabled groups.
        AlarmClockManager.sharedIntance().update(item);
    }

    @Override
    public void onAdd(AlarmClock alarmClock) {
        mAlarmClockList.add(alarmClock);
        notifyDataSetChanged();
    }

    @Override
    public void onDelete(AlarmClock alarmClock) {
        // `indexOf` and `remove` match with `AlarmClock.equals`. An alarm that is not in the list
        // is ignored.
        int index = mAlarmClockList.indexOf(alarmClock);
        if (index >= 0) {
            mAlarmClockList.remove(alarmClock);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate(AlarmClock alarmClock) {
        // The list contents are left as they are. Only the order and the drawing are refreshed,
        // since a change to time or on/off state can move the alarm.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        sort();
        wrapper.notifyDataSetChanged();
    }

    private void sort() {
        Collections.sort(mAlarmClockList, comparator);
    }

    /**
     * Enabled alarms come before disabled ones. Enabled alarms are ordered by `getCountDown`,
     * disabled ones by hour and then minute. For example, an enabled alarm ringing in 10 minutes
     * comes before an enabled one in 2 hours, then a disabled 06:30, then a disabled 07:15. Two
     * disabled alarms with the same time compare as 0. Every branch overwrites the initial `res`.
     */
    private  Comparator<AlarmClock> comparator = new Comparator<AlarmClock>() {
        @Override
        public int compare(AlarmClock lhs, AlarmClock rhs) {
            int res = 1;
            if (lhs.isOnOff() != rhs.isOnOff()) {
                res = lhs.isOnOff() ? -1 : 1;

            } else {
                if (lhs.isOnOff() == true) {
                    res = Long.compare(AlarmtUtil.getCountDown(lhs), AlarmtUtil.getCountDown(rhs));
                } else {
                    if (lhs.getHour() > rhs.getHour()) {
                        res = 1;
                    } else if (lhs.getHour() < rhs.getHour()) {
                        res = -1;
                    } else {
                        if (lhs.getMinute() > rhs.getMinute()) {
                            res = 1;
                        } else if (lhs.getMinute() < rhs.getMinute()) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    }
                }
            }
            return res;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`, so the manager holds no reference to this
        // fragment after it is destroyed.
        AlarmClockManager.sharedIntance().unRegisterListener(this);
    }
}
