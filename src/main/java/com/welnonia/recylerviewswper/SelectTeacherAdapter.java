/*
 * Feeds a list of teacher items into a RecyclerView, one BirdSelectTeacherView per card. Each view
 * is built in code and handed the same timeout listener that was given to the constructor. Binding
 * passes the item along with its position. The list is held by reference, so the swipe callback
 * that reorders it must work on this same list for the new order to show after a refresh.
 */
package com.welnonia.recylerviewswper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welnonia.bean.BirdResult1007;
import com.welnonia.widget.BirdSelectTeacherView;

import java.util.List;

public class SelectTeacherAdapter extends RecyclerView.Adapter<SelectTeacherAdapter.UniversalViewHolder> {
   public  List<BirdResult1007.SelectTeacherItem> mData;
    public Context context;
    private BirdSelectTeacherView.TimeOutListener mListener;

    public SelectTeacherAdapter(List<BirdResult1007.SelectTeacherItem> mData,Context context,BirdSelectTeacherView.TimeOutListener listener){
        this.mData = mData;
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Stores the given list itself and redraws every card. A SwipeCardCallBack still holding the
     * old list needs its own updateData call with this same list.
     */
    public void updateData(List<BirdResult1007.SelectTeacherItem> items){
        mData = items;
        notifyDataSetChanged();
    }

    public List<BirdResult1007.SelectTeacherItem> getDatas(){
        return mData;
    }

    @Override
    public SelectTeacherAdapter.UniversalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are created in code rather than inflated, so the parent's layout params are not
        // applied here.
        BirdSelectTeacherView view = new BirdSelectTeacherView(context);
        view.setClickListener(mListener);
        UniversalViewHolder ht = new SelectTeacherAdapter.UniversalViewHolder(view);
        return ht;
    }

    @Override
    public void onBindViewHolder(SelectTeacherAdapter.UniversalViewHolder holder, int position) {

        holder.itemView.setData(mData.get(position),position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards instead of failing.
        return mData == null ? 0 : mData.size();
    }
    public class UniversalViewHolder extends RecyclerView.ViewHolder {

         public  BirdSelectTeacherView itemView;

        public UniversalViewHolder(View itemView) {
            super(itemView);
            // Shadows the base itemView with the concrete type, so any other kind of view passed
            // here throws ClassCastException.
            this.itemView = (BirdSelectTeacherView)itemView;

        }
    }
}
