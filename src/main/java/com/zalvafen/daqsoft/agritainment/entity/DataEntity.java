/*
 * Maps a five-string record to and from indexed access for the AbsValueBean base. getPropertyCount
 * bounds the indexes, getProperty and setProperty read and write the field for an index, and
 * getPropertyAbsInfo fills in the column name for the same index. The three switches share one
 * index-to-field order, so adding a column means adding the same case to all three and raising the
 * count. The boolean select has no index, so it never passes through these methods.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 * A dictionary item (table data). type is the kind of list it belongs to and data its group (for
 * example "waguan"); select is client-only.
 */
public class DataEntity extends AbsValueBean {

    private String id;

    private String type;

    private String code;

    private String name;

    private String data;

    /**
     * Has no index in the property methods, so nothing copied through getProperty or setProperty
     * carries it; it starts false.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 id, 1 type, 2 code, 3 name, 4 data. The names are the
     * columns of table data. Other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = id;
                break;
            case 1:
                o = type;
                break;
            case 2:
                o = code;
                break;
            case 3:
                o = name;
                break;
            case 4:
                o = data;
                break;

            default:
                break;
        }
        return o;
    }

    /**
     * Must equal the number of cases in each switch; with 5, the valid indexes are 0 to 4.
     */
    @Override
    public int getPropertyCount() {
        return 5;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            // Each case casts to String: a null stays null, and a non-String value throws
            // ClassCastException.
            case 0:
                id = (String) o;
                break;
            case 1:
                type = (String) o;
                break;
            case 2:
                code = (String) o;
                break;
            case 3:
                name = (String) o;
                break;
            case 4:
                data = (String) o;
                break;

            default:
                break;
        }
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "id";
                break;
            case 1:
                info.name = "type";
                break;
            case 2:
                info.name = "code";
                break;
            case 3:
                info.name = "name";
                break;
            case 4:
                info.name = "data";
                break;
            // An index outside 0 to 4 falls to default and leaves info.name as it was.
            default:
                break;
        }
    }
}
