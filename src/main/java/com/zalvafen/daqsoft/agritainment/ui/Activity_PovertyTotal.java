/*
 * Summarises a list of PovertyGZEntity records passed in the launching intent under "listdata".
 * onCreate reads the list and, if it has any entries, setData makes one pass over it. That pass
 * counts people by age band and gender, tracks the lowest and highest salary, and writes each
 * figure into its view as text. All counters are instance fields starting at zero, so the totals
 * come from that single pass.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivityPoverty;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.PovertyGZEntity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc 模板统计信息
 */
@ContentView(R.layout.layout_activity_poverty_total)
public class Activity_PovertyTotal extends BaseActivityPoverty {


    @ViewInject(R.id.people_num_value)
    private TextView people_num_value;

    @ViewInject(R.id.people_num_man_value)
    private EditText people_num_man_value;

    @ViewInject(R.id.people_num_women_value)
    private EditText people_num_women_value;

    @ViewInject(R.id.people_num_money_high_value)
    private EditText people_num_money_high_value;


    @ViewInject(R.id.people_num_money_low_value)
    private EditText people_num_money_low_value;


    @ViewInject(R.id.people_num_below_35_value)
    private EditText people_num_below_35_value;

    @ViewInject(R.id.people_num_below_65_value)
    private EditText people_num_below_65_value;


    @ViewInject(R.id.people_num_above_65_value)
    private EditText people_num_above_65_value;



    private ArrayList<PovertyGZEntity> povertyGZEntities=new ArrayList<>();

    private int under35Count;//35岁以下

    private int age35To64Count;//35岁以上，65岁以下

    private int age65PlusCount;//65岁以上

    private int maleCount;

    private int femaleCount ;

    private int totalCount ;

    private int lowSalary;

    private int highSalary;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the extra was stored as an ArrayList of PovertyGZEntity; if the extra
        // is absent the field becomes null, which the check below has to reject.
        povertyGZEntities=(ArrayList<PovertyGZEntity>)getIntent().getSerializableExtra("listdata");

        // At least one entry is required because setData seeds the minimum salary from get(0).
        if (Utils.isnotNull(povertyGZEntities)&&povertyGZEntities.size()>0){

            setData();
        }

    }

    /**
     * 设置值
     */

    public void setData(){
        //初始化
        lowSalary=Integer.valueOf(povertyGZEntities.get(0).getSalaryText());
        // lowSalary starts from the first salary, so the minimum can only fall from a real value;
        // highSalary starts from the field's zero. Age and salary texts go through
        // Integer.valueOf, so non-numeric text throws NumberFormatException and no view is filled.
        for (int i=0;i<povertyGZEntities.size();i++){

            // Age bands are half-open: below 35, 35 to 64, and 65 or more; e.g. ages 20, 35, 64,
            // 65 give counts 1, 2, 1.
            if (Integer.valueOf(povertyGZEntities.get(i).getAgeText())<35){//35岁以下

                under35Count++;
            }else if (Integer.valueOf(povertyGZEntities.get(i).getAgeText())>=35
                    &&Integer.valueOf(povertyGZEntities.get(i).getAgeText())<65){//35 65

                age35To64Count++;

            }else {//65岁以上

                age65PlusCount++;
            }

            //总人数
            totalCount++;


            // Only a gender of exactly "1" counts as male; every other value is counted as female,
            // so the two counts add up to totalCount.
            if (povertyGZEntities.get(i).getGender().equals("1")){//男

                maleCount++;

            }else {//女

                femaleCount++;

            }




            //比较最大值
            if (Integer.valueOf(povertyGZEntities.get(i).getSalaryText())>highSalary){

                highSalary=Integer.valueOf(povertyGZEntities.get(i).getSalaryText());

            }
            //比较最小值
            if (lowSalary>Integer.valueOf(povertyGZEntities.get(i).getSalaryText())){

                // Example: salaries 800, 500, 1200 end with lowSalary 500 and highSalary 1200.
                lowSalary=Integer.valueOf(povertyGZEntities.get(i).getSalaryText());

            }





        }

        // The "below 65" view receives the 35-to-64 band, not everyone under 65.
        people_num_below_35_value.setText(""+under35Count);
        people_num_below_65_value.setText(""+age35To64Count);
        people_num_above_65_value.setText(""+age65PlusCount);
        people_num_money_low_value.setText(""+lowSalary);
        people_num_money_high_value.setText(""+highSalary);
        people_num_man_value.setText(""+maleCount);
        people_num_women_value.setText(""+femaleCount);
        people_num_value.setText(""+totalCount);
    }



}
