/*
 * Stand-in for the AMap search SDK's PoiResult: one page of places found for a query.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** Other cities to search in when nothing was found; the stand-in has a single list, so none. */
	public List<String> getSearchSuggestionCitys() {
		return new ArrayList<String>();
	}
}
