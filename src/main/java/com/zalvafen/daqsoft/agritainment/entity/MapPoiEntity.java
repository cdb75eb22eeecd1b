package com.zalvafen.daqsoft.agritainment.entity;

import com.amap.api.services.core.LatLonPoint;
import java.io.Serializable;

/**
 * A place found by the map search: its address and position.
 */
public class MapPoiEntity implements Serializable {
    private String address;
    private LatLonPoint point;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
