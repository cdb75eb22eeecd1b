/*
 * Plain serializable holder for two strings and two flags; img and mic start empty, ishttp starts
 * true and isMake false, so a new instance holds non-null values before any setter runs.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class Borad2Entity implements Serializable{
    private String img="";
    private String mic="";
    /**
     * Starts true, and only setIshttp changes it; the getter is named ishttp() rather than
     * getIshttp or isIshttp.
     */
    private boolean ishttp = true;
    private boolean isMake = false;
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMic() {
        return mic;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public boolean ishttp() {
        return ishttp;
    }

    public void setIshttp(boolean ishttp) {
        this.ishttp = ishttp;
    }

    public boolean isMake() {
        return isMake;
    }

    public void setMake(boolean make) {
        isMake = make;
    }
}
