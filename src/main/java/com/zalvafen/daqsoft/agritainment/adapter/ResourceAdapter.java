/*
 * Builds the list adapters used across the screens as static factory methods: each wraps a
 * CommonAdapter or MultiItemCommonAdapter around the caller's list and binds entity fields into a
 * row layout in convert. A row click either hands the entity back through a listener interface
 * declared here, or fills a Bundle and passes it with a target activity class to Utils.href2Page.
 * Static fields link the adapters. alertDialog is shown by a click just before a network fetch and
 * dismissed in that fetch's onFinished. checkDialog is closed by dismissclick, and player is
 * reused by the music list. The fetch helpers parse the JSON reply and choose the next screen.
 */
package com.zalvafen.daqsoft.agritainment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.MultiItemCommonAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.MultiItemTypeSupport;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.ViewHolder;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.Mp3PlayerOnlyPlay;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.entity.BackMusicEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.CradReceiveEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.entity.MapPoiEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadTuanEntity;
import com.zalvafen.daqsoft.agritainment.entity.NewCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.ReceivingEntity;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.entity.TemplateTwoEntity;
import com.zalvafen.daqsoft.agritainment.entity.TuanDetailEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_CardDetail;
import com.zalvafen.daqsoft.agritainment.ui.Activity_ChangeBaseMsg;
import com.zalvafen.daqsoft.agritainment.ui.Activity_Template;
import com.zalvafen.daqsoft.agritainment.ui.Activity_cardreceive;
import com.zalvafen.daqsoft.agritainment.ui.Activity_new_CustomCard;
import com.zalvafen.daqsoft.agritainment.ui.Activity_new_Customtuan;
import com.zalvafen.daqsoft.agritainment.ui.Activity_tuanDetails;
import com.zalvafen.daqsoft.agritainment.ui.Activity_tuanreceive;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentMain;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 管理所有适配器
 */
public class ResourceAdapter {
    /**
     * Single dialog slots shared by every adapter and helper in this class. alertDialog holds the
     * wait dialog that a click shows before it calls getFailCheckBorad, getNotBeginBorad or
     * getEditTuanDetails; each of those dismisses and clears it in onFinished, so it has to be
     * assigned before the request starts. checkDialog holds the review-tips dialog and is cleared
     * by dismissclick. Because each is one slot, opening a second dialog of the same kind
     * overwrites the reference to the first.
     */
    private static AlertDialog alertDialog, checkDialog;
    //公共音频播放接口
    public static Mp3PlayerOnlyPlay player = new Mp3PlayerOnlyPlay(null);

    /**
     * 返回首页景区的适配器
     * @param type
     * @param mActivity
     * @return
     */
    public static MultiItemCommonAdapter getSceneryAdapter(final String type, Activity mActivity){

        // Wraps a new empty ArrayList of FragmentMain, so the adapter starts with no rows.
        MultiItemCommonAdapter<FragmentMain> adapter =
                new MultiItemCommonAdapter<FragmentMain>(mActivity, new ArrayList<FragmentMain>(), new MultiItemTypeSupport<FragmentMain>() {
                    @Override
                    public int getLayoutId(int position, FragmentMain scenerys) {
                        return 0;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int postion, FragmentMain item) {
                        return 1;
                    }

                }) {
                    @Override
                    public void convert(ViewHolder holder, FragmentMain scenerys) {
                    }
                };

        return adapter;
    }

    /**
     * 获取我的名片中的条目
     * @param mActivity
     * @param list
     * @return
     */
    public static CommonAdapter getReceivingAdapter(String type, Activity mActivity, final ArrayList<ReceivingEntity> list){
        // One layout serves two row kinds, chosen by isMonth: a month header with that month's
        // total trade and earnings, or a single shop payment with logo, name, amounts and time.
        // Each branch sets both layout_time and layout_preview explicitly, so a row never shows
        // the header part and the payment part together.
        CommonAdapter<ReceivingEntity> adapter = new CommonAdapter<ReceivingEntity>(mActivity,list,R.layout.item_receiving_month_detail) {
            @Override
            public void convert(ViewHolder holder, ReceivingEntity data) {
                if (data.isMonth()){
                    holder.setVisible(R.id.layout_time,true);
                    holder.setVisible(R.id.layout_preview,false);
                    holder.setText(R.id.tv_month_time,data.getPaytime());
                    // Amounts are prefixed with a label and the yuan sign, e.g. a month pay of 120
                    // and month income of 8 read 交易￥120 and 收益￥8.
                    holder.setText(R.id.tv_totalpay,"交易￥"+data.getMonthpay());
                    holder.setText(R.id.tv_totalmoney,"收益￥"+data.getMonthmoney());
                }else{
                    holder.setVisible(R.id.layout_time,false);
                    holder.setVisible(R.id.layout_preview,true);
                    // The head image path is turned into a full address by Utils.getImageHttpUrl
                    // before it is loaded.
                    holder.setImageByUrl(R.id.imageview_logo, Utils.getImageHttpUrl(data.getHeadimg()),0);
                    holder.setText(R.id.tv_name,data.getShopname());
                    holder.setText(R.id.tv_type,"交易:￥"+data.getPaymoney());
                    holder.setText(R.id.tv_tel,"收益:￥"+data.getMoney());
                    holder.setText(R.id.tv_time,data.getPaytime());
                }
            }
        };
        return adapter;
    }

    /**
     * 返回首页名片模板的适配器
     * @param context
     * @param datas
     * @param height
     * @return
     */
    public static CommonAdapter getTemplateAdapter(final Context context, List datas, final int height){
        // Each template tile gets the caller's height applied to its image, so every tile in the
        // list has the same image height. The tile then loads the logo through
        // Utils.getImageHttpUrl and is labelled with the title.
        CommonAdapter<MainHotTemplateEntity> adapter = new CommonAdapter<MainHotTemplateEntity>(context,datas,R.layout.item_main_hottemplate) {
            @Override
            public void convert(ViewHolder holder, final MainHotTemplateEntity data) {
                holder.setLayoutparam(R.id.image, height );
                holder.setText(R.id.text_name,data.getTitle());
                //模版的图片地址获取存储到entity文件对于字段中
                holder.setImageByUrl(R.id.image, Utils.getImageHttpUrl(data.getLogo()),3);
                // Tapping the image passes the template's stored url as htmlUrl, and its title as
                // title, to WebActivity through Utils.href2Page.
                holder.setOnClickListener(R.id.image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("htmlUrl",data.getUrl());
                        bundle.putString("title",data.getTitle());
                        Utils.href2Page(WebActivity.class,bundle);
                    }
                });
            }
        };

        return adapter;
    }

    /**
     * 返回所有名片模板适配器
     * @param context
     * @param datas
     * @param click
     * @param height
     * @return
     */
    public static CommonAdapter getTemplateAllAdapter(final Context context, List datas, final onTemplateClick click, final int height){
        // Each TemplateTwoEntity row carries two templates side by side in its _left and _right
        // fields. Both images get the caller's height before either side is filled, so the two
        // cells line up even when one is empty.
        CommonAdapter<TemplateTwoEntity> adapter = new CommonAdapter<TemplateTwoEntity>(context,datas,R.layout.item_list_hottemplate) {
            @Override
            public void convert(ViewHolder holder, final TemplateTwoEntity data) {
                holder.setLayoutparam(R.id.image_left, height );
                holder.setLayoutparam(R.id.image_right, height );
                // The left side is bound only when it has an id per Utils.isnotNull. Its click
                // rebuilds a MainHotTemplateEntity with just title, url and id, so the listener
                // receives the same type the single-template lists use.
                if (Utils.isnotNull(data.getId_left())) {
                    holder.setImageByUrl(R.id.image_left, data.getLogo_left(), 0);
                    holder.setText(R.id.text_left,data.getTitle_left());
                    holder.setOnClickListener(R.id.image_left, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener the tap does nothing.
                            if(click!=null){
                                MainHotTemplateEntity entity = new MainHotTemplateEntity();
                                entity.setTitle(data.getTitle_left());
                                entity.setUrl(data.getUrl_left());
                                entity.setId(data.getId_left());
                                click.onTemplateClick(entity);
                            }
                        }
                    });
                }

                // When a right id is present, layout_right is made visible and bound with its own
                // click that builds the entity from the _right fields. Otherwise it is hidden
                // through setVisibleOrInvisible and no click is set.
                if (Utils.isnotNull(data.getId_right())) {
                    holder.setVisibleOrInvisible(R.id.layout_right,true);
                    holder.setImageByUrl(R.id.image_right, data.getLogo_right(), 0);
                    holder.setText(R.id.text_right,data.getTitle_right());
                    holder.setOnClickListener(R.id.image_right, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(click!=null){
                                MainHotTemplateEntity entity = new MainHotTemplateEntity();
                                entity.setTitle(data.getTitle_right());
                                entity.setUrl(data.getUrl_right());
                                entity.setId(data.getId_right());
                                click.onTemplateClick(entity);
                            }
                        }
                    });
                }else{
                    holder.setVisibleOrInvisible(R.id.layout_right,false);
                }
            }
        };
        return adapter;
    }

    /**
     * Receives the template picked in getTemplateAllAdapter, rebuilt as a MainHotTemplateEntity
     * with only title, url and id filled in.
     */
    public interface onTemplateClick{
        void onTemplateClick(MainHotTemplateEntity template);
    }

    /**
     * 全部名片列表适配器
     * @param context
     * @param datas
     * @param click
     * @return
     */
    public static CommonAdapter getCustomAllAdapter(final Context context, List datas,  final ShareBitmapClick click){
        // Shop card list. The logo is loaded as a bitmap so the share button can read it back from
        // the view. The row also shows name, address and phone behind their labels, and has share
        // and edit actions.
        CommonAdapter<MainHotCustomEntity> adapter = new CommonAdapter<MainHotCustomEntity>(context,datas,R.layout.item_list_customborad) {
            @Override
            public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                holder.setImageByUrlasBitmap(R.id.imageview_logo, data.getLogo(),0);
                holder.setText(R.id.tv_name,data.getName());
                holder.setText(R.id.tv_address,"地址:"+data.getAddress());
                holder.setText(R.id.tv_tel,"联系电话:"+data.getTel());
                holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //第一步:先判断第一张图,如果第一张图没加载出来则加不出结果
                        Bitmap bmp = holder.getBitmap(R.id.imageview_logo);
                        // A null bitmap means the logo has not finished loading. The share is then
                        // refused with an error HUD instead of calling onBitmapResult with
                        // nothing.
                        if(bmp!=null){
                            if(click!=null){
                                click.onBitmapResult(bmp,data);
                            }
                        }else{
                            SVProgressHUD.showErrorWithStatus(context, "图片暂未加载出来，请稍后再试！");
                        }
                    }
                });
                // Edit first fetches the card's saved content with getBoradEditMsg, and the editor
                // opens only from onSuccess; onCache returns false.
                holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取信息
                        HttpResponse.getBoradEditMsg(data.getId(), new Callback.CacheCallback<String>() {
                            @Override
                            public boolean onCache(String result) {
                                return false;
                            }
                            @Override public void onSuccess(String result) {
                                try{
                                    // The reply nests JSON: data.modelinfo is itself a JSON
                                    // string, so it is parsed a second time before Gson maps it to
                                    // BoradEntity.
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    JSONObject data_json = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));
                                    Gson gson = new Gson();
                                    BoradEntity entity =  gson.fromJson(data_json.toString(),BoradEntity.class);
                                    // The bundle marks the card as existing with isnew set to no,
                                    // and carries the entity, the row's name and id, and the mid
                                    // read from the reply's data. myborad is written as -1 to
                                    // SpFile before the jump to MakeBoradActivity.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("borad", entity);
                                    bundle.putString("name",data.getName());
                                    bundle.putString("isnew","no");
                                    bundle.putString("id",data.getId());
                                    bundle.putString("mid", jsonObject.getJSONObject("data").getString("mid"));
                                    SpFile.putString("myborad","-1");
                                    Utils.href2Page(MakeBoradActivity.class, bundle);
                                }catch (Exception e){
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    SVProgressHUD.showErrorWithStatus(context,jsonObject.getString("errmsg"));
                                }
                            }
                            // A network failure only shows a fixed error message; nothing is
                            // retried.
                            @Override public void onError(Throwable ex, boolean isOnCallback) {
                                SVProgressHUD.showErrorWithStatus(context,"网络连接错误");
                            }
                            @Override public void onCancelled(Callback.CancelledException cex) {
                            }
                            @Override public void onFinished() {
                            }
                        });
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * Receives a loaded shop image together with its entity when the user shares.
     * getCustomAllAdapter and getTaskListAdapter2 call it only with a non-null bitmap.
     */
    public interface ShareBitmapClick{
        void onBitmapResult(Bitmap bitmap,MainHotCustomEntity data);
    }

    /**
     * 审核失败通过列表的数据适配器
     * @param context
     * @param datas
     * @param click
     * @return
     */
    public static CommonAdapter getCustomPassAdapter(final Context context, List datas,  final ManegerCustomShow click){
        // Manager list of shops with a package label, owner image and cover image. Rows whose type
        // is 服务场所 (service venue) hide the package label and ignore taps on the preview.
        CommonAdapter<MainHotCustomEntity> adapter = new CommonAdapter<MainHotCustomEntity>(context,datas,R.layout.item_list_customborad_manager) {
            @Override
            public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                // The label reads the price followed by 元套餐, e.g. price 99 gives 99元套餐. It is
                // written before the visibility check, so it is already correct whenever it is
                // shown.
                holder.setText(R.id.model_name,data.getPrice()+"元套餐");
                if(data.getType().equals("服务场所")){
                    holder.setVisible(R.id.model_name,false);
                }else{
                    holder.setVisible(R.id.model_name,true);
                }
                // Both images pass through Utils.getImageHttpUrl and load as bitmaps: logo2 fills
                // imageview_boss and img fills imageview_logo.
                holder.setImageByUrlasBitmap(R.id.imageview_boss,Utils.getImageHttpUrl(data.getLogo2()),0);

                holder.setImageByUrlasBitmap(R.id.imageview_logo, Utils.getImageHttpUrl(data.getImg()),0);
                holder.setText(R.id.tv_name,data.getName());
                holder.setText(R.id.tv_tel,"电话: "+data.getTel());
                holder.setText(R.id.tv_address,"地址: "+data.getAddress());
                holder.setText(R.id.tv_type,"类型: "+data.getType());
                holder.setOnClickListener(R.id.layout_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on service venue rows stop here, so the ManegerCustomShow listener
                        // only ever receives other types.
                        if(data.getType().equals("服务场所")){
                            return;
                        }
                        if(click!=null){
                            click.onShowCustomManeger(data);
                        }
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * 待上传名片列表适配器
     * @param context
     * @param datas
     * @param onDeleteClick
     * @return
     */
    public static CommonAdapter getCustomwaitforupload(final Context context, List datas, final OnDeleteClick onDeleteClick){
        // Local cards waiting for upload. canSelect is an int flag that turns on selection mode
        // for an item, and isSelect holds its checked state, toggled between 0 and 1.
        CommonAdapter<BoradEntity> adapter = new CommonAdapter<BoradEntity>(context,datas,R.layout.itel_list_mylist_waitupload) {
            @Override
            public void convert(final ViewHolder holder, final BoradEntity data) {
                // The check box is shown only when canSelect is non-zero, and it is checked when
                // isSelect is non-zero.
                holder.setVisible(R.id.borad_select,data.getCanSelect()!=0);
                holder.setCheckedTextview(R.id.borad_select, data.getIsSelect()!=0);
                holder.setOnClickListener(R.id.borad_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips isSelect between 0 and 1 and notifies the owner through
                        // onDeleteClick. It then calls notifyDataSetChanged so the check box
                        // re-renders from the entity.
                        if(data.getIsSelect()==0){
                            data.setIsSelect(1);
                        }else{
                            data.setIsSelect(0);
                        }
                        if(onDeleteClick!=null){
                            onDeleteClick.onDeleteClick();
                        }
                        notifyDataSetChanged();
                    }
                });

                // The logo value is given raw to setImageFileOrHttp, without
                // Utils.getImageHttpUrl, so it may name a local file or a remote path.
                holder.setImageFileOrHttp(R.id.imageview_logo, data.getM9().getLogo());
                holder.setText(R.id.tv_name,data.getM1().getName());
                holder.setText(R.id.tv_address,"地址: "+data.getM1().getAddress());
                holder.setText(R.id.tv_tel,"电话: "+data.getM1().getTel());
                holder.setText(R.id.tv_type,"类型: "+ Utils.getTypeText(data.getM1().getTypestype()));
                // Package label: a price that Utils.isnotNull rejects, or a price of 0, reads 免费套餐
                // (free package). Any other price adds 元, e.g. 50 gives 50元套餐.
                holder.setText(R.id.label_num,(Utils.isnotNull(data.getPrice())?
                        (data.getPrice().equals("0")?"免费":data.getPrice()+"元"):"免费")+"套餐");

                holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When canSelect is 1, the row body toggles the same check as the box. Any
                        // other value makes the row body open the card for editing.
                        if(data.getCanSelect()==1){
                            if(data.getIsSelect()==0){
                                data.setIsSelect(1);
                            }else{
                                data.setIsSelect(0);
                            }
                            if(onDeleteClick!=null){
                                onDeleteClick.onDeleteClick();
                            }
                            notifyDataSetChanged();
                        }else{
                            Bundle bundle = new Bundle();
                            // Cards whose m1 typestype is service open Activity_MakeBoradService,
                            // and all others open MakeBoradActivity. In both cases needDelete is
                            // set to 1 on the entity before it goes into the bundle, along with
                            // name, isnew, id and mid.
                            if(data.getM1().getTypestype().equals("service")){
                                //服务场所的修改
                                data.setNeedDelete(1);
                                bundle.putSerializable("borad",data);
                                bundle.putString("name",data.getM1().getName());
                                bundle.putString("isnew",data.getIsnew());
                                bundle.putString("id",data.getId());
                                bundle.putString("mid",data.getMid());
                                // myborad is written as -1 to SpFile before each jump, the same
                                // value every edit path in this class writes.
                                SpFile.putString("myborad","-1");
                                Utils.href2Page(Activity_MakeBoradService.class,bundle);
                            }else{
                                data.setNeedDelete(1);
                                bundle.putSerializable("borad",data);
                                bundle.putString("name",data.getM1().getName());
                                bundle.putString("isnew",data.getIsnew());
                                bundle.putString("id",data.getId());
                                bundle.putString("mid",data.getMid());
                                SpFile.putString("myborad","-1");
                                Utils.href2Page(MakeBoradActivity.class,bundle);
                            }
                        }


                    }
                });


            }
        };
        return adapter;
    }

    /**
     * Called with no arguments after each selection change in getCustomwaitforupload, just before
     * the list is redrawn.
     */
    public interface OnDeleteClick{
        void onDeleteClick();
    }

    /**
     * 任务列表
     * @param context
     * @param state
     * @param datas
     * @param click
     * @return
     */
    public static MultiItemCommonAdapter getTaskListNewAdapter(final Context context, final int state, List datas, final OnMakeBoradClick click){

        // Single-layout task list: every row uses item_list_task_notbegin and view type 0, out of
        // one declared type.
        MultiItemCommonAdapter<MainHotCustomEntity> adapter =
                new MultiItemCommonAdapter<MainHotCustomEntity>(context, datas, new MultiItemTypeSupport<MainHotCustomEntity>() {
                    @Override
                    public int getLayoutId(int position, MainHotCustomEntity data) {
                            return R.layout.item_list_task_notbegin;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 1;
                    }

                    @Override
                    public int getItemViewType(int postion, MainHotCustomEntity item) {
                        return 0;
                    }

                }) {
                    @Override
                    public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                            // The go button hands the shop to OnMakeBoradClick when one was given.
                            // Otherwise it fetches the template itself through getNotBeginBorad,
                            // without first storing a wait dialog.
                            holder.setOnClickListener(R.id.textview_goto, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(click!=null){
                                        click.onMakeBoradClick(data);
                                    }else{
                                        ResourceAdapter.getNotBeginBorad(data.getId(),data.getName());
                                    }
                                }
                            });
                            //判断是不是新入驻的商家
                            holder.setVisible(R.id.image_newshops, data.getShopstate().equals("0"));

                            // The go button is always visible here, and the more button always
                            // reads 纠错 (correct). Its tap opens Activity_ChangeBaseMsg with name,
                            // id as pid, type, phone as telphone and address.
                            holder.setVisible(R.id.textview_goto,true);
                            holder.setText(R.id.textview_more,"纠错");
                            holder.setText(R.id.tasklist_tv_name,data.getName());
                            holder.setText(R.id.text_type,data.getType());
                            holder.setText(R.id.text_phone,data.getTel());
                            holder.setText(R.id.text_address,data.getAddress());

                            holder.setOnClickListener(R.id.textview_more, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //纠错,开启基本信息修改页面
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name",data.getName());
                                    bundle.putString("pid",data.getId());
                                    bundle.putString("type",data.getType());
                                    bundle.putString("telphone",data.getTel());
                                    bundle.putString("address",data.getAddress());
                                    Utils.href2Page(Activity_ChangeBaseMsg.class,bundle);
                                }
                            });


                            holder.setOnClickListener(R.id.content, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.setBackgroundColor(R.id.content, context.getResources().getColor(R.color.transparent));
                                }
                            });
                        }

                };
        return adapter;
    }

    /**
     * Same tile layout as getTemplateAdapter but for shops. The web page address is built by
     * Utils.createBoradUrl from the shop id rather than taken from a stored url, and the title is
     * the shop name.
     */
    public static CommonAdapter getCustomAdapter(final Context context, List datas, final int height){
        CommonAdapter<MainHotCustomEntity> adapter = new CommonAdapter<MainHotCustomEntity>(context,datas,R.layout.item_main_hottemplate) {
            @Override
            public void convert(ViewHolder holder, final MainHotCustomEntity data) {
                holder.setLayoutparam(R.id.image, height );
                holder.setText(R.id.text_name,data.getName());
        //模版的图片地址获取存储到entity文件对于字段中
                holder.setImageByUrl(R.id.image, Utils.getImageHttpUrl(data.getLogo()),3);
                holder.setOnClickListener(R.id.image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("htmlUrl", Utils.createBoradUrl(data.getId()));
                        bundle.putString("title",data.getName());
                        Utils.href2Page(WebActivity.class,bundle);
                    }
                });
            }
        };

        return adapter;
    }

    /**
     * 首页跑马灯列表
     * @param context
     * @param state
     * @param datas
     * @return
     */
    public static MultiItemCommonAdapter getTaskScrollListAdapter(final Context context, final int state, List datas){

        // Two row kinds share this list. Entities whose isnull is true use the no-data layout with
        // view type 1; all others use the task layout with type 0. The count of 2 covers both.
        MultiItemCommonAdapter<MainHotCustomEntity> adapter =
                new MultiItemCommonAdapter<MainHotCustomEntity>(context, datas, new MultiItemTypeSupport<MainHotCustomEntity>() {
                    @Override
                    public int getLayoutId(int position, MainHotCustomEntity data) {
                        if(data.isnull()){
                            return R.layout.item_fragment_task_list_nodata;
                        }else{
                            return R.layout.item_fragment_task_list;
                        }
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int postion, MainHotCustomEntity item) {
                        return item.isnull() ? 1 : 0;
                    }

                }) {
                    @Override
                    public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                        // Placeholder rows get no binding and no listeners; everything below
                        // applies only to real tasks.
                        if(!data.isnull()){
                            holder.setOnClickListener(R.id.textview_goto, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ResourceAdapter.getNotBeginBorad(data.getId(),data.getName());
                                }
                            });

                            //判断是不是新入驻的商家
                            holder.setVisible(R.id.image_newshops, data.getShopstate().equals("0"));

                            // state picks the buttons. 0 shows go and 纠错 (correct). 2 hides go and
                            // shows 修改 (edit) plus the tv_more tips link. 3 hides go and shows 查看
                            // (view). Any other value leaves the views as they were last set.
                            if(state==0){
                                holder.setVisible(R.id.textview_goto,true);
                                holder.setText(R.id.textview_more,"纠错");
                                holder.setVisible(R.id.tv_more,false);
                            }else if(state==2){
                                holder.setVisible(R.id.textview_goto,false);
                                holder.setText(R.id.textview_more,"修改");
                                holder.setVisible(R.id.tv_more,true);
                            }else if(state==3){
                                holder.setVisible(R.id.textview_goto,false);
                                holder.setText(R.id.textview_more,"查看");
                                holder.setVisible(R.id.tv_more,false);
                            }
                            holder.setText(R.id.tasklist_tv_name,data.getName());
                            holder.setText(R.id.text_type,data.getType());
                            holder.setText(R.id.text_phone,data.getTel());
                            holder.setText(R.id.text_address,data.getAddress());

                            holder.setOnClickListener(R.id.textview_more, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                        //状态修改到这里,如果点击到"已制作"弹出页面预览页面
                                    if(state==0){
                                        //纠错,开启基本信息修改页面
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name",data.getName());
                                        bundle.putString("pid",data.getId());
                                        bundle.putString("type",data.getType());
                                        bundle.putString("telphone",data.getTel());
                                        bundle.putString("address",data.getAddress());
                                        Utils.href2Page(Activity_ChangeBaseMsg.class,bundle);
                                    }else if(state==2){
                        //修改
                                        alertDialog = ShowDialog.getV7Dialog(context, "").create();
                                        alertDialog.show();
                                        // getFailCheckBorad dismisses the dialog stored just above
                                        // in its onFinished, whatever the outcome of the request.
                                        getFailCheckBorad(data.getId(),data.getName());
                                    }else if(state==3){
                        //查看
                                        Bundle bundle = new Bundle();
                                        // View mode opens the shop's page in WebActivity, with the
                                        // address built by Utils.createBoradUrl from the shop id.
                                        bundle.putString("htmlUrl", Utils.createBoradUrl(data.getId()));
                                        bundle.putString("title",data.getName());
                                        Utils.href2Page(WebActivity.class,bundle);
                                    }
                                }
                            });
                            holder.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tips dialog here shows only the info text, while
                                    // getTaskListAdapter puts the time on a line before it. Its
                                    // close action is dismissclick, which also clears checkDialog.
                                    checkDialog = ShowDialog.getV7DialogTipsCheck(context, data.getInfo(), dismissclick).create();
                                    checkDialog.show();
                                }
                            });

                            holder.setOnClickListener(R.id.content, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.setBackgroundColor(R.id.content, context.getResources().getColor(R.color.transparent));
                                }
                            });
                        }

                    }
                };

        return adapter;
    }

    /**
     * 任务列表的适配器
     * @param context
     * @param state
     * @param datas
     * @return
     */
    public static CommonAdapter getTaskListAdapter(final Context context, final int state, List datas){
        CommonAdapter<MainHotCustomEntity> adapter = new CommonAdapter<MainHotCustomEntity>(context,datas,R.layout.item_fragment_task_list) {
            @Override
            public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                //商家详情信息
                //当前只有未制作的可以点击
                holder.setOnClickListener(R.id.textview_goto, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The go button stores and shows the wait dialog before getNotBeginBorad
                        // runs, so that helper's onFinished has a dialog to dismiss.
                        alertDialog = ShowDialog.getV7Dialog(context, "").create();
                        alertDialog.show();
                        getNotBeginBorad(data.getId(),data.getName());
                    }
                });
                //判断是不是新入驻的商家
                holder.setVisible(R.id.image_newshops, false);

                // Same state table as getTaskScrollListAdapter, with one difference: the new-shop
                // badge starts hidden and is shown only in state 3. In that state a shop with
                // shopstate 0 also loses its 查看 (view) button.
                if(state==0){
                    holder.setVisible(R.id.textview_goto,true);
                    holder.setText(R.id.textview_more,"纠错");
                    holder.setVisible(R.id.tv_more,false);
                }else if(state==2){
                    holder.setVisible(R.id.textview_goto,false);
                    holder.setText(R.id.textview_more,"修改");
                    holder.setVisible(R.id.tv_more,true);
                }else if(state==3){
                    holder.setVisible(R.id.image_newshops, data.getShopstate().equals("0"));
                    holder.setVisible(R.id.textview_goto,false);
                    holder.setText(R.id.textview_more,"查看");
                    holder.setVisible(R.id.tv_more,false);
                    if(data.getShopstate().equals("0")){
                        holder.setVisible(R.id.textview_more,false);
                    }else {

                        holder.setVisible(R.id.textview_more,true);
                    }
                }
                holder.setText(R.id.tasklist_tv_name,data.getName());
                holder.setText(R.id.text_type,data.getType());
                holder.setText(R.id.text_phone,data.getTel());
                holder.setText(R.id.text_address,data.getAddress());

                holder.setOnClickListener(R.id.textview_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //状态修改到这里,如果点击到"已制作"弹出页面预览页面
                        if(state==0){
                            //纠错,开启基本信息修改页面
                            Bundle bundle = new Bundle();
                            bundle.putString("name",data.getName());
                            bundle.putString("pid",data.getId());
                            bundle.putString("type",data.getType());
                            bundle.putString("telphone",data.getTel());
                            bundle.putString("address",data.getAddress());
                            Utils.href2Page(Activity_ChangeBaseMsg.class,bundle);
                        }else if(state==2){
                            //修改
                            alertDialog = ShowDialog.getV7Dialog(context, "").create();
                            alertDialog.show();
                            // Edit fetches the card's saved content, and getFailCheckBorad then
                            // routes to the service editor or the general editor.
                            getFailCheckBorad(data.getId(),data.getName());
                        }else if(state==3){
                            //查看
                            Bundle bundle = new Bundle();
                            bundle.putString("htmlUrl",Utils.createBoradUrl(data.getId()));
                            bundle.putString("title",data.getName());
                            Utils.href2Page(WebActivity.class,bundle);
                        }
                    }
                });

                holder.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tips text is time and info on two lines, e.g. time T with info X
                        // shows T, then X beneath it.
                        checkDialog = ShowDialog.getV7DialogTipsCheck(context, data.getTime()+"\n"+data.getInfo(), dismissclick).create();
                        checkDialog.show();
                    }
                });
            }

        };
        return adapter;
    }


    /**
     * 添加图片的适配器
     * @param activity
     * @param datas
     * @return
     */
    public static MultiItemCommonAdapter getAddImageAdapter(Activity activity, List datas){
        MultiItemCommonAdapter<ImageEntity> adapter = new MultiItemCommonAdapter<ImageEntity>(activity,datas,
                new MultiItemTypeSupport<ImageEntity>() {
                    @Override
                    public int getLayoutId(int position, ImageEntity imageEntity) {
                        return R.layout.item_imagelist_image;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int postion, ImageEntity imageEntity) {
                        return 0;
                    }
                }
        ) {
            @Override
            public void convert(ViewHolder holder, ImageEntity imageEntity) {
            }

        };
        return adapter;
    }


    /**
     * 地区的适配器
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter getRegionAdapter(Context context, List datas){
        // Each row shows a price filter. A price of 0 reads 全部套餐 (all packages), and any other
        // value is the price plus 元套餐, e.g. 199 gives 199元套餐.
        CommonAdapter<MainHotTemplateEntity> adapter = new CommonAdapter<MainHotTemplateEntity>(context,datas,R.layout.item_region_list) {
            @Override
            public void convert(ViewHolder holder, final MainHotTemplateEntity regionEntity) {
                if(regionEntity.getPrice().equals("0")) {
                    holder.setText(R.id.text_tv, "全部套餐");
                } else {
                    holder.setText(R.id.text_tv, regionEntity.getPrice() + "元套餐");
                }
            }

        };
        return adapter;
    }

    public static CommonAdapter getPoiAdapter(Context context, List datas){
        // Shows only each POI's address, reusing the one-text region row layout.
        CommonAdapter<MapPoiEntity> adapter = new CommonAdapter<MapPoiEntity>(context,datas,R.layout.item_region_list) {
            @Override
            public void convert(ViewHolder holder, final MapPoiEntity entity) {
                holder.setText(R.id.text_tv,entity.getAddress());
            }

        };
        return adapter;
    }

    public static CommonAdapter getCodeListAdapter(Context context, List datas){
        // Each site's name fills the single text of the code list row.
        CommonAdapter<SiteEntity> adapter = new CommonAdapter<SiteEntity>(context,datas,R.layout.item_code_list) {
            @Override
            public void convert(ViewHolder holder, final SiteEntity entity) {
                holder.setText(R.id.text_tv,entity.getName());
            }
        };
        return adapter;
    }

    /**
     * 商家重复性查询结果适配器
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter getCustomCheckAdapter(Context context, List datas){
        CommonAdapter<NewCustomEntity> adapter = new CommonAdapter<NewCustomEntity>(context,datas,R.layout.item_list_task_notbegin) {
            @Override
            public void convert(ViewHolder holder, NewCustomEntity data) {
                // The rows only show the shop that already exists, so the task buttons and the
                // new-shop badge of this row layout stay hidden.
                holder.setVisible(R.id.textview_goto,false);
                holder.setVisible(R.id.textview_more,false);
                holder.setVisible(R.id.image_newshops,false);
                holder.setText(R.id.tasklist_tv_name,data.getName());
                holder.setText(R.id.text_type,data.getType());
                holder.setText(R.id.text_phone,data.getTel());
                holder.setText(R.id.text_address,data.getAddress());
            }
        };
        return adapter;
    }

    /**
     * 标题的获取列表适配器
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter getBoradTitleTrunAdapter(Context context, List datas){
        // Plain strings are bound straight into the region row layout, one title per row.
        CommonAdapter<String> adapter = new CommonAdapter<String>(context,datas,R.layout.item_region_list) {
            @Override
            public void convert(ViewHolder holder, final String data) {
                holder.setText(R.id.text_tv,data);
            }

        };
        return adapter;
    }

    /**
     * 音频选择列表框架
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter getBackMusicAdapter(final onMusicClick click, Context context, final ArrayList<BackMusicEntity> datas){
        // Music picker. A tap leaves exactly one entity selected, tells the listener, and then
        // starts or pauses the shared player depending on whether the entity has a url.
        CommonAdapter<BackMusicEntity> adapter = new CommonAdapter<BackMusicEntity>(context,datas,R.layout.item_backmusci_list) {
            @Override
            public void convert(ViewHolder holder, final BackMusicEntity backMusicEntity) {
                // Entries whose id Utils.isnotNull rejects show no use count. Others show the
                // count plus 人选用, e.g. 12 gives 12人选用.
                if(!Utils.isnotNull(backMusicEntity.getId())){
                    holder.setText(R.id.music_use_num, "");
                }else{
                    holder.setText(R.id.music_use_num, backMusicEntity.getCount() + "人选用");
                }

                // Selected rows are checked and show music_img. An id-less entry stays checked but
                // keeps the image hidden.
                if(backMusicEntity.isselect()){
                    holder.setCheckedTextview(R.id.music_select,true);
                    holder.setVisible(R.id.music_img,true);
                    if(!Utils.isnotNull(backMusicEntity.getId())){
                        holder.setVisible(R.id.music_img,false);
                    }
                }else{
                    holder.setCheckedTextview(R.id.music_select,false);
                    holder.setVisible(R.id.music_img,false);
                }
                holder.setText(R.id.music_name, backMusicEntity.getName());

                holder.setOnClickListener(R.id.layout,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the flag on every entity in datas before marking the tapped one,
                        // then redraws, so exactly one row is selected after the tap.
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsselect(false);
                        }
                        backMusicEntity.setIsselect(true);
                        notifyDataSetChanged();
                        // The listener is told before playback changes.
                        if (click != null) {
                            click.onMusicClick(backMusicEntity);
                        }
                    //播放音乐All
                        if (Utils.isnotNull(backMusicEntity.getUrl())) {
                            // With a url, the shared player is pointed at it and started; if
                            // player was set to null elsewhere, a new Mp3PlayerOnlyPlay is built
                            // first. Without a url, the current sound is paused, so picking such
                            // an entry stops what is playing.
                            if (player != null) {
                                player.playUrl(backMusicEntity.getUrl());
                                player.play();

                            } else {
                                player = new Mp3PlayerOnlyPlay(null);
                                player.playUrl(backMusicEntity.getUrl());
                                player.play();
                            }
                        } else {
                            if (player != null) {
                                player.pause();
                            }
                        }
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * Gets the newly selected music entity right after the list redraws and before the player is
     * started or paused.
     */
    public interface onMusicClick{
        void onMusicClick(BackMusicEntity entity);
    }

    /**
     * Shared close action for every tips dialog built with getV7DialogTipsCheck. It dismisses and
     * clears checkDialog, and does nothing if checkDialog is already null.
     */
    private static View.OnClickListener dismissclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkDialog != null) {
                checkDialog.dismiss();
                checkDialog = null;
            }
        }
    };

    /**
     * 获取失败的任务详情
     * @param id
     * @param name
     */
    public static void getFailCheckBorad(final String id, final String name){
        // Fetches a card's saved content for editing. Every caller in this class stores a wait
        // dialog in alertDialog before calling it, and that dialog is closed in onFinished.
        HttpResponse.getBoradEditMsg(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A reply without data, or without modelinfo inside data, shows errmsg on
                // IApplication.mActivity and returns. The wait dialog still closes in onFinished.
                if (jsonObject.getJSONObject("data") == null || jsonObject.getJSONObject("data").getString("modelinfo") == null) {
                    SVProgressHUD.showErrorWithStatus(IApplication.mActivity, jsonObject.getString("errmsg"));
                    return;
                }
                // modelinfo is a JSON string inside data and is parsed again before Gson maps it
                // to BoradEntity. isbind is then read from data and copied onto the entity.
                JSONObject data_json = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));
                Gson gson = new Gson();
                BoradEntity entity =  gson.fromJson(data_json.toString(),BoradEntity.class);
                entity.setIsbind(jsonObject.getJSONObject("data").getString("isbind"));
                //判断type
                if(entity.getM1().getType().equals("23")){
                    // An m1 type of 23 goes to Activity_MakeBoradService with request code
                    // Constant.TASKEDIT; any other type goes to MakeBoradActivity with no request
                    // code. Both bundles carry the entity, isnew set to no, the id, the name and
                    // the reply's mid, and both write myborad -1 first.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("borad", entity);
                    bundle.putString("name",name);
                    bundle.putString("isnew","no");
                    bundle.putString("id",id);
                    bundle.putString("mid", jsonObject.getJSONObject("data").getString("mid"));
                    SpFile.putString("myborad","-1");
                    Utils.href2Page(Activity_MakeBoradService.class,bundle,Constant.TASKEDIT);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("borad", entity);
                    bundle.putString("name",name);
                    bundle.putString("isnew","no");
                    bundle.putString("id",id);
                    bundle.putString("mid", jsonObject.getJSONObject("data").getString("mid"));
                    SpFile.putString("myborad","-1");
                    Utils.href2Page(MakeBoradActivity.class,bundle);
                }
            }
            // Errors are silent here; only onFinished runs to close the wait dialog.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            }
            @Override public void onFinished() {
                // onFinished runs after success, error or cancel, so the wait dialog closes on
                // every path and the slot is cleared for the next click.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * 获取未开始的任务详情
     * @param id
     * @param name
     */
    public static void getNotBeginBorad(final String id,final String name){
        // Fetches the template data for a task not yet started and passes it to Activity_Template.
        HttpResponse.getNotBeginBorad(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A reply without data returns quietly, with no message shown.
                if (jsonObject.getJSONObject("data") == null) {
                    return;
                }
                JSONObject data_json = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));
                Gson gson = new Gson();
                // The whole data object, not modelinfo, is mapped to Borad1Entity. It is sent
                // under borad1 with state 1, isnew set to no, and the id and name.
                Borad1Entity entity = gson.fromJson(jsonObject.getJSONObject("data").toString(), Borad1Entity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("borad1", entity);
                bundle.putString("name",name);
                bundle.putString("isnew","no");
                bundle.putString("id",id);
                bundle.putInt("state", 1);
                SpFile.putString("myborad","-1");
                Utils.href2Page(Activity_Template.class, bundle);
            }
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("");
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            }
            @Override public void onFinished() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * 模板点击事件
     */
    public interface OnTemplatePopClick{
        /**
         * Called with the template tapped in getTemplatePopAdapter, and only when a listener was
         * given.
         */
        void onTemplatePopClick(MainHotTemplateEntity template);
    }

    public static CommonAdapter getTemplatePopAdapter(Context context, List datas, final OnTemplatePopClick onTemplatePopClick){
        // Each template becomes one button labelled by its title, and a tap passes that template
        // to the listener.
        CommonAdapter<MainHotTemplateEntity> adapter = new CommonAdapter<MainHotTemplateEntity>(context,datas,R.layout.item_list_templatepopupwindow) {
            @Override
            public void convert(ViewHolder holder, final MainHotTemplateEntity data) {
                holder.setText(R.id.button_template,data.getTitle());
                holder.setOnClickListener(R.id.button_template, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onTemplatePopClick!=null){
                            onTemplatePopClick.onTemplatePopClick(data);
                        }
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * 名片领取列表
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter getCardReceiveList(Context context,List datas){
        // Claim records. A selected row hides view_top through setVisibleOrInvisible, shows
        // iv_select and turns the three texts to app_color. An unselected row does the reverse
        // with normal_text. Both branches set every one of these views.
        CommonAdapter<CradReceiveEntity> adapter = new CommonAdapter<CradReceiveEntity>(context,datas,R.layout.item_list_receive_card) {
            @Override
            public void convert(ViewHolder holder, CradReceiveEntity data) {
                if(data.isSelect()){
                    holder.setVisibleOrInvisible(R.id.view_top,false);
                    holder.setVisible(R.id.iv_select,true);
                    holder.setVisible(R.id.iv_nor,false);
                    holder.setTextColorRes(R.id.tv_name,R.color.app_color);
                    holder.setTextColorRes(R.id.tv_tel,R.color.app_color);
                    holder.setTextColorRes(R.id.tv_time,R.color.app_color);
                }else{
                    holder.setVisibleOrInvisible(R.id.view_top,true);
                    holder.setVisible(R.id.iv_select,false);
                    holder.setVisible(R.id.iv_nor,true);
                    holder.setTextColorRes(R.id.tv_name,R.color.normal_text);
                    holder.setTextColorRes(R.id.tv_tel,R.color.normal_text);
                    holder.setTextColorRes(R.id.tv_time,R.color.normal_text);
                }
                holder.setText(R.id.tv_name,"姓名:"+data.getName());
                holder.setText(R.id.tv_tel,"电话:"+data.getPhone());
                holder.setText(R.id.tv_time,"领取时间:"+data.getTime());
            }
        };
        return adapter;
    }


    /**
     * 优惠券领取列表
     * @param context
     * @param datas
     * @return
     */
    public static CommonAdapter gettuanReceiveList(Context context,List datas){
        // Same selection styling as getCardReceiveList with tv_num added. It shows purchase time
        // and purchase quantity instead of claim time.
        CommonAdapter<CradReceiveEntity> adapter = new CommonAdapter<CradReceiveEntity>(context,datas,R.layout.item_list_receive_tuan) {
            @Override
            public void convert(ViewHolder holder, CradReceiveEntity data) {
                if(data.isSelect()){
                    holder.setVisibleOrInvisible(R.id.view_top,false);
                    holder.setVisible(R.id.iv_select,true);
                    holder.setVisible(R.id.iv_nor,false);
                    holder.setTextColorRes(R.id.tv_name,R.color.app_color);
                    holder.setTextColorRes(R.id.tv_tel,R.color.app_color);
                    holder.setTextColorRes(R.id.tv_time,R.color.app_color);
                    holder.setTextColorRes(R.id.tv_num,R.color.app_color);
                }else{
                    holder.setVisibleOrInvisible(R.id.view_top,true);
                    holder.setVisible(R.id.iv_select,false);
                    holder.setVisible(R.id.iv_nor,true);
                    holder.setTextColorRes(R.id.tv_name,R.color.normal_text);
                    holder.setTextColorRes(R.id.tv_tel,R.color.normal_text);
                    holder.setTextColorRes(R.id.tv_time,R.color.normal_text);
                    holder.setTextColorRes(R.id.tv_num,R.color.normal_text);
                }

                holder.setText(R.id.tv_name,"姓名:"+data.getName());
                holder.setText(R.id.tv_tel,"电话:"+data.getPhone());
                holder.setText(R.id.tv_time,"购买时间:"+data.getTime());
                holder.setText(R.id.tv_num,"购买数量:"+data.getNum());
            }
        };
        return adapter;
    }

    /**
     * Lists the shop's uploaded cards. type is compared against hong and ka: it picks the
     * background image and decides which of the left money label and the right zhe label is
     * visible. shopid and shopName are passed on to the screens the buttons open.
     */
    public static CommonAdapter getMyCustomCard(Context context, final String shopid, final String shopName, final String type, List datas, final OnDeleteOneCardClick click){

        CommonAdapter<MyUploadCardEntity> adapter = new CommonAdapter<MyUploadCardEntity>(context,datas,R.layout.item_fragment_mycustom_card) {
            @Override
            public void convert(ViewHolder holder, final MyUploadCardEntity data) {
                holder.setText(R.id.tv_name,"编号  "+data.getCode());
                holder.setText(R.id.tv_type,"仅用于线下到店支付");
                // Threshold text: a con of 0 or 0.0 reads 不限定金额可使用 (no minimum). Otherwise the
                // value is embedded, e.g. 50 gives 订单满50元可使用. A form such as 0.00 matches neither
                // zero string and takes the second case.
                holder.setText(R.id.tv_tel,(data.getCon().equals("0.0")|| data.getCon().equals("0")?
                                "不限定金额可使用":"订单满"+data.getCon()+"元可使用")

                );
                // Validity dates have every dash replaced by a dot, so yyyy-MM-dd shows as
                // yyyy.MM.dd, with the start and end joined by a spaced dash.
                holder.setText(R.id.tv_address,"有效期  "+data.getSdate().replace("-",".")+"  -  "+data.getEdate().replace("-","."));
                // When money is 0 or 0.0 the row shows money1 instead, e.g. money 0 with money1
                // 8.5 shows 8.5.
                holder.setText(R.id.tv_money,(data.getMoney().equals("0")||data.getMoney().equals("0.0")?data.getMoney1():data.getMoney()));

              //1 进行中   2未开始   3已结束
                holder.setVisible(R.id.tv_card_left_money,type.equals("hong"));
                holder.setVisible(R.id.tv_card_right_zhe,type.equals("ka"));
                // State 1, 2 and 3 are the running, not started and ended cases named in the
                // comment above, and each branch sets every button and divider. Running allows see
                // and edit. Not started allows see, tv_check and tv_share. Ended allows see, edit
                // and tv_share, with the ended backgrounds.
                if(data.getState().equals("1")){
                    if(type.equals("hong")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_bg);
                    }else if(type.equals("ka")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_zhe_bg);
                    }

                    holder.setText(R.id.tv_state,"进行中");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,true);
                    holder.setVisible(R.id.line_two,false);
                    holder.setVisible(R.id.tv_check,false);
                    holder.setVisible(R.id.line_three,false);
                    holder.setVisible(R.id.tv_share,false);

                }else if(data.getState().equals("2")){
                    if(type.equals("hong")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_bg);
                    }else if(type.equals("ka")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_zhe_bg);
                    }
                    holder.setText(R.id.tv_state,"未开始");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,false);
                    holder.setVisible(R.id.line_two,false);
                    holder.setVisible(R.id.tv_check,true);
                    holder.setVisible(R.id.line_three,true);
                    holder.setVisible(R.id.tv_share,true);
                }else if(data.getState().equals("3")){
                    if(type.equals("hong")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_bg_end);
                    }else if(type.equals("ka")){
                        holder.setBackgroundRes(R.id.layout_preview,R.mipmap.card_zhe_end_bg);
                    }
                    holder.setText(R.id.tv_state,"已结束");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,true);
                    holder.setVisible(R.id.line_two,true);
                    holder.setVisible(R.id.tv_check,false);
                    holder.setVisible(R.id.line_three,false);
                    holder.setVisible(R.id.tv_share,true);
                }

                holder.setOnClickListener(R.id.tv_see, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //查看
                        //将对象传到下一个页面
                        Bundle bundle = new Bundle();
                        // See and edit both pass the card entity, shop name and type. See opens
                        // Activity_CardDetail, and edit opens Activity_cardreceive.
                        bundle.putSerializable("data",data);
                        bundle.putString("shopName",shopName);
                        bundle.putString("type",type);
                        Utils.href2Page(Activity_CardDetail.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //修改
                        //将对象传到下个页面中
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",data);
                        bundle.putString("shopName",shopName);
                        bundle.putString("type",type);
                        Utils.href2Page(Activity_cardreceive.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳到新建名片或套餐页面
                        Bundle bundle = new Bundle();
                        // tv_check opens Activity_new_CustomCard with request code 1001. The shop
                        // name and id go under that activity's own key constants, alongside type
                        // and the card.
                        bundle.putString("type",type);
                        bundle.putSerializable("data",data);
                        bundle.putString(Activity_new_CustomCard.SHOPNAME,shopName);
                        bundle.putString(Activity_new_CustomCard.SHOPNID,shopid);
                        Utils.href2Page(Activity_new_CustomCard.class,bundle,1001);
                    }
                });
                holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_share hands the card to OnDeleteOneCardClick and does nothing else.
                        if(click!=null){
                            click.onDeleteOneCardClick(data);
                        }
                    }
                });
            }

        };
        return adapter;
    }




    public static CommonAdapter getMyCustomtuan(final int height, Context context, final String shopid, final String shopName, final String type, List datas, final ShareBitmapTuanClick click , final OnDeleteOneTuanClick deleteOneTuanClick){
        CommonAdapter<MyUploadTuanEntity> adapter = new CommonAdapter<MyUploadTuanEntity>(context,datas,R.layout.item_fragment_mycustom_tuan) {
            @Override
            public void convert(ViewHolder holder, final MyUploadTuanEntity data) {
                // The preview container is set to the image height plus Utils.dip2px of 20 for
                // this context, and the logo gets exactly the height the caller passed.
                holder.setLayoutparamRelativeLayoutParenView(R.id.layout_preview,height+ Utils.dip2px(context,20));
                holder.setLayoutparamRelative(R.id.tv_logo,height);

                holder.setImageByUrl(R.id.tv_logo, Utils.getImageHttpUrl(data.getLogo()),0);
                //本部需要两个因素才能是实际结束的状态
                //1是卷已全部消耗完
                //2时间已过期
                holder.setText(R.id.tv_money,data.getPrice());
                holder.setText(R.id.tv_name,data.getName());

                //1 进行中   2未开始   3已结束
                if(data.getState().equals("1")){
                    // Coupon states follow the same three cases as getMyCustomCard, with these
                    // views added: tv_share_real shows only while running, layout_over shows only
                    // once ended, and line_four is hidden in all three.
                    holder.setText(R.id.tv_state,"进行中");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,true);
                    holder.setVisible(R.id.line_two,true);
                    holder.setVisible(R.id.tv_check,false);
                    holder.setVisible(R.id.line_three,false);
                    holder.setVisible(R.id.tv_share,false);

                    holder.setVisible(R.id.line_four,false);
                    holder.setVisible(R.id.tv_share_real,true);
                    holder.setVisible(R.id.layout_over,false);

                }else if(data.getState().equals("2")){
                    holder.setText(R.id.tv_state,"未开始");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,false);
                    holder.setVisible(R.id.line_two,false);
                    holder.setVisible(R.id.tv_check,true);
                    holder.setVisible(R.id.line_three,true);
                    holder.setVisible(R.id.tv_share,true);

                    holder.setVisible(R.id.line_four,false);
                    holder.setVisible(R.id.tv_share_real,false);
                    holder.setVisible(R.id.layout_over,false);
                }else if(data.getState().equals("3")){
                    holder.setText(R.id.tv_state,"已结束");
                    holder.setVisible(R.id.tv_see,true);
                    holder.setVisible(R.id.line_one,true);
                    holder.setVisible(R.id.tv_edit,true);
                    holder.setVisible(R.id.line_two,true);
                    holder.setVisible(R.id.tv_check,false);
                    holder.setVisible(R.id.line_three,false);
                    holder.setVisible(R.id.tv_share,true);

                    holder.setVisible(R.id.line_four,false);
                    holder.setVisible(R.id.tv_share_real,false);
                    holder.setVisible(R.id.layout_over,true);
                }

                holder.setOnClickListener(R.id.tv_see, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //查看
                        alertDialog = ShowDialog.getV7Dialog(context, "").create();
                        alertDialog.show();
                        // See fetches the coupon details with toWhere 1, which routes to
                        // Activity_tuanDetails in view mode after the wait dialog is stored.
                        getEditTuanDetails(shopid,shopName,data.getId(),"1");
                    }
                });
                holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //修改
                        //传到领取页面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",data);
                        bundle.putString("shopName",shopName);
                        bundle.putString("type",type);
                        Utils.href2Page(Activity_tuanreceive.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //立即发布
                        alertDialog = ShowDialog.getV7Dialog(context, "").create();
                        alertDialog.show();
                        // Publish fetches the same details with toWhere 0, which routes to
                        // Activity_new_Customtuan for editing.
                        getEditTuanDetails(shopid,shopName,data.getId(),"0");

                    }
                });
                holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //弹框   删除  取消
                        if(deleteOneTuanClick!=null){
                            // tv_share hands the coupon to OnDeleteOneTuanClick.
                            deleteOneTuanClick.onDeleteOneTardClick(data);
                        }
                    }
                });
                holder.setOnClickListener(R.id.tv_share_real, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                //立即分享
                        Bitmap bmp = holder.getBitmap(R.id.tv_logo);
                        // The logo bitmap is passed on even when it is null, so a
                        // ShareBitmapTuanClick has to handle a missing image.
                        if(click!=null){
                            click.onBitmaptuanResult(bmp,data);
                        }
                    }
                });
            }

        };
        return adapter;
    }


    /**
     * 新的任务列表条目,与上面的地址随时要替换掉旧的
     * @param context
     * @param state
     * @param datas
     * @param click
     * @return
     */
    public static CommonAdapter getTaskListAdapter2(final Context context, final int state, List datas, final ShareBitmapClick click){
        // Task rows with package label, owner and cover images, and share, preview, edit and
        // review-tips actions. tv_check shows only when state is 2.
        CommonAdapter<MainHotCustomEntity> adapter = new CommonAdapter<MainHotCustomEntity>(context,datas,R.layout.item_fragment_task_list_new) {
            @Override
            public void convert(final ViewHolder holder, final MainHotCustomEntity data) {
                // Same label rule as getCustomwaitforupload: an empty price or 0 gives 免费, and any
                // other price gives the price plus 元, before 套餐 is appended.
                String labelString = "";
                if(Utils.isnotNull(data.getPrice())){
                    if(data.getPrice().equals("0")){
                        labelString = "免费";
                    }else{
                        labelString = data.getPrice()+"元";
                    }
                }else{
                    labelString = "免费";
                }
                holder.setText(R.id.model_name, labelString + "套餐");
                holder.setImageByUrlasBitmap(R.id.imageview_boss, Utils.getImageHttpUrl(data.getLogo2()),0);
                holder.setImageByUrlasBitmap(R.id.imageview_logo, Utils.getImageHttpUrl(data.getImg()),0);
                holder.setText(R.id.tv_name,data.getName());
                holder.setText(R.id.tv_tel,"电话: "+data.getTel());
                holder.setText(R.id.tv_address,"地址: "+data.getAddress());
                holder.setText(R.id.tv_type,"类型: "+data.getType());


                //动态修改颜色
                if(data.getType().equals("服务场所")){
                    // Service venue rows grey out the share text, and further down they ignore
                    // share and preview taps.
                    holder.setTextColor(R.id.tv_share,context.getResources().getColor(R.color.line));
                }else{
                    holder.setTextColor(R.id.tv_share,context.getResources().getColor(R.color.Title_name_black));
                }

                holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(data.getType().equals("服务场所")){
                            return;
                        }
                        //需要找到对的图片logo2 img,如果都没则直接弹出失败
                        if(holder.getView(R.id.imageview_boss).getTag(Constant.IMAGEVIEWTAG).equals("0")){
                            // Sharing needs one of the two image views to carry the string 0 under
                            // Constant.IMAGEVIEWTAG. In either case the boss image is tried first,
                            // with the cover as fallback, and a null result shows the not-loaded
                            // error.
                            Bitmap bmp = holder.getBitmap(R.id.imageview_boss);
                            if(bmp==null){
                                //获取封面
                                bmp = holder.getBitmap(R.id.imageview_logo);
                            }
                            if(bmp!=null){
                                if(click!=null){
                                    click.onBitmapResult(bmp,data);
                                }
                            }else{
                                SVProgressHUD.showErrorWithStatus(context, "图片暂未加载出来，请稍后再试！");
                            }
                        }else if(holder.getView(R.id.imageview_logo).getTag(Constant.IMAGEVIEWTAG).equals("0")){
                            //获取封面
                            Bitmap bmp = holder.getBitmap(R.id.imageview_boss);
                            if(bmp==null){
                                //获取封面
                                bmp = holder.getBitmap(R.id.imageview_logo);
                            }
                            if(bmp!=null){
                                if(click!=null){
                                    click.onBitmapResult(bmp,data);
                                }
                            }else{
                                SVProgressHUD.showErrorWithStatus(context, "图片暂未加载出来，请稍后再试！");
                            }
                        }else{
                            // Neither view carries the tag, so the error is shown without reading
                            // any bitmap.
                            SVProgressHUD.showErrorWithStatus(context, "图片暂未加载出来，请稍后再试！");
                        }

                    }
                });
                // tv_check, which opens the review tips, is shown only in state 2.
                if(state==2){
                    holder.setVisible(R.id.tv_check, true);
                }else{
                    holder.setVisible(R.id.tv_check, false);
                }

                holder.setOnClickListener(R.id.layout_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.getType().equals("服务场所")){
                            return;
                        }
                        //点击跳转到网页地址,这个时候将一些数据传过去
                        Bundle bundle = new Bundle();
                        // The web page gets the shop page address, name, phone, address and a
                        // logo. The logo is logo2 when it is present and differs from the literal
                        // it is compared with, otherwise img, both passed through
                        // Utils.getImageHttpUrl.
                        bundle.putString("htmlUrl", Utils.createBoradUrl(data.getId()));
                        bundle.putString("title",data.getName());
                        bundle.putString("logo",
                                Utils.isnotNull(data.getLogo2())&&!data.getLogo2().equals("http://images.example/")?
                                        Utils.getImageHttpUrl(data.getLogo2()):Utils.getImageHttpUrl(data.getImg()));
                        bundle.putString("tel",data.getTel());
                        bundle.putString("address",data.getAddress());
                        Utils.href2Page(WebActivity.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit stores and shows the wait dialog, then getFailCheckBorad loads the
                        // card and closes the dialog when the request finishes.
                        alertDialog = ShowDialog.getV7Dialog(context, "").create();
                        alertDialog.show();
                        getFailCheckBorad(data.getId(),data.getName());
                    }
                });
                holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取审核详情
                        checkDialog = ShowDialog.getV7DialogTipsCheck(context, (Utils.isnotNull(data.getTime())?data.getTime():"")+"\n"+(Utils.isnotNull(data.getInfo())?data.getInfo():""), dismissclick).create();
                        // The tips text joins time and info with a newline and leaves out
                        // whichever part Utils.isnotNull rejects, so a missing time leaves a blank
                        // first line.
                        checkDialog.show();
                    }
                });
            }

        };
        return adapter;
    }

    /**
     * Receives the coupon's logo bitmap, which may be null, together with its entity.
     */
    public interface ShareBitmapTuanClick{
        void onBitmaptuanResult(Bitmap bitmap,MyUploadTuanEntity data);
    }


    /**
     * 获取优惠券的具体详情. 传递出去
     * @param id
     */
    public static void getEditTuanDetails(final String shopid, final String shopname, final String id, final String toWhere){
        // Loads a coupon's details by id and maps data to TuanDetailEntity. toWhere 0 opens
        // Activity_new_Customtuan, toWhere 1 opens Activity_tuanDetails with isSee set to 1, and
        // any other value opens nothing. The shop id and name travel under
        // Activity_new_CustomCard's keys.
        HttpResponse.getTuanDetails(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                Gson gson = new Gson();
                TuanDetailEntity tuanDetailEntity = gson.fromJson(jsonObject.getJSONObject("data").toString(), TuanDetailEntity.class);
                if(toWhere.equals("0")){
                    //进入修改页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",tuanDetailEntity);
                    bundle.putString(Activity_new_CustomCard.SHOPNAME,shopname);
                    bundle.putString(Activity_new_CustomCard.SHOPNID,shopid);
                    Utils.href2Page(Activity_new_Customtuan.class,bundle);
                }else if(toWhere.equals("1")){
                    //进入查看或修改页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",tuanDetailEntity);
                    bundle.putString(Activity_new_CustomCard.SHOPNAME,shopname);
                    bundle.putString(Activity_new_CustomCard.SHOPNID,shopid);
                    bundle.putInt("isSee",1);
                    Utils.href2Page(Activity_tuanDetails.class,bundle);
                }

            }
            // Errors are silent; the wait dialog still closes in onFinished.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override public void onCancelled(Callback.CancelledException cex) {
            }
            @Override public void onFinished() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * Gets the card whose tv_share button was tapped in getMyCustomCard.
     */
    public interface OnDeleteOneCardClick{
        void onDeleteOneCardClick(MyUploadCardEntity card);
    }

    /**
     * Gets the coupon whose tv_share button was tapped in getMyCustomtuan.
     */
    public interface OnDeleteOneTuanClick{
        void onDeleteOneTardClick(MyUploadTuanEntity card);
    }

    /**
     * Gets a shop tapped in getCustomPassAdapter; rows of the service venue type never reach it.
     */
    public interface ManegerCustomShow{
        void onShowCustomManeger(MainHotCustomEntity mainHotCustomEntity);
    }

    /**
     * Gets the shop whose go button was tapped in getTaskListNewAdapter. Without a listener, that
     * adapter calls getNotBeginBorad itself.
     */
    public interface OnMakeBoradClick{
        void onMakeBoradClick(MainHotCustomEntity mainHotCustomEntity);
    }
}
