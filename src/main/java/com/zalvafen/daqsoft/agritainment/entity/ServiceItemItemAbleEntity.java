/*
 * Serializable service label: an id, a display name and a selection flag that starts false.
 * ServiceItemAbleEntity.setSelct clears that flag on each label of its group.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A service label. select is client-only.
 */
public class ServiceItemItemAbleEntity implements Serializable {
    private String id;
    private String name;
    private boolean select = false;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
