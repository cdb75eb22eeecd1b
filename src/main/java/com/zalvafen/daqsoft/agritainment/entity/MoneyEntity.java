/*
 * Holds one float amount and a selection flag. The amount is fixed at construction because it has
 * no setter, while setSelect can flip the flag; the constructor overwrites both field
 * initializers.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A selectable amount (a voucher amount or a discount).
 */
public class MoneyEntity implements Serializable {
    private float money = 0;
    private boolean select = false;

    public MoneyEntity(float money, boolean select) {
        this.money = money;
        this.select = select;
    }

    public float getMoney() {
        return money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
