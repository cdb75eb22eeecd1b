/*
 * Holds four text values whose getters and setters store and return them unchanged. Each starts as
 * an empty string, so a read before any setter gives "" and not null, but the setters accept null
 * and will then hand null back.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Page 8 of a board (m8): the owner's words and three selling points. Strings start empty.
 */
public class Borad8Entity implements Serializable {
    private String boss = "";
    private String special1 = "";
    private String special2 = "";
    private String special3 = "";

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public String getSpecial1() {
        return special1;
    }

    public void setSpecial1(String special1) {
        this.special1 = special1;
    }

    public String getSpecial2() {
        return special2;
    }

    public void setSpecial2(String special2) {
        this.special2 = special2;
    }

    public String getSpecial3() {
        return special3;
    }

    public void setSpecial3(String special3) {
        this.special3 = special3;
    }
}
