/*
 * Shows a full-screen, swipeable set of pictures whose URLs or file paths arrive in the starting
 * intent, with an "n/total" counter that follows the current page. An inner pager adapter builds
 * each page on one of three paths. Remote images flagged as long are cut into strips from a file
 * cached on external storage, which is downloaded first when needed. Other remote images go
 * through Universal Image Loader. Local paths are decoded downsampled, after being restored from a
 * Base64 database record if the file is missing. Tapping a picture closes the activity with a
 * fade.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.FileHelper;
import com.zalvafen.daqsoft.agritainment.common.HttpUtils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.view.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片全屏
 *
 */
@ContentView(R.layout.activity_picture)
public class PictureActivity extends BaseActivity {
    private HackyViewPager view_pager;
    private CirclePageIndicator indicator;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Page shown first: the intent's "position" extra, or the saved page after recreation.
     */
    private int statePosition;
    /**
     * Image entries in page order. Each needs at least four characters, because its first four are
     * compared to pick the loading path.
     */
    private ArrayList<String> imgList;
    private RelativeLayout picture_delete;
    private TextView textView;
    /**
     * Bundle key for the current page index across recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private RequestManager requestManager;
    /**
     * When true, the intent must also carry "positions". That list holds the indexes of remote
     * images shown as stacked strips instead of one zoomable bitmap.
     */
    private boolean isIncludeLongImage;
    private ArrayList<Integer> positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(NORMAL_TOOLBAR);
        setTitle("图片查看");
        requestManager = Glide.with(this);
        // init() sets statePosition from the intent; a saved position then takes over and the
        // pager is moved to it.
        init();
        // Non-null only when the activity is being recreated.
        if (savedInstanceState != null) {
            statePosition = savedInstanceState.getInt(STATE_POSITION);
            view_pager.setCurrentItem(statePosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The framework's own view state is put into outState along with the current page.
        super.onSaveInstanceState(outState);
        // Read from the pager, so pages the user has swiped to are kept.
        outState.putInt(STATE_POSITION, view_pager.getCurrentItem());
    }

    private void init() {
        picture_delete = (RelativeLayout) findViewById(R.id.picture_delete);
        view_pager = (HackyViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        textView = (TextView) findViewById(R.id.textview_page);

        //得到数据
        Intent intent = getIntent();
        statePosition = intent.getIntExtra("position", 0);
        // The caller must supply "imgList", since size() is called on it below without a null
        // check.
        imgList = intent.getStringArrayListExtra("imgList");
        isIncludeLongImage = intent.getBooleanExtra("isIncludeLongImage", false);
        if (isIncludeLongImage) {
            positions = intent.getIntegerArrayListExtra("positions");
        }

        // The counter is 1-based: position 0 of 5 shows "1/5".
        textView.setText((statePosition + 1) + "/" + imgList.size());

        //配置
        imagePagerAdapter = new ImagePagerAdapter(imgList, this);
        view_pager.setAdapter(imagePagerAdapter);
        // This runs before the listener is added, so the starting page is labelled only by the
        // line above.
        view_pager.setCurrentItem(statePosition);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                textView.setText((position + 1) + "/" + imgList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dot indicator stays hidden, leaving the text counter as the only page display.
        indicator.setVisibility(View.GONE);
    }

    /**
     * Builds each page view on demand and returns that view as the page key, which both
     * isViewFromObject and destroyItem rely on.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> imgList;
        private Context context;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<String> imgList, Context context) {
            this.imgList = imgList;
            this.context = context;
            inflater = getLayoutInflater();
        }

        private void setImages(ArrayList<String> imgList) {
            this.imgList = imgList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the layout that instantiateItem returned and added.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            //得到布局中的控件
            View imageLayout = inflater.inflate(R.layout.view_pager_item_layout, view, false);
            // Each page layout holds a PhotoView for a single bitmap, a ScrollView whose
            // LinearLayout receives the strips, and a spinner. The loading paths switch visibility
            // between them.
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.photoview);
            final LinearLayout linearLayout = (LinearLayout) imageLayout.findViewById(R.id.linearLayout);
            final ScrollView scrollView = (ScrollView) imageLayout.findViewById(R.id.scrollView);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureActivity.this.finish();

                    // Called right after finish() so the closing uses a fade in both directions.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            final TextView textView = (TextView) imageLayout.findViewById(R.id.save_pic_textview);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    PictureActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.progress_in_viewpager);

            // str标志要显示的是file路径图片还是网络图片
            String str = imgList.get(position).substring(0, 4);
            Log.i("test", "str = " + str);
            if (str.equals("http")) {       //要显示的是网络图片
                // Cached long images live here as files named from a slice of the URL plus
                // ".image".
                String cacheFolder = Environment.getExternalStorageDirectory() + "/DaQi/Img";
                boolean isIncludeLongImagePicture = false;
                if (isIncludeLongImage == true) {
                    // A linear scan of the indexes passed in the intent. positions is read only
                    // when the flag is set.
                    for (Integer i : positions) {
                        if (i == position) {
                            isIncludeLongImagePicture = true;
                            break;
                        }
                    }
                }
                if (isIncludeLongImagePicture == true) {

                    // Takes the 18 characters at indexes 41 to 58 of the URL as the cache name. A
                    // URL shorter than 59 characters throws here.
                    final String cacheFileName = imgList.get(position).substring(41, 59);
                    Log.i("test", "str = " + cacheFileName);
                    //第一种方法
                    if (!showImage(cacheFolder + "/" + cacheFileName + ".image", imageView, scrollView, linearLayout, spinner)) {//如果本地没有此图片
                        // showImage returned false because the region decoder could not open the
                        // cached file, so the image is fetched over the network.
                        spinner.setVisibility(View.VISIBLE);//展示加载进度条
                        //网络请求
                        HttpUtils httpUtilsNew = HttpUtils.getInstance();
                        httpUtilsNew.getString(imgList.get(position), new StringCallback() {
                            // The image's own bytes, taken before the body is read as a String.
                            private byte[] body;

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    body = response.peekBody(Long.MAX_VALUE).bytes();
                                } catch (IOException e) {
                                    // If the peek fails, the array is empty, so an empty file is
                                    // written and showImage is tried on it.
                                    body = new byte[0];
                                }
                                super.onResponse(call, response);
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                // On failure the page goes back to the single-photo view with no
                                // image loaded.
                                Toast.makeText(PictureActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
                                spinner.setVisibility(View.GONE);//隐藏加载进度条
                                imageView.setVisibility(View.VISIBLE);//显示主页面
                                scrollView.setVisibility(View.GONE);//隐藏展示大图的页面
                            }

                            @Override
                            public void onResponse(String response) {
                                // The cache file gets the bytes as they came; the String body
                                // would have mangled an image.
                                byte[] bytes = body;
                                FileHelper.writeByteArrayToImageFile(bytes, cacheFolder + "/" + cacheFileName + ".image");
                                // Displays from the file just written, so the strips come from
                                // disk rather than from memory.
                                showImage(cacheFolder + "/" + cacheFileName + ".image", imageView, scrollView, linearLayout, spinner);
                            }
                        });
                    }

                } else {//第二种方法
                    // Shows a default picture on failure and caches in memory and on disk, so
                    // revisiting a page can skip the download.
                    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnFail(R.mipmap.default_list).cacheInMemory(true).cacheOnDisk(true).build();
                    ImageLoader.getInstance().displayImage(imgList.get(position), imageView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Each load starts in single-photo mode, with the strip view hidden.
                            imageView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            String message = null;
                            // Every listed failure type produces the same toast text.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "获取图片失败";
                                    break;
                                case DECODING_ERROR:
                                    message = "获取图片失败";
                                    break;
                                case NETWORK_DENIED:
                                    message = "获取图片失败";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "获取图片失败";
                                    break;
                                case UNKNOWN:
                                    message = "获取图片失败";
                                    break;
                            }

                            Toast.makeText(PictureActivity.this, message, Toast.LENGTH_SHORT).show();

                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            spinner.setVisibility(View.GONE);
                        }
                    });
                }


            } else {//要显示的是路径图片
                String path = imgList.get(position);
                // The prefix is stripped only for File and BitmapFactory. The database lookup
                // below still uses the full original entry, prefix included.
                if (path.startsWith("file://")) {
                    path = path.substring("file://".length(), path.length());
                }
                final File file = new File(path);
                // A missing file is recreated from the Base64 data stored in ImageDB under this
                // entry.
                if (!file.exists()) {//如果此图片在file中不存在，则从数据库中拿取，再在file中新建这个图片
                    try {
                        //新建图片
                        file.createNewFile();
                        //向数据库要图片
                        ImageDB imageDb = new ImageDB(getApplicationContext());
                        String dataImg = imageDb.searchAImage(imgList.get(position)).getData();
                        //向图片里面传数据
                        byte[] fileContent = Base64.decode(dataImg, Base64.DEFAULT);
                        // The decoded bytes become the file's whole content, so the decode below
                        // reads the restored image.
                        OutputStream fout = new FileOutputStream(file);
                        try {
                            fout.write(fileContent);
                            fout.flush();
                        } finally {
                            // Closed in finally, so a failed write still releases the stream
                            // before the outer catch runs.
                            fout.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure here, whether in the lookup, Base64 decoding or writing,
                        // removes the file. This leaves no empty or partial image, and the next
                        // time the page is built the restore is tried again.
                        file.delete();
                    }
                }

                //显示图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only pass fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Example: a 1920x1080 photo gives round(1920/480) = 4, so it decodes at 480x270.
                options.inSampleSize = calculateInSampleSize(options, 480, 800);
                options.inJustDecodeBounds = false;
                // decodeFile returns null when the file cannot be decoded, which leaves the
                // PhotoView empty.
                Bitmap bm = BitmapFactory.decodeFile(path, options);
                imageView.setImageBitmap(bm);
            }
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Decodes filePath as a vertical stack of full-width strips, each 400 pixels high, added
         * to linearLayout, then switches the page to the scroll view. It returns false only when
         * BitmapRegionDecoder cannot open the file, and in that case nothing is added.
         */
        private boolean showImage(String filePath, PhotoView imageView, ScrollView scrollView,
                                  LinearLayout linearLayout, ProgressBar spinner) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: a width of 1080 gives 1080/360 = 3. Any width of 440 or less keeps 1.
            if (options.outWidth > 440) {
                options.inSampleSize = options.outWidth / 360;
            }
            BitmapRegionDecoder decoder = null;
            try {
                decoder = BitmapRegionDecoder.newInstance(filePath, true);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            Rect rect = new Rect();
            // Example: for an outHeight of 1000, the strips cover rows 0-400, 400-800 and
            // 800-1000. At i = 3, 1200 is not below 1000, so the loop stops.
            for (int i = 0; 400 * i < options.outHeight; i++) {
                ImageView newImage = new ImageView(PictureActivity.this);

                // Only the last strip can be shorter than 400, ending at the image's real height.
                if ((options.outHeight - i * 400) >= 400) {
                    rect.set(0, i * 400, options.outWidth, (i + 1) * 400);
                } else {
                    rect.set(0, i * 400, options.outWidth, options.outHeight);
                }
                Bitmap newImg = decoder.decodeRegion(rect, null);
                newImage.setImageBitmap(newImg);
                // Adjusting bounds with a wrapped height keeps each strip's aspect ratio when it
                // is stretched to full width.
                newImage.setAdjustViewBounds(true);
                newImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(newImage);

            }
            // Released only after every region is decoded. The strips are separate bitmaps and
            // stay on screen.
            decoder.recycle();
            // INVISIBLE rather than GONE keeps the PhotoView's place in the layout.
            imageView.setVisibility(View.INVISIBLE);//隐藏主页面
            scrollView.setVisibility(View.VISIBLE);//显示展示大图的页面
            spinner.setVisibility(View.GONE);//隐藏加载进度条
            System.gc();
            return true;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps no state across recreation. The activity saves the page index
            // itself.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Compares the longer side with its matching target and rounds to the nearest whole number:
     * width against reqWidth for landscape or square, otherwise height against reqHeight. A
     * 1080x2400 image gives round(3.0) = 3. A 200x100 image gives round(0.42) = 0, which
     * BitmapFactory treats as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize1;
        if (width >= height) {
            inSampleSize1 = Math.round((float) width / (float) reqWidth);
        } else {
            inSampleSize1 = Math.round((float) height / (float) reqHeight);
        }
        return inSampleSize1;
    }

}
