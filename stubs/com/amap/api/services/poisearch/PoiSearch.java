/*
 * Stand-in for the AMap search SDK's PoiSearch: a keyword search over the stand-in's place list
 * (core.Places), with no network. A place matches when its name holds the keyword (case ignored);
 * the category and city of the query are not applied. The hits are paged by the query's page size
 * and page number (0 is the first page), and the listener gets them on the main thread with
 * result code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Query searched = query;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String keyword = searched.queryString == null ? "" : searched.queryString.trim().toLowerCase(Locale.ROOT);
				List<PoiItem> hits = new ArrayList<PoiItem>();
				for (Places.Place place : Places.all()) {
					if (place.name.toLowerCase(Locale.ROOT).contains(keyword)) {
						hits.add(new PoiItem(place.point, place.name));
					}
				}
				int from = Math.min(hits.size(), searched.pageNum * searched.pageSize);
				int to = Math.min(hits.size(), from + searched.pageSize);
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(searched, new ArrayList<PoiItem>(hits.subList(from, to))), 0);
				}
			}
		});
	}

	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
