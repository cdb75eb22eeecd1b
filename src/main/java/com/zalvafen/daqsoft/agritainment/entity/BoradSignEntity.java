/*
 * Serializable holder for a single imgs string that starts empty rather than null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class BoradSignEntity implements Serializable{
    private String imgs="";
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

}
