/*
 * Drives one page of the board editor, where the user attaches an optional head image and a voice
 * clip of at most 60 seconds to the host activity's M2 entity. On view creation the fields are
 * read from that entity and shown. Afterwards the local copies path, myMic and IsHttp track the
 * edits, and saveData writes them back on pause. The audio button switches between recording with
 * MP3Recorder, timed by a 50 ms Timer, and playback through Mp3PlayerOnlyPlay, whose callbacks
 * update the ring, the time label and a Visualizer that feeds the wave views. Images go from the
 * multi-image selector to the crop activity to setImage.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.FileUtils;
import com.zalvafen.daqsoft.agritainment.common.Mp3PlayerOnlyPlay;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad2Entity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.ui.CropImageActivity;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.MusicPopupwindow;
import com.zalvafen.daqsoft.agritainment.view.RoundProgressBar;
import com.zalvafen.daqsoft.agritainment.view.VisualizerView;
import com.zalvafen.daqsoft.agritainment.view.VisualizerViewTrun;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

/**
 * Acts as its own click listener, FFT sink, player callback and action-sheet listener, so all
 * those events land in the methods below.
 */
public class TaskFragment1 extends BaseFragment implements View.OnClickListener, VisualizerView.OnfftResult, Mp3PlayerOnlyPlay.OnPlayMusic, ActionSheet.ActionSheetListener {
    //长按录音
    private boolean onlongclick = false;
    //是否可以播放
    private boolean isCanPlay = false;
    private ImageView people_headimg, delete;
    private TextView tv_time, tv_retalk, tv_rerecord, text_previous, text_next;
    private RoundProgressBar roundbar;
    private ImageView imageview_audio;
    private LinearLayout layout;
    private VisualizerView layout1;
    private VisualizerViewTrun layout2;
    private MusicPopupwindow mPopupwindow;

    //定时器
    private Timer timer;
    /**
     * Counts recording timer ticks at 20 per second, so 1200 ticks is 60 seconds.
     */
    private int time = 0;

    /**
     * 录音相关
     */
    private MP3Recorder mRecorder;
    /**
     * Holds the path of the newest recording; startVoice replaces this default with the generated
     * file path, and stopVoice commits it to the entity.
     */
    private String mic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/speak.mp3";
    //图片进来是本地还是网络
    String path = "";
    //音频进来是本地还是网络
    String myMic = "";
    //当前的音频 或者新增的音频是网络还是本地 boolean
    boolean IsHttp = true;

    /**
     * Bound to the looper of the thread that builds the fragment; the timer thread posts every UI
     * update through it.
     */
    private Handler handler = new Handler();
    public TaskFragment1() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fargment_main1,null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setData writes into the views it looks up.
        initView(view);
        setData();
    }

    public void initView(View view) {
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_retalk = (TextView) view.findViewById(R.id.tv_retalk);
        tv_retalk.setOnClickListener(this);
        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg.setOnClickListener(this);
        imageview_audio = (ImageView) view.findViewById(R.id.imageview_audio);
        // Returning true consumes the long press, so a long press does not also fire the click
        // handler below.
        imageview_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        imageview_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button with two modes: when a clip exists it toggles play and pause,
                // otherwise it toggles recording.
                if(isCanPlay){
                    //点击播放音频
                    if(player!=null){
                        if(player.isPlaying()){
                            //暂停状态
                            mVisualizer.setEnabled(true);
                            player.pause();
                            imageview_audio.setImageResource(R.mipmap.play_audio);
                        }else{
                            //播放状态
                            mVisualizer.setEnabled(true);
                            // For network audio, the stored mic value is a path on the server (the
                            // server_url setting). For local audio it is a file path.
                            if(entity.ishttp()){
                                player.playUrl(Utils.getImageHttpUrl(myMic));
                            }else{
                                player.playUrl(myMic);
                            }
                            imageview_audio.setImageResource(R.mipmap.pause_audio);
                        }
                    }else{
                        //创建播放器并播放这个文件
                        playMyMusic();
                        imageview_audio.setImageResource(R.mipmap.pause_audio);
                    }
                }else{
                    //录音
                    if(mRecorder!=null&&mRecorder.isRecording()){
                        //正在录音中
                        stopVoice();
                    }else{
                        //没录音
                        if(Utils.isHasPermission(getActivity())){
                            if(!isCanPlay){
                                //早已设置录音权限
                                onlongclick = true;
                                //没有录制 则开始录制
                                startVoice();
                                // Once recording starts, the re-record label lets the user discard
                                // the clip through cancelVoice.
                                tv_rerecord.setVisibility(View.VISIBLE);
                            }
                        }else{
                            SVProgressHUD.showInfoWithStatus(getActivity(),"请先到系统设置里面设置音频权限");
                        }
                    }
                }
            }
        });
        // Returns false, so touches still reach the click and long-click listeners set above.
        imageview_audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    //当手指离开的时候
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //当手指划出区域外的时候执行内容
                }
                return false;
            }
        });
        delete = (ImageView) view.findViewById(R.id.delete);
        // Clears the image in both the entity and the local path, so that saveData on pause does
        // not put it back.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复默认的图库图片
                Glide.with(getActivity()).load(R.mipmap.image_boss_add).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(people_headimg);
                getEntity().setImg("");
                path = "";
                delete.setVisibility(View.GONE);
            }
        });
        //播放音频的小弹窗
        mPopupwindow = new MusicPopupwindow(getActivity(), firstListener, secondListener);
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景
                ((MakeBoradActivity)getActivity()).setMyViewGone();
            }
        });
        layout = (LinearLayout) view.findViewById(R.id.layout);
        layout1 = (VisualizerView) view.findViewById(R.id.layout1);
        layout2 = (VisualizerViewTrun) view.findViewById(R.id.layout2);
        roundbar = (RoundProgressBar) view.findViewById(R.id.roundbar);
        tv_rerecord = (TextView) view.findViewById(R.id.tv_rerecord);
        tv_rerecord.setOnClickListener(this);
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    Borad2Entity entity;
    /**
     * Fills the views from the host's M2 entity and seeds path, myMic and IsHttp, which saveData
     * later writes back.
     */
    public void setData() {
         entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM2();
        path = entity.getImg();
        if (Utils.isnotNull(entity.getImg())) {
            //图片不为空的时候
            //判断是不是本地的
            if (entity.getImg().startsWith("file://")) {
                //本地的
                File f = new File(entity.getImg().substring(7, entity.getImg().length()));
                if (f.exists()) {
                    Glide.with(getActivity()).load(f).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(people_headimg);
                } else {
                    //先到数据库查找排放进头像
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity result = db.searchAImage(entity.getImg());
                    String data = result.getData();
                    byte[] bitmapArray = null;
                    bitmapArray = Base64.decode(data, Base64.DEFAULT);
                    Glide.with(getActivity()).load(bitmapArray).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(people_headimg);
                }
                delete.setVisibility(View.VISIBLE);
            } else {
                //不是的话
                Glide.with(getActivity()).load(Utils.getImageHttpUrl(entity.getImg())).placeholder(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).error(R.mipmap.default_list).into(people_headimg);
                delete.setVisibility(View.VISIBLE);
            }
        } else {
            //图片为空的时候
            delete.setVisibility(View.GONE);
        }
        // Copied even when empty, so an untouched page saves the same value back.
        myMic = entity.getMic();
        if (Utils.isnotNull(entity.getMic())) {
            //有录音
            IsHttp = entity.ishttp();
            // For network audio the label starts blank; onProcess fills it once playback reports
            // progress.
            if (IsHttp) {
                tv_time.setText("");
            }
            // Switches the audio button into playback mode.
            isCanPlay = true;
            imageview_audio.setImageResource(R.mipmap.play_audio);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_previous:
                //返回上一页
                getMyActivity().turnBack();
                break;
            // Before leaving the page, pauses playback; if recording, it commits the clip exactly
            // as stopVoice does, then stops the recorder and the timer.
            case R.id.text_next:
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            imageview_audio.setImageResource(R.mipmap.play_audio);
                        }
                    }
                } catch (Exception e) {
                   
                }
                if (mRecorder != null) {
                    if (mRecorder.isRecording()) {
                        //停止录音
                        imageview_audio.setImageResource(R.mipmap.play_audio);
                        tv_retalk.setText("不满意?点击");
                        getEntity().setMic(mic);
                        myMic = mic;
                        IsHttp = false;
                        isCanPlay = true;
                        getEntity().setIshttp(false);
                        roundbar.setMax(1200);
                        roundbar.setProgress(0);
                    }
                    // Called whether or not recording was active, once any recorder exists.
                    mRecorder.stop();
                    if (timer != null) {
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        timer.cancel();
                    }
                }
                getMyActivity().gotoNextPage();
                break;
            case R.id.people_headimg:
                // With an image, an action sheet offers the library or a large view, and the
                // choice arrives in onOtherButtonClick; without one it goes straight to picking.
                if (Utils.isnotNull(entity.getImg())) {
                    //查看头像照片大图等
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库","查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    //启动照片选择和裁剪
                    selectImage();
                }
                break;
            // Discards the clip; resetting isCanPlay makes the next tap on the audio button record
            // again.
            case R.id.tv_rerecord:
                cancelVoice();
                isCanPlay = false;
                break;
        }
    }

    public void selectImage() {
        // Writes "-1" under the "myborad" key before picking starts.
        SpFile.putString("myborad", "-1");
        // Single-selection picker with the camera offered; the result comes back to
        // onActivityResult under request code 1001.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        //设置单选
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            //选图片的
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // Only the first selection is used, which matches the single-select mode set in
                // selectImage.
                String selectPath = data.getStringArrayListExtra("select_result").get(0);
                if (selectPath.startsWith("file://")) {
                    selectPath = selectPath.substring(7, selectPath.length());
                }
                //裁剪图片
                beginUcrop(Uri.fromFile(new File(selectPath)));
            }
        } else if (requestCode == CropImageActivity.CropImageResultCode) {
            //裁剪图片的
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (requestCode == CropImageActivity.CropImageResultCode) {
                        //返回结果，处理图片并显示
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(data.getData().toString());
                        setImage(list);
                    } else {
                        SVProgressHUD.showErrorWithStatus(getActivity(), "图片处理失败，请重试");
                    }
                } catch (Exception e) {
                    // Any failure here, such as missing result data, shows the retry message
                    // instead of throwing.
                    SVProgressHUD.showErrorWithStatus(getActivity(), "图片处理失败，请重试");
                }
            }
        }
    }

    /**
     * Passes an empty list, so setImage only deletes the previous local image and leaves the
     * display unchanged.
     */
    public void overUcrop(Intent data) {
        ArrayList<String> list = new ArrayList<String>();
        setImage(list);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void beginUcrop(Uri uri) {
        // Crop output goes into a "Temp" folder on external storage, created on demand.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        // A millisecond timestamp in the name gives each crop its own file, so an earlier crop is
        // not overwritten.
        String name = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(mTempDir, name);
        Uri fileUri = Uri.fromFile(file);
        Intent intent = new Intent(getActivity(), CropImageActivity.class);
        intent.putExtra("cropPath", uri);
        intent.putExtra("resultPath", fileUri);
        startActivityForResult(intent, CropImageActivity.CropImageResultCode);
    }

    /**
     * Deletes any existing temp.png in the app cache dir and builds a file Uri for that location.
     */
    private void beginCrop(Uri source) {
        //重新设置图片名称
        File fileForCrop = new File(getActivity().getCacheDir(), "temp.png");
        // 如果存在临时文件，就先删除
        if (fileForCrop.exists()) {
            fileForCrop.delete();
        }
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "temp.png"));
    }

    File mTempDir;

    /**
     * Replaces the page image: the old local file is deleted first, then a single new path is
     * shown and stored.
     */
    public void setImage(ArrayList<String> mSelectPath) {
        try {
            //删掉以前的本地图片
            if (path.startsWith("file://")) {
                File file = new File(path.substring(7));
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            
        }

        try {
            //加载显示
            if (mSelectPath.size() == 1) {
                File f = new File(mSelectPath.get(0).substring(7, mSelectPath.get(0).length()));
                if (f.exists()) {
                    Glide.with(getActivity()).load(f).placeholder(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).error(R.mipmap.default_list).into(people_headimg);
                }
                // The entity keeps the prefixed form, the same form setData checks for on the next
                // load.
                getEntity().setImg(mSelectPath.get(0));
                path = mSelectPath.get(0);
                this.delete.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     */
    public void startVoice() {
        //开始录音
        File file = FileUtils.getCurrentMP3Path(System.currentTimeMillis() + "bosssay");
        // Each recording gets a new timestamped file, and mic follows it, so stopVoice commits the
        // right path.
        mic = file.getPath();
        mRecorder = new MP3Recorder(file, layout1, layout2);
        // The playback visualizer is paused so its waves don't mix with the recorder's.
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }
        try {
            mRecorder.start();
        } catch (Exception e) {
            
            LogUtil.e("");
            SVProgressHUD.showErrorWithStatus(getActivity(), "录音启动失败，请重试");
            // On a failed start, returns before the icon, labels and timer change, so the UI stays
            // in record mode.
            return;
        }
        imageview_audio.setImageResource(R.mipmap.pause_audio);
        //重新角标
        roundbar.setMax(1200);
        tv_time.setText("1:00");
        tv_retalk.setText("语音录制中,点击完成录制");
        /**
         * 定时器 一秒20次
         */
        time = 0;
        // A fresh Timer per recording, because a cancelled Timer cannot be scheduled again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the posted runnables read time when they execute, not
                // when they are posted.
                time = time + 1;
                //读秒录音，不能超过60秒
                if (time > 1200) {
                    //停止计时
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopVoice();
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roundbar.setProgress(time);
                        // Counts down in whole seconds: at time 300, 60 - 300/20 = 45, shown as
                        // "0:45".
                        tv_time.setText("0:" + (60 - time / 20));
                    }
                });
            }
        };
        // No delay and a 50 ms period, which is the 20 ticks per second that the 1200 limit and
        // the label assume.
        timer.schedule(timerTask, 0, 50);
    }

    /**
     * 结束录音
     */
    public void stopVoice() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (timer != null) {
            // timerTask is assigned together with timer in startVoice, so a non-null timer implies
            // a task.
            timerTask.cancel();
            timer.cancel();
        }
        imageview_audio.setImageResource(R.mipmap.play_audio);
        tv_retalk.setText("不满意?点击");
        getEntity().setMic(mic);
        myMic = mic;
        IsHttp = false;
        isCanPlay = true;
        // Local recordings are flagged non-network, so playback reads them as file paths rather
        // than server URLs.
        getEntity().setIshttp(false);
        //恢复进度
        roundbar.setMax(1200);
        roundbar.setProgress(0);
    }

    /**
     * 取消录音
     */
    public void cancelVoice() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            timer.cancel();
        }
        imageview_audio.setImageResource(R.mipmap.start_audio);
        //恢复进度
        try {
            roundbar.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_time.setText("1:00");
        tv_retalk.setText("点击上方按钮,录制语音");
        tv_rerecord.setVisibility(View.GONE);

        //取消录音
        //删除文件并且不保存文件在这个路径上
        try {
            if (!getEntity().ishttp()){
                //网络的不用管
                String path = getEntity().getMic();
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            
        }
        // Cleared after deletion, so saveData on pause stores an empty clip.
        getEntity().setMic("");
        myMic = "";
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves before pausing playback, so the host's entity is current whenever the page is
        // paused.
        saveData();
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    //暂停状态
                    player.pause();
                    imageview_audio.setImageResource(R.mipmap.play_audio);

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存数据
     */
    public void saveData() {
        // Any failure while reaching the host's entity, such as a missing or different activity,
        // is caught and printed.
        try {
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM2();
            entity.setImg(path);
            entity.setMic(myMic);
            entity.setIshttp(IsHttp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //数据保存完毕
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVisualizer != null) {
            // Releases the Visualizer's native resources when the fragment goes away.
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    Mp3PlayerOnlyPlay player;

    /*** 创建播放器并进行播放封装类的普通音频播放 ************/
    public void playMyMusic() {
        //创建播放器并播放这个文件
        try {
            if (null != player) {
                player.stop();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
                return;
            }
        }
        try {
            player = new Mp3PlayerOnlyPlay(this);
            if (entity.ishttp()) {
                //网络
                player.playUrl(Utils.getImageHttpUrl(entity.getMic()));
            } else {
                //做个验证，是不是有文件
                File f = new File(entity.getMic());
                if (f.exists() == true) {
                } else {
                    //文件不存在 就需要从数据库写出文件再播放
                    //先到数据库查找音频数据
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity result = db.searchAImage(entity.getMic());
                    String data = result.getData();
                    byte[] audioBytes = null;
                    OutputStream outStream = null;
                    try {
                        audioBytes = Base64.decode(data, Base64.DEFAULT);

                        f.createNewFile();
                        outStream = new FileOutputStream(f);
                        outStream.write(audioBytes);
                        outStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write deletes the partial file, so a broken file never stays at
                        // the clip's path.
                        f.delete();
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (Exception ce) {
                                ce.printStackTrace();
                            }
                        }
                    }
                }
                // Plays from the local path whether the file already existed or was just rebuilt.
                player.playUrl(entity.getMic());
            }
            player.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 总的获取音频的方法
     */
    public Borad2Entity getEntity() {
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM2();
        return entity;
    }

    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * The popup's second action stops playback, closes the popup and discards the recording, like
     * the re-record label.
     */
    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (player != null) {
                    player.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPopupwindow.dismiss();
            cancelVoice();
            isCanPlay = false;
        }
    };

    TimerTask timerTask;
    /************************** 波浪效果 ************************************/
    private Visualizer mVisualizer;

    /**
     * Attaches a Visualizer to an audio session at the largest capture size the device reports,
     * with this fragment receiving FFT data.
     */
    public void playMyVisualizerView(int audioSessionId) {
        mVisualizer = new Visualizer(audioSessionId);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        layout1.setVisualizer(mVisualizer, this);
        mVisualizer.setEnabled(true);
    }

    protected byte[] mData = new byte[26];

    @Override
    public void onfftresult(byte[] bytes) {
        // Forwards FFT bytes from the first wave view to the second, so both views follow the same
        // audio.
        layout2.setMusicVisulizer(bytes);
    }

    @Override
    public void onComplateMyMusic(int time) {
        imageview_audio.setImageResource(R.mipmap.play_audio);
        // Shows the formatted time only when that string is at most five characters long.
        if (player.getTimeFromInt(time).length() <= 5) {
            tv_time.setText(player.getTimeFromInt(time));
        }

        if (entity.ishttp()) {
        }
    }

    @Override
    public void onProcess(int time, int sumTime, String showTiem) {
        //设置进度条
        roundbar.setMax(sumTime * 20);
        roundbar.setProgress(time);
        tv_time.setText(showTiem);
    }

    @Override
    public void onStartMyMusic() {
        imageview_audio.setImageResource(R.mipmap.pause_audio);
        // Closes the loading dialog that onMusicResourceRefresh opens for network audio.
        if (entity.ishttp()) {
            getMyActivity().dismissMyNewDialog();
        }
    }

    @Override
    public void onMusicResourceRefresh(int sessionId) {
        // A loading dialog covers network sources until onStartMyMusic reports that playback has
        // begun.
        if (entity.ishttp()) {
            getMyActivity().showDialogTitle("音乐资源加载中请稍后...");
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();

        }
        // Each time the player refreshes its session, any old Visualizer is released first
        // and a new one is tied to the new session id. setCaptureSize takes the largest
        // size the device supports.
        mVisualizer = new Visualizer(sessionId);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        layout1.setVisualizer(mVisualizer, this);
        mVisualizer.setEnabled(true);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 repicks the image; index 1 opens the viewer with a one-image list starting at
        // position 0.
        switch (index) {
            case 0:
                //获取到照片库图片
                selectImage();
                break;
            case 1:
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra("position", 0);
                ArrayList<String> list = new ArrayList<>();
                String img = entity.getImg();
                if (!img.startsWith("file://") && !img.startsWith("http")) {
                    img = Utils.getImageHttpUrl(img);
                }
                list.add(img);
                intent.putStringArrayListExtra("imgList", list);
                startActivity(intent);
                break;
        }
    }
}
