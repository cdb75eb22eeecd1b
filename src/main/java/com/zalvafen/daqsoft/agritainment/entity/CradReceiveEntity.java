/*
 * Holds one claim record as four text values plus a flag, with accessors that store and return
 * values unchanged and do no checks. The text fields start null, and num and time stay strings, so
 * any counting or date handling happens in the caller.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Someone who claimed a card or bought a group buy. select is client-only.
 */
public class CradReceiveEntity implements Serializable {
    private String name;
    private String phone;
    private String time;
    private String num;
    /**
     * Starts false for every new object; it is not transient, so Java serialization writes it
     * along with the other fields.
     */
    private boolean select = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
