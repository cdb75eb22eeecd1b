/*
 * Drives the food page of the board-making flow: it reads this page's saved record from the
 * hosting MakeBoradActivity, shows up to six photos in a two-row grid, a description box and a set
 * of selectable labels, and writes all three back into that record. The photo list datas is the
 * shared state: real image entries come first and, while there are fewer than six, a trailing
 * placeholder entry draws the add tile, so creatList, the delete listener and the remaining-count
 * sums all rely on that placeholder being last. Photos are picked through
 * MultiImageSelectorActivity with request code 1002, appended by creatList and redrawn by
 * createView. saveData joins paths and selected label ids back into comma-separated strings and
 * runs on pause and before each label expand/collapse redraw.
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
 * 制作画板--美食界面
 *
 */
public class TaskFragment4 extends BaseFragment implements View.OnClickListener {

    private ImageView people_headimg;
    private TextView people_headimg_tv;
    private LinearLayout layout;
    private RelativeLayout relative_layout;
    /**
     * Ordered photo entries for the grid; when it holds anything, it holds at most six real photos
     * and, below six, one trailing add placeholder.
     */
    private List<ImageEntity> datas = new ArrayList<>();
    //靓照的宽高
    private int allImageWidth = 0;
    /**
     * Pixel size of the photo area, set in initView from the screen size and used by createView to
     * size the grid cells.
     */
    private int allImageHeight = 0;
    //图片的边距
    private int leftMargin = 0;
    /**
     * Pixel gaps for the grid, recomputed from dp on every non-empty createView call: outer side
     * and top margins, the gap between columns and the vertical allowance between the two rows.
     */
    private int topMargin = 0;
    private int divier = 0;
    private int Hdivier = 0;
    /**
     * The activity's record for this page; it is read in onViewCreated and fetched again in
     * saveData, so writes always land on the activity's current record.
     */
    private Borad3Entity entity;
    private EditText fragment_main0_tv_customloginphone;//笔录的内容
    private TextView text_previous;
    private TextView text_next;
    private FlowLayout label;
    //标签
    private TextView tv_more;
    private ImageView iv_more;
    /**
     * Only the labels whose data field is "meishi"; each entry's select flag is the live selection
     * state that saveData serialises.
     */
    private ArrayList<DataEntity> list_label = new ArrayList<>();
    private LinearLayout lable_layout;
    /**
     * True while the label list is expanded to show every label, false while it is capped at ten.
     */
    private boolean more = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main4, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The record must be fetched before initView, because initView calls setData, which reads
        // the image and description from it.
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM5();
        initView(view);
        // Runs after initView because setFlowlayout needs the label container and the record
        // already in place.
        setFlow();
    }

    /**
     * 初始化界面
     */
    public void initView(View view) {
        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg_tv = (TextView) view.findViewById(R.id.people_headimg_tv);
        layout = (LinearLayout) view.findViewById(R.id.layout_image);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        people_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This prompt is only visible when datas is empty, so the limit passed here is the
                // full six.
                selectImage(6 - datas.size());
            }
        });
        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);
        label = (FlowLayout) view.findViewById(R.id.label);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        lable_layout = (LinearLayout) view.findViewById(R.id.lable_layout);
        lable_layout.setOnClickListener(this);
        //给view的高度自适应
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The photo area spans the full screen width and half of the screen height left after
        // subtracting 100dp; e.g. a 1920-pixel-high screen where 100dp is 300 pixels gives (1920 -
        // 300) / 2 = 810 pixels.
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screen_width, (screen_height - Utils.dip2px(getActivity(), 100)) / 2);
        relative_layout.setLayoutParams(layoutParams);
        //靓照的宽高
        allImageWidth = screen_width;
        // Kept equal to the height given to relative_layout above, so the grid computed in
        // createView fits that container.
        allImageHeight = (screen_height - Utils.dip2px(getActivity(), 100)) / 2;
        // Restores saved photos and text; it needs people_headimg, layout and the edit text found
        // above.
        setData();
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);

    }

    /**
     * 获得标签
     */
    public void setFlow() {
        // Cleared first so repeated calls rebuild the filtered list instead of appending
        // duplicates.
        list_label.clear();
        ArrayList<DataEntity> dataEntities = getMyActivity().getMydeslist();
        for (int i = 0; i < dataEntities.size(); i++) {
            DataEntity dataEntity = dataEntities.get(i);
            // Keeps only entries tagged "meishi"; the equals call is made on getData(), so every
            // entry in the activity's list needs a non-null data value.
            if (dataEntity.getData().equals("meishi")) {
                list_label.add(dataEntity);
            }
        }
        setFlowlayout();
        // The expand/collapse toggle only appears when collapsing actually hides labels, matching
        // the ten-label cap in setFlowlayout.
        if (list_label.size() <= 10) {
            tv_more.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将存储起来的数据展示在页面上
     */
    public void setData() {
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
            // Cleared so creatList starts from an empty list and does not strip a real photo as if
            // it were the trailing placeholder.
            datas.clear();
            creatList(arrayList);
        }

        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }

        //恢复数据
        createView(3);
    }

    /**
     * 下一步,回退按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Previous and next hand navigation to the hosting activity; the label row toggles between
        // the collapsed and full label list.
        switch (v.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
            case R.id.lable_layout:
                // The toggle text and arrow show the action the next tap will perform: collapse
                // while expanded, expand while collapsed.
                if (!more) {
                    tv_more.setText("收起");
                    iv_more.setImageResource(R.mipmap.flow_top);
                    more = true;
                } else {
                    tv_more.setText("更多");
                    iv_more.setImageResource(R.mipmap.flow_more);
                    more = false;
                }

                // Saving first writes the current selections into the record; setFlowlayout only
                // ever sets labels selected from the record, so a label deselected but still
                // listed in an older record string would otherwise come back selected.
                saveData();
                setFlowlayout();

                break;
            default:
                break;
        }
    }

    /**
     * 靓照的展示
     */
    public void createView(int num) {
        // With no entries the empty prompt is shown instead of the grid; creatList never leaves
        // datas empty, but the delete listener clears it when only the placeholder would remain.
        if (datas.size() == 0) {
            people_headimg.setVisibility(View.VISIBLE);
            people_headimg_tv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            people_headimg.setVisibility(View.GONE);
            people_headimg_tv.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            // Margins are converted from dp on each call so cell sizes follow the current display
            // density.
            leftMargin = Utils.dip2px(getActivity(), 10);
            topMargin = Utils.dip2px(getActivity(), 6);
            divier = Utils.dip2px(getActivity(), 6);
            Hdivier = Utils.dip2px(getActivity(), 20);
            // Inner grid size is the photo area minus the outer margins on both sides.
            int width_ = allImageWidth - leftMargin * 2;
            int height_ = allImageHeight - topMargin * 2;
            // Three columns share the width left after margins and two column gaps; e.g. a
            // 1080-pixel area with margins of 30 and gaps of 18 gives (1080 - 60 - 36) / 3 = 328
            // pixels per cell.
            int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
            // Two rows share the height left after top and bottom margins and the row gap; e.g. an
            // 810-pixel area with margins of 18 and a 60-pixel gap gives (810 - 36 - 60) / 2 = 357
            // pixels per row.
            int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;
            layout.removeAllViews();

            // The grid container is re-laid out as a vertical stack holding the two row layouts
            // built below.
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width_, height_);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lparams);

            final LinearLayout layout1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(l1params);

            final LinearLayout layout2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // The second row sits 10dp below the first, so part of the Hdivier allowance reserved
            // in image_height stays as slack.
            l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
            layout2.setLayoutParams(l2params);
            for (int i = 0; i < datas.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
                LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
                ImageView delete = (ImageView) view.findViewById(R.id.delete);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
                // Each listener captures the entry object itself, not its index, so it still
                // refers to the right entry after datas shifts.
                delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
                imageView.setOnClickListener(setAddImageClick(datas.get(i)));
                // The placeholder shows the add image and hides its delete icon, since it stands
                // for no photo.
                if (datas.get(i).isAdd()) {
                    Glide.with(getActivity()).load(R.mipmap.image_meishi_add).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    if (datas.get(i).getPath().startsWith("file://")) {
                        File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                        if (imageFile.exists()) {
                            Glide.with(getActivity()).load(imageFile).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                        } else {
                            ImageDB db = new ImageDB(getActivity().getApplicationContext());
                            ImageEntity imageEntity = db.searchAImage(datas.get(i).getPath());
                            Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(imageView);
                        }
                    } else {
                        Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                    }
                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
                // Cells in the first column of a row (indexes 0 and 3) get no left gap; the others
                // get divier, matching the two gaps subtracted in image_width.
                if (i % 3 != 0) {
                    params1.leftMargin = divier;
                }
                image_layout_one.setLayoutParams(params1);
                // Entries 0 to 2 fill the first row and 3 to 5 the second.
                if (i > 2)
                    layout2.addView(view);
                else
                    layout1.addView(view);
            }
            layout.addView(layout1);
            layout.addView(layout2);
        }
    }

    /**
     * 图片选择
     *
     * @param num
     */
    public void selectImage(int num) {
        // The selector is told to show a camera option, the remaining number of photos allowed and
        // mode 1; the result returns to onActivityResult under request code 1002.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", num);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of this fragment's own selector request is handled; any other
        // result is ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            creatList(data.getStringArrayListExtra("select_result"));
        }
    }

    /**
     * 根据返回的list集合给datas添加数据
     *
     * @param list
     */
    public void creatList(ArrayList<String> list) {
        try {
            // The last entry is taken to be the add placeholder and removed before new paths are
            // appended, so the placeholder can be re-added at the end.
            if (datas.size() != 0)
                datas.remove(datas.size() - 1);
            // Each path becomes a non-placeholder entry with its path stored as given; the local
            // entity here shadows the record field.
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
            // The placeholder is re-added only while fewer than six entries exist, so a full grid
            // has no add tile.
            if (datas.size() < 6) {
                ImageEntity entity = new ImageEntity();
                entity.setAdd(true);
                datas.add(entity);
            }
            // Any exception while building the list is printed and swallowed, leaving datas as far
            // as it got.
            createView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击靓照的监听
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
                        //进行图片选择或者是查看大图片
                        if (entity.isAdd()) {
                            // datas includes this placeholder, so 7 minus its size equals six
                            // minus the real photo count; e.g. two photos plus the placeholder
                            // gives 7 - 3 = 4.
                            selectImage(7 - datas.size());
                        } else {
                            // Builds the full-size viewer's list from the real photos only,
                            // turning bare server paths into full URLs.
                            ArrayList<String> strings = new ArrayList<>();
                            int index = 0;
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    // Reference comparison finds the tapped entry; because the
                                    // placeholder is always last, its index in datas equals its
                                    // position in the list being built.
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
                                }
                            }
                            // PictureActivity receives the photo list and the index of the tapped
                            // one.
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
                            intent.putExtra("position", index);
                            intent.putStringArrayListExtra("imgList", strings);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * 删除靓照
     * 点击靓照的监听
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
                        // Removes this exact entry object; the delete icon is hidden on the
                        // placeholder, so only real photos are removed here.
                        datas.remove(entity);
                        // If only the placeholder remains, datas is emptied so createView shows
                        // the empty prompt instead of a lone add tile.
                        if (datas.size() == 1 && datas.get(0).isAdd()) {
                            datas.clear();
                        }
                        // After deleting from a full grid of six there is no placeholder, so one
                        // is appended to restore the add tile.
                        if (datas.size() < 6 && datas.size() != 0) {
                            if (!datas.get(datas.size() - 1).isAdd()) {
                                ImageEntity imageEntity = new ImageEntity();
                                imageEntity.setAdd(true);
                                datas.add(imageEntity);
                            }
                        }
                        createView(0);
                        break;
                    default:
                        break;
                }
            }
        };
        return listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persisting on pause keeps edits in the activity's record when the user leaves this page.
        saveData();
    }

    public void saveData() {
        try {
            // The record is fetched again from the activity so the fields below are written to the
            // object it currently holds.
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM5();
            String img = "";
            // Placeholders are skipped, so only real photo paths are joined.
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isAdd()) {
                    img += datas.get(i).getPath() + ",";
                }
            }
            // Drops the trailing comma; e.g. paths a and b give "a,b," and then "a,b", while no
            // photos leave an empty string.
            if (img.contains(",")) {
                img = img.substring(0, img.length() - 1);
            }
            entity.setImg(img);
            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());

            String label = "";
            // Only selected labels contribute their ids, joined the same way as the image paths.
            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    label += list_label.get(i).getId() + ",";
                }
            }

            // Removes the trailing comma so the string splits cleanly in setFlowlayout.
            if (label.contains(",")) {
                label = label.substring(0, label.length() - 1);
            }
            entity.setLabel(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 手动添加流式布局
     */
    public void setFlowlayout() {
        // Counts how many saved label ids match a label in list_label.
        int count = 0;
        // Saved ids mark matching labels selected; this pass never clears a selection, so earlier
        // selections in list_label persist.
        if (Utils.isnotNull(entity.getLabel())) {
            for (int i = 0; i < list_label.size(); i++) {
                // A string with a comma is split and each id compared exactly; a single id is
                // compared directly, so "12" does not match "123".
                if (entity.getLabel().contains(",")) {
                    String[] strings = entity.getLabel().split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (strings[j].equals(list_label.get(i).getId())) {
                            count++;
                            list_label.get(i).setSelect(true);
                        }
                    }
                } else {
                    if (list_label.get(i).getId().equals(entity.getLabel())) {
                        count++;
                        list_label.get(i).setSelect(true);
                    }
                }

            }
        }
        // If no saved id matches a current label, the record's label string is reset to empty.
        if (count == 0) {
            entity.setLabel("");
        }

        // All label views are rebuilt on each call, so the expanded state and selections are
        // redrawn from list_label.
        label.removeAllViews();
        int size=0;
        if(more){
            size=list_label.size();
        }else{
            // When collapsed, at most 10 labels are shown; setFlow shows the more/less toggle only
            // when there are more than 10 labels.
            if(list_label.size()>10){
                size=10;
            }else{
                size=list_label.size();
            }
        }
        for (int i = 0; i < size; i++) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            final TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_label.get(i).getName());
            textView.setTextSize(13);
            // The tag stores the label's index plus 7854; the click handler subtracts the same
            // offset to find the entry in list_label.
            textView.setTag(i + 7854);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            // The selected state drives the selector background and text colour so it matches the
            // stored flag.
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
                    // Recovers the list_label index from the tag; e.g. a tag of 7856 gives index
                    // 2.
                    int tag = (int) v.getTag();
                    tag = tag - 7854;
                    // Selecting is limited: the loop counts selected labels and stops with a
                    // notice as soon as the count reaches Constant.MYLABELCOUNT.
                    if (!v.isSelected()) {
                        int count = 0;
                        for (int i = 0; i < list_label.size(); i++) {
                            if (list_label.get(i).isSelect()) {
                                count++;
                            }
                            if (count == Constant.MYLABELCOUNT) {
                                SVProgressHUD.showInfoWithStatus(getActivity(), "标签最多只能选择3个");
                                return;
                            }
                        }

                        // The entry flag and the view state change together so saveData and the
                        // display agree.
                        list_label.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // Deselecting has no limit and clears both the entry flag and the view
                        // state.
                        list_label.get(tag).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                    }
                }
            });
            label.addView(textView);
        }
    }
}
