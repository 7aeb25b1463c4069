/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and hands each row's
 * model to a subclass through the abstract three-argument onBindViewHolder. Each new
 * SmartViewHolder captures the value of mListener at the time it is created, so setting the
 * listener later only reaches rows created afterwards.
 */
package com.dorvazo.kl_txt_check.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final List<T> mList;

    private final int mLayoutId;

    protected AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> list, int layoutId) {
        mList = list;
        mLayoutId = layoutId;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);
}
