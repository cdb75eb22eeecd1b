/*
 * Callback that is asked to load the image given by url into view.
 */
package com.zalvafen.daqsoft.agritainment.view.banner;

import android.widget.ImageView;

public interface OnLoadImageListener {
    void OnLoadImage(ImageView view, Object url);
}
