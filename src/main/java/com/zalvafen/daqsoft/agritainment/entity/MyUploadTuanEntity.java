/*
 * Carries one group-buy listing as eight text fields whose getters and setters store and return
 * values unchanged and start null. No field is parsed or checked here, and the object can pass
 * through Java serialization as a whole.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A group buy of a shop as listed: price is the group price, origin the original price; state is
 * "1" running, "2" not started, "3" ended.
 */
public class MyUploadTuanEntity implements Serializable {
    private String id;
    private String name;
    private String logo;
    /**
     * Both prices are strings, so a saving such as origin "50" minus price "38", giving 12, needs
     * parsing by the caller first.
     */
    private String price;
    private String origin;
    private String edate;
    /**
     * A count kept as text and null until set.
     */
    private String totalnumber;
    private String state;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(String totalnumber) {
        this.totalnumber = totalnumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
