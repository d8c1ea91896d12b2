// Stand-in for the Baidu search SDK's GeoCodeResult: only its type is used (no forward geocoding is made).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
