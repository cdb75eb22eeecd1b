/*
 * Stand-in for the AMap search SDK's PoiItemDetail: the detail of one place. The stand-in search
 * never looks up details, so none is made; the type is what OnPoiSearchListener names.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(LatLonPoint latLonPoint, String title) {
		super(latLonPoint, title);
	}
}
