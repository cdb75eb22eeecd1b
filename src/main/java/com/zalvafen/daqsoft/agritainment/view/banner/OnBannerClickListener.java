/*
 * Callback for a tap on a banner item, given its position.
 */
package com.zalvafen.daqsoft.agritainment.view.banner;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
