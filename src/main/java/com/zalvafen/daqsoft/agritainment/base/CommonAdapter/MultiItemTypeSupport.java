/*
 * Lets an adapter choose a layout and view type per item.
 */
package com.zalvafen.daqsoft.agritainment.base.CommonAdapter;

/**
 * item在不同的布局下显示
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T t);

    int  getViewTypeCount();

    int getItemViewType(int postion, T t);

}
