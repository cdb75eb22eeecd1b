/*
 * Binds a list of BoradEntity records into swipe-to-reveal rows, each showing a logo, type, name,
 * phone, address and a price label. The constructor casts the context to
 * IonSlidingViewClickListener, so the host must implement it; delete taps are forwarded there with
 * the row's current position. The adapter is also every row's sliding listener. It records in
 * mMenu the one row whose menu reported open, and closes that menu when a touch starts on a
 * different row. setmDatas swaps in the data, and removeData drops an item and animates its
 * removal.
 */
package com.zalvafen.daqsoft.agritainment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.SlidingButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteViewAdapter extends RecyclerView.Adapter<DeleteViewAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context mContext;
    /**
     * The host context, cast in the constructor, which receives delete clicks.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * setmDatas replaces this reference and does not notify, so the caller has to refresh the list
     * after calling it.
     */
    private List<BoradEntity> mDatas = new ArrayList<BoradEntity>();
    /**
     * The row whose menu last reported open, or null; keeping one reference lets only one menu
     * stay open at a time.
     */
    private SlidingButtonView mMenu = null;
    private RequestManager requestManager;
    public DeleteViewAdapter(Context context) {
        mContext = context;
        // Made once from the context and reused for every row's image load.
        requestManager = Glide.with(mContext);
        // Throws ClassCastException at construction if the context does not implement
        // IonSlidingViewClickListener.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener)context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,
                                 final int position) {
        // CanSelect 0 locks the row: the select icon is hidden, swiping is disabled and the menu
        // is closed, because a recycled holder may still be open from the row it showed before.
        if (mDatas.get(position).getCanSelect() == 0) {
            holder.borad_select.setVisibility(View.GONE);
            holder.slidingButtonView.setCanScroll(false);
            holder.slidingButtonView.closeMenu();
        }else {
            holder.borad_select.setVisibility(View.VISIBLE);
            holder.slidingButtonView.setCanScroll(true);
            holder.slidingButtonView.closeMenu();
        }
        // Tapping the select icon opens the row's menu without a swipe.
        holder.borad_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.slidingButtonView.openMenu();
            }
        });
        // Sets the content width to the full screen width on every bind, whatever the layout
        // declares.
        holder.layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);
        String path =  mDatas.get(position).getM9().getLogo();
        if (path.startsWith("file://")) {
            File mFile = new File(path.substring(7,path.length()));
            if (mFile.exists()) {
                requestManager.load(mFile).
                        placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(holder.imageview_logo);
            } else {
                requestManager.load(R.mipmap.default_list).into(holder.imageview_logo);
            }
        }else {
            // Any other path is turned into a URL by Utils.getImageHttpUrl; default_list is shown
            // both while loading and on failure.
            requestManager.load(Utils.getImageHttpUrl(path)).
                    placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(holder.imageview_logo);
        }
        holder.tv_type.setText("类型: "+ Utils.getTypeText(mDatas.get(position).getM1().getTypestype()));
        holder.tv_name.setText(mDatas.get(position).getM1().getName());
        holder.tv_tel.setText("电话: "+mDatas.get(position).getM1().getTel());
        holder.tv_address.setText("地址: "+mDatas.get(position).getM1().getAddress());
        String number;
        if (Utils.isnotNull(mDatas.get(position).getPrice())) {
            number = mDatas.get(position).getPrice().equals("0")?"免费":mDatas.get(position).getPrice()+"元";
        }else {
            number = "免费";
        }
        holder.label_num.setText(number+"套餐");


        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only locked rows (CanSelect 0) navigate on tap, and a tap on a selectable row
                // does nothing; position here is read from the holder at click time.
                int position = holder.getLayoutPosition();
                if (mDatas.get(position).getCanSelect() == 0) {
                   Bundle bundle = new Bundle();
                    // "service" rows open Activity_MakeBoradService and all other types open
                    // MakeBoradActivity. Both branches mark the entity NeedDelete 1 before
                    // serializing it, pass the same extras and store "-1" under "myborad".
                    if (mDatas.get(position).getM1().getTypestype().equals("service")) {
                        mDatas.get(position).setNeedDelete(1);
                        bundle.putSerializable("borad",mDatas.get(position));
                        bundle.putString("name",mDatas.get(position).getM1().getName());
                        bundle.putString("isnew",mDatas.get(position).getIsnew());
                        bundle.putString("id",mDatas.get(position).getId());
                        bundle.putString("mid",mDatas.get(position).getMid());
                        SpFile.putString("myborad","-1");
                        Utils.href2Page(Activity_MakeBoradService.class,bundle);

                    }else {
                        mDatas.get(position).setNeedDelete(1);
                        bundle.putSerializable("borad",mDatas.get(position));
                        bundle.putString("name",mDatas.get(position).getM1().getName());
                        bundle.putString("isnew",mDatas.get(position).getIsnew());
                        bundle.putString("id",mDatas.get(position).getId());
                        bundle.putString("mid",mDatas.get(position).getMid());
                        SpFile.putString("myborad","-1");
                        Utils.href2Page(MakeBoradActivity.class,bundle);
                    }
                }

            }
        });
        // Reads getLayoutPosition at click time rather than the bind-time position, so the index
        // stays right after earlier rows were removed without this row being rebound.
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到当前Item的位置
                int position = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(holder.slidingButtonView, position);
            }
        });
    }

    public DeleteViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Only notifies; the caller must already have inserted the item into the list at this
     * position.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * The position must be inside the list, or remove throws IndexOutOfBoundsException; removing
     * before notifying keeps the count in step with the animation.
     */
    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The inflated layout_item root must itself be a SlidingButtonView, because the constructor
     * casts itemView to it and registers the adapter as its listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView btn_Delete;
        private ImageView imageview_logo;
        private TextView tv_type;
        private TextView tv_name;
        private TextView tv_tel;
        private TextView tv_address;
        public ViewGroup layout_content;
        public SlidingButtonView slidingButtonView;
        public ImageView borad_select;
        private TextView label_num;
        public MyViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            borad_select = (ImageView) itemView.findViewById(R.id.borad_select);
            slidingButtonView = (SlidingButtonView) itemView;
            imageview_logo = (ImageView) itemView.findViewById(R.id.imageview_logo);
            label_num = (TextView) itemView.findViewById(R.id.label_num);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            ((SlidingButtonView) itemView).setSlidingButtonListener(DeleteViewAdapter.this);
        }
    }

    public void setmDatas(ArrayList<BoradEntity> mDatas  ) {
        this.mDatas = mDatas;
    }

    /**
     * Called by a row when its menu opens; that row becomes the one tracked as open.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Also requires mMenu to be set, and reopens the last tracked row.
     */
    public void openMenu() {
        mMenu.openMenu();
    }

    /**
     * True while a row is tracked as open, that is, from onMenuIsOpen until closeMenu; otherwise
     * it logs and returns false.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        Log.i("asd", "mMenu\u03aanull");
        return false;
    }

    /**
     * The host implements this; the adapter calls onDeleteBtnCilck with the row's
     * SlidingButtonView and current position.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

}
