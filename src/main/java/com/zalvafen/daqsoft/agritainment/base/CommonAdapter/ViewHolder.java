/*
 * Holds the views of one list row for CommonAdapter. A row view is inflated once and then reused;
 * its child views are looked up once by id and cached. The setters take the view id first.
 * Images are loaded with Glide; the two loaders that the share buttons read from mark the
 * ImageView with the tag Constant.IMAGEVIEWTAG: "0" once the image has loaded, "1" before that or
 * after a failure.
 */
package com.zalvafen.daqsoft.agritainment.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class ViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;
    private int mLayoutId;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象: the holder of convertView is reused when it was inflated from the
     * same layout, otherwise a new row is inflated.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder.mLayoutId != layoutId) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    /**
     * VISIBLE or GONE
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * VISIBLE or INVISIBLE, so the view keeps its place
     */
    public ViewHolder setVisibleOrInvisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置选中状态 of a CheckedTextView
     */
    public ViewHolder setCheckedTextview(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置控件高度
     */
    public ViewHolder setLayoutparam(int viewId, int height) {
        setHeight(getView(viewId), height);
        return this;
    }

    /**
     * 设置控件高度 of a view inside a RelativeLayout
     */
    public ViewHolder setLayoutparamRelative(int viewId, int height) {
        setHeight(getView(viewId), height);
        return this;
    }

    /**
     * 设置控件高度 of a view that is the RelativeLayout parent of other views
     */
    public ViewHolder setLayoutparamRelativeLayoutParenView(int viewId, int height) {
        setHeight(getView(viewId), height);
        return this;
    }

    /**
     * Changes only the height of the layout params the view already has, so they keep the type
     * its parent needs.
     */
    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 加载网络图片
     * @param viewId
     * @param url
     * @param type 0 crops the image to the view; any other value fits it inside the view
     */
    public ViewHolder setImageByUrl(int viewId, String url, int type) {
        final ImageView view = getView(viewId);
        view.setTag(Constant.IMAGEVIEWTAG, "1");
        RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                view.setTag(Constant.IMAGEVIEWTAG, "1");
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                view.setTag(Constant.IMAGEVIEWTAG, "0");
                return false;
            }
        };
        // No fade-in, so the ImageView holds the loaded drawable itself and getBitmap can read it.
        if (type == 0) {
            Glide.with(mContext).load(url).placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                    .centerCrop().dontAnimate().listener(listener).into(view);
        } else {
            Glide.with(mContext).load(url).placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                    .fitCenter().dontAnimate().listener(listener).into(view);
        }
        return this;
    }

    /**
     * 加载网络图片 as a plain Bitmap, so that getBitmap can hand it to sharing
     * @param viewId
     * @param url
     * @param type 0 crops the image to the view; any other value fits it inside the view
     */
    public ViewHolder setImageByUrlasBitmap(int viewId, String url, int type) {
        final ImageView view = getView(viewId);
        view.setTag(Constant.IMAGEVIEWTAG, "1");
        RequestListener<String, Bitmap> listener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                view.setTag(Constant.IMAGEVIEWTAG, "1");
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                view.setTag(Constant.IMAGEVIEWTAG, "0");
                return false;
            }
        };
        if (type == 0) {
            Glide.with(mContext).load(url).asBitmap().placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                    .centerCrop().listener(listener).into(view);
        } else {
            Glide.with(mContext).load(url).asBitmap().placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                    .fitCenter().listener(listener).into(view);
        }
        return this;
    }

    /**
     * 加载本地("file://")或网络图片; a stored server path is turned into its full url first
     */
    public ViewHolder setImageFileOrHttp(int viewId, String path) {
        ImageView view = getView(viewId);
        if (path == null || path.length() == 0) {
            view.setImageResource(R.mipmap.default_list);
            return this;
        }
        String url = path.startsWith("file://") ? path : Utils.getImageHttpUrl(path);
        Glide.with(mContext).load(url).placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                .centerCrop().into(view);
        return this;
    }

    /**
     * 获取已加载完成的图片
     * @return the bitmap shown in the ImageView, or null while the image has not loaded
     */
    public Bitmap getBitmap(int viewId) {
        ImageView view = getView(viewId);
        if (!"0".equals(view.getTag(Constant.IMAGEVIEWTAG))) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
