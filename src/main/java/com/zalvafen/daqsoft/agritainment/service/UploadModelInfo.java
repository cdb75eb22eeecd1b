/*
 * Uploads the boards queued in IApplication.boradLists, one after another. For each board, every
 * local file it names (images as "file://..." paths, recordings as plain file paths) is sent
 * through HttpResponse.uploadFile and replaced in the board by the returned server path; then the
 * board itself is sent through HttpResponse.uploadBorad, and the shop id of the answer becomes the
 * board's id. A sent board that was reopened from the saved lists (needDelete 1) loses its local
 * copy through DeleteBoradUtils. Progress goes to the caller through OnMsgResult: state 0 while
 * running (files up to 80, then 90 once the files are done and 95 as the board is sent), and one
 * final state 1 call with the outcome. closeThread stops the upload; nothing is reported after it.
 */
package com.zalvafen.daqsoft.agritainment.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.common.DeleteBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad3Entity;
import com.zalvafen.daqsoft.agritainment.entity.PovertyEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

/**
 * 上传名片数据
 */
public class UploadModelInfo {

    /**
     * 上传结果回调
     */
    public interface OnMsgResult {
        /**
         * @param state 0 while uploading, 1 when finished
         * @param isSuccess outcome, meaningful when state is 1
         * @param progress 0..100
         * @param msg the server's message on failure, "" otherwise
         */
        void onmsgresult(int state, boolean isSuccess, int progress, String msg);
    }

    private Context context;
    private OnMsgResult onMsgResult;
    /**
     * Set by closeThread, and after the final result.
     */
    private boolean isClose = false;
    /**
     * The request running now, cancelled by closeThread.
     */
    private Callback.Cancelable cancelable;
    private int progress = 0;

    /**
     * Index in IApplication.boradLists of the board being uploaded.
     */
    private int boradIndex = 0;
    /**
     * Local files of the current board, each once, and the server path each was replaced by.
     */
    private ArrayList<String> files = new ArrayList<String>();
    private HashMap<String, String> urls = new HashMap<String, String>();
    private int fileIndex = 0;

    public UploadModelInfo(Context context, OnMsgResult onMsgResult) {
        this.context = context;
        this.onMsgResult = onMsgResult;
        // Started from the main loop, so no result reaches the caller before the caller has
        // stored this object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                uploadNextBorad();
            }
        });
    }

    /**
     * 停止上传
     */
    public void closeThread() {
        isClose = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    private void uploadNextBorad() {
        if (isClose) {
            return;
        }
        if (boradIndex >= IApplication.boradLists.size()) {
            sendResult(1, true, 100, "");
            return;
        }
        BoradEntity borad = IApplication.boradLists.get(boradIndex);
        files.clear();
        urls.clear();
        fileIndex = 0;
        forEachFileField(borad, false);
        sendResult(0, true, 0, "");
        uploadNextFile();
    }

    private void uploadNextFile() {
        if (isClose) {
            return;
        }
        if (fileIndex >= files.size()) {
            BoradEntity borad = IApplication.boradLists.get(boradIndex);
            forEachFileField(borad, true);
            sendResult(0, true, 90, "");
            sendBorad(borad);
            return;
        }
        final String path = files.get(fileIndex);
        cancelable = HttpResponse.uploadFile(context, path, fileIndex + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isClose) {
                    return;
                }
                String url = null;
                String msg = "";
                try {
                    JSONObject obj = JSONObject.parseObject(result);
                    url = obj.getString("url");
                    if (obj.getString("errmsg") != null) {
                        msg = obj.getString("errmsg");
                    }
                } catch (Exception e) {
                }
                if (!Utils.isnotNull(url)) {
                    sendResult(1, false, progress, msg);
                    return;
                }
                urls.put(path, Utils.getImageUrl(url));
                fileIndex++;
                sendResult(0, true, fileIndex * 80 / files.size(), "");
                uploadNextFile();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendResult(1, false, progress, "");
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
     * Sends the board, its files already replaced; a new shop is sent without id.
     */
    private void sendBorad(final BoradEntity borad) {
        sendResult(0, true, 95, "");
        String id = "yes".equals(borad.getIsnew()) ? "" : borad.getId();
        cancelable = HttpResponse.uploadBorad(id, "1", borad.getIsnew(), new Gson().toJson(borad), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isClose) {
                    return;
                }
                try {
                    JSONObject obj = JSONObject.parseObject(result);
                    if ("00000".equals(obj.getString("errcode"))) {
                        if (borad.getNeedDelete() == 1) {
                            new DeleteBoradUtils().deleteBorad(new BoradDb(context), borad);
                        }
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null && Utils.isnotNull(data.getString("id"))) {
                            borad.setId(data.getString("id"));
                        }
                        boradIndex++;
                        uploadNextBorad();
                    } else {
                        sendResult(1, false, progress, obj.getString("errmsg"));
                    }
                } catch (Exception e) {
                    sendResult(1, false, progress, "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendResult(1, false, progress, "");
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
     * Goes over every field of the board that names files. With replace false it collects the
     * local files into files; with replace true it writes the uploaded server paths back.
     */
    private void forEachFileField(BoradEntity borad, boolean replace) {
        borad.getM1().setImgs(handle(borad.getM1().getImgs(), replace));
        borad.getM2().setImg(handle(borad.getM2().getImg(), replace));
        String mic = borad.getM2().getMic();
        borad.getM2().setMic(handle(mic, replace));
        if (replace && isLocal(mic)) {
            // The recording is now on the server.
            borad.getM2().setIshttp(true);
        }
        Borad3Entity[] sections = {borad.getM3(), borad.getM4(), borad.getM5(), borad.getM6(), borad.getM7()};
        for (Borad3Entity section : sections) {
            section.setImg(handle(section.getImg(), replace));
            section.setMic(handle(section.getMic(), replace));
        }
        borad.getM9().setLogo(handle(borad.getM9().getLogo(), replace));
        if (borad.getM11().getListPoverty() != null) {
            for (PovertyEntity poverty : borad.getM11().getListPoverty()) {
                poverty.setImg1(handle(poverty.getImg1(), replace));
                poverty.setImg2(handle(poverty.getImg2(), replace));
            }
        }
        borad.getM12().setImg1(handle(borad.getM12().getImg1(), replace));
        borad.getM12().setImg2(handle(borad.getM12().getImg2(), replace));
        borad.getM13().setImgs(handle(borad.getM13().getImgs(), replace));
    }

    /**
     * One field: a single path or comma-joined paths. Returns the field unchanged when collecting,
     * or with each uploaded local path replaced by its server path.
     */
    private String handle(String value, boolean replace) {
        if (!Utils.isnotNull(value)) {
            return value;
        }
        String[] paths = value.split(",");
        StringBuilder result = new StringBuilder();
        boolean changed = false;
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (isLocal(path)) {
                if (replace) {
                    if (urls.containsKey(path)) {
                        path = urls.get(path);
                        changed = true;
                    }
                } else if (!files.contains(path)) {
                    files.add(path);
                }
            }
            if (i > 0) {
                result.append(",");
            }
            result.append(path);
        }
        return changed ? result.toString() : value;
    }

    /**
     * A file on the phone: "file://..." or an absolute path. Server paths and urls are not.
     */
    private static boolean isLocal(String path) {
        return path != null && (path.startsWith("file://") || path.startsWith("/"));
    }

    private void sendResult(int state, boolean isSuccess, int progress, String msg) {
        if (isClose) {
            return;
        }
        this.progress = progress;
        if (state == 1) {
            // Only one final result is ever reported.
            isClose = true;
        }
        if (onMsgResult != null) {
            onMsgResult.onmsgresult(state, isSuccess, progress, msg == null ? "" : msg);
        }
    }
}
