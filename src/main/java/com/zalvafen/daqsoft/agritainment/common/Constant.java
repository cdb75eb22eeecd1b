package com.zalvafen.daqsoft.agritainment.common;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * App-wide values. BASE_URL, CURRENTRTEMPLATEID and CURRENTREGIONCODE are written at run time and
 * so are not final.
 */
public class Constant {

    /**
     * The backend's base URL, without a trailing slash. IApplication.onCreate copies
     * R.string.server_url into it; tests may point it elsewhere.
     */
    public static String BASE_URL = "";

    /**
     * Template filter of the task lists, "" for all templates (set by the template popups).
     */
    public static String CURRENTRTEMPLATEID = "";

    /**
     * Region filter of the task lists, "" for all regions (set by the region popups).
     */
    public static String CURRENTREGIONCODE = "";

    /**
     * Key under which the file upload echoes the original local path it was sent.
     */
    public static final String MYURLPATH = "path";

    /**
     * JPEG quality of the copies BitmapHelper.compressImage makes before a draft image is stored.
     */
    public static final int QUTITY = 80;

    /**
     * Most labels (or suitables) that may be selected on one board.
     */
    public static final int MYLABELCOUNT = 3;

    /**
     * View.setTag(int, Object) key of an ImageView's load state: "0" loaded, "1" not (yet).
     */
    public static final int IMAGEVIEWTAG = R.id.imageview_tag;

    /**
     * Request code for opening a submitted board again in the editor.
     */
    public static final int TASKEDIT = 1101;

    /**
     * Page titles of the two-page service-place editor, by pager position.
     */
    public static final String[] TITLEARRAYSERVICE = {"基本信息", "扶贫就业"};

    /**
     * Page titles of the service-place editor for the free package (template id "5").
     */
    public static final String[] TITLEARRAYSERVICEFREE = {"基本信息(免费套餐)", "扶贫就业"};

    /**
     * Red-packet amounts (元) a new board's wheel starts with, one picked at random; the same
     * values as the preset chips of Fragment7New.
     */
    public static final String[] hongRandrom = {"5", "10", "20", "50"};

    /**
     * Discounts (折) a new board's discount card starts with, one picked at random; the same
     * values as the preset chips of Fragment7New_ZheKou.
     */
    public static final String[] kaRandrom = {"9.5", "9", "8.5", "8"};

    /**
     * Pictures of the tutorial carousel (Activity_GongLue): the boss photo, then the outside,
     * food and surroundings photos a board is made of.
     */
    public static final Integer[] MYSTEPRESOUCE = {R.mipmap.image_boss_add, R.mipmap.image_waiguan_add,
            R.mipmap.image_meishi_add, R.mipmap.image_huanjing_add};
}
