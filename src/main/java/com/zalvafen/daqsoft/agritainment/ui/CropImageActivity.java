package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 裁剪图片: keeps the centre square of the picture at the Uri extra "cropPath" and, on confirm,
 * writes it as PNG to the Uri extra "resultPath". The caller started this screen with request code
 * CropImageResultCode and gets RESULT_OK with that result Uri as the data of the Intent; leaving
 * without confirming gives RESULT_CANCELED.
 */
@ContentView(R.layout.activity_cropimage)
public class CropImageActivity extends BaseActivity {

    public static final int CropImageResultCode = 1020;
    /**
     * The picture is decoded at most this many pixels on its longer side.
     */
    private static final int MAX_SIZE = 1280;

    @ViewInject(R.id.imageview_crop)
    private ImageView imageview_crop;
    private Uri resultPath;
    private Bitmap cropped;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("裁剪图片");
        setResult(RESULT_CANCELED);
        Uri cropPath = getIntent().getParcelableExtra("cropPath");
        resultPath = getIntent().getParcelableExtra("resultPath");
        cropped = cropCenterSquare(decode(cropPath));
        if (cropped == null) {
            SVProgressHUD.showErrorWithStatus(this, "图片处理失败，请重试");
        } else {
            imageview_crop.setImageBitmap(cropped);
        }
    }

    @Event(R.id.textview_crop_sure)
    private void onClick(View view) {
        if (cropped == null || resultPath == null) {
            finish();
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(resultPath);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            setResult(RESULT_OK, new Intent().setData(resultPath));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            SVProgressHUD.showErrorWithStatus(this, "图片处理失败，请重试");
        } finally {
            close(out);
        }
    }

    /**
     * Decodes the picture scaled down by a power of two to MAX_SIZE; null when it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private Bitmap cropCenterSquare(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
