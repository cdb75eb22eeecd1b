/*
 * Record of a custom type with two int ids, a name and a type. Its fields are exposed both through
 * plain accessors and through index-based property methods that all use the order custom_type_id,
 * id, name, type at indices 0 to 3. Unlike the other entities here, name and type have no
 * initializer and stay null until set.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

public class CustomTypeEntity extends AbsValueBean {

    private int custom_type_id;

    private int id;

    private String name;

    private String type;

    public int getCustom_type_id() {
        return custom_type_id;
    }

    public void setCustom_type_id(int custom_type_id) {
        this.custom_type_id = custom_type_id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = custom_type_id;
                break;
            case 1:
                o = id;
                break;
            case 2:
                o = name;
                break;
            case 3:
                o = type;
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Converts through the value's string form: Integer 5 and the string "5" both give
                // 5, while null becomes "null" and, like any non-numeric text, throws
                // NumberFormatException.
                custom_type_id = Integer.valueOf("" + o);
                break;
            case 1:
                id = Integer.valueOf("" + o);
                break;
            case 2:
                name = (String) o;
                break;
            case 3:
                type = (String) o;
                break;

            default:
                break;

        }
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "custom_type_id";
                break;
            case 1:
                info.name = "id";
                break;
            case 2:
                info.name = "name";
                break;
            case 3:
                info.name = "type";
                break;
            default:
                break;
        }
    }
    /**
     * Returns name, which is null for an instance whose name was never set.
     */
    public String getPickerViewText() {
        return name;
    }
}
