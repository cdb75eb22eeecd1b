/*
 * Shows locally stored board entries waiting to be submitted, or drafts when the intent's draft
 * extra is "1". Entries are loaded page by page from BoradDb on a worker thread and filtered by a
 * category radio group. Each row is parsed from its entry's JSON info into datas, which the
 * adapter, the edit and select controls, and the delete and upload flows all share. Upload sends
 * ticked rows one at a time through UploadModelInfo, deletes each on success, and moves to the
 * next from its callback. When no ticked row is left, the list reloads from page 1.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.natasa.progresspercent.LineProgress;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.DeleteBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.service.UploadModelInfo;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_taskwaitforupload)
public class Activity_TaskWaitForUpload extends BaseActivity  implements PullDownView.OnPullDownListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener,ResourceAdapter.OnDeleteClick,UploadModelInfo.OnMsgResult{
    private CommonAdapter adapter;
    /**
     * Backing list for the adapter; a row's isSelect of 1 means ticked, and its canSelect of 1
     * means the list is in edit mode.
     */
    private ArrayList<BoradEntity> datas=new ArrayList<BoradEntity>();
    @ViewInject(R.id.lv_images)
    private PullDownView pullDownView;
    @ViewInject(R.id.rg_list_pull_refresh)
    private RadioGroup rg_list_pull_refresh;
    @ViewInject(R.id.layout_edit)
    private LinearLayout layout_edit;
    @ViewInject(R.id.tv_allselect)
    private TextView tv_allselect;
    @ViewInject(R.id.iv_allselect)
    private ImageView iv_allselect;
    @ViewInject(R.id.tv_num_select)
    private TextView tv_num_select;
    @ViewInject(R.id.button_delete)
    private Button button_delete;
    @ViewInject(R.id.button_upload)
    private Button button_upload;
    @ViewInject(R.id.layout_list)
    private LinearLayout layout_list;
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    /**
     * Replaced with a new instance for every uploaded row, so it always refers to the current
     * single-row upload.
     */
    private UploadModelInfo uploadModelInfo;
    /**
     * Both are assigned when the progress dialog is built and then updated from onmsgresult.
     */
    LineProgress lineProgress;
    TextView tv_tips;
    /**
     * myAlertDialog is built once and reused across every upload step; myDeleteDialog is built
     * anew each time delete is confirmed.
     */
    private AlertDialog myAlertDialog,myDeleteDialog;
    private ListView mListview;
    private Handler mHandler = new Handler();
    /**
     * Page number taken by getMyBoradList when it is called; 1 means replace the list, higher
     * values append.
     */
    private int page=0;
    /**
     * Category key passed to the database queries; empty means all categories.
     */
    private String type="";
    private String draft="";
    /**
     * Set in onCreate and cleared in onPause, so the first onResume after creation skips the
     * refresh check.
     */
    private boolean once = false;
    /**
     * Confirm button of the delete dialog; it closes the dialog and then deletes every ticked row.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
            deleteAllSelect();
        }
    };
    private View.OnClickListener notsure=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
        }
    };
    /**
     * Id of the row now being uploaded, used to delete that row once its upload reports success.
     */
    private String currentDeleteId="";
    private LinearLayout footview;
    private TextView foot_total;
    /**
     * Cancel link of the progress dialog; it stops the running upload thread, and rows not yet
     * sent keep their ticks.
     */
    private View.OnClickListener cancel=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myAlertDialog.dismiss();
            // Reset the dialog's internal "mShowing" flag via reflection
            try {
                Field field = myAlertDialog.getClass()
                        .getSuperclass().getDeclaredField(
                                "mShowing");
                field.setAccessible(true);
                field.set(myAlertDialog, false);
            }catch(Exception e){
                e.printStackTrace();
            }
            uploadModelInfo.closeThread();

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        once = true;
        setTitle("待提交任务");
        image_other.setVisibility(View.GONE);
        text_other.setVisibility(View.VISIBLE);
        text_other.setText("编辑");
        text_other.setOnClickListener(this);
        // The launching intent must supply a non-null draft extra, because equals is called on it
        // directly.
        draft=getIntent().getStringExtra("draft");
        if(draft.equals("1")){
            setTitle("草稿箱");
        }else {
            setTitle("待提交任务");
        }
        page=1;
        initView();
        pullDownView.autoRefresh();
        footview= (LinearLayout) getLayoutInflater().inflate(R.layout.layout_alldata_foot,null);
        foot_total= (TextView) footview.findViewById(R.id.textview_total);
        // Loads the first page for all categories; type is still empty at this point.
        getMyBoradList("");
    }

    public void initView() {
        mListview = pullDownView.getListView();
        datas.clear();
        adapter = ResourceAdapter.getCustomwaitforupload(this, datas,this);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        rg_list_pull_refresh.setOnCheckedChangeListener(this);
        layout_edit.setVisibility(View.GONE);
        tv_allselect.setOnClickListener(this);
        iv_allselect.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        button_upload.setOnClickListener(this);
        // Tapping the empty-state view reloads page 1 of the current category.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                setListView();
                getMyBoradList(type);
            }
        });

    }

    /**
     * The synchronized keyword covers only this call on the calling thread; the spawned worker
     * runs outside that lock. The worker sleeps one second, queries the page taken at the call,
     * parses each entry, then posts UI updates after 100 ms.
     */
    public synchronized void getMyBoradList(final String type){
        // For a first-page load, the list view is shown and the pull header's refresh animation
        // starts before the query runs.
        if(page==1){
            setMyAdapterNotify();
            setListView();
            pullDownView.autoRefresh();
        }
        final int loadPage=page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                final Gson gson = new Gson();
                BoradDb db = new BoradDb(getApplicationContext());
                ArrayList<BoradEntity> list = new ArrayList<BoradEntity>();
                // A non-empty type filters by category; the count query below is given the type
                // either way.
                if(Utils.isnotNull(type)){
                    list = db.selectBoradList(type,loadPage,draft);
                }else{
                    list= db.selectBoradListAll(loadPage,draft);
                }
                final int count = db.searchCountTask(type,draft);
                final ArrayList<BoradEntity> rows = new ArrayList<BoradEntity>();
                for (int i = 0; i < list.size(); i++) {
                    // Each row's fields come from its JSON info, except the price, which is taken
                    // from the database entry. Every new row starts unticked.
                    BoradEntity boradinfo = gson.fromJson(list.get(i).getInfo(),
                            BoradEntity.class);
                    boradinfo.setPrice(list.get(i).getPrice());
                    boradinfo.setIsSelect(0);
                    rows.add(boradinfo);
                }

                mHandler.postDelayed(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        int select=0;
                        // Page 1 replaces the rows. Later pages copy canSelect from the first existing
                        // row, so appended rows match the current edit mode. For example, in edit mode
                        // select is 1 and new rows arrive tickable.
                        if(loadPage==1){
                            datas.clear();
                        }else{
                            if(datas.size()>0){
                                select=datas.get(0).getCanSelect();
                            }

                        }
                        for (int i = 0; i < rows.size(); i++) {
                            rows.get(i).setCanSelect(select);
                        }
                        datas.addAll(rows);
                        if(loadPage==1){
                            pullDownView.RefreshComplete();
                            pullDownView.setShowFooter();
                        }else {
                            pullDownView.notifyDidMore();
                        }
                        // When every row counted in the database is loaded, the load-more footer
                        // is hidden and the total footer shows the count. For example, with a
                        // count of 3 and 3 rows loaded, the footer reads "3". The footer is
                        // removed before being added, so it never appears twice.
                        if (datas.size()==count) {
                            pullDownView.setHideFooter();
                            mListview.removeFooterView(footview);
                            foot_total.setText(""+count);
                            mListview.addFooterView(footview);
                        }else {
                            mListview.removeFooterView(footview);
                            pullDownView.setShowFooter();
                        }
                        // The empty-state view is shown only when no rows are loaded at all.
                        if(datas.size()==0){
                            setNoDataView();
                        }else{
                            setListView();
                        }
                        try{
                            setMyAdapterNotify();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, 100);
            }
        }).start();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        clearSelect();
        page=1;
        datas.clear();
        setMyAdapterNotify();
        foot_total.setText("0");
        switch (checkedId) {
            case R.id.rb_list_pull_refresh_0:
                type="";
                break;
            case R.id.rb_list_pull_refresh_1:
                type="farmstay";
                break;
            case R.id.rb_list_pull_refresh_2:
                type="recreation";
                break;
            case R.id.rb_list_pull_refresh_3:
                type="hotel";
                break;
            case R.id.rb_list_pull_refresh_4:
                type="food";
                break;
            case R.id.rb_list_pull_refresh_5:
                type="view";
                break;
            case R.id.rb_list_pull_refresh_6:
                type="service";
                break;
            default:
                break;
        }
        getMyBoradList(type);
    }

    @Override
    public void onRefresh() {
        clearSelect();
        page=1;
        getMyBoradList(type);
    }

    @Override
    public void onMore() {
        page++;
        getMyBoradList(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_other:
                editPage();
                break;
            case R.id.tv_allselect:
            case R.id.iv_allselect:
                pageAllSelect();
                break;
            case R.id.button_delete:
                // The delete confirmation opens only if at least one row is ticked.
                boolean isdelete=false;
                for(int i=0;i<datas.size();i++){
                    if(datas.get(i).getIsSelect()==1){
                        isdelete=true;
                        break;
                    }
                }
                if(isdelete){
                    myDeleteDialog = ShowDialog.getV7DialogDeleteData(this,  "",sure,notsure).create();
                    myDeleteDialog.show();
                }
                break;
            case R.id.button_upload:
                // Upload likewise starts only when at least one row is ticked.
                boolean isupload=false;
                for(int i=0;i<datas.size();i++){
                    if(datas.get(i).getIsSelect()==1){
                        isupload=true;
                        break;
                    }
                }
                if(isupload){
                    uploadAllSelect();
                }

                break;
            default:
                break;
        }
    }
/**
 * Deletes ticked rows from the database on a worker thread. One second later, on the UI thread, it
 * removes them from datas and updates the total or shows the empty view.
 */
public void deleteAllSelect(){
    showDialog();
    new Thread(new Runnable() {
        @Override
        public void run() {
            DeleteBoradUtils utils=new DeleteBoradUtils();
            BoradDb db=new BoradDb(getApplicationContext());
            for (int i=0;i<datas.size();i++){
                if(datas.get(i).getIsSelect()==1){
                    utils.deleteBorad(db,datas.get(i));
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After a removal, i steps back and is clamped to 0, so the row that
                        // shifted into the slot is checked. For example, with [ticked, ticked,
                        // plain], index 0 is removed twice and the loop ends with [plain].
                        int i=0;
                        while (i<datas.size()){
                            if(datas.get(i).getIsSelect()==1){
                                datas.remove(i);
                                i--;
                                if(i<0){
                                    i=0;
                                }
                                continue;
                            }
                            i++;
                        }
                        if(datas.size()==0){
                            clearSelect();
                            foot_total.setText("0");
                            setNoDataView();
                        }else{
                            foot_total.setText(""+datas.size());
                            setListView();
                        }
                        dismissDialog();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);
        }
    }).start();

}
/**
 * Removes one uploaded entry from the database, then calls uploadAllSelect again to send the next
 * ticked row.
 */
public void deleteASelect(final String id){
    new Thread(new Runnable() {
        @Override
        public void run() {
            DeleteBoradUtils utils=new DeleteBoradUtils();
            BoradDb db=new BoradDb(getApplicationContext());
            utils.deleteBorad(db,id);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadAllSelect();

                }
            }, 100);
        }
    }).start();

}
/**
 * Each call shows the progress dialog, unticks the first ticked row, puts only that row in
 * IApplication.boradLists, records its id, and creates an UploadModelInfo to send it.
 */
public void uploadAllSelect(){
    if(myAlertDialog==null){
        myAlertDialog = getV7DialogProgress(this,"").create();
        myAlertDialog.show();
    }else {
        if(!myAlertDialog.isShowing()){
            myAlertDialog.show();
        }
    }

    IApplication.boradLists.clear();

    int i=0;
    // i stays at datas.size() only when no row is ticked. This is how the upload chain ends.
    for (;i<datas.size();i++){
        if(datas.get(i).getIsSelect()==1){
            datas.get(i).setIsSelect(0);
            IApplication.boradLists.add(datas.get(i));
            currentDeleteId=datas.get(i).getId();
            break;
        }
    }
    if(i==datas.size()){
        if(myAlertDialog!=null){
            myAlertDialog.dismiss();
            try {
                Field field = myAlertDialog.getClass()
                        .getSuperclass().getDeclaredField(
                                "mShowing");
                field.setAccessible(true);
                field.set(myAlertDialog, false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // With nothing left to send, the list leaves edit mode and reloads page 1.
        page=1;
        clearSelect();
        getMyBoradList(type);
    }else {
        uploadModelInfo=new UploadModelInfo(getApplicationContext(),this);
    }
}
    /**
     * Builds a non-cancelable dialog with a cancel link, a tip line and a rounded progress bar.
     * tv_tips and lineProgress are stored in fields so upload callbacks can reach them.
     */
    public AlertDialog.Builder getV7DialogProgress(Context context,String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_loading_pregress, null);
        TextView textview_cancel= (TextView) layout.findViewById(R.id.textview_cancel);
        textview_cancel.setOnClickListener(cancel);
        tv_tips= (TextView) layout.findViewById(R.id.tv_tips);
        lineProgress= (LineProgress) layout.findViewById(R.id.line);
        lineProgress.setRoundEdge(true);
        lineProgress.setShadow(true);
        dialog.setView(layout);
        return dialog;
    }

    @Override
    public void onmsgresult(final int state, final boolean isSuccess, final int progress, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_tips.setText("请稍候");
                if(state==0){
                    lineProgress.setProgress(progress);
                    // At 90 the bar jumps to 100 and the tip changes to say the H5 page is being
                    // generated.
                    if(progress==90){
                        lineProgress.setProgress(100);
                        tv_tips.setText("H5页面生成中请耐心等待");
                    }
                }else{
                    lineProgress.setProgress(progress);
                // Success deletes the uploaded entry, which continues with the next ticked row.
                // Failure shows the server message, or a default network message, and dismisses
                // the dialog.
                if(isSuccess){
                    deleteASelect(currentDeleteId);
                }else {
                        if(Utils.isnotNull(msg)){
                            SVProgressHUD.showErrorWithStatus(Activity_TaskWaitForUpload.this, msg);
                        }else{
                            SVProgressHUD.showErrorWithStatus(Activity_TaskWaitForUpload.this, "网络不给力，请检查网络设置！");
                        }

                    if(myAlertDialog!=null){
                        myAlertDialog.dismiss();
                        try {
                            Field field = myAlertDialog.getClass()
                                    .getSuperclass().getDeclaredField(
                                            "mShowing");
                            field.setAccessible(true);
                            field.set(myAlertDialog, false);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Runs only on a finished-state callback, whether the upload succeeded or failed.
                uploadModelInfo.closeThread();
                }

            }
        });

    }

    /**
     * Leaves edit mode in the header and bottom bar and resets the tick count. Row flags are left
     * unchanged.
     */
    public void clearSelect() {
        text_other.setText("编辑");
        layout_edit.setVisibility(View.GONE);
        iv_allselect.setSelected(false);
        tv_num_select.setText("0");
    }
    /**
     * Toggles every row between ticked and unticked based on the all-select icon's state, keeping
     * rows in edit mode.
     */
    public void pageAllSelect() {
        if(iv_allselect.isSelected()){
            for (int i=0;i<datas.size();i++){
                datas.get(i).setIsSelect(0);
                datas.get(i).setCanSelect(1);
            }
            iv_allselect.setSelected(false);
            tv_num_select.setText("0");
        }else {
            for (int i=0;i<datas.size();i++){
                datas.get(i).setIsSelect(1);
                datas.get(i).setCanSelect(1);
            }
            iv_allselect.setSelected(true);
            tv_num_select.setText(""+datas.size());
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * The first row's canSelect decides the mode for the whole list: 0 enters edit mode and 1
     * leaves it. In both cases every tick is cleared.
     */
    public void editPage(){

        if(datas.size()==0){
            SVProgressHUD.showInfoWithStatus(Activity_TaskWaitForUpload.this,"暂无可编辑数据");
        }else{
            if(datas.get(0).getCanSelect()==0){
                for (int i=0;i<datas.size();i++){
                    datas.get(i).setIsSelect(0);
                    datas.get(i).setCanSelect(1);
                }
                text_other.setText("退出");
                layout_edit.setVisibility(View.VISIBLE);
            }else{
                for (int i=0;i<datas.size();i++){
                    datas.get(i).setIsSelect(0);
                    datas.get(i).setCanSelect(0);
                }
                text_other.setText("编辑");
                layout_edit.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDeleteClick() {
        int num=0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getIsSelect() == 1) {
                num=num+1;
            }
        }
        if(num==datas.size()){
            iv_allselect.setSelected(true);
        }else {
            iv_allselect.setSelected(false);
        }
        tv_num_select.setText(""+num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current category only if some other code set IApplication.isRefresh. The
        // flag is cleared here so the reload happens once.
        if (once == false) {
            if (IApplication.isRefresh) {
                IApplication.isRefresh = false;
                clearSelect();
                page=1;
                getMyBoradList(type);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        once = false;
    }
    /**
     * Recreates and attaches the adapter if it is missing; otherwise it only redraws.
     */
    public void setMyAdapterNotify(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else {
            adapter = ResourceAdapter.getCustomwaitforupload(this, datas,this);
            mListview.setAdapter(adapter);
        }
    }
    public void setNoDataView(){
        layout_list.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }
    public void setListView(){
        try {
            layout_list.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
