/*
 * Serializable holder for four text fields that start as empty strings and two flags, with isHttp
 * starting true and isMic at 0; several BoradEntity slots share this one type.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class Borad3Entity implements Serializable{
    private String img="";
    private String desc="";
    private String mic="";
    private String label="";
    private boolean isHttp = true;
    private int isMic = 0;//录音是否存在：0:不存在；1：存在
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMic() {
        return mic;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public boolean isHttp() {
        return isHttp;
    }

    public void setHttp(boolean http) {
        isHttp = http;
    }

    public int getIsMic() {
        return isMic;
    }

    /**
     * The setter stores any int without a check, so values other than 0 and 1 pass through
     * unchanged.
     */
    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
