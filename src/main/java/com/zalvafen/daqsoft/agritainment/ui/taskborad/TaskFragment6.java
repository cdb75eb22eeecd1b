/*
 * Edits a one-image step of the board held in MakeBoradActivity's getM7 entity: a single picked
 * image plus a description that voice input can also fill. onViewCreated finds the views before
 * setData fetches the entity and shows its image and text. Picking or deleting writes the image
 * path into the entity at once, while the description is written only by saveData on pause.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad3Entity;

import java.util.ArrayList;
import java.util.Timer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

public class TaskFragment6 extends Fragment implements View.OnClickListener {

    private ImageView people_headimg;
    private EditText fragment_main0_tv_customloginphone;
    private Borad3Entity entity;
    private ImageView speak, delete;
    private boolean onlongclick = false;
    private boolean isCanPlay = false;
    private Timer timer = new Timer();
    private int time = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main6, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because setData uses the image and delete views it finds.
        initView(view);
        setData();

    }

    public void initView(View view) {

        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg.setOnClickListener(this);

        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);

        speak = (ImageView) view.findViewById(R.id.speak);
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MakeBoradActivity) getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String content) {
                        fragment_main0_tv_customloginphone.setText(content);
                    }
                });
            }
        });

        delete = (ImageView) view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting shows the add icon again, hides the delete button and clears the stored
                // image to an empty string.
                Glide.with(getActivity()).load(R.mipmap.task_add_image).placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list).into(people_headimg);
                delete.setVisibility(View.GONE);
                entity.setImg("");
            }
        });

    }

    public void setData() {
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM7();
        if (entity.getImg().startsWith("file://")) {
            Glide.with(getActivity()).load(entity.getImg()).placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list).into(people_headimg);
            delete.setVisibility(View.VISIBLE);
        } else {
            Glide.with(getActivity()).load(Utils.getImageHttpUrl(entity.getImg())).placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list).into(people_headimg);
            delete.setVisibility(View.VISIBLE);
        }

        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_headimg:
                selectImage();
                break;
        }
    }

    public void selectImage() {
        // Opens the picker with the camera shown, at most one image and mode 0. The result returns
        // under request 1001.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式    单选/多选
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(
                    "select_result"));
            setImage(data.getStringArrayListExtra(
                    "select_result"));

        }
    }

    public void setImage(ArrayList<String> list) {
        // Only a result with exactly one path is applied; any other count leaves the image and
        // entity unchanged.
        if (list.size() == 1) {
            Glide.with(getActivity()).load(list.get(0)).placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list).into(people_headimg);
            entity.setImg(list.get(0));
            delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its thread does not outlive the fragment.
        timer.cancel();
    }

    public void saveData() {
        try {
            // Re-reads the entity from the host and stores only the description, since image
            // changes are written when they happen. Errors are printed.
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM7();
            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
