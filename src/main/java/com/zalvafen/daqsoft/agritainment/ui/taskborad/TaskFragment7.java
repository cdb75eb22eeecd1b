/*
 * Lets the user fill in four text fields of the M8 section of the host activity's board entity:
 * one boss entry and three special entries, typed or dictated. On view creation it looks up the
 * views and copies the stored non-empty values into the fields. Each microphone image asks the
 * host MakeBoradActivity to start voice input and puts the recognised text into its paired field.
 * On pause it writes all four field texts back into the same M8 object fetched from the activity,
 * so edits survive page switches.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad8Entity;

/**
 * 电子名片
 */
public class TaskFragment7 extends Fragment{
    /**
     * The four editable fields, paired one-to-one with speak0 to speak3 below.
     */
    private EditText fragment_main7_tv_customboss;
    private EditText fragment_main7_tv_customsell1;
    private EditText fragment_main7_tv_customsell2;
    private EditText fragment_main7_tv_customsell3;

    /**
     * Microphone buttons: speak0 fills the boss field, and speak1 to speak3 fill customsell1 to
     * customsell3.
     */
    private ImageView speak0 ;
    private ImageView speak1 ;
    private ImageView speak2 ;
    private ImageView speak3 ;


    /**
     * Fetched again from the activity in both setData and saveData, so both always work on the
     * activity's current M8 object.
     */
    private Borad8Entity entity;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the view is not attached here and the fragment manager
        // adds it to the container.
        return inflater.inflate(R.layout.fragment_main7,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setData, because setData writes into the fields that initView
        // looks up.
        initView(view);
        setData();
    }

    public void initView(View view){
        fragment_main7_tv_customboss = (EditText) view.findViewById(R.id.fragment_main7_tv_customboss);
        fragment_main7_tv_customsell1 = (EditText) view.findViewById(R.id.fragment_main7_tv_customsell1);
        fragment_main7_tv_customsell2 = (EditText) view.findViewById(R.id.fragment_main7_tv_customsell2);
        fragment_main7_tv_customsell3 = (EditText) view.findViewById(R.id.fragment_main7_tv_customsell3);


        speak0 = (ImageView) view.findViewById(R.id.speak0);
        speak1 = (ImageView) view.findViewById(R.id.speak1);
        speak2 = (ImageView) view.findViewById(R.id.speak2);
        speak3 = (ImageView) view.findViewById(R.id.speak3);

        // Each click starts a new voice request through the host activity, which must be a
        // MakeBoradActivity for the cast to succeed. The recognised text replaces the field's
        // content rather than being appended to it.
        speak0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MakeBoradActivity)getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String ss) {
                        fragment_main7_tv_customboss.setText(ss);
                    }
                });
            }
        });

        speak1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MakeBoradActivity)getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String ss) {
                        fragment_main7_tv_customsell1.setText(ss);
                    }
                });
            }
        });

        speak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MakeBoradActivity)getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String ss) {
                        fragment_main7_tv_customsell2.setText(ss);
                    }
                });
            }
        });


        speak3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MakeBoradActivity)getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String ss) {
                        fragment_main7_tv_customsell3.setText(ss);
                    }
                });
            }
        });

    }

    public void setData(){
        // Reads the M8 section from the board entity that the host activity holds.
        entity = ((MakeBoradActivity)getActivity()).getMyBoradEntuty().getM8();

        // A field is set only when Utils.isnotNull accepts the stored value; otherwise it keeps
        // whatever the layout gave it.
        if(Utils.isnotNull(entity.getBoss())){
            fragment_main7_tv_customboss.setText(entity.getBoss());
        }

        if(Utils.isnotNull(entity.getSpecial1())){
            fragment_main7_tv_customsell1.setText(entity.getSpecial1());
        }

        if(Utils.isnotNull(entity.getSpecial2())){
            fragment_main7_tv_customsell2.setText(entity.getSpecial2());
        }

        if(Utils.isnotNull(entity.getSpecial3())){
            fragment_main7_tv_customsell3.setText(entity.getSpecial3());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving in onPause pushes edits into the shared entity whenever this page leaves the
        // foreground.
        saveData();
    }

    public void saveData() {
        // Any exception, such as a null activity after detach, is printed and swallowed so onPause
        // does not fail. Setters that ran before the exception keep their values.
        try {
            entity = ((MakeBoradActivity)getActivity()).getMyBoradEntuty().getM8();

            // Empty fields are stored as empty strings, so clearing a field also clears the saved
            // value.
            entity.setBoss(fragment_main7_tv_customboss.getText().toString());
            entity.setSpecial1(fragment_main7_tv_customsell1.getText().toString());
            entity.setSpecial2(fragment_main7_tv_customsell2.getText().toString());
            entity.setSpecial3(fragment_main7_tv_customsell3.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
