/*
 * Binds a list of AlarmClock items to AlarmClockItemView rows in a RecyclerView and keeps track of
 * the one row, if any, that is in edit mode. Each holder listens to its own row. A click puts the
 * row into edit mode or ends edit mode on another row. Edit, delete and on/off actions go to the
 * EditListener set by the owner, and then edit mode ends. onResume and onPause call onStartFlow
 * and onStopFlow on the rows currently attached.
 */
package com.snail.clock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.view.AlarmClockItemView;

import java.util.List;

public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.ItemViewHolder> {

    private List<AlarmClock> mList;

    private final Context mContext;

    private int mWhite;
    private int mWhiteTrans;
    /**
     * The holder whose row is in edit mode, or null when no row is editing; isEidtState reports
     * whether it is set.
     */
    private ItemViewHolder editView;
    /**
     * The list is kept by reference, not copied, so the caller's changes to it are what the
     * adapter shows.
     */
    public AlarmClockAdapter(Context context, List<AlarmClock> objects) {
        mContext = context;
        mList = objects;
        mWhite = mContext.getResources().getColor(android.R.color.white);
    }

    public void outEdit(){
        if(editView != null){
            editView.outEdit();
            editView = null;
        }
    }

    public boolean isEidtState(){
        return editView != null;
    }

    private boolean mIsDisplayDeleteBtn = false;
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder((AlarmClockItemView)LayoutInflater.from(mContext).inflate(R.layout.alarm_clock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        AlarmClock bean = mList.get(position);
        viewHolder.bingData(position, bean);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void onResume(RecyclerView recyclerView){
        int count = recyclerView.getAdapter().getItemCount();
        // Loops up to the item count but reads attached children by index; an index past the last
        // attached child returns null and is skipped.
        for(int i = 0; i < count; i++){
            View view =  recyclerView.getChildAt(i);
            if(view != null && view instanceof AlarmClockItemView){
                ((AlarmClockItemView) view).onStartFlow();
            }
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void onPause(RecyclerView recyclerView){
        int count = recyclerView.getAdapter().getItemCount();
        for(int i = 0; i < count; i++){
            View view =  recyclerView.getChildAt(i);
            if(view != null && view instanceof AlarmClockItemView){
                ((AlarmClockItemView) view).onStopFlow();
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements AlarmClockItemView.Listener{

        private AlarmClockItemView view;
        public ItemViewHolder(AlarmClockItemView view) {
            super(view);
            this.view = view;
            this.view.setListener(this);
        }

        public void bingData(int position, AlarmClock bean) {
            view.bingData(position, bean);
            view.onStartFlow();
        }

        @Override
        public void onEditClick(int postion, AlarmClock item) {
            listener.onEditClick(postion, item);
            AlarmClockAdapter.this.outEdit();
        }

        @Override
        public void onDeleteClick(int postion, AlarmClock item) {
            listener.onDeleteClick(postion, item);
            AlarmClockAdapter.this.outEdit();
        }

        @Override
        public void onOff(int postion, AlarmClock item) {
            // Flips the item's switch in place before notifying, so the listener receives the new
            // value.
            item.setOnOff(!item.isOnOff());
            listener.onOff(postion, item);
            AlarmClockAdapter.this.outEdit();
        }

        public void outEdit(){
            view.setEdit(false);
        }

        @Override
        public void onClick(AlarmClockItemView itemView) {
            if(isEidtState()){
                if(editView != this){
                    AlarmClockAdapter.this.outEdit();
                }
            }else{
                itemView.setEdit(true);
                editView = ItemViewHolder.this;
            }
        }
    }

    public void displayDeleteButton(boolean isDisplayDeleteBtn){
        this.mIsDisplayDeleteBtn  = isDisplayDeleteBtn;
    }

    public interface EditListener {

        void onEditClick(int postion, AlarmClock item);

        void onDeleteClick(int postion, AlarmClock item);

        void onOff(int postion, AlarmClock item);
    }

    private EditListener listener;
    public void setEditListener(EditListener listener){
        this.listener = listener;
    }
}
