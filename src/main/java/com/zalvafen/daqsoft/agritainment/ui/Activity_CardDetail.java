/*
 * Shows the details of a voucher or discount card. The entity, shop name and card type arrive as
 * intent extras. onCreate calls initView first, which reads those extras into fields. It then
 * calls setData, which formats them into the injected TextViews, so the order of the two calls
 * matters.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_carddetail)
public class Activity_CardDetail extends BaseActivity {

    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_fullmoney)
    private TextView tv_fullmoney;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_online)
    private TextView tv_onlie;
    @ViewInject(R.id.tv_money_name)
    private TextView tv_money_name;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;

    private String shopName = "";
    private String type = "";
    private MyUploadCardEntity data = new MyUploadCardEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        setData();

    }

    public void initView()
    {
        // The extras "data" and "type" must be present. setData dereferences both, and a missing
        // one gives a NullPointerException.
        data = (MyUploadCardEntity) getIntent().getSerializableExtra("data");
        shopName = getIntent().getStringExtra("shopName");
        type = getIntent().getStringExtra("type");

    }

    public void setData()
    {
        // Only "hong" and "ka" set the title, the type label and the amount. Any other type leaves
        // those views as the layout defines them.
        if(type.equals("hong"))
        {
            setTitle("抵用券详情");
            tv_type.setText("抵用券");
            // A money value of "0" or "0.0" counts as unset and shows getMoney1 instead. Otherwise
            // "20" is shown as "20元"; in the "ka" branch, "8.5" is shown as "8.5折".
            tv_money.setText(!data.getMoney().equals("0")&&!data.getMoney().equals("0.0")? data.getMoney()+"元" : data.getMoney1());
        }
        else if(type.equals("ka"))
        {
            setTitle("打折卡详情");
            tv_type.setText("打折卡");
            tv_money.setText(!data.getMoney().equals("0")&&!data.getMoney().equals("0.0")?data.getMoney()+"折" : data.getMoney1());
        }

        tv_name.setText("1."+shopName);
        tv_num.setText(data.getNum()+"份");
        // A condition of "0" or "0.0" means no minimum amount. A condition of "100" gives
        // "2.订单金额满100元可使用".
        tv_fullmoney.setText("2."+(!data.getCon().equals("0.0")&&!data.getCon().equals("0")?("订单金额满"+data.getCon()+"元可使用") : "不限定金额可使用"));
        tv_time.setText(data.getSdate() + " 至 " +data.getEdate());
        tv_onlie.setText(data.getOnline());
        tv_info.setText("3."+data.getInfo());
        // The numbered info line is hidden when the entity has no info text.
        tv_info.setVisibility(Utils.isnotNull(data.getInfo()) ? View.VISIBLE : View.GONE);



    }
}
