/*
 * Wraps a list of ServiceItemAbleEntity items, starting empty, and passes setSelct on to each
 * item.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceAbleEntity implements Serializable {

    private List<ServiceItemAbleEntity> servicelables = new ArrayList<>();

    public List<ServiceItemAbleEntity> getServicelables() {
        return servicelables;
    }

    public void setServicelables(List<ServiceItemAbleEntity> servicelables) {
        this.servicelables = servicelables;
    }

    /**
     * The null check covers setServicelables(null); a null element inside the list would still
     * throw NullPointerException.
     */
    public void setSelct() {
        if (servicelables != null) {
            for (int i = 0; i < servicelables.size(); i++) {
                servicelables.get(i).setSelct();
            }
        }

    }
}
