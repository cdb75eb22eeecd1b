/*
 * Edits one step of a board built in MakeBoradActivity: up to six photos, a description and a set
 * of labels, all read from and written back to the host's getM6 entity. onViewCreated fetches that
 * entity first. initView then sizes the photo area and calls setData, which turns the stored
 * comma-separated image paths into datas and draws the grid through createView. setFlow filters
 * the host's labels and draws them as chips. Picker results, add taps and delete taps all edit
 * datas and redraw the grid, and saveData joins photos, text and selected label ids back into the
 * entity on pause and before each chip redraw.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad3Entity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

/**
 * 任务面板 周边
 */
public class TaskFragment5 extends BaseFragment implements View.OnClickListener {

    private ImageView people_headimg;
    private TextView people_headimg_tv;
    private EditText fragment_main0_tv_customloginphone;
    /**
     * Photo tiles in display order. After each edit, a non-empty list shorter than six ends with
     * one add tile (isAdd true, no path), which saveData skips.
     */
    private List<ImageEntity> datas = new ArrayList<>();
    private LinearLayout layout;
    private RelativeLayout relative_layout;
    private TextView text_next, text_previous;
    /**
     * Pixel size of the photo area. initView sets it to the screen width and half of the screen
     * height left after 100dp, and createView divides it into two rows of three tiles.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;
    private Borad3Entity entity;
    private FlowLayout label;
    private TextView tv_more;
    private ImageView iv_more;
    private LinearLayout lable_layout;
    /**
     * Pixel spacings that createView fills from dp: the outer left/right margin, the outer
     * top/bottom margin, the gap between tiles in a row, and the vertical budget between rows.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int divier = 0;
    private int Hdivier = 0;
    /**
     * The host's labels whose data is "huanjing". Their select flags are the live chip state that
     * saveData reads.
     */
    private ArrayList<DataEntity> list_label = new ArrayList<>();
    /**
     * True while every label chip is shown; false limits the chips to the first 10.
     */
    private boolean more = false;

    /**
     * The entity must be fetched before initView, because initView calls setData, which reads it.
     * setFlow runs last because it needs the label views found in initView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM6();
        initView(view);
        setFlow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main5, null);

    }

    public void initView(View view) {

        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg_tv = (TextView) view.findViewById(R.id.people_headimg_tv);
        layout = (LinearLayout) view.findViewById(R.id.layout_image);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        people_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This placeholder is visible only while datas is empty, so the picker is offered
                // the full six.
                selectImage(6 - datas.size());
            }
        });
        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);
        label = (FlowLayout) view.findViewById(R.id.label);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        lable_layout = (LinearLayout) view.findViewById(R.id.lable_layout);
        lable_layout.setOnClickListener(this);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        // The area is full width and half of the height minus 100dp. For example, a 1920px height
        // with 100dp as 300px gives an 810px tall area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screen_width, (screen_height - Utils.dip2px(getActivity(), 100))
                / 2);
        relative_layout.setLayoutParams(layoutParams);
        allImageWidth = screen_width;
        allImageHeight = (screen_height - Utils.dip2px(getActivity(), 100)) / 2;
        // Runs after the photo views are found and the size fields are set, since createView uses
        // both.
        setData();
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    public void setFlow() {
        // Rebuilt from scratch each call, so repeated calls do not duplicate labels.
        list_label.clear();
        ArrayList<DataEntity> dataEntities = getMyActivity().getMydeslist();
        for (int i = 0; i < dataEntities.size(); i++) {
            DataEntity dataEntity = dataEntities.get(i);
            if (dataEntity.getData().equals("huanjing")){
                list_label.add(dataEntity);
            }
        }
        setFlowlayout();
        // The more toggle is shown only when there are more than 10 labels, the number visible
        // while collapsed.
        if (list_label.size()<=10){
            tv_more.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        }else{
            tv_more.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    public void setData() {
        // Turns the stored comma-separated string into paths for creatList; for example, "a,b"
        // becomes [a, b] and then datas [a, b, add]. datas is cleared first so creatList has no
        // trailing entry to drop. With no stored images, datas is left as is and createView shows
        // the placeholder when it is empty.
        if (Utils.isnotNull(entity.getImg())) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (entity.getImg().contains(",")) {
                String[] strings = entity.getImg().split(",");
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].startsWith("file://")) {
                        arrayList.add(strings[i]);
                    } else {
                        arrayList.add(strings[i]);
                    }
                }
            } else {
                if (entity.getImg().startsWith("file://")) {
                    arrayList.add(entity.getImg());
                } else {
                    arrayList.add(entity.getImg());
                }
            }
            datas.clear();
            creatList(arrayList);
        }
        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }
        createView(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
            // Toggles the expanded state and the label text between collapse (收起) and more (更多).
            // saveData runs before setFlowlayout so the entity's label string matches the current
            // selection. setFlowlayout only ever sets flags to true, so an id still left in the
            // string would re-select a chip the user had cleared.
            case R.id.lable_layout:
                if (!more) {
                    tv_more.setText("收起");
                    iv_more.setImageResource(R.mipmap.flow_top);
                    more = true;
                } else {
                    tv_more.setText("更多");
                    iv_more.setImageResource(R.mipmap.flow_more);
                    more = false;
                }
                saveData();
                setFlowlayout();
                break;
            default:
                break;
        }
    }

    public void createView(int position) {
        // With no tiles the placeholder is shown. Otherwise the grid is rebuilt from scratch as
        // two horizontal rows inside layout: indices 0–2 go in the first row and the rest in the
        // second.
        if (datas.size() == 0) {
            people_headimg.setVisibility(View.VISIBLE);
            people_headimg_tv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            people_headimg.setVisibility(View.GONE);
            people_headimg_tv.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            leftMargin = Utils.dip2px(getActivity(), 10);
            topMargin = Utils.dip2px(getActivity(), 6);
            divier = Utils.dip2px(getActivity(), 6);
            Hdivier = Utils.dip2px(getActivity(), 20);
            // Example, taking the dp values as 30, 18, 18 and 60px and a 1080×810 area: width_ =
            // 1020, image_width = (1080 − 60 − 36) / 3 = 328 and image_height = (810 − 36 − 60) /
            // 2 = 357.
            int width_ = allImageWidth - (leftMargin * 2);
            int height_ = allImageHeight - (topMargin * 2);
            int image_width = (allImageWidth - (leftMargin * 2) - (divier * 2)) / 3;
            int image_height = (allImageHeight - (topMargin * 2) - Hdivier) / 2;
            layout.removeAllViews();
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width_, height_);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lparams);
            LinearLayout layout1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_,
                    image_height);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(l1params);
            LinearLayout layout2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_,
                    image_height);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // The second row sits Hdivier minus 10dp below the first.
            l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
            layout2.setLayoutParams(l2params);

            for (int i = 0; i < datas.size(); i++) {
                View view1 = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
                LinearLayout image_layout_one = (LinearLayout) view1.findViewById(R.id.image_layout_one);
                ImageView delete = (ImageView) view1.findViewById(R.id.delete);
                ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageview);
                delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
                imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
                // The add tile shows the add icon and hides its delete button, so only real photos
                // can be removed.
                if (datas.get(i).isAdd()) {
                    Glide.with(getActivity()).load(R.mipmap.image_huanjing_add).placeholder(R.mipmap.default_list)
                            .error(R.mipmap.default_list).into(imageView1);
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    if (datas.get(i).getPath().startsWith("file://")) {
                        File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                        if (imageFile.exists()) {
                            Glide.with(getActivity()).load(imageFile).placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.default_list).into(imageView1);
                        } else {
                            ImageDB db = new ImageDB(getActivity().getApplicationContext());
                            ImageEntity imageEntity = db.searchAImage(datas.get(i).getPath());
                            Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT)).placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(imageView1);
                        }
                    } else {
                        Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list).into(imageView1);
                    }
                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
                // Every tile except the first in each row of three gets the in-row gap as its left
                // margin, for example indices 1, 2, 4 and 5.
                if (i % 3 != 0) {
                    params1.leftMargin = divier;
                }
                image_layout_one.setLayoutParams(params1);
                if (i > 2) {
                    layout2.addView(view1);
                } else {
                    layout1.addView(view1);
                }
            }
            layout.addView(layout1);
            layout.addView(layout2);
        }
    }

    public void selectImage(int selectCount) {
        // Opens the picker with the camera shown, at most selectCount picks and mode 1. The result
        // returns to onActivityResult under request 1002.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", selectCount);
        // 设置选择模式    单选/多选
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results for request 1002 are used, and the picked paths are appended
        // through creatList.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(
                    "select_result"));
            creatList(data.getStringArrayListExtra(
                    "select_result"));

        }
    }


    /**
     * 构建相册图片List集合
     *
     * @param list
     */
    public void creatList(ArrayList<String> list) {
        // Drops the last entry, which is the add tile whenever one is present. It then appends one
        // tile per path and re-adds an add tile while there are fewer than six entries. For
        // example, [a, b, add] plus picks [c, d] gives [a, b, c, d, add]. Any exception is printed
        // and the grid is not redrawn.
        try {
            if (datas.size() != 0) {
                datas.remove(datas.size() - 1);
            }
            for (int i = 0; i < list.size(); i++) {
                ImageEntity entity = new ImageEntity();
                if (list.get(i).contains("http://") || list.get(i).contains("file://")) {
                    entity.setPath(list.get(i));
                } else {
                    entity.setPath(list.get(i));
                }
                entity.setAdd(false);
                datas.add(entity);
            }

            if (datas.size() < 6) {
                ImageEntity entity = new ImageEntity();
                entity.setAdd(true);
                datas.add(entity);
            }
            createView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片添加点击事件
     *
     * @param entity
     * @return
     */
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        // Because datas.size() counts the add tile, 7 − size equals six minus the
                        // real photos. For example, [a, b, add] allows 4 more picks.
                        if (entity.isAdd()) {
                            selectImage(7 - datas.size());
                        } else {

                            // Opens PictureActivity on all real photos, with server paths turned
                            // into URLs. index is the tapped tile's position in datas, which
                            // equals its position in strings because the add tile is always last.
                            // The tile is found by comparing each entry to the captured entity
                            // with ==.
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    if (img.startsWith("file://") || img.startsWith("http")) {
                                    } else {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(),
                                    PictureActivity.class);
                            intent.putExtra("position", index);
                            intent.putStringArrayListExtra("imgList", strings);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * 删除图片
     *
     * @param entity
     * @return
     */
    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removes the captured tile. If only the add tile is left, the list is
                        // emptied so createView shows the placeholder. If the list had six photos
                        // and no add tile, one is appended, so deleting from six photos gives five
                        // photos plus add.
                        datas.remove(entity);
                        if (datas.size() == 1 && datas.get(0).isAdd()) {
                            datas.clear();
                        }
                        if (datas.size() < 6 && datas.size() != 0 && !datas.get(datas.size() - 1).isAdd()) {
                            ImageEntity imageEntity = new ImageEntity();
                            imageEntity.setAdd(true);
                            datas.add(imageEntity);
                        }
                        createView(0);
                        break;
                }
            }
        };
        return listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the host's entity current when the user moves to another step or
        // leaves.
        saveData();
    }

    public void saveData() {
        try {
            // Re-reads the entity from the host, then joins real photo paths and selected label
            // ids with commas and trims the trailing comma. For example, [a, b, add] gives "a,b"
            // and no photos gives "". Errors are printed and can leave the entity partly updated.
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM6();
            String img = "";
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isAdd()) {
                    img += datas.get(i).getPath() + ",";
                }
            }
            if (img.contains(",")) {
                img = img.substring(0, img.length() - 1);
            }
            entity.setImg(img);
            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());
            String label = "";
            for (int i = 0;i<list_label.size();i++){
                if (list_label.get(i).isSelect()){
                    label += list_label.get(i).getId()+",";
                }
            }
            if (label.contains(",")){
                label = label.substring(0, label.length() - 1);
            }
            entity.setLabel(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************[Function] 标签****************************/
    public void setFlowlayout() {
        // Marks a label selected when its id appears in the entity's label string, split on commas
        // or compared whole when there is no comma. For example, "3,7" against ids 3, 5 and 7
        // selects 3 and 7. Flags are never cleared here, and when nothing matches the string is
        // reset to empty.
        int label_count = 0;
        if (Utils.isnotNull(entity.getLabel())) {
            for (int i = 0; i < list_label.size(); i++) {
                if (entity.getLabel().contains(",")) {
                    String[] strings = entity.getLabel().split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (strings[j].equals(list_label.get(i).getId())) {
                            label_count++;
                            list_label.get(i).setSelect(true);
                        }
                    }
                } else {
                    if (list_label.get(i).getId().equals(entity.getLabel())) {
                        label_count++;
                        list_label.get(i).setSelect(true);
                    }
                }
            }
        }
        if (label_count==0){
            entity.setLabel("");
        }
        label.removeAllViews();
        int labelsize = 0;
        // Collapsed shows at most the first 10 chips; expanded shows all of them.
        if (more) {
            labelsize = list_label.size();
        } else {
            if (list_label.size() > 10) {
                labelsize = 10;
            } else {
                labelsize = list_label.size();
            }
        }
        for (int i = 0; i < labelsize; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_label.get(i).getName());
            textView.setTextSize(13);
            // The tag stores 7854 plus the index so the click handler can recover the label's
            // position in list_label.
            textView.setTag(7854 + i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            // Selected chips use the selected background state and white text; the others use the
            // border color.
            if (list_label.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting counts selected labels across the whole list, hidden ones
                    // included, and shows a notice instead once the count reaches
                    // Constant.MYLABELCOUNT. Deselecting is always allowed. Changes go only to
                    // list_label and reach the entity through saveData.
                    int position = (int) v.getTag() - 7854;
                    if (!v.isSelected()) {
                        int selcount = 0;
                        for (int i = 0; i < list_label.size(); i++) {
                            if (list_label.get(i).isSelect()) {
                                selcount++;
                            }
                            if (selcount == Constant.MYLABELCOUNT) {
                                SVProgressHUD.showInfoWithStatus(getActivity(), "标签最多只能选择3个");
                                return;
                            }

                        }
                        list_label.get(position).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        list_label.get(position).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                    }
                }
            });
            label.addView(textView);
        }
    }
}
