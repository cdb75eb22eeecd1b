/*
 * Maps a "suitable for" option onto the AbsValueBean index protocol. getPropertyCount gives 3,
 * getPropertyAbsInfo names the column of each index, getProperty reads a field by index and
 * setProperty writes one back. The select flag has no index, so that protocol never reads or
 * writes it.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 * A "suitable for" option (table suit_table). select is client-only.
 */
public class SuitTableEntity extends AbsValueBean {

    private int suit_table_id;

    private int id;

    private String name;

    /**
     * Outside the three indexed properties, so an object filled through setProperty keeps false
     * here.
     */
    private boolean select;

    public int getSuit_table_id() {
        return suit_table_id;
    }

    public void setSuit_table_id(int suit_table_id) {
        this.suit_table_id = suit_table_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 suit_table_id, 1 id, 2 name. The names are the
     * columns of table suit_table. The int ids come back boxed as Integer; other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = suit_table_id;
                break;
            case 1:
                o = id;
                break;
            case 2:
                o = name;
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty, setProperty and getPropertyAbsInfo; a
        // higher count without new cases yields null values and unset names.
        return 3;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Converts through the string form, so Integer 5 and String "5" both give 5; a
                // null value becomes "null" and Integer.valueOf throws NumberFormatException.
                suit_table_id = Integer.valueOf("" + o);
                break;
            case 1:
                id = Integer.valueOf("" + o);
                break;
            case 2:
                // Cast, not converted: a non-String value throws ClassCastException, and null is
                // stored as null.
                name = (String) o;
                break;

            default:
                break;
        }
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "suit_table_id";
                break;
            case 1:
                info.name = "id";
                break;
            case 2:
                info.name = "name";
                break;
            default:
                break;
        }
    }
}
