/*
 * CommonAdapter whose rows may use different layouts: MultiItemTypeSupport gives the layout and
 * the view type of each item.
 */
package com.zalvafen.daqsoft.agritainment.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 多种布局的通用适配器
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    /**
     * Gives each item its layout id and its view type.
     */
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // -1 is passed as the layout id because getView below picks each item's layout itself and
        // never uses the superclass's one.
        super(context, datas, -1);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands back a recycled row only for a position of the same type, so values must
        // run from 0 to getViewTypeCount() - 1.
        return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the recycled row came from another layout, ViewHolder.get inflates a new one instead
        // of reusing it.
        int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
