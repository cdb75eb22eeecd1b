/*
 * Exposes a region's int id, code and name through indexed access for the AbsValueBean base.
 * getProperty, setProperty and getPropertyAbsInfo share the order id, code, name, and
 * getPropertyCount returns 3 as the bound. The id field starts at 0 and the text fields at null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 * A region (table region).
 */
public class RegionEntity extends AbsValueBean {

    private int id;

    private String code;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 id, 1 code, 2 name. The names are the
     * columns of table region. The int ids come back boxed as Integer; other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = id;
                break;
            case 1:
                o = code;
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
        return 3;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Goes through text so an Integer or a numeric String both work: 42 becomes "42"
                // and then 42. A null turns into "null" and throws NumberFormatException, as does
                // a decimal such as "3.0".
                id = Integer.valueOf("" + o);
                break;
            case 1:
                // Plain casts: null stays null, and a non-String throws ClassCastException.
                code = (String) o;
                break;
            case 2:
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
                info.name = "id";
                break;
            case 1:
                info.name = "code";
                break;
            case 2:
                info.name = "name";
                break;
            default:
                break;
        }
    }
}
