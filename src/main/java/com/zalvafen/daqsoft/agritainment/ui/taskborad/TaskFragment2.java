/*
 * Edits one step of a board-building flow: up to six images, a description and a set of labels.
 * All of it is kept on the step entity that the hosting MakeBoradActivity returns from getM3().
 * onViewCreated reads that entity, initView sizes the image area and calls setData, which parses
 * the stored comma-joined image string into datas and draws a two-row grid through createView.
 * setFlow filters the activity's label list and renders it with setFlowlayout. Picks, deletions
 * and label taps change only datas and list_label; saveData writes them back to the entity on
 * pause and before each label re-render.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

public class TaskFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Step entity taken from the activity; saveData fetches it again before writing, so it always
     * writes to the activity's current instance.
     */
    private Borad3Entity entity;
    private ImageView people_headimg;
    private TextView people_headimg_tv;

    private LinearLayout layout;
    private RelativeLayout relative_layout;
    private TextView text_previous, text_next, tv_more;
    private android.widget.EditText fragment_main0_tv_customloginphone;
    private FlowLayout label;
    private ImageView iv_more;

    /**
     * Grid entries in display order. creatList and the delete handler keep an add-placeholder
     * entry (isAdd true) at the end whenever there are fewer than six entries, and clear the list
     * when only the placeholder would remain.
     */
    private List<ImageEntity> datas = new ArrayList<ImageEntity>();
    private LinearLayout lable_layout;
    /**
     * Size of the image area, computed in initView; createView derives tile sizes and margins from
     * it.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;
    private int leftMargin = 0;
    private int topMargin = 0;
    /**
     * Horizontal gap between tiles; Hdivier below is the base for the vertical gap between the two
     * rows.
     */
    private int divier = 0;
    private int Hdivier = 0;
    /**
     * Labels shown in the flow layout; their selection state lives in each entry's isSelect flag.
     */
    private ArrayList<DataEntity> list_label = new ArrayList<DataEntity>();
    /**
     * When true every label is shown; when false at most ten.
     */
    private boolean more=false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The entity must be set before initView, because setData inside it reads the image and
        // description from it.
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM3();
        initView(view);
        setFlow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main2, null);
    }

    @SuppressWarnings("deprecation")
    public void initView(View view) {
        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg_tv = (TextView) view.findViewById(R.id.people_headimg_tv);
        layout = (LinearLayout) view.findViewById(R.id.layout_image);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        people_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This prompt is visible only while datas is empty, so the pick limit here works
                // out to six.
                selectImage(6 - datas.size());
            }
        });
        fragment_main0_tv_customloginphone =
            (android.widget.EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);
        label = (FlowLayout) view.findViewById(R.id.label);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        lable_layout = (LinearLayout) view.findViewById(R.id.lable_layout);
        lable_layout.setOnClickListener(this);
        // The image area is half of the screen height left after removing 100dp. For example, a
        // 1920px screen at density 3 loses 300px, leaving (1920-300)/2 = 810px.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(screen_width, (screen_height - Utils.dip2px(getActivity(), 100)) / 2);
        relative_layout.setLayoutParams(layoutParams);
        allImageWidth = screen_width;
        allImageHeight = (screen_height - Utils.dip2px(getActivity(), 100)) / 2;
        // setData must run after allImageWidth and allImageHeight are set, since createView sizes
        // the tiles from them.
        setData();
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    public void setFlow() {
        list_label.clear();
        ArrayList<DataEntity> dataEntities = getMyActivity().getMydeslist();
        for (int i = 0; i < dataEntities.size(); i++) {
            DataEntity dataEntity = dataEntities.get(i);
            // Only entries whose data value equals "waguan" belong to this step's labels.
            if (dataEntity.getData().equals("waguan")) {
                list_label.add(dataEntity);
            }
        }
        // setFlowlayout restores the selections from the entity's stored label ids before drawing.
        setFlowlayout();
        // The more/less toggle appears only when there are more than 10 labels.
        if (list_label.size() <= 10) {
            tv_more.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    public void setData() {
        // The stored image value is a comma-joined list of paths; a single path without a comma
        // becomes a one-item list.
        if (Utils.isnotNull(entity.getImg())) {
            ArrayList<String> arrayList = new ArrayList<String>();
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
            // Clearing first matters because creatList drops the last existing entry, on the
            // assumption that it is the placeholder.
            datas.clear();
            creatList(arrayList);
        }

        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }
        // With no stored images, datas stays empty and createView shows the add prompt instead of
        // the grid.
        createView(3);
    }

    @Override
    public void onResume() {
        super.onResume();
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
            // Toggles between the collapsed list of ten labels and the full list. saveData runs
            // first so the current selections are written to the entity's label string, which
            // setFlowlayout then reads back.
            case R.id.lable_layout:
                if (!more){
                    tv_more.setText("收起");
                    iv_more.setImageResource(R.mipmap.flow_top);
                    more=true;
                }else {
                    tv_more.setText("更多");
                    iv_more.setImageResource(R.mipmap.flow_more);
                    more=false;
                }
                saveData();
                setFlowlayout();
                break;
        }
    }

    public void createView(int num){
        // With no entries, the large add prompt is shown and the grid is hidden.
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
            // Tiles split the width into three with two gaps, and the height into two with one
            // gap. For example, 1080 wide at density 3 gives (1080-60-36)/3 = 328px; 810 high
            // gives (810-36-60)/2 = 357px.
            int width_ = allImageWidth - leftMargin * 2;
            int height_ = allImageHeight - topMargin * 2;
            int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
            int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;

            layout.removeAllViews();
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width_, height_);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lparams);

            LinearLayout layout1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(l1params);

            LinearLayout layout2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // The second row is offset by Hdivier minus 10dp, which is 10dp.
            l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
            layout2.setLayoutParams(l2params);

            for (int i = 0; i < datas.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
                LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
                ImageView delete = (ImageView) view.findViewById(R.id.delete);
                ImageView imageView1 = (ImageView) view.findViewById(R.id.imageview);
                delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
                imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
                // The placeholder tile shows the add icon. Its delete button is INVISIBLE, so it
                // still takes up space and the tiles stay aligned.
                if (datas.get(i).isAdd()) {
                    Glide.with(getActivity()).load(R.mipmap.image_waiguan_add).placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list).into(imageView1);
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    if (datas.get(i).getPath().startsWith("file://")) {
                        File imageFile =
                            new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                        if (imageFile.exists()) {
                            Glide.with(getActivity()).load(imageFile).placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list).into(imageView1);
                        } else {
                            // If the local file is gone, the image bytes are looked up in ImageDB
                            // by the full path, Base64-decoded and drawn with a circle transform.
                            ImageDB db = new ImageDB(getActivity().getApplicationContext());
                            ImageEntity imageEntity = db.searchAImage(datas.get(i).getPath());
                            Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                                .placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                                .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                                .into(imageView1);
                        }

                    } else {
                        // Any other path is treated as a server path and resolved to a URL by
                        // Utils.getImageHttpUrl.
                        Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath()))
                            .placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                    }

                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
                // Every tile except the first in its row gets the left gap.
                if (i % 3 != 0) {
                    params1.leftMargin = divier;
                }

                image_layout_one.setLayoutParams(params1);

                // Indices 0–2 go in the first row and 3–5 in the second, so the six possible
                // entries fill two rows of three.
                if (i > 2) {
                    layout2.addView(view);
                } else {
                    layout1.addView(view);
                }
            }
            layout.addView(layout1);
            layout.addView(layout2);
        }
    }

    /**
     * Opens the multi-image picker with the camera allowed and at most num picks; the result
     * returns under request code 1002.
     */
    public void selectImage(int num) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", num);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked paths come back under select_result and are added to the grid through
                // creatList.
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                creatList(data.getStringArrayListExtra("select_result"));

            }
        }
    }

    public void creatList(ArrayList<String> list) {
        try {
            // The last entry is removed before appending so that the placeholder, if there is one,
            // can be added again at the end after the new images.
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
            // Adds the placeholder back while there is room. For example, two images plus the
            // placeholder become two, three picks make five, and the placeholder makes six
            // entries.
            if (datas.size() < 6) {
                ImageEntity entity = new ImageEntity();
                entity.setAdd(true);
                datas.add(entity);
            }
            createView(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // datas.size() includes the placeholder, so 7 - size equals 6 minus
                            // the real image count. For example, 2 images plus the add tile gives
                            // 4 more picks.
                            selectImage(7 - datas.size());
                        } else {
                            // 查看大图
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).isAdd()) {

                                } else {
                                    String img = datas.get(i).getPath();
                                    // Server-relative paths are expanded to full URLs so
                                    // PictureActivity receives loadable addresses along with the
                                    // tapped position.
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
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

    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removes the tapped entry from datas.
                        datas.remove(entity);
                        // If only the placeholder is left, the list is cleared so createView shows
                        // the empty prompt.
                        if (datas.size() == 1) {
                            if (datas.get(0).isAdd()) {
                                datas.clear();
                            }
                        }
                        // After deleting from a full grid of six real images, no placeholder
                        // exists, so one is appended to let the user add again.
                        if (datas.size() < 6) {
                            if (datas.size() != 0) {
                                if (!datas.get(datas.size() - 1).isAdd()) {
                                    ImageEntity imageEntity = new ImageEntity();
                                    imageEntity.setAdd(true);
                                    datas.add(imageEntity);
                                }
                            }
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
        // Writes edits back to the activity's entity whenever the fragment pauses, for example
        // when paging to another step.
        saveData();
    }

    public void saveData() {
        try {
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM3();
            String img = "";
            // Real image paths are joined as "a,b," and the trailing comma is then cut, giving
            // "a,b".
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isAdd()) {
                    img += datas.get(i).getPath() + ",";
                }
            }
            if (img.contains(",")) {
                img = img.substring(0, img.length() - 1);
            }
            entity.setImg(img);
            // If the step-nine entity has no logo yet and there are grid entries, the first
            // entry's path becomes the logo.
            if (datas.size() != 0
                && !Utils.isnotNull((((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM9().getLogo()))) {
                ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM9().setLogo(datas.get(0).getPath());
            }
            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());
            // Selected label ids are joined the same way as the images.
            String label = "";
            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    label += list_label.get(i).getId() + ",";
                }
            }
            if (label.contains(",")) {
                label = label.substring(0, label.length() - 1);
            }
            entity.setLabel(label);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setFlowlayout() {
        int count = 0;
        // Marks each label whose id appears in the stored comma-separated id string; a value with
        // no comma is compared to the id directly. Flags are only ever set to true here, never
        // cleared.
        if (Utils.isnotNull(entity.getLabel())) {
            for (int i = 0; i < list_label.size(); i++) {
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
        // If no stored id matched any label, the stored label string is reset to empty.
        if(count==0){
            entity.setLabel("");
        }
        label.removeAllViews();
        int size = 0;
        // When collapsed, only the first ten labels are drawn.
        if (more){
            size = list_label.size();
        }else {
            if (list_label.size() > 10){
                size = 10;
            }else {
                size = list_label.size();
            }
        }
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            final TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_label.get(i).getName());
            textView.setTextSize(13);
            // Each view's tag is its index plus 7854; the click handler subtracts the same offset
            // to find the label in list_label.
            textView.setTag(i + 7854);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5),
                Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            if (list_label.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int tag = (int) view.getTag() - 7854;
                    // Selecting first counts the labels already selected and refuses with a
                    // message once the count reaches Constant.MYLABELCOUNT.
                    if (!textView.isSelected()) {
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
                        list_label.get(tag).setSelect(true);
                        textView.setSelected(true);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // Deselecting clears the flag; the change reaches the entity only when
                        // saveData runs.
                        list_label.get(tag).setSelect(false);
                        textView.setSelected(false);
                        textView.setTextColor(getResources().getColor(R.color.color_border));
                    }
                }
            });
            label.addView(textView);
        }
    }

}
