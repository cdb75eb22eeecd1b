/*
 * Serializable holder for one row of payment-related values: per-payment fields (money, headimg,
 * paymoney, shopname, paytime), totals, per-month fields and an isMonth flag. Every text field
 * starts as an empty string, and the amounts are kept as strings, so no parsing or arithmetic
 * happens here.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class ReceivingEntity implements Serializable{
    /**
     * Starts false, and only the boolean overload of setMonth changes it.
     */
    private boolean isMonth=false;
    private String money ="";
    private String headimg="";
    private String paymoney="";
    private String shopname="";
    private String paytime="";

    private String totalincome="";
    private String totalmoney="";
    private String monthpay ="";
    private String month="";
    private String monthmoney ="";

    public String getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(String totalincome) {
        this.totalincome = totalincome;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public boolean isMonth() {
        return isMonth;
    }

    /**
     * setMonth is overloaded: this boolean form sets the isMonth flag, while setMonth(String)
     * further down sets the month text, so the argument type decides which field changes; for
     * example setMonth(true) leaves month untouched.
     */
    public void setMonth(boolean month) {
        isMonth = month;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(String monthpay) {
        this.monthpay = monthpay;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonthmoney() {
        return monthmoney;
    }

    public void setMonthmoney(String monthmoney) {
        this.monthmoney = monthmoney;
    }
}
