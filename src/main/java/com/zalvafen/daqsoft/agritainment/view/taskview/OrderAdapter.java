/*
 * Draws a row of three equal-width tabs and keeps which one is selected. Tapping a label stores
 * its index in curOrderItem and redraws, so the chosen tab gets the highlight color and a visible
 * underline while the others turn gray. setCurOrderItem changes the selection without redrawing,
 * so callers must call notifyDataSetChanged themselves.
 */
package com.zalvafen.daqsoft.agritainment.view.taskview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;

public class OrderAdapter extends BaseAdapter {

    private String[] tab_names = new String[]{
            "未开始",
            "审核不通过",
            "待审核"};

    private int itemWidth = 0;// 每个item的宽度
    private int curOrderItem = 0;// 选中第几项，初始为第0项
    private Context mContext;

    public OrderAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return tab_names.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = View.inflate(mContext, R.layout.item_order3, null);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Each tab gets an equal share of the screen width; for example, 1080 px / 3 = 360 px.
        itemWidth = width / tab_names.length;
        if (itemWidth > 0) {
            convertView.findViewById(R.id.order_listview_container)
                    .getLayoutParams().width = itemWidth;
        }

        TextView txtName = (TextView) convertView
                .findViewById(R.id.order_listview_txtName);
        ImageView imgSplit = (ImageView) convertView
                .findViewById(R.id.order_listview_imgSplit);
        ImageView icon = (ImageView) convertView.findViewById(R.id.order_listview_icon);
        View line = convertView.findViewById(R.id.line);
        txtName.setText(tab_names[position]);
        // The tag carries the position, so the click listener reads which tab was tapped from the
        // view itself.
        txtName.setTag(position);
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curOrderItem = ((Integer) v.getTag());
                notifyDataSetChanged();
            }
        });

        if (position == curOrderItem) {
            txtName.setTextColor(Color.parseColor("#14B8F5"));
            line.setVisibility(View.VISIBLE);
        } else {
            txtName.setTextColor(Color.parseColor("#666666"));
            // INVISIBLE keeps the underline's space in the layout, unlike GONE.
            line.setVisibility(View.INVISIBLE);
        }

        // A divider follows every tab except the last.
        if (position < tab_names.length - 1) {
            imgSplit.setVisibility(View.VISIBLE);
        } else {
            imgSplit.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setCurOrderItem(int which) {
        this.curOrderItem = which;
    }

}
