package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Page 9 of a board (m9): the background image (logo) and the id of the background music.
 * The logo starts empty; the music starts null until one is chosen, "" being the choice of none.
 */
public class Borad9Entity implements Serializable {
    private String logo = "";
    private String music;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
