/*
 * Holds a named group of service labels, each with its own selection flag. setSelct walks the
 * group's list and sets every label's flag to false, so the group starts with nothing chosen.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of service labels.
 */
public class ServiceItemAbleEntity implements Serializable {
    private String name;
    /**
     * Starts as an empty list, so getLabels gives a non-null list unless setLabels is passed null.
     */
    private List<ServiceItemItemAbleEntity> labels = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceItemItemAbleEntity> getLabels() {
        return labels;
    }

    public void setLabels(List<ServiceItemItemAbleEntity> labels) {
        this.labels = labels;
    }

    /**
     * Clears the selection of every label; a null list is skipped.
     */
    public void setSelct() {
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                labels.get(i).setSelect(false);
            }
        }
    }
}
