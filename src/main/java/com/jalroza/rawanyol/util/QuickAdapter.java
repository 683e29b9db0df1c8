/*
 * Generic RecyclerView adapter over a list: a subclass supplies a layout id per view type and
 * fills each row in convert, while VH inflates that layout and caches child views by id. The
 * adapter keeps and changes the list reference it was given. So updateItemList, appendItemList and
 * clear also change the caller's list, and each of them calls notifyDataSetChanged to redraw every
 * row.
 */
package com.jalroza.rawanyol.util;

import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    /**
     * Must be a modifiable list, since clear and addAll are called on it directly.
     */
    private List<T> mDataSet;

    public QuickAdapter(@NonNull List<T> itemList) {
        mDataSet = itemList;
    }

    public QuickAdapter() {
        this(new ArrayList<T>());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return VH.get(parent, getItemLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(QuickAdapter.VH holder, int position) {
        // The position is passed as well as the item, so convert can vary a row by its index.
        this.convert(holder, mDataSet.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void updateItemList(@NonNull List<T> list) {
        // Copied before clearing, as the argument may be the data set itself (getItemList).
        List<T> items = new ArrayList<>(list);
        mDataSet.clear();
        appendItemList(items);
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mDataSet;
    }

    public void appendItemList(List<T> list) {
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }
    public T getItem(int position) {
        // Past-the-end positions return null instead of throwing. A negative position still
        // reaches get and throws.
        return (null == mDataSet || mDataSet.isEmpty() || mDataSet.size() <= position) ? null : mDataSet.get(position);
    }

    public void clear() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public abstract void convert(VH holder, T item, int position);

    public abstract int getItemLayoutId(int viewType);

    public static class VH extends RecyclerView.ViewHolder {

        /**
         * Maps a view id to the child found for it, so findViewById runs once per id per holder
         * rather than on every bind.
         */
        private SparseArray<View> mViews;
        private View mConvertView;

        protected VH(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<View>();
        }

        public static VH get(ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            //setFont
            Font.get(parent.getContext()).setFontRecursive((ViewGroup) itemView);
            return new VH(itemView);
        }

        /**
         * 通过viewId获取控件
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                // A missing id stores null, so the lookup is tried again on the next call.
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type throws ClassCastException where the
            // result is assigned.
            return (T) view;
        }

        public void setText(int viewId, String text) {
            // Null becomes empty so a recycled row drops the text left from its previous item.
            if (null == text) text = "";
            ((TextView) getView(viewId)).setText(text);
        }

        public void setText(int viewId, SpannableString text) {
            ((TextView) getView(viewId)).setText(text);
        }

        /**
         * Forces right-to-left text direction on that TextView, whatever the layout direction is.
         */
        public void setRtl(int viewId){
            ((TextView) getView(viewId)).setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        public void setLtr(int viewId){
            ((TextView) getView(viewId)).setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        public View getConvertView() {
            return mConvertView;
        }

    }
}
