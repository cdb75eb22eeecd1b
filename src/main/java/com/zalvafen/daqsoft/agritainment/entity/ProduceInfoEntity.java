/*
 * Serializable pair of an info string, starting empty, and an isFirst flag, starting false; the
 * setters store values without checks.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class ProduceInfoEntity implements Serializable {
    private String info = "";
    private boolean isFirst = false;
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public boolean isFirst() {
        return isFirst;
    }
    public void setFirst(boolean first) {
        isFirst = first;
    }
}
