/*
 * Pairs a picture record with its indexed form for the AbsValueBean base. getProperty, setProperty
 * and getPropertyAbsInfo share one index order over id, name, path and data, and getPropertyCount
 * returns 4 to bound it. The flags add and resouce sit outside that order, so they never go
 * through the indexed methods and keep their own defaults.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import com.zalvafen.daqsoft.agritainment.R;

/**
 * A picture slot: a path ("file://..." or a server path), stored in table file_data with the picture
 * as Base64 in data. add marks the "+" tile, which shows the image resource resouce.
 */
public class ImageEntity extends AbsValueBean {

    private String id;

    private String name;

    private String path;

    private String data;

    /**
     * Starts false; setProperty never touches it, so a record filled through the indexed methods
     * keeps false until setAdd runs.
     */
    private boolean add;

    /**
     * Defaults to the task_add_image mipmap id from the generated R class; setResouce can swap in
     * another resource id.
     */
    private int resouce = R.mipmap.task_add_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getResouce() {
        return resouce;
    }

    public void setResouce(int resouce) {
        this.resouce = resouce;
    }

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 id, 1 name, 2 path, 3 data. The names are the
     * columns of table file_data. Other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = id;
                break;
            case 1:
                o = name;
                break;
            case 2:
                o = path;
                break;
            case 3:
                o = data;
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        // Valid indexes are 0 to 3; raising this without adding a case in each switch gives null
        // reads and ignored writes for the new index.
        return 4;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            // Casts to String: null stays null and any other type throws ClassCastException, so
            // data must arrive as text and not as a byte array.
            case 0:
                id = (String) o;
                break;
            case 1:
                name = (String) o;
                break;
            case 2:
                path = (String) o;
                break;
            case 3:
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
                info.name = "name";
                break;
            case 2:
                info.name = "path";
                break;
            case 3:
                info.name = "data";
                break;
            default:
                break;
        }
    }
}
