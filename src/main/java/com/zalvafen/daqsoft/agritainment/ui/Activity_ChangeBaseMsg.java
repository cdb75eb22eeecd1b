/*
 * Lets the user submit a correction for the record whose id arrives as the pid extra. The user
 * picks a category from a picker of up to three levels and edits the name, address, phone and
 * message fields. setUpload then sends everything through HttpResponse.uploadErrorCustom. On
 * create, dealJson runs on a background thread and builds options1Items, options2Items and
 * options3Items from the JSON cached in SpFile under "region". If that fails, getRegionCode2
 * requests the data again, and its success handler reruns dealJson. initOptionPicker shows as many
 * levels as were built and stores the chosen code in did, which setUpload requires before sending.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_changebasemsg)
public class Activity_ChangeBaseMsg extends BaseActivity implements PopupWindow.OnDismissListener {
    /**
     * Code of the chosen category. The picker's select listener sets it, and setUpload refuses to
     * send while it is empty.
     */
    private String did = "";
    private String pid = "";
    private String name = "";
    private String address = "";
    private String telphone = "";
    private String info = "";
    private String type = "";
    private Handler handler = new Handler();
    /**
     * Picker data filled by dealJson. The first list gets every top-level entry. The second and
     * third lists get one nested list per top-level entry, and are emptied when the data lacks that level.
     */
    private ArrayList<Region2Entity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Region2Entity>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Region2Entity>>> options3Items = new ArrayList<>();
    /**
     * Set true only after dealJson has parsed the cached region JSON with a success errcode.
     */
    private boolean isLoad = false;
    /**
     * Deepest level dealJson has met so far, from 0 to 3. It only grows, and after the loop it
     * decides whether the second and third lists are kept.
     */
    private int level = 0;

    @ViewInject(R.id.fragment_main0_tv_customtype)
    private TextView fragment_main0_tv_customtype;
    @ViewInject(R.id.fragment_main0_tv_customname)
    private EditText fragment_main0_tv_customname;
    @ViewInject(R.id.fragment_main0_tv_customgps)
    private EditText fragment_main0_tv_customgps;
    @ViewInject(R.id.fragment_main0_tv_customphone)
    private EditText fragment_main0_tv_customphone;
    @ViewInject(R.id.fragment_main0_tv_custommsg)
    private EditText fragment_main0_tv_custommsg;
    @ViewInject(R.id.upload)
    private TextView upload;
    @ViewInject(R.id.myview)
    private View myView;

    private OptionsPickerView pvOptions;

    CustomTypeDB db;

    private ArrayList<CustomTypeEntity> list_type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商家纠错");
        pid = getIntent().getStringExtra("pid");
        // The task row hands on the shop's values; each stands until its box is filled in.
        name = Utils.toTrim(getIntent().getStringExtra("name"));
        type = Utils.toTrim(getIntent().getStringExtra("type"));
        telphone = Utils.toTrim(getIntent().getStringExtra("telphone"));
        address = Utils.toTrim(getIntent().getStringExtra("address"));
        db = new CustomTypeDB(this);
        list_type = db.selectCustomType();
        // Presets did with the id of a stored category whose name equals type.
        for (int i = 0; i < list_type.size(); i++) {
            if (list_type.get(i).getName().equals(type)) {
                did = list_type.get(i).getId() + "";
            }
        }

        fragment_main0_tv_customtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择商家类别

                initOptionPicker();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpload();
            }
        });
        // The parsing runs off the UI thread. Opening the picker before it finishes shows whatever
        // the lists hold at that moment.
        if (!isLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dealJson();
                }
            }).start();
        }
    }

    @Override
    public void onDismiss() {
        // Hides the overlay view; the select listener also hides it after each pick.
        myView.setVisibility(View.GONE);
    }

    public void setUpload() {

        // Name and address are overwritten only when their boxes are non-empty; otherwise they
        // keep their previous value.
        if (Utils.isnotNull(fragment_main0_tv_customname.getText().toString())) {
            name = fragment_main0_tv_customname.getText().toString();
        }
        if (Utils.isnotNull(fragment_main0_tv_customgps.getText().toString())) {
            address = fragment_main0_tv_customgps.getText().toString();

        }
        // The phone is validated only when one is entered. A getTelNum result of "-1" asks for an
        // area code, and anything else must pass isPhoneOrTel. Each failure shows a HUD error and
        // returns before the request is made.
        if (Utils.isnotNull(fragment_main0_tv_customphone.getText().toString())) {
            telphone = fragment_main0_tv_customphone.getText().toString();
            telphone = Utils.getTelNum(telphone);
            if (telphone.equals("-1")) {
                SVProgressHUD.showErrorWithStatus(this, "请输入区号");
                return;
            }
            if (!Utils.isPhoneOrTel(telphone)) {
                SVProgressHUD.showErrorWithStatus(this, "联系电话格式不正确");
                return;
            }
        }


        // Category and name are checked after the phone, so the user sees only the first failing
        // message.
        if (!Utils.isnotNull(did)) {
            SVProgressHUD.showErrorWithStatus(this, "类型不能为空");
            return;
        }
        if (!Utils.isnotNull(name)) {
            SVProgressHUD.showErrorWithStatus(this, "名字不能为空");
            return;
        }


        // The dialog opened here is closed in onFinished, which runs after success, error or
        // cancel alike.
        showDialog();
        info = fragment_main0_tv_custommsg.getEditableText().toString();
        HttpResponse.uploadErrorCustom(did, name, address, telphone, info, pid, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject obj = JSONObject.parseObject(result);
                // An errcode of "00000" is treated as success: the activity finishes once the
                // success HUD is dismissed. Any other code shows the server's errmsg and keeps the
                // form open.
                if (obj.getString("errcode").equals("00000")) {
                    SVProgressHUD.showSuccessWithStatus(Activity_ChangeBaseMsg.this, "提交纠错信息成功", new SVProgressHUD.OnSVHUDdismissListener() {
                        @Override
                        public void onHudDismiss() {
                            finish();
                        }
                    });

                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, obj.getString("errmsg"));
                }

            }

            // Errors show a HUD message; onFinished then closes the dialog.
            @Override
            public void onError(Throwable throwable, boolean b) {
                SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, "提交失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("destroy");

    }

    private void initOptionPicker()//条件选择器初始化
    {

        // Restores the indices saved by the previous pick, so the wheels open where the user last
        // stopped.
        int myoption1 = SpFile.getInt("options1");
        int myoption2 = SpFile.getInt("options2");
        int myoption3 = SpFile.getInt("options3");

        pvOptions = new OptionsPickerView.Builder(Activity_ChangeBaseMsg.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                SpFile.putInt("options1", options1);
                SpFile.putInt("options2", options2);
                SpFile.putInt("options3", options3);
                // The deepest non-empty list decides which level's code becomes did. For example,
                // with three levels built, the pick (2,1,0) takes
                // options3Items.get(2).get(1).get(0). An index missing from the lists throws into
                // the catch, which shows an error and refetches the region data.
                try {
                    if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
                        myView.setVisibility(View.GONE);

                        did = options3Items.get(options1).get(options2).get(options3).getCode();
                        fragment_main0_tv_customtype.setText(options3Items.get(options1).get(options2).get(options3).getName());
                    } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
                        myView.setVisibility(View.GONE);

                        did = options2Items.get(options1).get(options2).getCode();
                        fragment_main0_tv_customtype.setText(options2Items.get(options1).get(options2).getName());
                    } else {
                        myView.setVisibility(View.GONE);

                        did = options1Items.get(options1).getCode();
                        fragment_main0_tv_customtype.setText(options1Items.get(options1).getName());
                    }
                } catch (Exception e) {
                    SVProgressHUD.showErrorWithStatus(Activity_ChangeBaseMsg.this, "数据错误，请重试");
                    getRegionCode2();
                }
            }
        }).setTitleText("").setContentTextSize(20)//设置字体大小
                .setSelectOptions(myoption1, myoption2, myoption3)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0)
                .build();

        // Uses the same depth test as the select listener, so the number of wheels matches the
        // lists the listener reads.
        if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0)
            pvOptions.setPicker(options1Items, options2Items);//二级选择器
        else
            pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();


    }

    /**
     * 处理地区json
     */
    public void dealJson() {
        try {
            // Each run builds fresh lists and hands them over on the UI thread, so a rerun after a
            // refetch rebuilds them instead of appending duplicates.
            final ArrayList<Region2Entity> options1Items = new ArrayList<>();
            final ArrayList<ArrayList<Region2Entity>> options2Items = new ArrayList<>();
            final ArrayList<ArrayList<ArrayList<Region2Entity>>> options3Items = new ArrayList<>();
            String result = SpFile.getString("region");
            JSONObject obj1 = JSONObject.parseObject(result);
            // The cached JSON must parse and carry errcode "00000"; otherwise the data is
            // requested from the network.
            if (Utils.isnotNull(obj1) && obj1.getString("errcode").equals("00000")) {
                ArrayList<Region2Entity> list1 = new ArrayList<>();
                JSONArray data1 = obj1.getJSONArray("data");
                Gson gson1 = new Gson();
                JSONArray data2, data3;
                if (Utils.isnotNull(data1)) {
                    for (int i = 0; i < data1.size(); i++) {
                        // Each element is turned back into a JSON string and read by Gson. An
                        // empty parent and level "1" mark a top-level entry.
                        Region2Entity entity1 = gson1.fromJson(data1.get(i).toString(), Region2Entity.class);
                        entity1.setParent("");
                        entity1.setLevel("1");

                        if (level < 1) {
                            level = 1;
                        }


                        options1Items.add(entity1);

                        ArrayList<Region2Entity> entity2List = new ArrayList<>();
                        ArrayList<ArrayList<Region2Entity>> entity3List = new ArrayList<>();


                        // Reset for every entry so the previous entry's children are not reused. A
                        // parse failure leaves it null, which is handled as having no children.
                        data2 = null;
                        try {
                            data2 = JSONObject.parseObject(data1.get(i).toString()).getJSONArray("children");
                        } catch (Exception e) {
                        }
                        if (Utils.isnotNull(data2) && data2.size() > 0) {//说明有第二层


                            for (int j = 0; j < data2.size(); j++) {
                                Region2Entity entity2 = gson1.fromJson(data2.get(j).toString(), Region2Entity.class);
                                entity2.setParent(entity1.getCode());
                                entity2.setLevel("2");

                                if (level < 2) {
                                    level = 2;
                                }

                                entity2List.add(entity2);
                                data3 = null;
                                try {
                                    data3 = JSONObject.parseObject(data2.get(j).toString()).getJSONArray("children");
                                } catch (Exception e) {
                                }
                                if (Utils.isnotNull(data3) && data3.size() > 0) {
                                    ArrayList<Region2Entity> entity2List2 = new ArrayList<>();
                                    if (Utils.isnotNull(data3)) {
                                        for (int k = 0; k < data3.size(); k++) {
                                            Region2Entity entity3 = gson1.fromJson(data3.get(k).toString(), Region2Entity.class);
                                            entity3.setParent(entity2.getCode());
                                            entity3.setLevel("3");
                                            if (level < 3) {
                                                level = 3;
                                            }

                                            entity2List2.add(entity3);
                                        }
                                    }

                                    entity3List.add(entity2List2);
                                } else {

                                    //没有下级的特定地区，以自身作为第三级
                                    ArrayList<Region2Entity> rList = new ArrayList<>();
                                    if (entity2.getCode().equals("441900") || entity2.getCode().equals("442000") ||
                                            entity2.getCode().equals("460300") || entity2.getCode().equals("460400") || entity1.getCode().equals("820000")) {
                                        rList.add(entity2);
                                    }
                                    entity3List.add(rList);

                                }
                            }
                            // Each top-level entry with children adds one second-level list and
                            // one third-level list holding one list per child.
                            options2Items.add(entity2List);
                            options3Items.add(entity3List);


                        } else {
                            //没有下级的特定地区，以自身作为第二级（及第三级）
                            if (entity1.getCode().equals("441900") || entity1.getCode().equals("442000") ||
                                    entity1.getCode().equals("460300") || entity1.getCode().equals("460400")
                                    || entity1.getCode().equals("710000") || entity1.getCode().equals("810000") || entity1.getCode().equals("820000")) {
                                // A childless top-level entry with one of the listed codes stands
                                // in as its own second-level and third-level item. Other childless
                                // top-level entries add empty lists to the second and third lists.
                                entity2List.add(entity1);

                                ArrayList<Region2Entity> rList = new ArrayList<>();
                                rList.add(entity1);
                                entity3List.add(rList);


                            }
                            options2Items.add(entity2List);
                            options3Items.add(entity3List);

                        }
                    }
                }
                if (level < 3) {
                    options3Items.clear();
                }
                if (level < 2) {
                    options2Items.clear();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity_ChangeBaseMsg.this.options1Items = options1Items;
                        Activity_ChangeBaseMsg.this.options2Items = options2Items;
                        Activity_ChangeBaseMsg.this.options3Items = options3Items;
                        isLoad = true;
                    }
                });
            } else {
                // A non-success errcode or a missing object falls back to fetching the data from
                // the network.
                getRegionCode2();

            }
        } catch (Exception e) {
            // Any parse or cast failure also triggers a fetch. The fetch's success handler calls
            // dealJson again only for a successful reply with regions.
            getRegionCode2();
        }


    }


    /**
     * 获取地区信息的接口
     */
    public void getRegionCode2() {
        // The request runs asynchronously; onCache returns false, so any cached response is not
        // used in place of the network result.
        HttpResponse.getRegionCode2(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                // The rebuild runs on a new thread. A reply with regions is cached under SpFile's
                // "region" key first, since dealJson reads the lists from that key.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = JSONObject.parseObject(s);
                            ArrayList<Region2Entity> list = new ArrayList<>();
                            JSONArray data = obj.getJSONArray("data");
                            Gson gson = new Gson();
                            if ("00000".equals(obj.getString("errcode")) && Utils.isnotNull(data) && data.size() > 0) {
                                SpFile.putString("region", s);
                                dealJson();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable.toString().contains("UnKnownHostException")) {

                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
