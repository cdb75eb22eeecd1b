/*
 * Shows the signed-in user's name and avatar from SpFile, and sends taps on the profile rows to
 * other screens, to cache clearing or to a logout dialog. Changing the avatar is a chain of
 * activity results. selectImage opens a one-image picker, and onActivityResult turns the chosen
 * path into a file Uri for beginUcrop. beginUcrop starts CropImageActivity with a timestamped PNG
 * output path under external storage. The cropped image's Uri goes to setImage, which uploads it
 * and passes the returned url to changeHead; that stores the resolved image URL and reloads the
 * avatar.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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
import com.zalvafen.daqsoft.agritainment.ui.Activity_uploadmessage;
import com.zalvafen.daqsoft.agritainment.ui.CropImageActivity;
import com.zalvafen.daqsoft.agritainment.ui.CustomVerificationActivity;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 个人中心页面
 */

public class FragmentMine extends BaseMainFragment implements View.OnClickListener{
    /**
     * Bound to the looper of the thread that creates the fragment; the upload error callback posts
     * its dialog and message work through it.
     */
    private Handler handler = new Handler();

    private ImageView image_head ;
    private TextView tv_name ;
    private RelativeLayout layout_people ;
    /**
     * Reset on every beginUcrop call to a Temp folder in the external storage root, where cropped
     * images are written.
     */
    File mTempDir;

    private TextView change_head ;
    private RelativeLayout layout_pwd ;//修改密码
    private RelativeLayout layout_cache ;//清除缓存
    private RelativeLayout layout_message ;//个人信息完善
    private RelativeLayout layout_exit ;//退出登录
    RelativeLayout layout_taocan ;//采集套餐
    /**
     * Kept in a field so the notsure listener can dismiss it; it stays null until the exit row is
     * tapped.
     */
    private AlertDialog dialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the XML root are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_main_mine,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("更多");
        isToolBar(BaseActivity.NORMAL_TOOLBAR);
        // initView must bind the views before setData reads them, otherwise setData would
        // dereference null fields.
        initView(view);
        setData();
    }

    public void initView(View view) {
        image_head = (ImageView) view.findViewById(R.id.image_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        change_head = (TextView) view.findViewById(R.id.change_head);
        layout_cache = (RelativeLayout) view.findViewById(R.id.layout_cache);
        layout_message = (RelativeLayout) view.findViewById(R.id.layout_message);
        layout_pwd = (RelativeLayout) view.findViewById(R.id.layout_pwd);
        layout_exit = (RelativeLayout) view.findViewById(R.id.layout_exit);
        layout_people = (RelativeLayout) view.findViewById(R.id.layout_people_details);
        layout_taocan = (RelativeLayout) view.findViewById(R.id.layout_taocan);
    }

    /**
     * Reads the userName and userHeadimg keys from SpFile, then makes this fragment the click
     * handler for seven views; onClick dispatches on the view id.
     */
    public void setData() {
        tv_name.setText(SpFile.getString("userName"));
        // Glide shows the default head image while loading and when loading fails, and passes the
        // bitmap through GlideCircleTransform before it is drawn.
        Glide.with(this).load(SpFile.getString("userHeadimg")).error(R.mipmap.image_head_default).placeholder(R.mipmap.image_head_default).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(image_head);

        layout_cache.setOnClickListener(this);
        change_head.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_pwd.setOnClickListener(this);
        layout_exit.setOnClickListener(this);
        layout_people.setOnClickListener(this);
        layout_taocan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_people_details:
                Utils.href2Page(Activity_GongLue.class);
                break ;
            case R.id.layout_exit:
                // sure and notsure are handed to ShowDialog's builder; their handlers are the
                // listener fields at the end of this class.
                dialog = ShowDialog.getV7DialogExitLogin(getActivity(),"",sure,notsure).create();
                dialog.show();
                break;
            case R.id.change_head:
                selectImage();
                break ;
            case R.id.layout_message:
                Utils.href2Page(Activity_uploadmessage.class);
                break ;
            case R.id.layout_cache:
                // App caches are cleared through CleanCacheUtils, then the WebView databases and
                // cache folders; the info message appears once both calls return.
                CleanCacheUtils.clearAllCache(getActivity().getApplicationContext());
                clearWebViewCache();
                SVProgressHUD.showInfoWithStatus(getActivity(),"缓存清理完成");
                break ;
            case R.id.layout_pwd:
                Utils.href2Page(CustomVerificationActivity.class);
                break ;
        }
    }

    public void selectImage() {
        // Asks the picker for a camera entry, at most one image and mode 1; request code 1010
        // routes the result to the first branch of onActivityResult.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1010);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            // 获取返回的图片列表
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // Only the first entry is read because the picker was limited to one selection.
                String path = data.getStringArrayListExtra("select_result").get(0);
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                beginUcrop(Uri.fromFile(new File(path)));
            }
        } else if (requestCode == CropImageActivity.CropImageResultCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Any exception while reading data.getData() or starting the upload, such as null
                // data, is reported as an image processing failure.
                try {
                    if (requestCode == CropImageActivity.CropImageResultCode) {
                        ArrayList<String> list = new ArrayList<String>();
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

    public void overUcrop(Intent data) {
        ArrayList<String> list = new ArrayList<String>();
        setImage(list);
    }

    private void beginUcrop(Uri source) {
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        // The file name uses the current time in milliseconds, so each crop writes a new
        // Temp_<millis>.png instead of overwriting an earlier one.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        Intent intent = new Intent(getActivity(), CropImageActivity.class);
        // Source and output are both passed as Uri extras, under cropPath and resultPath.
        intent.putExtra("cropPath", source);
        intent.putExtra("resultPath", outputUri);
        startActivityForResult(intent, CropImageActivity.CropImageResultCode);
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

    public void setImage(final ArrayList<String> list) {  // 上传图片到服务器
        // The cast needs the fragment to be hosted by TabMainActivity, otherwise it throws
        // ClassCastException; the upload runs only when the list holds exactly one path.
        TabMainActivity activity = (TabMainActivity) getActivity();
        activity.showDialog(); // 加载框
        if (list.size() == 1) {
            HttpResponse.uploadFile(getActivity().getApplicationContext(), list.get(0), "0", new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    // Returning false tells xUtils not to trust a cached response, so the request
                    // still goes to the network.
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    // Deletes the local image once the server has accepted it; a path that does
                    // not name an existing file, such as a content Uri, is left alone.
                    String path = list.get(0);
                    if (path.startsWith("file://")) {
                        path = path.substring(7, path.length());
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The response JSON must carry a url field, whose value becomes the new avatar
                    // reference sent to the server.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // 请求更换头像接口
                    changeHead(jsonObject.getString("url"));
                    ((TabMainActivity) getActivity()).dismissDialog();
                }

                @Override
                public void onError(final Throwable ex, boolean isOnCallback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TabMainActivity) getActivity()).dismissDialog();
                            // The error text is searched for 404 to tell a missing server endpoint
                            // apart from other network failures.
                            if (ex.toString().contains("404")) {
                                SVProgressHUD.showErrorWithStatus(getActivity(),"服务器连接失败");
                            } else {
                                SVProgressHUD.showErrorWithStatus(getActivity(),"网络连接失败");
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    ((TabMainActivity) getActivity()).dismissDialog();
                }
            });
        }
    }

    /**
     * Sends the uploaded url to the server. errcode "00000" counts as success: userHeadimg is set
     * to the full URL from Utils.getImageHttpUrl and the avatar is reloaded, so a later setData
     * shows the same image. Any other errcode shows the server's errmsg.
     */
    public void changeHead(final String url) {  // 上传用户信息
        HttpResponse.changeHead(url, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("errcode").equals("00000")) {
                    SVProgressHUD.showSuccessWithStatus(getActivity(),"设置成功");
                    SpFile.putString("userHeadimg", Utils.getImageHttpUrl(url));
                    Glide.with(getActivity()).load(SpFile.getString("userHeadimg")).error(R.mipmap.image_head_default).placeholder(R.mipmap.image_head_default).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(image_head);
                }else{
                    SVProgressHUD.showErrorWithStatus(getActivity(),jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(getActivity(),"网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Removes the two WebView database files through the activity, then recursively deletes the
     * webviewCache folder and after it the whole cache directory, so the folder is removed before
     * its parent is.
     */
    public void clearWebViewCache() {
        try {
            //以下为清除历史数据的代码
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //内部存储的缓存
        File f1 = new File(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        //WebView的缓存
        File f2 = new File(getActivity().getCacheDir().getAbsolutePath() + "/webviewCache");
        if (f2.exists()) {
            deleteFile(f2);
        }
        if (f1.exists()) {
            deleteFile(f1);
        }
    }

    // 递归删除文件或目录
    public void deleteFile(java.io.File file) {
        // Works depth-first: children are deleted before their directory, because File.delete
        // fails on a directory that still has entries.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 点击确认退出登录
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes the host activity, then builds a delete request for the stored userCode tag
            // and userPhone alias, stops push, resets the stored user fields and opens
            // LoginActivity.
            getActivity().finish();
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE;
            // The shared sequence is incremented first, so each tag or alias operation reaches
            // handleAction with a new number.
            TagAliasOperatorHelper.sequence++;
            Set<String> tags = new LinkedHashSet<>();
            tags.add(SpFile.getString("userCode"));
            tagAliasBean.alias = SpFile.getString("userPhone");//设置别名
            tagAliasBean.tags = tags;
            // If Utils.isnotNull accepts userCode, the bean is marked as a tag action; otherwise
            // it is marked as an alias action.
            if (Utils.isnotNull(SpFile.getString("userCode"))) {
                tagAliasBean.isAliasAction = false;
            } else {
                tagAliasBean.isAliasAction = true;
            }
            // Push is stopped for the application context before the delete request is handed to
            // TagAliasOperatorHelper.
            JPushInterface.stopPush(getActivity().getApplicationContext());
            TagAliasOperatorHelper.getInstance().handleAction(getActivity().getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
            //重置个人信息
            SpFile.putString("userId", "");
            // The three option indexes are reset to 0, along with an empty region.
            SpFile.putInt("options1", 0);
            SpFile.putInt("options2", 0);
            SpFile.putInt("options3", 0);
            SpFile.putString("region", "");
            Utils.href2Page(LoginActivity.class);
        }
    };
    /**
     * 点击取消退出登录
     */
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only closes the dialog; the user stays logged in.
            dialog.dismiss();
        }
    };
}
