/*
 * Shows the summary screen for a finished board: it loads the board, fills the header, QR code and
 * contact views, and sets up three buttons. setData picks the board from the first entry of
 * IApplication.boradLists, or else from the JSON saved under "myborad". Every click handler reads
 * the same entity field. So setData must run before any button is tapped, and onCreate calls it
 * right after the layout is set up.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_boradresultservice)
public class BoradResultServiceActivity extends BaseActivity {
    @ViewInject(R.id.image_head)
    private ImageView image_head;

    @ViewInject(R.id.imageview_qrcode)
    private ImageView imageview_qrcode;


    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @ViewInject(R.id.model_name)
    private TextView model_name;

    @ViewInject(R.id.tv_see)
    private TextView tv_see;

    @ViewInject(R.id.tv_reedit)
    private TextView tv_reedit;

    @ViewInject(R.id.tv_card)
    private TextView tv_card;

    /**
     * The board shown on this screen and passed on by the preview and re-edit buttons; it is
     * assigned only in setData.
     */
    private BoradEntity entity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("制作完成");
        setData();
    }


    public void setData(){
        try {
            // An empty or null in-memory list throws here, and control falls through to the stored
            // copy.
            entity=IApplication.boradLists.get(0);
        } catch (Exception e) {
            // No board in memory: fall back to the one saved as JSON ("-1" marks none saved)
            Gson gson=new Gson();
            if(Utils.isnotNull(SpFile.getString("myborad"))&&!SpFile.getString("myborad").equals("-1")){
                entity=gson.fromJson(SpFile.getString("myborad"),BoradEntity.class);
            }
        }
        if(entity==null){
            finish();
            return;
        }
        if(Utils.isnotNull(entity.getM9().getLogo())){
            if(entity.getM9().getLogo().startsWith("file://")){
                Glide.with(this).load(entity.getM9().getLogo()).into(image_head);
            }else{
                Glide.with(this).load(Utils.getImageHttpUrl(entity.getM9().getLogo())).error(R.mipmap.default_list).placeholder(R.mipmap.default_list).into(image_head);
            }
        }
        // The QR code is a 120dp square encoding the URL built from the board id; at a density of
        // 3 that is 360 by 360 pixels.
        imageview_qrcode.setImageBitmap(Utils.createImage(Utils.dip2px(this,120), Utils.dip2px(this,120), Utils.createCodeUrl(entity.getId())));
        tv_name.setText(entity.getM1().getName());
        tv_phone.setText("联系电话:"+entity.getM1().getTel());
        tv_address.setText("联系地址:"+entity.getM1().getAddress());
        tv_type.setText("类型:"+Utils.getTypeText(entity.getM1().getTypestype()));
        TemplateDB db = new TemplateDB(getApplicationContext());
        // The plan label comes from the template whose id matches the board's mid. A price of "免费"
        // shows "免费套餐", while a price such as "99" shows "99元套餐". The free service package
        // (mid "5") is the task list's own entry and is never stored, so it has no price.
        String taocan=db.searchTemplateByID(entity.getMid()).getPrice();
        model_name.setText(taocan==null||taocan.equals("免费")?"免费套餐":taocan+"元套餐");
        tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("htmlUrl",Utils.createBoradUrl(entity.getId()));
                bundle.putString("title",entity.getM1().getName());
                bundle.putString("logo",Utils.isnotNull(entity.getM2().getImg())?(entity.getM2().getImg().startsWith("file://")?entity.getM2().getImg():Utils.getImageHttpUrl(entity.getM2().getImg())):(Utils.isnotNull(entity.getM9().getLogo())?(entity.getM9().getLogo().startsWith("file://")?entity.getM9().getLogo():Utils.getImageHttpUrl(entity.getM9().getLogo())):null));
                bundle.putString("tel",entity.getM1().getTel());
                bundle.putString("address",entity.getM1().getAddress());
                goToOtherClass(WebActivity.class,bundle);
            }
        });
        tv_reedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Re-editing passes the whole board plus its id and mid, with isnew set to "no" to
                // mark an existing board.
                bundle.putSerializable("borad",entity);
                bundle.putString("name",entity.getM1().getName());
                bundle.putString("isnew","no");
                bundle.putString("id",entity.getId());
                bundle.putString("mid",entity.getMid());
                // Setting "-1" makes the stored copy count as none saved, so the fallback in
                // setData will no longer restore it.
                SpFile.putString("myborad","-1");
                Utils.href2Page(Activity_MakeBoradService.class,bundle);
                // The summary screen is closed so that going back from the editor does not return
                // to stale data.
                finish();
            }
        });
        tv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the custom board list with no extras.
                Utils.href2Page(Activity_MyCustomBorad.class);
            }
        });


    }
}
