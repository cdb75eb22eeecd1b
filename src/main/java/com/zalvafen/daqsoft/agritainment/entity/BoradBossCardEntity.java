package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Page 12 of a board (m12): the two ID-card images (front and back). Paths start empty.
 */
public class BoradBossCardEntity implements Serializable {
    private String img1 = "";
    private String img2 = "";

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }
}
