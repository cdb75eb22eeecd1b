/*
 * Holds one region row as four string fields and exposes them by index for the AbsValueBean
 * contract. getPropertyCount gives the number of slots, getProperty and setProperty read and write
 * a field by index, and getPropertyAbsInfo names each index's column. All three switches share one
 * index order. getPickerViewText gives the node's name for a picker.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 * A node of the region tree (table region_2). parent_code is the code of the parent node and level
 * its depth; both are set by the client.
 */
public class Region2Entity extends AbsValueBean {

    private String code;

    private String name;

    private String parent_code;

    private String level;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads and writes parent_code, though the accessor names differ from the column name.
     */
    public String getParent() {
        return parent_code;
    }

    public void setParent(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Null until setName or setProperty(1, ...) has run.
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 code, 1 name, 2 parent_code, 3 level. The names are the
     * columns of table region_2. Other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = code;
                break;
            case 1:
                o = name;
                break;
            case 2:
                o = parent_code;
                break;
            case 3:
                o = level;
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        // Must match the cases handled in the three switches, so a fifth field needs a new case in
        // each of them and this count raised to 5.
        return 4;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Each case casts to String, so a non-String value at indexes 0 to 3 throws
                // ClassCastException, while null is stored. Any other index is ignored.
                code = (String) o;
                break;
            case 1:
                name = (String) o;
                break;
            case 2:
                parent_code = (String) o;
                break;
            case 3:
                level = (String) o;
                break;

            default:
                break;
        }
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "code";
                break;
            case 1:
                info.name = "name";
                break;
            case 2:
                info.name = "parent_code";
                break;
            case 3:
                info.name = "level";
                break;
            // For any other index, info keeps whatever name it already had.
            default:
                break;
        }
    }
}
