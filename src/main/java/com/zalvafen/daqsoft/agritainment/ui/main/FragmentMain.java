/*
 * Builds the user's home page: it shows the app version, user name and round avatar from SpFile,
 * and pull-to-refresh runs setData again. onClick routes each row to another page, a cache
 * clean-up, an avatar change or a logout dialog. Changing the avatar goes through a chain of
 * callbacks. selectImage opens the picker, then onActivityResult passes the chosen file to
 * beginUcrop and the cropper. The crop result goes to setImage, which uploads it, and on success
 * changeHead stores the new URL and reloads the avatar. Logout clears the push alias and tags and
 * the stored user fields, then opens the login page. The host activity must be a TabMainActivity,
 * because the progress dialog is shown and dismissed through it.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.BaseMainFragment;
import com.zalvafen.daqsoft.agritainment.common.CleanCacheUtils;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.receiver.TagAliasOperatorHelper;
import com.zalvafen.daqsoft.agritainment.ui.Activity_receiving;
import com.zalvafen.daqsoft.agritainment.ui.Activity_uploadmessage;
import com.zalvafen.daqsoft.agritainment.ui.CropImageActivity;
import com.zalvafen.daqsoft.agritainment.ui.CustomVerificationActivity;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.view.PullScrollView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class FragmentMain extends BaseMainFragment implements View.OnClickListener {

    private ImageView image_head;
    private TextView tv_name, tv_version;
    private RelativeLayout layout_wait_upload, layout_draft, layout_upload, layout_card, layout_allsale, layout_people_details, layout_exit;
    private TextView tv_refresh;
    PullScrollView scroll;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment; onError posts through it so its dialog and toast work runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so the notsure listener can dismiss the logout dialog that onClick created.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isToolBar(BaseActivity.NO_TOOLBAR);
        initView(view);
        setData();
    }

    public void initView(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The screen width minus three 10 dp gaps is split into two columns. At 1080 px wide and
        // density 3, dip2px gives 30, so (1080 - 90) / 2 = 495 and the height is
        // (int)(0.7536231884057971 * 495) = 373.
        int image_width = (screenWidth - Utils.dip2px(getActivity(), 10) * 3) / 2;
        int imageHeight = (int) (0.7536231884057971 * image_width);
        scroll = (PullScrollView) view.findViewById(R.id.scroll);
        // A pull shows the refreshing text in green, raises the host's progress dialog and reloads
        // the header data through setData.
        scroll.setOnRefreshListener(new PullScrollView.onRefreshListener() {
            public void refresh() {
                //处理刷新
                tv_refresh.setText("下拉刷新中...");
                tv_refresh.setTextColor(getResources().getColor(R.color.txt_green));
                ((TabMainActivity) getActivity()).showDialog();
                setData();
                ((TabMainActivity) getActivity()).dismissDialog();
                tv_refresh.setText("下拉刷新");
                tv_refresh.setTextColor(getResources().getColor(R.color.white));
            }
        });


        image_head = (ImageView) view.findViewById(R.id.image_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);

        layout_wait_upload = (RelativeLayout) view.findViewById(R.id.layout_wait_upload);

        layout_draft = (RelativeLayout) view.findViewById(R.id.layout_draft);
        layout_upload = (RelativeLayout) view.findViewById(R.id.layout_upload);
        layout_card = (RelativeLayout) view.findViewById(R.id.layout_card);
        layout_allsale = (RelativeLayout) view.findViewById(R.id.layout_allsale);
        layout_people_details = (RelativeLayout) view.findViewById(R.id.layout_people_details);
        layout_exit = (RelativeLayout) view.findViewById(R.id.layout_exit);
        tv_version = (TextView) view.findViewById(R.id.text_version);

        // Every row and the avatar share this fragment as their listener, and onClick tells them
        // apart by view id.
        layout_allsale.setOnClickListener(this);
        layout_wait_upload.setOnClickListener(this);
        layout_draft.setOnClickListener(this);
        layout_upload.setOnClickListener(this);
        image_head.setOnClickListener(this);
        layout_card.setOnClickListener(this);
        layout_people_details.setOnClickListener(this);
        layout_exit.setOnClickListener(this);
    }

    public void setData() {
        try {
            // Flag 0 asks for only the basic package info; versionName "1.2.0" is shown as
            // "V1.2.0". A NameNotFoundException is only logged, and the label keeps its layout
            // text.
            PackageInfo packageInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            tv_version.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_name.setText(SpFile.getString("userName"));
        // Glide shows the default head while loading and if the stored URL fails or is empty, and
        // crops the result to a circle.
        Glide.with(this).load(SpFile.getString("userHeadimg")).error(R.mipmap.image_head_default).placeholder(R.mipmap.image_head_default)
                .transform(new GlideCircleTransform(getActivity())).into(image_head);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_allsale:
                Utils.href2Page(Activity_receiving.class);
                break;
            case R.id.layout_people_details:
                Utils.href2Page(Activity_GongLue.class);//新手教程
                break;
            case R.id.image_head:
                selectImage();
                break;
            case R.id.layout_upload:
                Utils.href2Page(Activity_uploadmessage.class);
                break;
            case R.id.layout_draft:
                // The clear-cache row first calls CleanCacheUtils, then removes the WebView
                // databases and cache folders, and then shows a confirmation toast.
                CleanCacheUtils.clearAllCache(getActivity().getApplicationContext());
                clearWebViewCache();
                SVProgressHUD.showInfoWithStatus(getActivity(), "缓存清理完成");
                break;
            case R.id.layout_card:
                Utils.href2Page(CustomVerificationActivity.class);
                break;
            case R.id.layout_exit:
                // A new dialog is built on each click; sure logs out and notsure only dismisses
                // it.
                dialog = ShowDialog.getV7DialogExitLogin(getActivity(), "", sure, notsure).create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    public void selectImage() {
        Intent intentp = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intentp.putExtra("show_camera", true);
        // 最大图片选择数量
        intentp.putExtra("max_select_count", 1);
        // 设置模式
        intentp.putExtra("select_count_mode", 1);
        // Request code 1010 is matched in onActivityResult to know the picker returned, with at
        // most one image allowed.
        startActivityForResult(intentp, 1010);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            // -1 is Activity.RESULT_OK; if the user cancels the picker, nothing happens.
            if (resultCode == Activity.RESULT_OK) {//直接选择图片返回
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));

                String path = data.getStringArrayListExtra("select_result").get(0);
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                beginUcrop(Uri.fromFile(new File(path)));
            }
        } else {
            // Any exception while reading the crop result, such as a null Intent or Uri, is caught
            // and shown as the image-processing error toast.
            if (requestCode == CropImageActivity.CropImageResultCode && resultCode == Activity.RESULT_OK) {
                try {
                    if (requestCode == CropImageActivity.CropImageResultCode) {
                        ArrayList<String> list = new ArrayList<>();
                        // The cropped file's URI string is wrapped in a one-item list, the only
                        // size setImage uploads.
                        list.add(data.getData().toString());
                        setImage(list);

                    } else {
                        SVProgressHUD.showErrorWithStatus(getActivity(), "图片处理失败，请重试");
                    }
                } catch (Exception e) {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "图片处理失败，请重试");
                }

            }
        }
    }

    File mTempDir;


    private void beginUcrop(Uri source) {
        // Crop output goes to a "Temp" folder on external storage, created if missing, under the
        // name "Temp_<current millis>.png" so each crop gets its own file.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        Intent intentp = new Intent(getActivity(), CropImageActivity.class);
        // The source and target URIs go to CropImageActivity as Parcelable extras, and its result
        // comes back under CropImageResultCode.
        intentp.putExtra("cropPath", source);
        intentp.putExtra("resultPath", outputUri);
        startActivityForResult(intentp, CropImageActivity.CropImageResultCode);
    }

    private void beginCrop(Uri source) {
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri.fromFile(cropFile);
    }


    public void setImage(final ArrayList<String> list) {
        ((TabMainActivity) getActivity()).showDialog();
        // Lists of any other size are not uploaded.
        if (list.size() == 1) {
            HttpResponse.uploadFile(getActivity().getApplicationContext(), list.get(0), "0", new Callback.CacheCallback<String>() {

                @Override
                public boolean onCache(String result) {
                    // Returning false tells xUtils not to use a cached answer, so the upload
                    // always goes to the network.
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    String path = list.get(0);
                    if (path.startsWith("file://")) {
                        path = path.substring(7, path.length());
                    }
                    File myfile = new File(path);
                    if (myfile.exists()) {
                        myfile.delete();
                    }
                    // The server's reply carries the uploaded image path in "url", and changeHead
                    // passes it on to the profile update.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    changeHead(jsonObject.getString("url"));
                    ((TabMainActivity) getActivity()).dismissDialog();
                }

                @Override
                public void onError(final Throwable ex, boolean isOnCallback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TabMainActivity) getActivity()).dismissDialog();
                            // Errors whose text contains "404" are reported as a server failure,
                            // and all others as a network failure.
                            if (ex.toString().contains("404")) {
                                SVProgressHUD.showErrorWithStatus(getActivity(), "服务器连接失败");
                            } else {
                                SVProgressHUD.showErrorWithStatus(getActivity(), "网络连接失败");
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                // onFinished runs after success or failure, so the host dialog is dismissed in
                // every case.
                @Override
                public void onFinished() {
                    ((TabMainActivity) getActivity()).dismissDialog();
                }
            });
        }
    }

    public void changeHead(final String url) {
        HttpResponse.changeHead(url, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                // "00000" is the success code the comment describes; any other code shows the
                // server's errmsg instead.
                if (jsonObject.getString("errcode").equals("00000")) { //表示修改成功
                    SVProgressHUD.showSuccessWithStatus(getActivity(), "设置成功");
                    // The full image URL from Utils.getImageHttpUrl is saved, so later setData
                    // calls load the new avatar too.
                    SpFile.putString("userHeadimg", Utils.getImageHttpUrl(url));
                    Glide.with(getActivity()).load(SpFile.getString("userHeadimg")).error(R.mipmap.image_head_default).placeholder(R.mipmap.image_head_default)
                            .transform(new GlideCircleTransform(getActivity())).into(image_head);

                } else {
                    SVProgressHUD.showErrorWithStatus(getActivity(), jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable.toString().contains("404")) {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "服务器连接失败");
                } else {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "网络连接失败");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * * 清除webview缓存
     */
    public void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // Each database is deleted by name, and any exception is only logged so the folder
            // clean-up below still runs.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        // webviewCache sits inside the cache directory, so deleting appCacheDir afterwards would
        // remove it as well.
        File webviewCacheDir = new File(getActivity().getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除应用缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }

    /**
     * * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        // Works depth-first: a folder's children are deleted before the folder itself, because a
        // folder that still has entries is not removed.
        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                file.delete(); //删除文件
            } else if (file.isDirectory()) { //否则如果它是一个目录
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                    deleteFile(files[i]); //把每个文件用这个方法进行迭代
                }
            }
            // Runs for plain files as well; for a file already removed above it does nothing
            // useful and its result is ignored.
            file.delete(); //删除文件夹
        }
    }

    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish only schedules the close, so getActivity() can still be used for the rest of
            // this handler.
            getActivity().finish();
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE;
            // sequence is bumped so this request gets a new id, which is passed to handleAction
            // with the bean.
            TagAliasOperatorHelper.sequence++;
            Set<String> tags = new LinkedHashSet<String>();
            tags.add(SpFile.getString("userCode"));
            tagAliasBean.alias = SpFile.getString("userPhone");
            tagAliasBean.tags = tags;
            // With a stored userCode both alias and tags are removed (isAliasAction false);
            // without one only the alias is removed.
            if (Utils.isnotNull(SpFile.getString("userCode"))) { //删除别名和标签
                tagAliasBean.isAliasAction = false;
            } else { //删除别名
                tagAliasBean.isAliasAction = true;
            }
            JPushInterface.stopPush(getActivity().getApplicationContext());
            TagAliasOperatorHelper.getInstance().handleAction(getActivity().getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
            // Clears the stored user id, the three picker selections and the region, so the next
            // login starts without the old choices.
            SpFile.putString("userId", "");

            SpFile.putInt("options1",0);
            SpFile.putInt("options2",0);
            SpFile.putInt("options3",0);
            SpFile.putString("region", "");
            Utils.href2Page(LoginActivity.class);
        }
    };


    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
