/*
 * Maps a HUD gravity to a slide or fade animation resource, or to -1 for any other gravity.
 */
package com.zalvafen.daqsoft.agritainment.view.huddialog;

import android.view.Gravity;

import com.zalvafen.daqsoft.agritainment.R;

public class SVProgressHUDAnimateUtil {


    private static final int INVALID = -1;

    /**
     * Bottom and top slide, and center fades; isInAnimation picks the entering or leaving
     * animation. Callers must check for INVALID, which combined flags such as
     * CENTER_HORIZONTAL|BOTTOM also return.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
            case Gravity.TOP:
                return isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
            default:
                return INVALID;
        }
    }
}
