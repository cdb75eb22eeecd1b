/*
 * Board editor for the five shop types other than the service place (farmstay, recreation, food,
 * hotel, view). It is the service editor Activity_MakeBoradService with other pages: the extras,
 * the entity kept in SpFile across pauses, voice input, the drafts and the upload through
 * UploadModelInfo all come from there. What differs is kept here: the page list, the check of
 * each page before the next one opens (with getErrorIndex naming the failing field of page 0),
 * the back dialog that flushes the visible page, and the result screen BoradResultActivity.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.ui.BoradResultActivity;
import com.zalvafen.daqsoft.agritainment.ui.BoradResultServiceActivity;
import com.zalvafen.daqsoft.agritainment.view.MyViewPager;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * Shares the layout activity_makeborad with its parent (the @ContentView is inherited). The pager
 * is injected here again so that this class can fill it; it is the same view as the parent's.
 */
public class MakeBoradActivity extends Activity_MakeBoradService {

    /**
     * Titles of the pages, in the order of initView.
     */
    private static final String[] TITLES = {"基本信息", "老板形象", "外观", "大厅", "美食", "环境", "特色",
            "电子名片", "红包", "打折卡", "扶贫就业", "负责人证件", "背景音乐"};

    @ViewInject(R.id.viewpager)
    private MyViewPager viewPager;
    private ArrayList<Fragment> pages = new ArrayList<>();
    /**
     * Field of page 0 that failed the last check0NULL, in the numbering of TaskFragment0.valid;
     * -1 when it passed.
     */
    private int errorIndex = -1;
    private String pageError = "";
    private AlertDialog backDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three pages have no buttons of their own, so the toolbar carries "next" for every page.
        text_trunto.setVisibility(View.VISIBLE);
        text_trunto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNextPage();
            }
        });
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
    }

    /**
     * Every template of these five types holds the same pages: base information, owner, the four
     * photo pages, features, business card, red packet, discount card, poverty employment, the ID
     * card of the person in charge, and last the background with its music, where the board is
     * saved or submitted. TaskFragmentSign edits the same section m13 as TaskFragmentBossCard, so
     * only one of the two can be shown; the ID-card page also holds the sign images.
     */
    @Override
    public void initView() {
        pages.add(new TaskFragment0());
        pages.add(new TaskFragment1());
        pages.add(new TaskFragment2());
        pages.add(new TaskFragment3());
        pages.add(new TaskFragment4());
        pages.add(new TaskFragment5());
        pages.add(new TaskFragment6());
        pages.add(new TaskFragment7());
        pages.add(new Fragment7New());
        pages.add(new Fragment7New_ZheKou());
        pages.add(new TaskFragmentPoverty());
        pages.add(new TaskFragmentBossCard());
        pages.add(new TaskFragment8());
        mytitle = TITLES;
        setxTitle(Utils.getTitleSizeDifferent(Utils.getTypeText(getMyType()) + "-" + mytitle[0]));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), pages));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        text_trunto.setText(position + 1 == pages.size() ? "提交" : "下一步");
    }

    /**
     * Flushes the visible page into the entity and checks it; a page that passes opens the next
     * one, and the last page submits once every page passes, showing the first failing page
     * otherwise.
     */
    @Override
    public void gotoNextPage() {
        int current = viewPager.getCurrentItem();
        // Page 0 answers false while its option lists are still loading; it stays open then.
        if (!saveCurrentPage()) {
            return;
        }
        String error = checkPage(current);
        if (error != null) {
            showPageError(current, error);
        } else if (current + 1 < pages.size()) {
            gotoNext();
        } else {
            int failed = firstFailingPage();
            if (failed < 0) {
                sendBorad();
            } else {
                viewPager.setCurrentItem(failed);
                showPageError(failed, checkPage(failed));
            }
        }
    }

    private void showPageError(int index, String error) {
        SVProgressHUD.showErrorWithStatus(this, error);
        if (pages.get(index) instanceof TaskFragment0 && pages.get(index).getView() != null) {
            ((TaskFragment0) pages.get(index)).valid(error);
        }
    }

    /**
     * Writes the inputs of the visible page into the entity; false only when page 0 could not
     * save yet.
     */
    private boolean saveCurrentPage() {
        Fragment page = pages.get(viewPager.getCurrentItem());
        if (page.getView() == null) {
            return true;
        }
        if (page instanceof TaskFragment0) {
            return ((TaskFragment0) page).saveData();
        } else if (page instanceof TaskFragment1) {
            ((TaskFragment1) page).saveData();
        } else if (page instanceof TaskFragment2) {
            ((TaskFragment2) page).saveData();
        } else if (page instanceof TaskFragment3) {
            ((TaskFragment3) page).saveData();
        } else if (page instanceof TaskFragment4) {
            ((TaskFragment4) page).saveData();
        } else if (page instanceof TaskFragment5) {
            ((TaskFragment5) page).saveData();
        } else if (page instanceof TaskFragment6) {
            ((TaskFragment6) page).saveData();
        } else if (page instanceof TaskFragment7) {
            ((TaskFragment7) page).saveData();
        } else if (page instanceof TaskFragment8) {
            ((TaskFragment8) page).saveData();
        } else if (page instanceof Fragment7New) {
            ((Fragment7New) page).saveData();
        } else if (page instanceof Fragment7New_ZheKou) {
            ((Fragment7New_ZheKou) page).saveData();
        } else if (page instanceof TaskFragmentPoverty) {
            ((TaskFragmentPoverty) page).saveData();
        } else if (page instanceof TaskFragmentBossCard) {
            ((TaskFragmentBossCard) page).saveData();
        }
        return true;
    }

    /**
     * The message of the first missing input of a page, or null when the page is complete. Pages
     * without required inputs always pass.
     */
    private String checkPage(int index) {
        Fragment page = pages.get(index);
        if (page instanceof TaskFragment0) {
            return check0NULL() ? null : pageError;
        } else if (page instanceof TaskFragment2) {
            return check2NULL() ? null : "外观图片和描述不能为空";
        } else if (page instanceof TaskFragment3) {
            return check3NULL() ? null : "大厅图片和描述不能为空";
        } else if (page instanceof TaskFragment5) {
            return check5NULL() ? null : "环境图片和描述不能为空";
        } else if (page instanceof Fragment7New) {
            return check6NULL() ? null : "请输入金额";
        } else if (page instanceof TaskFragmentPoverty) {
            return checkPovertyNull() ? null : "扶贫就业信息不完整";
        } else if (page instanceof TaskFragmentBossCard) {
            return checkBossCardNull() ? null : "负责人证件不完整";
        } else if (page instanceof TaskFragment8) {
            return check7NULL() ? null : "背景图片不能为空";
        }
        return null;
    }

    /**
     * Index of the first page that fails its check, or -1 when the whole board is complete.
     */
    private int firstFailingPage() {
        for (int i = 0; i < pages.size(); i++) {
            if (checkPage(i) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The base information of these types, checked in the order of the fields on page 0. The
     * suitable, label and range choices are required only when the type offers them (the flags
     * page 0 sets after loading them). The telephone is normalised into the entity as in the
     * parent; the bound phone is required for every template but "5".
     */
    @Override
    public boolean check0NULL() {
        Borad1Entity m1 = getMyBoradEntuty().getM1();
        if (!Utils.isnotNull(m1.getName())) {
            return fail(0, "商家名字不能为空");
        } else if (!Utils.isnotNull(m1.getType())) {
            return fail(1, "商家类型不能为空");
        } else if (!Utils.isnotNull(m1.getCode())) {
            return fail(2, "区域不能为空");
        } else if (!Utils.isnotNull(m1.getLat())) {
            return fail(3, "GPS不能为空");
        } else if (!Utils.isnotNull(m1.getAddress())) {
            return fail(4, "地址不能为空");
        } else if (isSuitbel() && !Utils.isnotNull(m1.getSuitable())) {
            return fail(5, "特色必填");
        } else if (isLabel() && !Utils.isnotNull(m1.getLabel())) {
            return fail(6, "类型标签必填");
        } else if (isRange() && !Utils.isnotNull(m1.getRange())) {
            return fail(7, "服务内容必填");
        } else if (!Utils.isnotNull(m1.getPercost())) {
            return fail(8, "人均消费不能为空");
        } else if (!Utils.isnotNull(m1.getTel())) {
            return fail(9, "联系电话不能为空");
        }
        String tel = Utils.getTelNum(m1.getTel());
        if (tel.equals("-1")) {
            return fail(10, "请输入区号");
        }
        m1.setTel(tel);
        if (!Utils.isPhoneOrTel(tel)) {
            return fail(11, "联系电话格式不正确");
        }
        if (!"5".equals(getMyBoradEntuty().getMid())) {
            if (!Utils.isnotNull(m1.getPhone())) {
                return fail(12, "绑定手机号不能为空");
            } else if (!Utils.isPhoneNum(m1.getPhone())) {
                return fail(13, "绑定手机号格式不正确");
            }
        }
        errorIndex = -1;
        pageError = "";
        return true;
    }

    private boolean fail(int index, String error) {
        errorIndex = index;
        pageError = error;
        return false;
    }

    public int getErrorIndex() {
        return errorIndex;
    }

    /**
     * A board is worth keeping once its shop has a name (these types have no images on page 0).
     */
    @Override
    public boolean isNeedSave() {
        saveCurrentPage();
        return Utils.isnotNull(getMyBoradEntuty().getM1().getName());
    }

    /**
     * The back key opens the same dialog as the back button, or closes it when it is open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (backDialog != null && backDialog.isShowing()) {
                backDialog.dismiss();
            } else {
                showBackDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Discard, cancel, and (when isNeedSave) save: a complete board goes to the pending list
     * ("0"), any other to the drafts ("1").
     */
    private void showBackDialog() {
        backDialog = ShowDialog.getV7DialogTips(this, "", discard, cancelBack, isNeedSave() ? saveBack : null).create();
        backDialog.show();
    }

    /**
     * Drops the board: a photo of the owner taken on this screen is deleted and playback stops.
     */
    private View.OnClickListener discard = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String path = getMyBoradEntuty().getM2().getImg();
            if (Utils.isnotNull(path) && path.startsWith("file://")) {
                File file = new File(path.substring(7));
                if (file.exists()) {
                    file.delete();
                }
            }
            if (Utils.isnotNull(ResourceAdapter.player)) {
                ResourceAdapter.player.pause();
                ResourceAdapter.player.stop();
            }
            backDialog.dismiss();
            finish();
        }
    };

    private View.OnClickListener cancelBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backDialog.dismiss();
        }
    };

    private View.OnClickListener saveBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backDialog.dismiss();
            saveBoradInDataBase(firstFailingPage() < 0 ? "0" : "1");
        }
    };

    /**
     * After a successful upload the parent opens the result screen of the service place; boards
     * of these types have their own, BoradResultActivity.
     */
    @Override
    public void goToOtherClass(Class<?> activity) {
        super.goToOtherClass(activity == BoradResultServiceActivity.class ? BoradResultActivity.class : activity);
    }
}
