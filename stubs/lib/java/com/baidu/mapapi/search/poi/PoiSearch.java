// Stand-in for the Baidu search SDK's PoiSearch (the search server): a nearby search finds the places of
// PlaceList whose name or address contains the keyword, within the radius, nearest first, and answers
// the asked page (counted from 1) later on the main thread to the listener set by then.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        for (PoiInfo poi : PlaceList.near(option.location, option.radius)) {
            if (poi.name.contains(option.keyword) || poi.address.contains(option.keyword)) {
                matches.add(poi);
            }
        }
        int from = Math.max(0, (option.pageNum - 1) * option.pageCapacity);
        List<PoiInfo> page = new ArrayList<PoiInfo>(
                matches.subList(Math.min(from, matches.size()), Math.min(from + option.pageCapacity, matches.size())));
        final PoiResult result = page.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new PoiResult(SearchResult.ERRORNO.NO_ERROR, page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
